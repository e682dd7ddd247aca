package com.sohu.ui;

final class MusicInfoNextCoverTask extends Thread {
    private MusicMenuScreen screen;

    MusicInfoNextCoverTask(MusicMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        // Refreshes only slot 3, counted from currentIndex2 rather than currentIndex. buildIcons
        // is not called.
        this.screen.iconFourth = this.screen.getCoverImage(this.screen.rotateIndex(3, this.screen.currentIndex2, this.screen.songCount));
    }
}
