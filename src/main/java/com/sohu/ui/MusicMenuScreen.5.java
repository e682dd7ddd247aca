package com.sohu.ui;
import java.util.Vector;
import javax.microedition.lcdui.Image;

public final class MusicMenuScreen extends BaseCanvas {
    private int lyricScrollX;
    private int columnsPerPage;
    /**
     * Shift binds looser than division, so this is (height / 3) * 2; a height of 320 gives 212.
     */
    private int buttonY = super.height / 3 << 1;
    private int currentTab = 0;
    boolean isSearching = false;
    boolean busy2 = false;
    String[] listItems;
    String[] menuItems;
    int listCursor = 0;
    int menuIndex = 0;
    private int charWidth;
    private int pageSize;
    int currentIndex;
    int currentIndex2;
    String menuLabel = "功能菜单";
    String musicLabel = "我的音乐";
    private int buttonHeight;
    private int buttonWidth;
    int itemIndex;
    private int categoryIndex;
    int playlistScroll;
    private int pageIndex;
    int screenState;
    private int kindIndex;
    private int detailSlot;
    private int focusIndex;
    private int editFieldIndex;
    boolean controlsLocked;
    private int maxRows;
    private Image backBuffer;
    public Image iconSecond;
    public Image iconThird;
    public Image iconFourth;
    public Image iconFifth;
    public Image iconFirst;
    int songCount;
    Vector currentSongs;
    boolean playbackReady;
    private boolean active2;
    boolean searchMode;
    private boolean includeAllFields;
    boolean optionChecked;
    boolean busy;
    String[][] genreRows;
    int genreScroll;
    String[][] albumRows;
    int albumScroll;
    String[][] detailRows;
    int artistScroll;
    String[] columnLabels;
    String[][] folderRows;
    int folderScroll;
    String[][] fileRows;
    int fileScroll;
    String[][] dialogRows;
    int dialogScroll;
    String[][] historyRows;
    int downloadCursor;
    public unnamed.DownloadTask downloadTask;
    int taskCursor;
    boolean active;
    Vector lines;

    // 键值：-7 右软键，-6 左软键，-5 确认，-4 右，-3 左
    protected final void pointerPressed(int x, int y) {
        // The y position is recorded before any early return, so even taps that are otherwise
        // ignored update lyricScrollX.
        this.lyricScrollX = y;
        // Touch is ignored while backBuffer is set or the screen is inactive.
        if (this.backBuffer != null) {
            return;
        }
        if (!this.active) {
            return;
        }
        // While busy, only the right soft key responds.
        if (this.busy) {
            if (hitRightKey(x, y)) {
                keyPressed(-7);
            }
            return;
        }
        if (this.searchMode) {
            if (hitRightKey(x, y)) {
                keyPressed(-7);
                return;
            }
            if (hitLeftKey(x, y)) {
                keyPressed(-6);
                return;
            }
            // The tap row is the third line from the bottom and opens the condition dialog. The
            // row above it clears includeAllFields. Taps elsewhere leave includeAllFields as it
            // was.
            int fieldTop = this.height - 3 * this.lineHeight;
            int fieldBottom = fieldTop + this.lineHeight;
            boolean fieldHit;
            if (y >= fieldTop && y <= fieldBottom) {
                this.includeAllFields = true;
                fieldHit = true;
            } else {
                if (y >= fieldTop - this.lineHeight && y <= fieldBottom - this.lineHeight) {
                    this.includeAllFields = false;
                }
                fieldHit = false;
            }
            if (fieldHit) {
                DialogScreen dialog = new DialogScreen(this, "搜索条件", 4, 15, "");
                this.main.show(dialog);
            }
            if (!this.includeAllFields) {
                // 复选框及其右侧标签都可切换选项
                int boxLeft = this.width - 5 - this.lineHeight - 4 * this.charWidth - this.lineHeight;
                // This is the same row that clears includeAllFields, so one tap there first clears
                // the flag and then toggles optionChecked. After a tap on the field row,
                // includeAllFields is true and no toggle happens.
                int boxTop = this.height - 4 * this.lineHeight;
                int boxRight = boxLeft + this.lineHeight;
                int boxBottom = boxTop + this.lineHeight;
                int labelLeft = this.width - 5 - this.lineHeight;
                int labelRight = labelLeft + this.lineHeight;
                if (inRect(x, y, boxLeft, boxTop, boxRight, boxBottom)
                        || inRect(x, y, labelLeft, boxTop, labelRight, boxBottom)) {
                    this.optionChecked = !this.optionChecked;
                }
            }
            return;
        }
        // While the menu is open, a tap on a menu row selects it and sends the left soft key.
        if (this.busy2) {
            if (hitRightKey(x, y)) {
                keyPressed(-7);
                return;
            }
            // The menu sits just above the bottom soft-key line. With height 320, lineHeight 20
            // and 3 items, it covers y 240..300, and index = (y - 240) / 20.
            int menuTop = this.height - this.lineHeight * this.menuItems.length - this.lineHeight;
            int menuBottom = menuTop + this.lineHeight * this.menuItems.length;
            if (y >= menuTop && y <= menuBottom) {
                this.menuIndex = (y - menuTop) / this.lineHeight;
                keyPressed(-6);
                return;
            }
            if (hitLeftKey(x, y)) {
                keyPressed(-6);
            }
            return;
        }
        if (this.isSearching) {
            if (hitRightKey(x, y)) {
                keyPressed(-7);
                return;
            }
            // Clamping to the list length keeps a tap below the last item from selecting an empty
            // row. The list starts one line down.
            int visible = this.maxRows;
            if (visible > this.listItems.length) {
                visible = this.listItems.length;
            }
            boolean hit = false;
            if (visible > 0) {
                int top = this.lineHeight;
                int bottom = top + visible * this.lineHeight;
                if (y >= top && y <= bottom) {
                    this.listCursor = (y - top) / this.lineHeight;
                    hit = true;
                }
            }
            if (hit) {
                keyPressed(-6);
                return;
            }
            if (hitLeftKey(x, y)) {
                keyPressed(-6);
            }
            return;
        }
        // Nothing follows this switch, so break and return both end the method.
        switch (this.screenState) {
            case 0:
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // The previous and next buttons sit at 1/5 and 4/5 of the width and answer only
                // when playbackReady and active2 are both set. The centre button always answers.
                if (inRect(x, y, (this.width << 2) / 5 - this.buttonWidth / 4, this.buttonY - this.buttonHeight,
                        (this.width << 2) / 5 + this.buttonWidth / 4, this.buttonY + this.buttonHeight / 2)
                        && this.playbackReady && this.active2) {
                    keyPressed(-4);
                    break;
                }
                if (inRect(x, y, this.width / 5 - this.buttonWidth / 4, this.buttonY - this.buttonHeight,
                        this.width / 5 + this.buttonWidth / 4, this.buttonY + this.buttonHeight / 2)
                        && this.playbackReady && this.active2) {
                    keyPressed(-3);
                    break;
                }
                if (inRect(x, y, this.width / 2 - this.buttonWidth / 2, this.buttonY - this.buttonHeight,
                        this.width / 2 + this.buttonWidth / 2, this.buttonY + this.buttonHeight / 2)) {
                    keyPressed(-5);
                }
                return;
            case 1: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                // 顶部标签栏分三栏
                if (y >= 0 && y <= this.lineHeight) {
                    // The three tabs split the width evenly; at width 240 each is 80 px, so x 239
                    // picks tab 2.
                    this.currentTab = x / (this.width / 3);
                    switchTab();
                    break;
                }
                boolean hit;
                switch (this.currentTab) {
                    case 0: {
                        int top = this.lineHeight;
                        // Rows start one line down, so n rows end at (n + 1) * lineHeight.
                        int bottom = (unnamed.AppData.categoryNames.length + 1) * this.lineHeight;
                        if (y >= top && y <= bottom) {
                            this.categoryIndex = (y - top) / this.lineHeight;
                            hit = true;
                            break;
                        }
                        hit = false;
                        break;
                    }
                    case 1: {
                        int top = this.lineHeight;
                        int bottom = (unnamed.AppData.playlistNames.length + 1) * this.lineHeight;
                        if (y >= top && y <= bottom) {
                            this.playlistScroll = (y - top) / this.lineHeight;
                            hit = true;
                            break;
                        }
                        hit = false;
                        break;
                    }
                    case 2: {
                        // The download tab shows pageSize - 3 rows per page, and pageSize must
                        // exceed 3 or the division throws. With pageSize 10 and taskCursor 9, the
                        // page is 7..13, clamped to the item count.
                        int first = this.taskCursor / (this.pageSize - 3) * (this.pageSize - 3);
                        int last = first + (this.pageSize - 3);
                        if (last > this.downloadTask.getItems().size()) {
                            last = this.downloadTask.getItems().size();
                        }
                        if (last > 0) {
                            int top = this.lineHeight;
                            // Rows start one line below the tab bar, so the bottom edge is (rows +
                            // 1) * lineHeight.
                            int bottom = (last - first + 1) * this.lineHeight;
                            if (y >= top && y <= bottom) {
                                this.taskCursor = first + (y - top) / this.lineHeight;
                                hit = true;
                                break;
                            }
                        }
                        hit = false;
                        break;
                    }
                    default:
                        hit = false;
                        break;
                }
                // A row tap and the left soft key both send -6.
                if (hit || hitLeftKey(x, y)) {
                    keyPressed(-6);
                }
                return;
            }
            case 2: {
                // While controlsLocked is set, only the right soft key responds.
                if (this.controlsLocked) {
                    if (hitRightKey(x, y)) {
                        keyPressed(-7);
                    }
                    break;
                }
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                // These are fixed 40 x 70 px boxes around buttonY / 2. The centre box below is 60
                // x 90 px.
                if (inRect(x, y, (this.width << 2) / 5 - 20, this.buttonY / 2 - 35,
                        (this.width << 2) / 5 + 20, this.buttonY / 2 + 35)) {
                    keyPressed(-4);
                    break;
                }
                if (inRect(x, y, this.width / 5 - 20, this.buttonY / 2 - 35, this.width / 5 + 20, this.buttonY / 2 + 35)) {
                    keyPressed(-3);
                    break;
                }
                // A tap on the centre box or the left soft key skips the option list and sends -6
                // below.
                if (!inRect(x, y, this.width / 2 - 30, this.buttonY / 2 - 45, this.width / 2 + 30, this.buttonY / 2 + 45)
                        && !hitLeftKey(x, y)) {
                    // The option list begins below three quarters of buttonY. For example, buttonY
                    // 212 and lineHeight 20 give y 179..259.
                    int top = this.lineHeight + this.buttonY * 3 / 4;
                    int bottom = 5 * this.lineHeight + this.buttonY * 3 / 4;
                    if (y >= top && y <= bottom) {
                        this.pageIndex = (y - top) / this.lineHeight;
                        // Row 0 copies currentIndex into currentIndex2, and it starts a loader
                        // only when there are songs.
                        if (this.pageIndex == 0) {
                            this.currentIndex2 = this.currentIndex;
                            if (this.songCount != 0) {
                                LoadTask loader = new LoadTask(this);
                                loader.start();
                            }
                        } else {
                            // Rows 1 and 2 reset their rotation offset to 0 and refill the five
                            // icon slots from kindIcons or coverIcons. Every row other than 0 then
                            // calls refreshCovers.
                            if (this.pageIndex == 2) {
                                this.detailSlot = 0;
                                this.iconFirst = this.main.resources.coverIcons[rotateIndex(0, this.detailSlot, this.main.resources.coverIcons.length)];
                                this.iconSecond = this.main.resources.coverIcons[rotateIndex(1, this.detailSlot, this.main.resources.coverIcons.length)];
                                this.iconThird = this.main.resources.coverIcons[rotateIndex(2, this.detailSlot, this.main.resources.coverIcons.length)];
                                this.iconFourth = this.main.resources.coverIcons[rotateIndex(3, this.detailSlot, this.main.resources.coverIcons.length)];
                                this.iconFifth = this.main.resources.coverIcons[rotateIndex(4, this.detailSlot, this.main.resources.coverIcons.length)];
                            } else if (this.pageIndex == 1) {
                                this.kindIndex = 0;
                                this.iconFirst = this.main.resources.kindIcons[rotateIndex(0, this.kindIndex, this.main.resources.kindIcons.length)];
                                this.iconSecond = this.main.resources.kindIcons[rotateIndex(1, this.kindIndex, this.main.resources.kindIcons.length)];
                                this.iconThird = this.main.resources.kindIcons[rotateIndex(2, this.kindIndex, this.main.resources.kindIcons.length)];
                                this.iconFourth = this.main.resources.kindIcons[rotateIndex(3, this.kindIndex, this.main.resources.kindIcons.length)];
                                this.iconFifth = this.main.resources.kindIcons[rotateIndex(4, this.kindIndex, this.main.resources.kindIcons.length)];
                            }
                            refreshCovers();
                        }
                    }
                    return;
                }
                keyPressed(-6);
                break;
            }
            case 3: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // Fields are spaced lineHeight + 2 * textX apart. With lineHeight 20 and textX 2,
                // the pitch is 24 and y runs from 22 to 186.
                int top = this.lineHeight + this.textX;
                int bottom = 7 * (this.lineHeight + 2 * this.textX) + this.lineHeight - this.textX;
                if (y >= top && y <= bottom) {
                    this.editFieldIndex = (y - top) / (this.lineHeight + 2 * this.textX);
                    keyPressed(-5);
                }
                return;
            }
            case 4: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                int top = this.listTop;
                // Six entries, each two lines tall, start at listTop.
                int bottom = this.listTop + 6 * (2 * this.lineHeight);
                if (y >= top && y <= bottom) {
                    this.focusIndex = (y - top) / (2 * this.lineHeight);
                    keyPressed(-5);
                }
                return;
            }
            case 5: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // This is the first index of the page holding itemIndex. With pageSize 8 and
                // itemIndex 13, first is 8.
                int first = this.itemIndex / this.pageSize * this.pageSize;
                int last = first + this.pageSize;
                if (last > this.currentSongs.size()) {
                    last = this.currentSongs.size();
                }
                boolean hit = false;
                if (last > 0) {
                    // Rows start one line down, below a header line.
                    int top = this.lineHeight;
                    int bottom = (last - first + 1) * this.lineHeight;
                    if (y >= top && y <= bottom) {
                        this.itemIndex = first + (y - top) / this.lineHeight;
                        hit = true;
                    }
                }
                // A row tap only confirms while menuLabel holds this exact label. Otherwise it
                // just moves itemIndex.
                if (hit && this.menuLabel.equals("\u63D0\u4EA4")) {
                    keyPressed(-5);
                }
                return;
            }
            case 6: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // The album, genre, file and history lists start at y 0, with no header offset.
                int first = this.albumScroll / this.pageSize * this.pageSize;
                int last = first + this.pageSize;
                if (last > this.albumRows.length) {
                    last = this.albumRows.length;
                }
                if (last > 0) {
                    int bottom = (last - first) * this.lineHeight;
                    if (y >= 0 && y <= bottom) {
                        this.albumScroll = first + y / this.lineHeight;
                        keyPressed(-5);
                    }
                }
                return;
            }
            case 7: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                int first = this.genreScroll / this.pageSize * this.pageSize;
                int last = first + this.pageSize;
                if (last > this.genreRows.length) {
                    last = this.genreRows.length;
                }
                if (last > 0) {
                    int bottom = (last - first) * this.lineHeight;
                    if (y >= 0 && y <= bottom) {
                        this.genreScroll = first + y / this.lineHeight;
                        keyPressed(-5);
                    }
                }
                return;
            }
            case 8: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // Here columnsPerPage is the page size.
                int first = this.artistScroll / this.columnsPerPage * this.columnsPerPage;
                int last = first + this.columnsPerPage;
                if (last > this.detailRows.length) {
                    last = this.detailRows.length;
                }
                if (last > 0) {
                    // 列表位于换行后的说明文字下方
                    int top = 60 + unnamed.TextUtil.wrapText(this.columnLabels[5], (this.width - 6) / this.charWidth).length * this.lineHeight
                            + this.margin;
                    int bottom = top + (last - first) * this.lineHeight;
                    if (y >= top && y <= bottom) {
                        this.artistScroll = first + (y - top) / this.lineHeight;
                        keyPressed(-5);
                    }
                }
                return;
            }
            case 9: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // 每项占两行
                int perPage = this.pageSize / 2;
                int first = this.folderScroll / perPage * perPage;
                int last = first + perPage;
                if (last > this.folderRows.length) {
                    last = this.folderRows.length;
                }
                if (last > 0) {
                    // Shift binds looser than multiplication, so this is (last - first) *
                    // lineHeight * 2. Three entries at lineHeight 20 span 120 px.
                    int bottom = (last - first) * this.lineHeight << 1;
                    if (y >= 0 && y <= bottom) {
                        this.folderScroll = first + y / (this.lineHeight << 1);
                        keyPressed(-5);
                    }
                }
                return;
            }
            case 10: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                int first = this.fileScroll / this.pageSize * this.pageSize;
                int last = first + this.pageSize;
                if (last > this.fileRows.length) {
                    last = this.fileRows.length;
                }
                if (last > 0) {
                    int bottom = (last - first) * this.lineHeight;
                    if (y >= 0 && y <= bottom) {
                        this.fileScroll = first + y / this.lineHeight;
                        keyPressed(-5);
                    }
                }
                return;
            }
            case 11: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // 每项占两行
                int perPage = this.pageSize / 2;
                int first = this.dialogScroll / perPage * perPage;
                int last = first + perPage;
                if (last > this.dialogRows.length) {
                    last = this.dialogRows.length;
                }
                if (last > 0) {
                    // Shift binds looser than multiplication, so this is (last - first) *
                    // lineHeight * 2.
                    int bottom = (last - first) * this.lineHeight << 1;
                    if (y >= 0 && y <= bottom) {
                        this.dialogScroll = first + y / (this.lineHeight << 1);
                        keyPressed(-5);
                    }
                }
                return;
            }
            case 12:
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                }
                return;
            case 13:
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // Only the band from 2 * lineHeight, of height margin + textX, confirms.
                if (inRect(x, y, 0, 2 * this.lineHeight, this.width, 2 * this.lineHeight + this.margin + this.textX)) {
                    keyPressed(-5);
                }
                return;
            case 14: {
                // 右软键返回
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    return;
                }
                // 左软键进入
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    return;
                }
                int first = this.downloadCursor / this.pageSize * this.pageSize;
                int last = first + this.pageSize;
                if (last > this.historyRows.length) {
                    last = this.historyRows.length;
                }
                if (last > 0) {
                    int bottom = (last - first) * this.lineHeight;
                    if (y >= 0 && y <= bottom) {
                        this.downloadCursor = first + y / this.lineHeight;
                        keyPressed(-5);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
