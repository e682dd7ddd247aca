/*
 * Thread that fetches the user's playlists with a fresh MusicApiClient, stores them in
 * screen.playlistRows and, when there are any, shows them in a DialogScreen over the music screen.
 * An empty result gives an info alert asking the user to create a playlist first, and a failed
 * load shows the client's error message. busy is cleared only when no exception occurs.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import unnamed.MusicApiClient;

final class PlaylistLoader extends Thread {
    private MusicMenuScreen screen;

    PlaylistLoader(MusicMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        try {
            this.screen.apiClient = new MusicApiClient();
            if (this.screen.apiClient.loadPlaylists("http://api.music.example/qryplaylist/")) {
                this.screen.playlistRows = this.screen.apiClient.getPlaylists();
                // A load that succeeds may still return null, which is treated as having no
                // playlists.
                if (this.screen.playlistRows != null) {
                    DialogScreen dialog = new DialogScreen(this.screen.main.getMusicScreen(), this.screen.playlistRows, (byte) 0);
                    this.screen.main.showScreen(dialog);
                } else {
                    Alert alert = new Alert("温馨提示", "您目前还没创建播放列表，请在大本营在线播放列表创建播放列表！", null, AlertType.INFO);
                    this.screen.main.showAlert(alert, this.screen.main.canvas);
                }
            } else if (this.screen.apiClient.getErrorMessage() != null) {
                Alert alert = new Alert("温馨提示", this.screen.apiClient.getErrorMessage(), null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
            }

            this.screen.busy = false;
            return;
        } catch (Exception e) {
            // busy is not cleared on this path, so it stays true after an exception.
            e.printStackTrace();
        }
    }
}
