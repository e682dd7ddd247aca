/*
 * Thread that sends a subscription request for the current menu choice once authenticateUser has
 * accepted the user. It sets busy first, then builds optype and an optional level from menuIndex
 * and sends them with fetchMessage on a new MusicApiClient. The reply is shown in an alert when
 * the client reports an error message other than the "异常" literal.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import unnamed.MusicApiClient;

/**
 * Sends a subrbt request when onlineSection is 8, or a submc request when it is 9, chosen by
 * menuIndex. Other onlineSection values send nothing.
 */
final class SubscribeTask extends Thread {
    private MusicMenuScreen screen;

    SubscribeTask(MusicMenuScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        this.screen.busy = true;
        this.screen.apiClient = new MusicApiClient();
        // Nothing is sent unless authenticateUser passes.
        if (!this.screen.authenticateUser()) {
            // busy stays true when authentication fails, because this return skips the reset at
            // the end.
            return;
        }

        if (this.screen.onlineSection == 8) {
            String type = null;
            // menuIndex 0 gives optype 1 and 1 gives optype 2; any other value leaves type null,
            // which string concatenation writes into the URL as "null".
            if (this.screen.menuIndex == 0) {
                type = "1";
            } else if (this.screen.menuIndex == 1) {
                type = "2";
            }

            // Replaces the client that authenticateUser used before the request is sent.
            this.screen.apiClient = new MusicApiClient();
            String response = this.screen.apiClient.fetchMessage("http://api.music.example/subrbt/?optype=" + type);
            if (this.screen.apiClient.getErrorMessage() != null && this.screen.apiClient.getErrorMessage() != "异常") {
                Alert alert = new Alert("", response, null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
            }
        } else if (this.screen.onlineSection == 9) {
            String type = null;
            String level = null;
            // Indices 0 to 2 give optype 1 with level 1, 2 or 3; index 3 gives optype 2 with no
            // level, so the URL leaves out the level parameter.
            if (this.screen.menuIndex == 0) {
                type = "1";
                level = "1";
            } else if (this.screen.menuIndex == 1) {
                type = "1";
                level = "2";
            } else if (this.screen.menuIndex == 2) {
                type = "1";
                level = "3";
            } else if (this.screen.menuIndex == 3) {
                type = "2";
                level = null;
            }

            this.screen.apiClient = new MusicApiClient();
            String response = null;
            if (level == null) {
                response = this.screen.apiClient.fetchMessage("http://api.music.example/submc/?optype=" + type);
            } else {
                response = this.screen.apiClient.fetchMessage("http://api.music.example/submc/?optype=" + type + "&level=" + level);
            }

            // The same reference test as above, so only the "异常" literal object itself suppresses
            // the alert.
            if (this.screen.apiClient.getErrorMessage() != null && this.screen.apiClient.getErrorMessage() != "异常") {
                Alert alert = new Alert("", response, null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
            }
        }

        // Cleared for every onlineSection value, including ones that sent no request.
        this.screen.busy = false;
    }
}
