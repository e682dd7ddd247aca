package com.sohu.ui;

import javax.microedition.lcdui.Graphics;

/**
 * First-run screen, shown while AppController builds the music library from the phone's files.
 * Main's ticker repaints it, so the count of songs found so far keeps moving.
 */
final class HomeScreen extends BaseCanvas {

    HomeScreen() {
    }

    protected final void paint(Graphics g) {
        fillBackground(g);
        g.setColor(0xFFFFFF);
        g.setFont(smallFont);
        g.drawString("正在建立音乐库，请稍后...", width / 2, height / 2 - smallFontHeight - padding, Graphics.TOP | Graphics.HCENTER);
        g.drawString("找到" + main.appData.searcher.songCount + "首歌曲", width / 2, height / 2, Graphics.TOP | Graphics.HCENTER);
        drawStatusBar(g, null, null);
    }
}
