package com.sohu.ui;

final class StopCheckTask extends Thread {
    private MusicMenuScreen screen;

    StopCheckTask(MusicMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Same restart as PlaybackResumer's first branch, with no fallback. Nothing happens unless
        // a player exists in state 400 or 300.
        if (this.screen.player.getPlayer() != null && (this.screen.player.getPlayerState() == 400 || this.screen.player.getPlayerState() == 300)) {
            this.screen.player.release();
            this.screen.playIndex = this.screen.currentIndex;
            this.screen.playSong(this.screen.playIndex);
        }

    }
}
