package com.sohu.ui;

/**
 * Five-column cover image reloader thread
 */
final class MusicInfoCoversThread extends Thread {

    private MusicMenuScreen screen;

    MusicInfoCoversThread(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        screen.iconFirst = screen.getCoverImage(screen.rotateIndex(0, screen.currentIndex2, screen.songCount));
        screen.iconSecond = screen.getCoverImage(screen.rotateIndex(1, screen.currentIndex2, screen.songCount));
        screen.iconThird = screen.getCoverImage(screen.rotateIndex(2, screen.currentIndex2, screen.songCount));
        screen.iconFourth = screen.getCoverImage(screen.rotateIndex(3, screen.currentIndex2, screen.songCount));
        screen.iconFifth = screen.getCoverImage(screen.rotateIndex(4, screen.currentIndex2, screen.songCount));

        screen.refreshCovers();
    }
}
