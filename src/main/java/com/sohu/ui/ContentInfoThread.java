/*
 * Loads details for the selected collected item and shows them in the music screen's detail view.
 * Columns 0 and 1 of the row form the request and columns 2 to 4 are passed alongside. On success
 * it copies the client's buy options, content info, attachment and sender into the screen, resets
 * the cursor, enters state 8 with a slide transition, and then sets the cover image. An error
 * becomes an alert.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.MusicApiClient;

/**
 * Content info loader thread
 */
final class ContentInfoThread extends Thread {

    private MusicMenuScreen screen;

    ContentInfoThread(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        try {
            screen.apiClient = new MusicApiClient();
            boolean success = screen.apiClient.loadContentInfo("http://api.musicportal.example/getcontentinfo/?contentid=" + screen.collectRows[screen.collectCursor][0] + "&contenttype=" + screen.collectRows[screen.collectCursor][1], screen.collectRows[screen.collectCursor][2], screen.collectRows[screen.collectCursor][3], screen.collectRows[screen.collectCursor][4]);

            if (success) {
                screen.leftSoftLabel = "打开";
                screen.detailRows = screen.apiClient.getBuyOptions();
                screen.contentInfo = screen.apiClient.getContentInfo();
                screen.attachInfo = screen.apiClient.getAttach();
                screen.giftSender = screen.apiClient.getSender();

                screen.detailCursor = 0;
                screen.screenState = 8;
                screen.main.canvas.startTransition(screen.main.getMusicScreen(), 1);

                // The cover is set only after the transition has started, so the screen change
                // does not wait on the image load. With no attachment the previous albumArt is
                // kept, and a null thumbnail address falls back to the controller's default cover.
                if (screen.attachInfo != null) {
                    String thumbUrl = screen.attachInfo[1];
                    if (thumbUrl != null) {
                        screen.albumArt = screen.loadRemoteImage(thumbUrl);
                    } else {
                        screen.albumArt = screen.main.controller.defaultCover;
                    }
                }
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
