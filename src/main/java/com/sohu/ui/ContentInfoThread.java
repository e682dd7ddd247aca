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
            boolean success = screen.apiClient.loadContentInfo("http://api.musicportal.example/getcontentinfo/?contentid=" + screen.historyRows[screen.downloadCursor][0] + "&contenttype=" + screen.historyRows[screen.downloadCursor][1], screen.historyRows[screen.downloadCursor][2], screen.historyRows[screen.downloadCursor][3], screen.historyRows[screen.downloadCursor][4]);

            if (success) {
                screen.menuLabel = "打开";
                screen.detailRows = screen.apiClient.getBuyOptions();
                screen.columnLabels = screen.apiClient.getContentInfo();
                screen.productInfo = screen.apiClient.getAttach();
                screen.priceCheckFlag = screen.apiClient.getSender();

                screen.artistScroll = 0;
                screen.screenState = 8;
                screen.main.canvas.startTransition(screen.main.getMusicScreen(), 1);

                if (screen.productInfo != null) {
                    String thumbUrl = screen.productInfo[1];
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
