/*
 * Thread that drives automatic playback on the shared MusicMenuScreen. While the playlist is not
 * empty and the player reports idle, it either starts the current song or, once a player object
 * exists, chooses the next index by playMode and plays it. It reads and writes currentIndex and
 * playIndex, which other threads also use, and sets slideDirection and calls reloadCoversAsync so
 * the covers follow. Setting keepPolling to false stops it after the current sleep.
 */
package com.sohu.ui;

import java.util.Random;

/**
 * Polling thread that checks playback every 1.5 s for as long as keepPolling stays true.
 */
final class PlaybackLoop extends Thread {
    private MusicMenuScreen screen;

    PlaybackLoop(MusicMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        while(this.screen.keepPolling) {
            if (this.screen.playlist.size() != 0 && this.screen.player.isIdle()) {
                // With no player object, currentIndex is played only while stopped is false; if
                // stopped is true this pass does nothing.
                if (this.screen.player.getPlayer() == null) {
                    if (!this.screen.player.stopped) {
                        this.screen.playIndex = this.screen.currentIndex;
                        this.screen.playSong(this.screen.currentIndex);
                    }
                } else if (this.screen.player.getPlayer() != null) {
                    // playMode selects the mode: 0 advances in order, 1 jumps randomly, 2
                    // repeats the current song.
                    if (this.screen.playMode == 0) {
                        this.screen.slideDirection = 2;
                        // playIndex holds the song that just played; currentIndex catches up with
                        // it, and the covers reload only when screenState is 0.
                        if (this.screen.playIndex != this.screen.currentIndex) {
                            this.screen.currentIndex = this.screen.playIndex;
                            if (this.screen.screenState == 0) {
                                this.screen.reloadCoversAsync();
                            }
                        }

                        // Wraps to the start: with songCount 5 and currentIndex 4, playIndex
                        // becomes 0.
                        if (this.screen.currentIndex == this.screen.songCount - 1) {
                            this.screen.playIndex = 0;
                        } else {
                            this.screen.playIndex = this.screen.currentIndex + 1;
                        }

                        this.screen.player.release();
                        this.screen.playSong(this.screen.playIndex);
                    } else if (this.screen.playMode == 1) {
                        this.screen.slideDirection = 2;
                        MusicMenuScreen.setRandom(this.screen, new Random());
                        // The unsigned shift clears the sign bit, so the remainder falls in 0 to
                        // songCount - 1; nextInt() of -7, for example, becomes a large positive
                        // number before the modulo.
                        this.screen.currentIndex = (MusicMenuScreen.getRandom(this.screen).nextInt() >>> 1) % this.screen.songCount;
                        this.screen.reloadCoversAsync();
                        // playIndex is set to the song after the random pick, wrapping at the end,
                        // and that song is the one played.
                        if (this.screen.currentIndex == this.screen.songCount - 1) {
                            this.screen.playIndex = 0;
                        } else {
                            this.screen.playIndex = this.screen.currentIndex + 1;
                        }

                        this.screen.player.release();
                        this.screen.playSong(this.screen.playIndex);
                    } else if (this.screen.playMode == 2) {
                        this.screen.playIndex = this.screen.currentIndex;
                        this.screen.player.release();
                        this.screen.playSong(this.screen.currentIndex);
                    }
                }
            }

            try {
                // Waits 1.5 s between checks; an interrupt is printed and the loop goes on.
                Thread.sleep(1500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }
}
