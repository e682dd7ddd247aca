/*
 * Loads all five player carousel covers from currentIndex on this thread, filling slots 0 to 4 as
 * centre, right, left, far right and far left.
 */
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
        screen.centreCover = screen.getCoverImage(screen.rotateIndex(0, screen.currentIndex, screen.songCount));
        screen.rightCover = screen.getCoverImage(screen.rotateIndex(1, screen.currentIndex, screen.songCount));
        screen.leftCover = screen.getCoverImage(screen.rotateIndex(2, screen.currentIndex, screen.songCount));
        screen.farRightCover = screen.getCoverImage(screen.rotateIndex(3, screen.currentIndex, screen.songCount));
        screen.farLeftCover = screen.getCoverImage(screen.rotateIndex(4, screen.currentIndex, screen.songCount));

        // This is called only once all five covers are set, unlike NextCoverTask and
        // PrevCoverTask, which never call it.
        screen.cachePlayerCovers();
    }
}
