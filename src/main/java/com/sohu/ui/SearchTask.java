package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.MusicApiClient;

/**
 * Online search thread: posts the saved keyword and search type for page 1 and shows the hits in
 * screenState 7. Later pages go through ContentActionTask's 下一页 row.
 */
final class SearchTask extends Thread {

    private MusicMenuScreen screen;

    SearchTask(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        try {
            screen.apiClient = new MusicApiClient();
            // Nothing is requested unless the member check passes; it clears busy when it fails.
            if (!screen.authenticateUser()) {
                return;
            }
            boolean success = screen.apiClient.loadPagedContents("http://api.music.example/search/", screen.searchKeyword, screen.searchType, 1);

            if (success) {
                screen.contentRows = screen.apiClient.getPagedContents();
                // Only a non-empty page goes onto contentPages, as in ContentActionTask.
                if (screen.contentRows != null) {
                    screen.contentPages.addElement(screen.contentRows);
                }
                screen.contentCursor = 0;
                screen.screenState = 7;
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
