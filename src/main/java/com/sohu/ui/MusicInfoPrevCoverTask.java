/*
 * Reloads only the far-left slot (rotateIndex slot 4) from previewIndex; MusicInfoNextCoverTask
 * does the far-right slot the same way.
 */
package com.sohu.ui;

/**
 * Single column image loader thread
 */
final class MusicInfoPrevCoverTask extends Thread {

    private MusicMenuScreen screen;

    MusicInfoPrevCoverTask(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        screen.farLeftCover = screen.getCoverImage(screen.rotateIndex(4, screen.previewIndex, screen.songCount));
    }
}
