/*
 * Background thread that removes one collected item on the server and refreshes the collect list
 * on the shared MusicMenuScreen. It replaces screen.apiClient, then calls fetchInfo and then
 * loadCollects. It clears screen.busy both when it returns normally and after catching an
 * Exception.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import unnamed.MusicApiClient;

/**
 * Sends optype=2 for the selected collect row, using column 0 as the id and column 1 as the type.
 * It then reloads the collect list and opens it.
 */
final class CollectRemoveTask extends Thread {
    private MusicMenuScreen screen;

    CollectRemoveTask(MusicMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        try {
            // A fresh client for this task; it stays in screen.apiClient, where code that reads
            // the field later finds it.
            this.screen.apiClient = new MusicApiClient();
            String info = this.screen.apiClient.fetchInfo("http://api.music.example/docollect/?optype=2&contentid=" + this.screen.collectRows[this.screen.collectCursor][0] + "&contenttype=" + this.screen.collectRows[this.screen.collectCursor][1]);
            // The returned info is shown only when the client reports an error message; a
            // successful removal shows no alert.
            if (this.screen.apiClient.getErrorMessage() != null) {
                Alert alert = new Alert("", info, null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
            }

            // Cleared before the reload, so a failed reload leaves the screen with no collect
            // rows.
            this.screen.collectRows = null;
            if (this.screen.apiClient.loadCollects("http://api.music.example/qrycollect/")) {
                this.screen.collectRows = this.screen.apiClient.getCollects();
                // On success the cursor goes back to the first row, the left soft key reads "删除"
                // and screenState becomes 14, all before the transition to the music screen.
                this.screen.collectCursor = 0;
                this.screen.leftSoftLabel = "删除";
                this.screen.screenState = 14;
                this.screen.main.canvas.startTransition(this.screen.main.getMusicScreen(), 1);
            } else if (this.screen.apiClient.getErrorMessage() != null) {
                Alert alert = new Alert("错误提示", this.screen.apiClient.getErrorMessage(), null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
            }

            this.screen.busy = false;
            return;
        } catch (Exception e) {
            e.printStackTrace();
            this.screen.busy = false;
        }
    }
}
