/*
 * Asks the update service whether a newer client exists and acts on the answer, first installing a
 * fresh API client on the screen. An error message from the client becomes an alert. busy is
 * cleared on every path, exceptions included.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.MusicApiClient;

/**
 * Update check thread - checks for app updates
 */
final class UpdateCheckThread extends Thread {

    private MusicMenuScreen screen;

    UpdateCheckThread(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        try {
            screen.apiClient = new MusicApiClient();
            screen.apiClient.checkUpdate("http://api.musicportal.example/qryupdate/?version=1.10&flat=1&clienttype=100401");

            if (screen.apiClient.getErrorMessage() == null) {
                // "0" shows the update text as a plain alert, "1" opens a dialog with version,
                // text and address, and any other value hands the address to the platform and
                // closes the MIDlet.
                if (screen.apiClient.getNeedUpdate().equals("0")) {
                    Alert uAlert = new Alert("", screen.apiClient.getUpdateInfo(), null, AlertType.INFO);
                    screen.main.showAlert(uAlert, screen.main.canvas);
                } else if (screen.apiClient.getNeedUpdate().equals("1")) {
                    DialogScreen upForm = new DialogScreen(screen.main.getMusicScreen(), screen.apiClient.getUpdateVersion(), screen.apiClient.getUpdateInfo(), screen.apiClient.getUpdateUrl());
                    screen.main.showScreen(upForm);
                } else {
                    screen.main.platformRequest(screen.apiClient.getUpdateUrl());
                    // The MIDlet ends right after the request, whatever the platform does with the
                    // address.
                    screen.main.notifyDestroyed();
                }
            } else if (screen.apiClient.getErrorMessage() != null) {
                Alert errAlert = new Alert("错误提示", screen.apiClient.getErrorMessage(), null, AlertType.INFO);
                screen.main.showAlert(errAlert, screen.main.canvas);
            }
            screen.busy = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            screen.busy = false;
        }
    }
}
