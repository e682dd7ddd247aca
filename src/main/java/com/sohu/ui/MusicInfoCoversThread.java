/*
 * Loads all five carousel covers from previewIndex on this thread, filling slots 0 to 4 as centre,
 * right, left, far right and far left, as PlayerCoversThread does from currentIndex.
 */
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
        screen.centreCover = screen.getCoverImage(screen.rotateIndex(0, screen.previewIndex, screen.songCount));
        screen.rightCover = screen.getCoverImage(screen.rotateIndex(1, screen.previewIndex, screen.songCount));
        screen.leftCover = screen.getCoverImage(screen.rotateIndex(2, screen.previewIndex, screen.songCount));
        screen.farRightCover = screen.getCoverImage(screen.rotateIndex(3, screen.previewIndex, screen.songCount));
        screen.farLeftCover = screen.getCoverImage(screen.rotateIndex(4, screen.previewIndex, screen.songCount));

        // This runs only after all five slots hold their new covers, so it sees them.
        screen.cachePageCovers();
    }
}
