package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.MusicApiClient;

/**
 * Product list loader thread: fetches the products with their order status and shows them in
 * screenState 11
 */
final class ProductLoadTask extends Thread {

    private MusicMenuScreen screen;

    ProductLoadTask(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        try {
            screen.apiClient = new MusicApiClient();
            // Nothing is requested unless the member check passes; it clears busy when it fails.
            if (!screen.authenticateUser()) {
                return;
            }
            boolean success = screen.apiClient.loadProducts("http://music.example/getproductinfo/");

            if (success) {
                screen.productRows = screen.apiClient.getProducts();
                screen.productCursor = 0;
                screen.screenState = 11;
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
