/*
 * Reloads only the far-left slot (rotateIndex slot 4) from currentIndex for the left slide;
 * NextCoverTask fills far right.
 */
package com.sohu.ui;

/**
 * Single-column cover image reloader thread
 */
final class PrevCoverTask extends Thread {

    private MusicMenuScreen screen;

    PrevCoverTask(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        screen.farLeftCover = screen.getCoverImage(screen.rotateIndex(4, screen.currentIndex, screen.songCount));
    }
}
