package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Plays one library file, given as a full "file:///" locator, in the music screen's player at
 * its volume, in place of whatever the player had. FileActionThread builds it without starting
 * it, on its own worker thread, so the constructor does the work.
 */
final class LocalPlayTask {

    LocalPlayTask(Main main, String url) {
        MusicMenuScreen screen = main.getMusicScreen();
        screen.player.stop();
        // playUrl returns true when the player could not be built, as playFile does.
        if (screen.player.playUrl(url, screen.volume)) {
            Alert alert = new Alert("温馨提示", "文件格式未知,或文件已损坏", null, AlertType.INFO);
            main.showAlert(alert, main.canvas);
        }
    }
}
