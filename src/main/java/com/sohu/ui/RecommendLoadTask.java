package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.MusicApiClient;

/**
 * Gift and recommendation inbox loader thread. Online section 1 asks for the gifts (optype=1),
 * section 2 for the recommendations (optype=2); the rows are shown in screenState 9.
 */
final class RecommendLoadTask extends Thread {

    private MusicMenuScreen screen;

    RecommendLoadTask(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        try {
            screen.apiClient = new MusicApiClient();
            // Nothing is requested unless the member check passes; it clears busy when it fails.
            if (!screen.authenticateUser()) {
                return;
            }
            boolean success = screen.apiClient.loadRecommends("http://api.music.example/qryrecommend/?optype=" + screen.onlineSection);

            if (success) {
                screen.recommendRows = screen.apiClient.getRecommends();
                screen.recommendCursor = 0;
                screen.screenState = 9;
                screen.main.canvas.startTransition(screen.main.getMusicScreen(), 1);
            } else if (screen.apiClient.getErrorMessage() != null) {
                Alert errAlert = new Alert("错误提示", screen.apiClient.getErrorMessage(), null, AlertType.INFO);
                screen.main.showAlert(errAlert, screen.main.canvas);
            }
            screen.busy = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
