package com.sohu.ui;

import javax.microedition.media.Player;

final class RestartIfPlayingTask extends Thread {
    private MusicMenuScreen screen;

    RestartIfPlayingTask(MusicMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Same restart as NextTrackThread's first branch, with no fallback. Nothing happens unless
        // a player exists in state STARTED or PREFETCHED.
        if (this.screen.player.getPlayer() != null && (this.screen.player.getPlayerState() == Player.STARTED || this.screen.player.getPlayerState() == Player.PREFETCHED)) {
            this.screen.player.release();
            this.screen.playIndex = this.screen.currentIndex;
            this.screen.playSong(this.screen.playIndex);
        }

    }
}
