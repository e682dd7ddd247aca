package com.sohu.ui;

final class PlaybackResumer extends Thread {
    private MusicMenuScreen screen;

    PlaybackResumer(MusicMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        if (this.screen.player.getPlayer() != null && (this.screen.player.getPlayerState() == 400 || this.screen.player.getPlayerState() == 300)) {
            this.screen.player.release();
            this.screen.playIndex = this.screen.currentIndex;
            // playIndex is synced to currentIndex first, so PlaybackLoop's next-track logic starts
            // from the shown song.
            this.screen.playSong(this.screen.playIndex);
        } else if (this.screen.actionCount == 0) {
            // With actionCount 0 there is nothing to resume, so playback starts from scratch.
            this.screen.startPlayback();
        } else {
            this.screen.playIndex = this.screen.currentIndex;
            this.screen.playSong(this.screen.currentIndex);
        }

    }
}
