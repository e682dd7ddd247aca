/*
 * Thread that loads the five cover images around the current song on the shared MusicMenuScreen
 * and then hands them to cachePlayerCovers. Offsets 0 to 4 fill the centre, right, left, far-right
 * and far-left fields in that order, each from getCoverImage on the index that rotateIndex
 * returns.
 */
package com.sohu.ui;

final class LoadSlots extends Thread {
    private MusicMenuScreen screen;

    LoadSlots(MusicMenuScreen screen) {
        this.screen = screen;
    }

    /**
     * Fills slots for offsets 0 to 4 from currentIndex, wrapped through rotateIndex over
     * songCount. All five are set before cachePlayerCovers reads them.
     */
    public final void run() {
        // The loads run one after another on this thread, so one slow cover delays the covers
        // after it and the caching step.
        this.screen.centreCover = this.screen.getCoverImage(this.screen.rotateIndex(0, this.screen.currentIndex, this.screen.songCount));
        this.screen.rightCover = this.screen.getCoverImage(this.screen.rotateIndex(1, this.screen.currentIndex, this.screen.songCount));
        this.screen.leftCover = this.screen.getCoverImage(this.screen.rotateIndex(2, this.screen.currentIndex, this.screen.songCount));
        this.screen.farRightCover = this.screen.getCoverImage(this.screen.rotateIndex(3, this.screen.currentIndex, this.screen.songCount));
        this.screen.farLeftCover = this.screen.getCoverImage(this.screen.rotateIndex(4, this.screen.currentIndex, this.screen.songCount));
        this.screen.cachePlayerCovers();
    }
}
