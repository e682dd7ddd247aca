/*
 * Thread started from the name input dialog that creates or renames a playlist with the text the
 * user entered. It first returns to the main canvas. If the field's label is the rename prompt it
 * sends optype=3 with the selected playlist id, and otherwise optype=1, in both cases with the
 * name URL-encoded by DrawUtil.urlEncode. Either way it shows any returned message, clears busy
 * and reloads the playlists through loadPlaylists.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import unnamed.DrawUtil;

final class PlaylistNameTask extends Thread {
    private DialogScreen form;

    PlaylistNameTask(DialogScreen form) {
        this.form = form;
    }

    public final void run() {
        this.form.app.main.showScreen(this.form.app.main.canvas);
        this.form.app.busy = true;
        String url;
        String info;
        // The label is compared with the same rename prompt text that PlaylistActionTask passes to
        // DialogScreen; any other label is treated as a create.
        if (this.form.inputField.getLabel().equals("请输入重命名列表名")) {
            url = "http://api.music.example/doplaylist/?optype=3&playlistid=" + this.form.app.playlistRows[this.form.app.playlistCursor][0] + "&name=" + String.valueOf(DrawUtil.urlEncode(this.form.inputField.getString()));
            info = this.form.app.apiClient.fetchPlaylistInfo(url);
            if (this.form.app.apiClient.getErrorMessage() != null && this.form.app.apiClient.getErrorMessage() != "异常") {
                Alert alert = new Alert("", info, null, AlertType.INFO);
                this.form.app.main.showAlert(alert, this.form.app.main.canvas);
            }

            // Here busy is cleared before loadPlaylists is called, whereas the delete path in
            // PlaylistActionTask clears it afterwards.
            this.form.app.busy = false;
            this.form.app.loadPlaylists();
        } else {
            url = "http://api.music.example/doplaylist/?optype=1&name=" + String.valueOf(DrawUtil.urlEncode(this.form.inputField.getString()));
            info = this.form.app.apiClient.fetchPlaylistInfo(url);
            if (this.form.app.apiClient.getErrorMessage() != null && this.form.app.apiClient.getErrorMessage() != "异常") {
                Alert alert = new Alert("", info, null, AlertType.INFO);
                this.form.app.main.showAlert(alert, this.form.app.main.canvas);
            }

            this.form.app.busy = false;
            this.form.app.loadPlaylists();
        }

    }
}
