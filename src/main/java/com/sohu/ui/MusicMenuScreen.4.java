package com.sohu.ui;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.DownloadTask;
import unnamed.DrawUtil;
import unnamed.ImageOps;
import unnamed.MediaPlayerWrapper;
import unnamed.MusicInfoStore;
import unnamed.PlaylistStore;
import unnamed.SongInfo;
import unnamed.Theme;

public final class MusicMenuScreen extends BaseCanvas {

    private int lyricScrollX;
    private int currentTab;
    boolean isSearching;
    boolean busy2;
    String[] listItems;
    String[] menuItems;
    int listCursor;
    int menuIndex;
    private int firstVisible;
    private int charWidth;
    private int pageSize;
    Vector playlist = new Vector();
    int currentIndex;
    String menuLabel = "功能菜单";
    String musicLabel = "我的音乐";
    private ImageOps imageOps;
    private int themeIndex;
    int itemIndex;
    private int categoryIndex;
    int playlistScroll;
    int screenState;
    MediaPlayerWrapper player;
    private int focusIndex;
    private int editFieldIndex;
    /**
     * The popup starts at the right edge, which drawPopupList treats as the closed position.
     */
    int listX = width;
    private int maxRows;
    private Image backBuffer;
    public Image iconSecond, iconThird;
    private Image[] coverImages;
    public Image iconFirst;
    private int columnsPerPage, columnCount;
    Vector currentSongs;
    MusicInfoStore musicDb;
    SongInfo editingSong;
    String[] downloadPaths;
    int playIndex;
    boolean searchMode;
    boolean busy;
    String[][] genreRows, albumRows, detailRows, folderRows, fileRows, dialogRows, historyRows;
    int genreScroll, albumScroll, artistScroll, folderScroll, fileScroll, dialogCursor, downloadCursor;
    public DownloadTask downloadTask;
    int favoriteCursor;
    private int dragCounter;
    boolean active;
    Vector cachedList, backupSongs;

    /**
     * The number of drag events skipped between handled ones.
     */
    private static int dragInterval = 7;

    // Maps the alternating offsets 0, +1, -1, +2, -2, ... around the centre column onto a circular index.
    public final int rotateIndex(int slot, int center, int count) {
        // Worked example with columnCount 5 and count 5, centre 0: slot 2 gives offset -1, and
        // adding 5*4/2 = 10 makes (0 - 1 + 10) % 5 = 4. The added term keeps the sum non-negative,
        // since Java's % keeps the sign of the dividend.
        return (center + ((slot + 1) / 2 * (slot % 2 == 0 ? -1 : 1)) + count * (this.columnCount - 1) / 2) % count;
    }

    private void refreshTheme(Vector songs) {
        int index;

        // The cursor picks the song on screen 0 or when nothing is loaded in the player. Otherwise
        // the song that is playing picks it.
        index = (this.screenState == 0 || this.player.getPlayer() == null) ? this.currentIndex : this.playIndex;
        // With an empty list the theme stays as it was and no images are rebuilt.
        if (songs.size() == 0) {
            return;
        }
        // Only the first four format names get their own theme. Any other format falls back to
        // theme 4.
        if (((SongInfo) songs.elementAt(index)).getFormat().equals(Theme.formatNames[0])) {
            this.themeIndex = 0;
        } else if (((SongInfo) songs.elementAt(index)).getFormat().equals(Theme.formatNames[1])) {
            this.themeIndex = 1;
        } else if (((SongInfo) songs.elementAt(index)).getFormat().equals(Theme.formatNames[2])) {
            this.themeIndex = 2;
        } else if (((SongInfo) songs.elementAt(index)).getFormat().equals(Theme.formatNames[3])) {
            this.themeIndex = 3;
        } else {
            this.themeIndex = 4;
        }

        // Images are rebuilt only for the screens that show them, and only when the playlist has
        // songs.
        if (this.screenState == 0 && this.playlist.size() > 0) {
            this.buildIcons();
        }
        if (this.screenState == 2 && this.playlist.size() > 0) {
            this.refreshCovers();
        }
    }

    public final void buildIcons() {
        // coverImages must already hold at least three slots, because this method fills it but
        // never allocates it. The third and second icons are scaled to 60 and 120, and the first
        // is only tinted.
        coverImages[0] = imageOps.scaleImage(
                imageOps.tintImage(Theme.themeColors[themeIndex], iconThird), Math.abs(60));
        coverImages[1] = imageOps.scaleImage(
                imageOps.tintImage(Theme.themeColors[themeIndex], iconSecond), Math.abs(120));
        coverImages[2] = imageOps.tintImage(Theme.themeColors[themeIndex], iconFirst);
    }

    private void drawTabBar(Graphics g) {
        g.setFont(smallFont);
        g.setColor(8684676);
        g.drawLine(0, lineHeight, width, lineHeight);
        // The three tabs each take width / 3. The current one is filled and outlined, one pixel in
        // from its edges.
        g.fillRect(currentTab * width / 3 + 1, 1, width / 3 - 2, lineHeight - 2);
        g.setColor(16777215);
        g.drawRect(currentTab * width / 3 + 1, 1, width / 3 - 2, lineHeight - 2);
        for (int tab = 0; tab < Theme.tabNames.length; ++tab) {
            if (tab == currentTab) {
                g.setColor(Theme.themeColors[themeIndex]);
            } else {
                g.setColor(16777215);
            }
            g.drawString(Theme.tabNames[tab], tab * width / 3 + width / 6, 3, 17);
            if (tab > 0) {
                g.setColor(8684676);
                g.drawLine(tab * width / 3, 1, tab * width / 3, lineHeight - 2);
            }
        }

        int last;
        int first;
        if (currentTab == 0) {
            // Rows are drawn a page at a time starting at a page boundary. With pageSize 8 and
            // categoryIndex 11, rows 8 to 15 are drawn, and rows past the end of the name table
            // are left blank.
            first = categoryIndex / pageSize * pageSize;
            last = first + pageSize;
            g.setFont(smallFont);
            g.setColor(16777215);

            for (int row = first; row < last; ++row) {
                int y = lineHeight + lineHeight * (row - first);
                if (row < Theme.genreNames.length) {
                    g.setColor(8684676);
                    g.drawLine(0, y + lineHeight, width, y + lineHeight);
                    g.setColor(13800983);
                    g.drawImage(main.icons.rowIcons[row], 2, y + 3, 0);
                    if (row == categoryIndex) {
                        DrawUtil.drawHighlight(0, y, width, lineHeight, 1728053247, g);
                        g.setColor(0);
                    } else {
                        g.setColor(16777215);
                    }
                    g.drawString(Theme.genreNames[row], 15, y + 3, 20);
                }
            }
        } else {
            if (currentTab == 1) {
                first = playlistScroll / pageSize * pageSize;
                last = first + pageSize;
                g.setFont(smallFont);
                g.setColor(16777215);

                for (int row = first; row < last; ++row) {
                    int y = lineHeight + lineHeight * (row - first);
                    if (row < Theme.playlistNames.length) {
                        g.setColor(8684676);
                        g.drawLine(0, y + lineHeight, width, y + lineHeight);
                        g.setColor(13800983);
                        g.drawImage(main.icons.menuIcons[4], 2, y + 3, 0);
                        if (row == playlistScroll) {
                            DrawUtil.drawHighlight(0, y, width, lineHeight, 1728053247, g);
                            g.setColor(0);
                        } else {
                            g.setColor(16777215);
                        }
                        g.drawString(Theme.playlistNames[row], 15, y + 3, 20);
                    }
                }

                return;
            }
            if (currentTab == 2) {
                // The download tab uses three fewer rows, leaving the bottom lines for the detail
                // text drawn below.
                first = favoriteCursor / (pageSize - 3) * (pageSize - 3);
                last = first + pageSize - 3;
                g.setFont(smallFont);
                g.setColor(16777215);

                for (int row = first; row < last; ++row) {
                    int y = lineHeight + lineHeight * (row - first);
                    g.setColor(8684676);
                    g.drawLine(0, y + lineHeight, width, y + lineHeight);
                    if (row < downloadTask.getItems().size()) {
                        g.setColor(13800983);
                        // Row 0 shows live progress only while the task state is 1. Every other
                        // row reads percent from field 6 and byte size from field 5 of its stored
                        // record.
                        if (row == 0) {
                            if (downloadTask.getState() == 1) {
                                g.drawImage(main.icons.statusIcons[1], 2, y + 3, 0);
                                g.drawString(downloadTask.getPercent() + "%", width / 2, y + 3, 20);
                                g.drawString(downloadTask.getSize() / 1024 + "KB", width, y + 3, 24);
                            } else {
                                g.drawImage(main.icons.statusIcons[2], 2, y + 3, 0);
                                g.drawString(DrawUtil.field((String) downloadTask.getItems().elementAt(row), 6) + "%", width / 2, y + 3, 20);
                                // Field 5 must be a decimal integer, or parseInt throws
                                // NumberFormatException.
                                g.drawString(Integer.parseInt(DrawUtil.field((String) downloadTask.getItems().elementAt(row), 5)) / 1024 + "KB", width, y + 3, 24);
                            }
                        } else {
                            g.drawImage(main.icons.statusIcons[2], 2, y + 3, 0);
                            g.drawString(DrawUtil.field((String) downloadTask.getItems().elementAt(row), 6) + "%", width / 2, y + 3, 20);
                            g.drawString(Integer.parseInt(DrawUtil.field((String) downloadTask.getItems().elementAt(row), 5)) / 1024 + "KB", width, y + 3, 24);
                        }

                        String name = DrawUtil.field((String) downloadTask.getItems().elementAt(row), 3);
                        if (smallFont.stringWidth(name) > width / 2 - 15) {
                            name = DrawUtil.wrapText(name, (width / 2 - 15) / charWidth - 1)[0] + "...";
                        }

                        if (row == favoriteCursor) {
                            DrawUtil.drawHighlight(0, y, width, lineHeight, 1728053247, g);
                            g.setColor(0);
                        } else {
                            g.setColor(16777215);
                        }

                        g.drawString(name, 15, y + 3, 20);
                    }
                }

                // The details belong to the row at favoriteCursor, which must be less than the
                // item count.
                if (downloadTask.getItems().size() != 0) {
                    g.setColor(16777215);
                    g.drawString(downloadTask.getName(), 0, height - 4 * lineHeight, 20);
                    g.drawString("歌曲目录：" + DrawUtil.field((String) downloadTask.getItems().elementAt(favoriteCursor), 7) + DrawUtil.field((String) downloadTask.getItems().elementAt(favoriteCursor), 2) + "/" + DrawUtil.field((String) downloadTask.getItems().elementAt(favoriteCursor), 3), 0, height - 3 * lineHeight, 20);
                    g.setColor(8684676);
                    g.drawString("下载地址：" + DrawUtil.field((String) downloadTask.getItems().elementAt(favoriteCursor), 1), 0, height - 2 * lineHeight, 20);
                }
            }
        }

    }

    private void drawInfoPanel(Graphics g) {
        int i;
        g.setFont(smallFont);
        g.setColor(16777215);
        // The label column is four characters wide (charWidth << 2), and rows are spaced
        // lineHeight + 2 * textX apart.
        g.setClip(0, 0, width - margin + 1, height);

        for (i = 0; i < Theme.infoLabels.length; ++i) {
            g.drawString(Theme.infoLabels[i] + ":", margin, (i + 1) * (lineHeight + 2 * textX), 0);
            g.drawRect(margin + (charWidth << 2) + textX, (i + 1) * (lineHeight + 2 * textX) - textX, width - (2 * margin + (charWidth << 2) + 2 * textX), lineHeight);
        }

        String value = null;

        // Seven fields are always drawn in this fixed order, so infoLabels must list them in the
        // same order.
        for (i = 0; i < 7; ++i) {
            if (i == 0) {
                value = editingSong.getTitle();
            } else if (i == 1) {
                value = editingSong.getArtist();
            } else if (i == 2) {
                value = editingSong.getAlbum();
            } else if (i == 3) {
                value = editingSong.getGenre();
            } else if (i == 4) {
                value = editingSong.getFormat();
            } else if (i == 5) {
                value = editingSong.getTrack();
            } else if (i == 6) {
                value = editingSong.getDuration();
            }

            // Each value is clipped to its own box so that scrolling marquee text cannot spill
            // outside it. The full clip is restored after each value.
            g.setClip(margin + (charWidth << 2) + textX, (i + 1) * (lineHeight + 2 * textX) - textX, width - (2 * margin + (charWidth << 2) + 2 * textX), lineHeight);
            this.drawMarquee(g, value, smallFont,
                    margin + (charWidth << 2) + textX + textX,
                    (margin + (charWidth << 2) + textX + textX),
                    width - (2 * margin + (charWidth << 2) + textX) + (margin + (charWidth << 2) + textX),
                    (i + 1) * (lineHeight + 2 * textX),
                    4, 16, i, editFieldIndex);
            g.setClip(0, 0, width, height);
        }

        // Highlights the field currently selected for editing.
        DrawUtil.drawHighlight(margin + (charWidth << 2) + textX,
                (editFieldIndex + 1) * (lineHeight + 2 * textX) - textX,
                width - (2 * margin + (charWidth << 2) + textX), lineHeight, 1728053247, g);
        g.setClip(0, 0, width, height);
    }

    private void drawOptionMenu(Graphics g) {
        g.setColor(16777215);

        for (int i = 0; i < Theme.optionLabels.length; ++i) {
            if (i == 0) {
                g.drawRect(margin, margin + i * (2 * lineHeight), smallFontHeight, smallFontHeight);
                // Row 0 is a check box that shows a filled dot when downloadPaths[2] is "0". The
                // other rows show downloadPaths[i + 3], so downloadPaths needs at least
                // optionLabels.length + 3 entries.
                if (downloadPaths[i + 2].equals("0")) {
                    g.fillArc(margin + smallFontHeight / 4,
                            margin + i * (2 * lineHeight) + smallFontHeight / 4,
                            smallFontHeight / 2 + 2, smallFontHeight / 2 + 2, 0, 360);
                }

                g.drawString(Theme.optionLabels[i],
                        margin + 2 * smallFontHeight, margin + i * (2 * lineHeight), 0);
                if (focusIndex == i) {
                    g.drawRect(margin - 1, margin + i * (2 * lineHeight) - 2,
                            2 * smallFontHeight + smallFont.stringWidth(Theme.optionLabels[i] + 1),
                            smallFontHeight + textX);
                }
            } else {
                if (focusIndex == i) {
                    g.drawRect(margin - 1, margin + i * (2 * lineHeight) - 2, width - 2 * margin, smallFontHeight + textX);
                }

                this.drawMarquee(g, downloadPaths[i + 3], smallFont,
                        margin + smallFont.stringWidth(Theme.optionLabels[i]),
                        margin + smallFont.stringWidth(Theme.optionLabels[i]),
                        width - margin, margin + i * (2 * lineHeight), 4, 16, 0, 0);
                g.drawString(Theme.optionLabels[i], margin, margin + i * (2 * lineHeight), 0);
            }
        }

    }

    private void drawPopupList(Graphics g) {
        // A null listItems means the popup is closed and nothing is drawn.
        if (this.listItems == null) {
            return;
        }
        DrawUtil.drawHighlight(0, lineHeight, width, maxRows * lineHeight, 872415231, g);
        int x = this.listX;
        int y = lineHeight;
        int boxWidth = width / 2;
        int boxHeight;
        if (this.listItems.length >= maxRows) {
            boxHeight = lineHeight * maxRows;
        } else {
            boxHeight = lineHeight * this.listItems.length;
        }

        g.setFont(smallFont);
        g.setColor(Theme.themeColors[themeIndex]);
        g.fillRect(x, y, boxWidth, boxHeight);
        g.setColor(8684676);
        // listCursor counts rows within the visible window, not positions in listItems.
        g.fillRect(x, (this.listCursor + 1) * lineHeight, boxWidth, lineHeight);
        int rowCount;
        if (this.listItems.length <= maxRows) {
            rowCount = this.listItems.length;
        } else {
            rowCount = maxRows;
        }
        for (int i = 0; i < rowCount; ++i) {
            String text;
            if (i == this.listCursor) {
                g.setColor(Theme.themeColors[themeIndex]);
            } else {
                g.setColor(16777215);
            }

            // Row i shows listItems[i + firstVisible], so firstVisible + rowCount must not exceed
            // listItems.length. Names wider than the box are cut to the characters that fit and
            // end in "...".
            if (smallFont.stringWidth(this.listItems[i + this.firstVisible]) > width / 2 - 6) {
                text = DrawUtil.wrapText(this.listItems[i + this.firstVisible], (width / 2 - 6) / this.charWidth - 1)[0] + "...";
            } else {
                text = this.listItems[i + this.firstVisible];
            }

            g.drawString(text, x + 6, y + lineHeight * (i + 1), 36);
            g.setColor(8684676);
            g.drawLine(0, (i + 2) * lineHeight, width, (i + 2) * lineHeight);
        }

        // Slide the list out to the right when closing, in to the middle when open.
        if (!this.isSearching) {
            // Each frame moves the popup 45 px with roughly even odds, so the slide speed varies.
            // Once it passes the right edge it is parked there and listItems is cleared, which
            // closes the popup.
            if (this.listX <= width) {
                if (this.main.nextRandom() % 2 == 0) {
                    this.listX += 45;
                }

                if (this.listX > width) {
                    this.listX = width;
                    this.listItems = null;
                }
            }
        } else if (this.listX > width / 2) {
            if (this.main.nextRandom() % 2 == 0) {
                this.listX -= 45;
            }

            if (this.listX < width / 2) {
                this.listX = width / 2;
            }
        }

    }

    /**
     * Rebuilds currentSongs from a named list. Entries with no record in musicInfo, looked up by
     * key field 6, are dropped. The store is opened for each load and closed before returning.
     */
    public final void loadList(String name) {
        if (name.equals("downList")) {
            backupSongs = PlaylistStore.loadVector("downList");
            musicDb = new MusicInfoStore("musicInfo");
            currentSongs.removeAllElements();
            if (backupSongs != null) {
                for (int i = 0; i < backupSongs.size(); i++) {
                    if (musicDb.indexOf((String) backupSongs.elementAt(i), 6) != -1) {
                        currentSongs.addElement(musicDb.lookup((String) backupSongs.elementAt(i), 6));
                    }
                }
            }
            musicDb.close();
        } else if (name.equals("oftenList")) {
            musicDb = new MusicInfoStore("musicInfo");
            currentSongs.removeAllElements();
            if (cachedList != null) {
                for (int i = 0; i < cachedList.size(); i++) {
                    if (musicDb.indexOf((String) cachedList.elementAt(i), 6) != -1) {
                        currentSongs.addElement(musicDb.lookup((String) cachedList.elementAt(i), 6));
                    }
                }
            }
            musicDb.close();
        } else if (PlaylistStore.exists(name)) {
            String[] songs = PlaylistStore.loadArray(name);
            musicDb = new MusicInfoStore("musicInfo");
            currentSongs.removeAllElements();
            if (songs != null) {
                for (int i = 0; i < songs.length; i++) {
                    if (songs[i] != null && musicDb.indexOf(songs[i], 6) != -1) {
                        currentSongs.addElement(musicDb.lookup(songs[i], 6));
                    }
                }
            }
            musicDb.close();
        } else {
            // An unknown name replaces currentSongs with a new empty Vector instead of clearing
            // the existing one.
            currentSongs = new Vector();
        }
    }

    /**
     * The edges count as inside the rectangle.
     */
    protected static boolean inRect(int x, int y, int left, int top, int right, int bottom) {
        if (x < left || x > right || y < top || y > bottom) {
            return false;
        }
        return true;
    }

    private boolean hitLeftKey(int x, int y) {
        // Touch area of the bottom-left label, as wide as menuLabel and as tall as the small font.
        return inRect(x, y, 0, height - smallFontHeight,
                BaseCanvas.smallFont.stringWidth(this.menuLabel), height);
    }

    private boolean hitRightKey(int x, int y) {
        return inRect(x, y, width - BaseCanvas.smallFont.stringWidth(this.musicLabel),
                height - smallFontHeight, width, height);
    }

    protected final void pointerDragged(int x, int y) {
        // Throttles dragging: only every (dragInterval + 1)th event, the eighth by default,
        // reaches the paging code, and the counter restarts after it.
        this.dragCounter++;
        if (this.dragCounter <= this.dragInterval) {
            return;
        }
        this.dragCounter = 0;
        // Drags are ignored while an overlay image is held, the screen is inactive, work is in
        // progress, or a search or popup is open.
        if (this.backBuffer != null) {
            return;
        }
        if (!this.active) {
            return;
        }
        if (this.busy) {
            return;
        }
        if (this.searchMode) {
            return;
        }
        if (this.busy2) {
            return;
        }
        if (this.isSearching) {
            return;
        }
        switch (this.screenState) {
            case 1:
                if (this.currentTab == 2) {
                    // Tab 2 pages by pageSize - 3 rows, the same page size drawTabBar uses for
                    // that tab.
                    this.favoriteCursor = this.clampScroll(y, this.favoriteCursor, this.downloadTask.getItems().size(), this.pageSize - 3);
                    return;
                }
                break;
            case 5:
                this.itemIndex = this.clampScroll(y, this.itemIndex, this.currentSongs.size(), this.pageSize);
                return;
            case 6:
                this.albumScroll = this.clampScroll(y, this.albumScroll, this.albumRows.length, this.pageSize);
                return;
            case 7:
                this.genreScroll = this.clampScroll(y, this.genreScroll, this.genreRows.length, this.pageSize);
                return;
            case 8:
                // A zero columnsPerPage would make clampScroll divide by zero, and detailRows may
                // not be loaded yet.
                if (this.columnsPerPage > 0 && this.detailRows != null) {
                    this.artistScroll = this.clampScroll(y, this.artistScroll, this.detailRows.length, this.columnsPerPage);
                    return;
                }
                break;
            case 9:
                // Folder and dialog screens page by half a screen, the same for both cases.
                this.folderScroll = this.clampScroll(y, this.folderScroll, this.folderRows.length, this.pageSize / 2);
                return;
            case 10:
                this.fileScroll = this.clampScroll(y, this.fileScroll, this.fileRows.length, this.pageSize);
                return;
            case 11:
                this.dialogCursor = this.clampScroll(y, this.dialogCursor, this.dialogRows.length, this.pageSize / 2);
                return;
            case 14:
                this.downloadCursor = this.clampScroll(y, this.downloadCursor, this.historyRows.length, this.pageSize);
                break;
            default:
                break;
        }

    }

    protected final void pointerReleased(int x, int y) {
    }

    // Returns the first index of the next or previous page, depending on which side of lyricScrollX the drag is.
    private int clampScroll(int dir, int pos, int count, int step) {
        // When everything fits on one page, pos comes back unchanged. A step of zero would divide
        // by zero, which is why callers guard columnsPerPage.
        if (count > step) {
            int page = pos / step;
            // Page count rounds up. For count 20 and step 8 there are 3 pages, and pos 11 is on
            // page 1. Moving forward returns 16 and moving back returns 0, so the result always
            // snaps to a page start.
            int pages = count % step == 0 ? count / step : count / step + 1;
            if (dir > lyricScrollX) {
                if (page < pages - 1) {
                    return (page + 1) * step;
                }
            } else if (page > 0) {
                return (page - 1) * step;
            }
        }
        return pos;
    }
}
