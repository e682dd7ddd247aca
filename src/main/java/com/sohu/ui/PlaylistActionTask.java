/*
 * Thread that carries out the playlist menu choice in screen.menuIndex. Choice 0 opens an input
 * dialog for a new playlist name, 1 deletes the selected playlist on the server and reloads the
 * list, and 2 opens a rename dialog filled in with the playlist's current name. Choices 1 and 2
 * need playlistRows; when it is null they only show an info alert. Other menuIndex values do
 * nothing.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class PlaylistActionTask extends Thread {
    private MusicMenuScreen screen;

    PlaylistActionTask(MusicMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        switch(this.screen.menuIndex) {
        case 0: {
            DialogScreen dialog = new DialogScreen(this.screen.main.getMusicScreen(), "请输入新建列表名", 9, 25, "");
            this.screen.main.showScreen(dialog);
            break;
        }
        case 1:
            if (this.screen.playlistRows == null) {
                Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
                return;
            }

            // busy is set only for the delete request and is cleared after loadPlaylists returns.
            this.screen.busy = true;
            String url = "http://api.music.example/doplaylist/?optype=2&playlistid=" + this.screen.playlistRows[this.screen.playlistCursor][0];

            String info = this.screen.apiClient.fetchPlaylistInfo(url);
            // The alert is skipped when the error message is the "异常" literal itself; the test
            // compares references, not string contents.
            if (this.screen.apiClient.getErrorMessage() != null && this.screen.apiClient.getErrorMessage() != "异常") {
                Alert alert = new Alert("", info, null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
            }

            this.screen.loadPlaylists();
            this.screen.busy = false;
            break;
        case 2: {
            if (this.screen.playlistRows == null) {
                Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
                return;
            }

            // Column 1 of the selected playlist row becomes the dialog's initial text.
            DialogScreen dialog = new DialogScreen(this.screen.main.getMusicScreen(), "请输入重命名列表名", 9, 25, this.screen.playlistRows[this.screen.playlistCursor][1]);
            this.screen.main.showScreen(dialog);
        }
        }

    }
}
