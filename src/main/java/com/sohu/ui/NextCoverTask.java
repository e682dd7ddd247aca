package com.sohu.ui;

/**
 * Single-column cover image loader for the right slide: the mirror of PrevCoverTask
 */
final class NextCoverTask extends Thread {

    private MusicMenuScreen screen;

    NextCoverTask(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        screen.farRightCover = screen.getCoverImage(screen.rotateIndex(3, screen.currentIndex, screen.songCount));
    }
}
