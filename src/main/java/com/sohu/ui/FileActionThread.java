package com.sohu.ui;

import unnamed.SongInfo;

/**
 * File action thread - handles file operations from context menu
 * (copy, move, delete, open)
 */
final class FileActionThread extends Thread {

    private MusicMenuScreen screen;

    FileActionThread(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        if (screen.menuIndex == 0) {
            // Copy file
            screen.busy = true;
            DirectoryBrowser browser = new DirectoryBrowser("复制", screen.main, screen.main.canvas, true);
            screen.main.showScreen(browser);
        } else if (screen.menuIndex == 1) {
            // Move file
            screen.busy = true;
            DirectoryBrowser browser = new DirectoryBrowser("移动到", screen.main, screen.main.canvas, true);
            screen.main.showScreen(browser);
        } else if (screen.menuIndex == 2) {
            // Delete file - show confirmation dialog
            DialogScreen delForm = new DialogScreen(screen.main.getMusicScreen(), "删除", "");
            screen.main.showScreen(delForm);
        } else if (screen.menuIndex == 3) {
            // Hand the file to LocalPlayTask
            new LocalPlayTask(screen.main, "file:///" + ((SongInfo) screen.currentSongs.elementAt(screen.itemIndex)).getPath());
        }
    }
}
