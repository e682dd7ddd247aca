package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import unnamed.MusicApiClient;

/**
 * Sends optype=1 for the song on the detail page, using contentInfo 0 and 1 as the id and the
 * type, and shows the reply. The mirror of CollectRemoveTask.
 */
final class CollectAddTask extends Thread {
    private MusicMenuScreen screen;

    CollectAddTask(MusicMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        try {
            this.screen.apiClient = new MusicApiClient();
            String info = this.screen.apiClient.fetchInfo("http://api.music.example/docollect/?optype=1&contentid=" + this.screen.contentInfo[0] + "&contenttype=" + this.screen.contentInfo[1]);
            if (this.screen.apiClient.getErrorMessage() != null) {
                Alert alert = new Alert("", info, null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
            }

            this.screen.busy = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
