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
        DirectoryBrowser browser = new DirectoryBrowser("添加文件夹", ((BaseCanvas) screen).main, ((BaseCanvas) screen).main.canvas, true);
        ((BaseCanvas) screen).main.showScreen(browser);
    }
}
