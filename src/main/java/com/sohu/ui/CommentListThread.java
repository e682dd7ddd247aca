/*
 * Fetches the first page of comments for the content named in the screen's contentInfo and opens
 * them in a comment dialog over the music screen. A new API client replaces the screen's shared
 * one before the request. An error reported by the client becomes an alert; a successful load that
 * returns no comments leaves the current screen as it is. busy is cleared afterwards.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.MusicApiClient;

/**
 * Comment list fetcher thread
 */
final class CommentListThread extends Thread {

    private MusicMenuScreen screen;

    CommentListThread(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        try {
            screen.apiClient = new MusicApiClient();
            boolean success = screen.apiClient.loadComments("http://api.musicportal.example/qrycomment/?contentid=" + screen.contentInfo[0] + "&contenttype=" + screen.contentInfo[1] + "&pageno=1");

            if (success) {
                if (screen.apiClient.getComments() != null) {
                    DialogScreen commentForm = new DialogScreen(screen.main.getMusicScreen(), screen.apiClient.getComments(), screen.contentInfo[0], screen.contentInfo[1]);
                    screen.main.showScreen(commentForm);
                }
            } else if (screen.apiClient.getErrorMessage() != null) {
                Alert errAlert = new Alert("错误提示", screen.apiClient.getErrorMessage(), null, AlertType.INFO);
                screen.main.showAlert(errAlert, screen.main.canvas);
            }

            screen.busy = false;
            screen.busy = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
