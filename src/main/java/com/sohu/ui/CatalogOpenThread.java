package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.MusicApiClient;

/**
 * Catalog opener thread. Fired on a catalog row (screenState 6) it lists the row's sub-catalogs
 * as the next catalogLevels level; a catalog without sub-catalogs opens its contents in screenState 7,
 * pushing "catalogid|catalogtype|page" onto contentCrumbs for paging and back. Started outside
 * screenState 6 it lists the root catalogs (catalogid 0) as the first catalogLevels level.
 */
final class CatalogOpenThread extends Thread {

    private MusicMenuScreen screen;

    CatalogOpenThread(MusicMenuScreen s) {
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
            String catalogId = root ? "0" : screen.catalogRows[screen.catalogCursor][1];
            boolean success = screen.apiClient.loadCatalogs("http://api.musicportal.example/getcatalog/?catalogid=" + catalogId);

            if (success) {
                String[][] catalogs = screen.apiClient.getCatalogs();
                if (catalogs != null) {
                    if (root) {
                        screen.catalogLevels.removeAllElements();
                    }
                    screen.catalogLevels.addElement(catalogs);
                    screen.catalogRows = catalogs;
                    screen.catalogCursor = 0;
                    screen.screenState = 6;
                    screen.main.canvas.startTransition(screen.main.getMusicScreen(), 1);
                } else if (root) {
                    Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                    screen.main.showAlert(alert, screen.main.canvas);
                } else {
                    // A leaf catalog: its contents from page 1. The pushed entry is what
                    // ContentActionTask and CatalogPageThread page and go back with.
                    String catalogType = screen.catalogRows[screen.catalogCursor][3];
                    screen.pageNumber = 1;
                    screen.contentCrumbs.addElement(catalogId + "|" + catalogType + "|1");
                    success = screen.apiClient.loadContents("http://api.music.example/getcontents/?catalogid=" + catalogId + "&catalogtype=" + catalogType + "&pageno=1", "1");
                    if (success) {
                        screen.contentRows = screen.apiClient.getContents();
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
