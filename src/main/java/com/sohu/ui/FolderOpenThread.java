package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.MusicApiClient;

/**
 * Catalog opener thread. Fired on a catalog row (screenState 6) it lists the row's sub-catalogs
 * as the next navStack level; a catalog without sub-catalogs opens its contents in screenState 7,
 * pushing "catalogid|catalogtype|page" onto catalogStack for paging and back. Started outside
 * screenState 6 it lists the root catalogs (catalogid 0) as the first navStack level.
 */
final class FolderOpenThread extends Thread {

    private MusicMenuScreen screen;

    FolderOpenThread(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        try {
            boolean root = screen.screenState != 6;
            screen.apiClient = new MusicApiClient();
            // Nothing is requested unless the member check passes; it clears busy when it fails.
            if (!screen.authenticateUser()) {
                return;
            }
            // Catalog rows are upcatalogid|catalogid|catalogname|catalogtype.
            String catalogId = root ? "0" : screen.albumRows[screen.albumScroll][1];
            boolean success = screen.apiClient.loadCatalogs("http://api.musicportal.example/getcatalog/?catalogid=" + catalogId);

            if (success) {
                String[][] catalogs = screen.apiClient.getCatalogs();
                if (catalogs != null) {
                    if (root) {
                        screen.navStack.removeAllElements();
                    }
                    screen.navStack.addElement(catalogs);
                    screen.albumRows = catalogs;
                    screen.albumScroll = 0;
                    screen.screenState = 6;
                    screen.main.canvas.startTransition(screen.main.getMusicScreen(), 1);
                } else if (root) {
                    Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                    screen.main.showAlert(alert, screen.main.canvas);
                } else {
                    // A leaf catalog: its contents from page 1. The pushed entry is what
                    // ContentActionTask and CatalogPageThread page and go back with.
                    String catalogType = screen.albumRows[screen.albumScroll][3];
                    screen.pageNumber = 1;
                    screen.catalogStack.addElement(catalogId + "|" + catalogType + "|1");
                    success = screen.apiClient.loadContents("http://api.music.example/getcontents/?catalogid=" + catalogId + "&catalogtype=" + catalogType + "&pageno=1", "1");
                    if (success) {
                        screen.genreRows = screen.apiClient.getContents();
                        if (screen.genreRows != null) {
                            screen.detailStack.addElement(screen.genreRows);
                        }
                        screen.genreScroll = 0;
                        screen.screenState = 7;
                        screen.main.canvas.startTransition(screen.main.getMusicScreen(), 1);
                    } else if (screen.apiClient.getErrorMessage() != null) {
                        Alert errAlert = new Alert("错误提示", screen.apiClient.getErrorMessage(), null, AlertType.INFO);
                        screen.main.showAlert(errAlert, screen.main.canvas);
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
