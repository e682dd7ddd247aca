/*
 * Loads one catalog page of contents on a worker thread and switches the music screen to its
 * content list. It pushes a crumb for the selected playlist row onto the screen's crumb stack,
 * fetches that page through the shared API client, stores the returned rows and starts a slide
 * transition. A reported error becomes an alert, and busy is cleared on every exit, exceptions
 * included.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.DrawUtil;

/**
 * Catalog page loader thread for paginated content
 */
final class CatalogPageThread extends Thread {

    private MusicMenuScreen screen;

    CatalogPageThread(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        try {
            // The crumb is the selected row's id followed by type 4 and page 1; fields 1 and 3 of
            // it are read back to fill catalogid and pageno.
            screen.contentCrumbs.addElement(screen.playlistRows[screen.playlistCursor][0] + "|4|1");
            boolean success = screen.apiClient.loadContents("http://api.musicportal.example/getcontents/?catalogid=" + DrawUtil.getField((String) screen.contentCrumbs.lastElement(), 1) + "&catalogtype=4" + "&pageno=" + DrawUtil.getField((String) screen.contentCrumbs.lastElement(), 3), DrawUtil.getField((String) screen.contentCrumbs.lastElement(), 3));

            if (success) {
                screen.contentRows = screen.apiClient.getContents();

                if (screen.contentRows != null) {
                    // A page is pushed only while the label is not yet "删除", so repeated loads
                    // under that label keep a single entry.
                    if (!screen.leftSoftLabel.equals("删除")) {
                        screen.contentPages.addElement(screen.contentRows);
                    }
                    screen.leftSoftLabel = "删除";
                } else {
                    screen.leftSoftLabel = "";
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
            screen.busy = false;
        }
    }
}
