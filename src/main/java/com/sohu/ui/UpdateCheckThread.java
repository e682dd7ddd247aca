package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.midlet.MIDlet;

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
                if (screen.apiClient.getNeedUpdate().equals("0")) {
                    Alert uAlert = new Alert("", screen.apiClient.getUpdateInfo(), null, AlertType.INFO);
                    ((BaseCanvas) screen).main.showAlert(uAlert, ((BaseCanvas) screen).main.canvas);
                } else if (screen.apiClient.getNeedUpdate().equals("1")) {
                    DialogScreen upForm = new DialogScreen(((BaseCanvas) screen).main.getMusicScreen(), screen.apiClient.getUpdateVersion(), screen.apiClient.getUpdateInfo(), screen.apiClient.getUpdateUrl());
                    ((BaseCanvas) screen).main.showScreen(upForm);
                } else {
                    ((MIDlet) ((BaseCanvas) screen).main).platformRequest(screen.apiClient.getUpdateUrl());
                    ((MIDlet) ((BaseCanvas) screen).main).notifyDestroyed();
                }
            } else if (screen.apiClient.getErrorMessage() != null) {
                Alert errAlert = new Alert("错误提示", screen.apiClient.getErrorMessage(), null, AlertType.INFO);
                ((BaseCanvas) screen).main.showAlert(errAlert, ((BaseCanvas) screen).main.canvas);
            }
            screen.busy = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            screen.busy = false;
        }
    }
}
