package com.sohu.ui;

/**
 * Five-column cover image loader thread
 */
final class PlayerCoversThread extends Thread {

    private MusicMenuScreen screen;

    PlayerCoversThread(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        screen.iconFirst = screen.getCoverImage(screen.rotateIndex(0, screen.currentIndex, screen.songCount));
        screen.iconSecond = screen.getCoverImage(screen.rotateIndex(1, screen.currentIndex, screen.songCount));
        screen.iconThird = screen.getCoverImage(screen.rotateIndex(2, screen.currentIndex, screen.songCount));
        screen.iconFourth = screen.getCoverImage(screen.rotateIndex(3, screen.currentIndex, screen.songCount));
        screen.iconFifth = screen.getCoverImage(screen.rotateIndex(4, screen.currentIndex, screen.songCount));

        screen.buildIcons();
    }
}
