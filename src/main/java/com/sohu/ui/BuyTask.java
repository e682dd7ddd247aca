package com.sohu.ui;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.MusicApiClient;

/**
 * Buy worker of the detail page, started by startDownload. The order URL is built from the song
 * (contentInfo 0 and 1) and the selected buy row (subcontentid|srctype|saletype|productid|...).
 * With query "&checkprice=1" it is the price check: the fee text opens the "资费" confirmation,
 * or "赠送资费" for mode 1 (gift), whose "是" goes on in ActionThread. With query "" it is the
 * order itself: the reply's download link goes to the download queue, which fetches it into
 * the download directory (settings[7]); a reply without a link (unpaid, or an error) is
 * shown as it is. Mode 2 (listen online) streams the link instead of downloading it.
 */
final class BuyTask extends Thread {
    private MusicMenuScreen screen;
    private int mode;
    private String query;

    BuyTask(MusicMenuScreen screen, int mode, String query) {
        this.screen = screen;
        this.mode = mode;
        this.query = query;
    }

    public final void run() {
        try {
            // A download needs the download directory: without one the download settings open,
            // and their back and save return to the detail page (returnState 8).
            if (this.mode == 0 && this.screen.settings[7].equals("0")) {
                this.screen.leftSoftLabel = "保存设置";
                this.screen.returnState = 8;
                this.screen.screenState = 13;
                this.screen.main.canvas.startTransition(this.screen, 5);
                // The alert comes after the transition, which would otherwise replace it.
                Alert alert = new Alert("温馨提示", "请设置下载存储路径！", null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
            } else {
                String[] row = this.screen.detailRows[this.screen.detailCursor];
                String url = "http://shop.example/order/?contentid=" + this.screen.contentInfo[0] + "&contenttype=" + this.screen.contentInfo[1] + "&srctype=" + row[1] + "&saletype=" + row[2] + "&subcontentid=" + row[0] + "&productid=" + row[3] + this.query;
                // A new client, so getUrl is null unless this reply carries a link.
                this.screen.apiClient = new MusicApiClient();
                String info = this.screen.apiClient.fetchInfo(url);
                if (this.query.length() != 0) {
                    if (info != null) {
                        this.screen.downloadMode = this.mode;
                        DialogScreen dialog = new DialogScreen(this.screen, this.mode == 1 ? "赠送资费" : "资费", info);
                        this.screen.main.showScreen(dialog);
                    }
                } else if (this.screen.apiClient.getUrl() == null) {
                    if (info != null) {
                        Alert alert = new Alert("", info, null, AlertType.INFO);
                        this.screen.main.showAlert(alert, this.screen.main.canvas);
                    }
                } else if (this.mode == 2) {
                    this.screen.playOnline(this.screen.apiClient.getUrl());
                } else {
                    this.download(this.screen.apiClient.getUrl());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.screen.busy = false;
    }

    /**
     * Queues the file as "<title><extension of the link>" in the download directory and selects
     * it, so the queue downloads it (progress on the download tab) and then lists it in
     * "downList" and the library. The item is "url|subdirectory|name|selected|bytes|percent|
     * directory", the file's path being directory + subdirectory + "/" + name: the directory is
     * kept without its closing "/" and the subdirectory is empty.
     */
    private void download(String link) {
        String directory = this.screen.settings[7];
        if (MusicMenuScreen.getAvailableSize("file:///" + directory) == 0) {
            Alert alert = new Alert("温馨提示", "存储空间不足！", null, AlertType.INFO);
            this.screen.main.showAlert(alert, this.screen.main.canvas);
            return;
        }
        String item = link + "||" + this.screen.contentInfo[2] + link.substring(link.lastIndexOf('.')) + "|0|0|0|" + directory.substring(0, directory.length() - 1);
        Vector items = this.screen.downloadQueue.getItems();
        items.addElement(item);
        this.screen.downloadQueue.select(items.indexOf(item));
        Alert alert = new Alert("", "已添加到下载列表", null, AlertType.INFO);
        this.screen.main.showAlert(alert, this.screen.main.canvas);
    }
}
