package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Lyric download thread: saves the detail page's lyric URL (attachInfo[2]) as "<title>.lrc" in the
 * lyric directory, where playSong looks for it, then enables the player again.
 */
final class LyricDownloadTask extends Thread {

    private MusicMenuScreen screen;

    LyricDownloadTask(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        // A detail page without an attach element has no lyric URL, which counts as a failure.
        boolean success = screen.attachInfo != null && MusicMenuScreen.downloadToFile(screen.attachInfo[2], screen.settings[4], screen.contentInfo[2], ".lrc");
        Alert alert = new Alert("", success ? "歌词下载成功" : "歌词下载失败", null, AlertType.INFO);
        screen.main.showAlert(alert, screen.main.canvas);
        screen.player.enabled = true;
        screen.busy = false;
    }
}
