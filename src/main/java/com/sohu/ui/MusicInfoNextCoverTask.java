package com.sohu.ui;

final class MusicInfoNextCoverTask extends Thread {
    private MusicMenuScreen screen;

    MusicInfoNextCoverTask(MusicMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Refreshes only slot 3, counted from previewIndex rather than currentIndex. cachePlayerCovers
        // is not called.
        this.screen.farRightCover = this.screen.getCoverImage(this.screen.rotateIndex(3, this.screen.previewIndex, this.screen.songCount));
    }
}
