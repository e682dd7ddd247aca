package com.sohu.ui;

import javax.microedition.media.Player;

final class NextTrackThread extends Thread {
    private MusicMenuScreen screen;

    NextTrackThread(MusicMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // The paint slide moves currentIndex on only after this thread has read it, so the song
        // after it is the one to play (the last wraps to the first), as PrevTrackThread plays the
        // one before.
        int next = (this.screen.currentIndex == this.screen.songCount - 1) ? 0 : this.screen.currentIndex + 1;
        if (this.screen.player.getPlayer() != null && (this.screen.player.getPlayerState() == Player.STARTED || this.screen.player.getPlayerState() == Player.PREFETCHED)) {
            this.screen.player.release();
            this.screen.playIndex = next;
            this.screen.playSong(this.screen.playIndex);
        } else if (this.screen.actionCount == 0) {
            // With actionCount 0 there is nothing to resume, so playback starts from scratch.
            this.screen.startPlayback();
        } else {
            this.screen.playIndex = next;
            this.screen.playSong(next);
        }

    }
}
