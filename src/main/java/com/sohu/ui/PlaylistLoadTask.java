package com.sohu.ui;

/**
 * Online playlist loader thread: runs loadPlaylists off the key thread, then clears busy
 */
final class PlaylistLoadTask extends Thread {

    private MusicMenuScreen screen;

    PlaylistLoadTask(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        try {
            screen.loadPlaylists();
            screen.busy = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
