package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import unnamed.MusicApiClient;

/**
 * Playlist picker thread (mode 11): adds the song on the detail page (contentInfo[0]) to the
 * online playlist chosen in the dialog, whose id is column 0 of the matching playlistRows row, and
 * shows the reply.
 */
final class PlaylistAddTask extends Thread {
    private DialogScreen form;

    PlaylistAddTask(DialogScreen form) {
        this.form = form;
    }

    public final void run() {
        try {
            this.form.app.apiClient = new MusicApiClient();
            // The picker has one choice per playlistRows row, so the choice index is the row index.
            String info = this.form.app.apiClient.fetchInfo("http://api.music.example/playlist/?contentid=" + this.form.app.contentInfo[0] + "&optype=1&playlistid=" + this.form.app.playlistRows[this.form.playlistGroup.getSelectedIndex()][0]);
            if (this.form.app.apiClient.getErrorMessage() != null) {
                Alert alert = new Alert("", info, null, AlertType.INFO);
                this.form.app.main.showAlert(alert, this.form.app.main.canvas);
            }

            this.form.app.busy = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
