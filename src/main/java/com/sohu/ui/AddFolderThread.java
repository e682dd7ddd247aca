package com.sohu.ui;

/**
 * Add folder thread - opens directory browser for local music folders
 */
final class AddFolderThread extends Thread {

    private MusicMenuScreen screen;

    AddFolderThread(MusicMenuScreen s) {
        screen = s;
    }

    public final void run() {
        DirectoryBrowser browser = new DirectoryBrowser("添加文件夹", screen.main, screen.main.canvas, true);
        screen.main.showScreen(browser);
    }
}
