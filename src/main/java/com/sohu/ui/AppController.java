package com.sohu.ui;

import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Image;

import unnamed.Theme;

/**
 * Holds the images the canvases draw and, on the first run, builds the music library.
 * The jar carries no artwork, so every image is a blank placeholder of the size it is drawn at.
 * They are made in the constructor, before Main starts the music screen, which reads
 * defaultCover while it loads.
 */
final class AppController extends Thread {

    private Main main;

    /** Cover of a song without APIC art, 60x60 like the covers getCoverImage keeps. */
    Image defaultCover;
    /** Splash logo, centred on the white fade buffer. */
    Image logoImage;
    /** Tools page 3 (exit) cover, tinted and drawn at 60x90. */
    Image lastPageCover;
    /** Play-mode icons (0-2) on the player, and download states 1 and 2 on the download tab. */
    Image[] statusIcons;
    /** Carousel covers of the tools page 1 entries, one per Theme.kindNames entry. */
    Image[] libraryIcons;
    /** Carousel covers of the tools page 2 entries, one per Theme.slotNames entry. */
    Image[] settingIcons;
    /** Row icons of the tools page list, one per Theme.pageNames entry. */
    Image[] pageIcons;
    /** Row icons of the "我的音乐" categories, one per Theme.categoryNames entry. */
    Image[] rowIcons;
    /** Row icons of the online tab; index 4 marks every row. */
    Image[] menuIcons;

    AppController(Main main) {
        this.main = main;
        defaultCover = Image.createImage(60, 60);
        logoImage = Image.createImage(120, 40);
        lastPageCover = Image.createImage(60, 90);
        statusIcons = blankImages(3, 12, 12);
        libraryIcons = blankImages(Theme.kindNames.length, 60, 60);
        settingIcons = blankImages(Theme.slotNames.length, 60, 60);
        pageIcons = blankImages(Theme.pageNames.length, 12, 12);
        rowIcons = blankImages(Theme.categoryNames.length, 12, 12);
        menuIcons = blankImages(5, 12, 12);
    }

    private static Image[] blankImages(int count, int w, int h) {
        Image[] images = new Image[count];
        for (int i = 0; i < count; i++) {
            images[i] = Image.createImage(w, h);
        }
        return images;
    }

    /**
     * Only the first run (Main set homeScreen) has work here: every FileConnection root is
     * scanned into "musicInfo", as a first scan that skips the duplicate checks, and then the
     * music screen starts from the new library.
     */
    public final void run() {
        if (main.homeScreen != null) {
            Enumeration roots = FileSystemRegistry.listRoots();
            while (roots.hasMoreElements()) {
                main.appData.search((String) roots.nextElement(), true, 0);
            }
            main.startMusicPlayer();
        }
    }
}
