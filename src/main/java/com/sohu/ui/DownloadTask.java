package com.sohu.ui;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.MusicApiClient;
import unnamed.PlaylistStore;

/**
 * Buy worker of the detail page, started by startDownload. The order URL is built from the song
 * (columnLabels 0 and 1) and the selected buy row (subcontentid|srctype|saletype|productid|...).
 * With query "&checkprice=1" it is the price check: the fee text opens the "资费" confirmation,
 * or "赠送资费" for mode 1 (gift), whose "是" goes on in ActionThread. With query "" it is the
 * order itself: the reply's download link is fetched into the download directory
 * (downloadPaths[7]), listed in the download queue and in "downList", and added to the library;
 * a reply without a link (unpaid, or an error) is shown as it is.
 */
final class DownloadTask extends Thread {
    private MusicMenuScreen screen;
    private int mode;
    private String query;

    DownloadTask(MusicMenuScreen screen, int mode, String query) {
        this.screen = screen;
        this.mode = mode;
        this.query = query;
    }

    public final void run() {
        try {
            // A download needs the download directory: without one the download settings open,
            // and their back and save return to the detail page (pendingCommand 8).
            if (this.mode == 0 && this.screen.downloadPaths[7].equals("0")) {
                this.screen.menuLabel = "保存设置";
                this.screen.pendingCommand = 8;
                this.screen.screenState = 13;
                this.screen.main.canvas.startTransition(this.screen, 5);
                // The alert comes after the transition, which would otherwise replace it.
                Alert alert = new Alert("温馨提示", "请设置下载存储路径！", null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
            } else {
                String[] row = this.screen.detailRows[this.screen.artistScroll];
                String url = "http://shop.example/order/?contentid=" + this.screen.columnLabels[0] + "&contenttype=" + this.screen.columnLabels[1] + "&srctype=" + row[1] + "&saletype=" + row[2] + "&subcontentid=" + row[0] + "&productid=" + row[3] + this.query;
                // A new client, so getUrl is null unless this reply carries a link.
                this.screen.apiClient = new MusicApiClient();
                String info = this.screen.apiClient.fetchInfo(url);
                if (this.query.length() != 0) {
                    if (info != null) {
                        DialogScreen dialog = new DialogScreen(this.screen, this.mode == 1 ? "赠送资费" : "资费", info);
                        this.screen.main.showScreen(dialog);
                    }
                } else if (this.screen.apiClient.getUrl() == null) {
                    if (info != null) {
                        Alert alert = new Alert("", info, null, AlertType.INFO);
                        this.screen.main.showAlert(alert, this.screen.main.canvas);
                    }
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
     * Saves the file as "<title><extension of the link>" in the download directory. Its queue
     * item is "url|subdirectory|name||bytes|percent|directory", so that directory + subdirectory
     * + "/" + name is the file's path: the directory is kept without its closing "/" and the
     * subdirectory is empty.
     */
    private void download(String link) throws Exception {
        String directory = this.screen.downloadPaths[7];
        if (MusicMenuScreen.getAvailableSize("file:///" + directory) == 0) {
            Alert alert = new Alert("温馨提示", "存储空间不足！", null, AlertType.INFO);
            this.screen.main.showAlert(alert, this.screen.main.canvas);
            return;
        }
        String title = this.screen.columnLabels[2];
        String extension = link.substring(link.lastIndexOf('.'));
        String path = directory + title + extension;
        String itemHead = link + "||" + title + extension + "||";
        String itemTail = "|" + directory.substring(0, directory.length() - 1);
        Vector items = this.screen.downloadTask.getItems();
        String item = itemHead + "0|0" + itemTail;
        items.insertElementAt(item, 0);
        if (MusicMenuScreen.downloadToFile(link, directory, title, extension)) {
            FileConnection fileConn = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            long size = fileConn.fileSize();
            fileConn.close();
            items.setElementAt(itemHead + size + "|100" + itemTail, items.indexOf(item));
            if (this.screen.backupSongs == null) {
                this.screen.backupSongs = new Vector();
            }
            this.screen.backupSongs.addElement(path);
            PlaylistStore.save("downList", this.screen.backupSongs);
            // "downList" shows only songs that the library holds.
            this.screen.main.appData.searcher.scanFile(path, false);
            Alert alert = new Alert("", "下载完成", null, AlertType.INFO);
            this.screen.main.showAlert(alert, this.screen.main.canvas);
        } else {
            items.removeElement(item);
            Alert alert = new Alert("", "下载失败", null, AlertType.INFO);
            this.screen.main.showAlert(alert, this.screen.main.canvas);
        }
    }
}
