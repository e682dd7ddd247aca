package com.sohu.ui;

/**
 * Five-column cover image reloader thread
 */
final class ListReloadThread extends Thread {

    private MusicMenuScreen screen;

    ListReloadThread(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        screen.iconFirst = screen.getCoverImage(screen.rotateIndex(0, screen.previewIndex, screen.songCount));
        screen.iconSecond = screen.getCoverImage(screen.rotateIndex(1, screen.previewIndex, screen.songCount));
        screen.iconThird = screen.getCoverImage(screen.rotateIndex(2, screen.previewIndex, screen.songCount));
        screen.iconFourth = screen.getCoverImage(screen.rotateIndex(3, screen.previewIndex, screen.songCount));
        screen.iconFifth = screen.getCoverImage(screen.rotateIndex(4, screen.previewIndex, screen.songCount));

        screen.refreshCovers();
    }
}
