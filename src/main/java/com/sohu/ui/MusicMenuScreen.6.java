package com.sohu.ui;

import java.util.Vector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import unnamed.MusicApiClient;
import unnamed.DownloadQueue;
import unnamed.ListKeyMapper;
import unnamed.MediaPlayerWrapper;
import unnamed.MusicInfoStore;
import unnamed.PlaylistStore;
import unnamed.SongInfo;
import unnamed.Theme;

// Music player screen: key handling and navigation state for the player, the menus and the lists.
public final class MusicMenuScreen extends BaseCanvas {

    private int layoutTop;
    private static int rowLimit = 7;
    private int layoutBottom;
    private int currentTab = 0;
    boolean isSearching = false;
    boolean busy2 = false;
    String[] listItems;
    String[] menuItems;
    int listCursor = 0;
    int menuIndex = 0;
    private int firstVisible = 0;
    private int lyricShift = 0;
    private int pageDirection;
    Vector playlist = new Vector();
    int currentIndex;
    int currentIndex2;
    String menuLabel = "功能菜单";
    String musicLabel = "我的音乐";
    private int themeIndex;
    int itemIndex;
    private int categoryIndex;
    int playlistScroll;
    private int pageIndex;
    int screenState;
    /**
     * This holds the state to return to from some screens, with -2 for none. The song list and
     * settings also read 0, 2 and 5 from it.
     */
    int pendingCommand = -2;
    MediaPlayerWrapper player;
    private int kindIndex;
    private int detailSlot;
    private int focusIndex;
    private int editFieldIndex;
    boolean busyLoading;
    /**
     * This is set back to the screen width whenever the secondary list closes after a selection.
     */
    int listX = super.width;
    private Vector artistSongs = new Vector();
    private Vector albumSongs = new Vector();
    private Vector genreSongs = new Vector();
    private int pageSize;
    private boolean showLyrics;
    private Image backBuffer;
    private int inputModeIndex;
    public Image iconSecond;
    public Image iconThird;
    public Image iconFourth;
    public Image iconFifth;
    public Image iconFirst;
    private int lastPlayedIndex;
    int songCount;
    int pendingAction;
    Vector currentSongs;
    MusicInfoStore musicDb;
    SongInfo editingSong;
    private int editingSongId;
    String[] downloadPaths;
    int volume;
    private boolean settingsDirty;
    boolean playbackReady;
    private boolean active2;
    int coverIndex;
    int playIndex;
    private boolean inputPending;
    private boolean inputCaseFlag;
    /**
     * One flag per entry of currentSongs. It is reallocated every time currentSongs is replaced.
     */
    private boolean[] selectedFlags;
    ListKeyMapper listKeyMapper;
    String playingListName;
    String selectedListName;
    boolean searchMode;
    private boolean dragging;
    boolean includeAllFields;
    String searchText;
    MusicApiClient apiClient;
    boolean busy;
    String[][] genreRows;
    int genreScroll;
    String[][] albumRows;
    int albumScroll;
    String[][] detailRows;
    int artistScroll;
    String[] columnLabels;
    String[] productInfo;
    String[][] folderRows;
    int folderScroll;
    String[][] fileRows;
    int fileScroll;
    String[][] dialogRows;
    int dialogCursor;
    String[][] historyRows;
    int downloadCursor;
    int depthCounter;
    int savedDepth;
    public DownloadQueue downloadTask;
    int favoriteCursor;
    boolean active;
    Vector cachedList;
    Vector backupSongs;
    private boolean debugOverlay;
    Vector navStack;
    Vector detailStack;
    Vector playHistory;
    boolean exitRequested;
    private boolean animating;
    int actionCount;
    String searchKeyword;
    String priceCheckFlag;

    /**
     * This resets the cursor of the tab being entered and picks the soft key label. The tab 2
     * cursor is kept.
     */
    private void updateSoftKeyLabel() {
        if (currentTab == 0) {
            this.categoryIndex = 0;
            this.menuLabel = "打开";
        } else if (currentTab == 1) {
            this.playlistScroll = 0;
            this.menuLabel = "打开";
        } else if (currentTab == 2) {
            this.menuLabel = "选项";
        }
    }

    /**
     * Key presses are handled in this order: theme cycling, the early-exit guards, cancelling a
     * running task, search input, the popup menu, the secondary list, and finally the handler for
     * the current screenState. Most branches return early, so the trailing lyricShift and
     * debugOverlay updates run only when no branch returned.
     */
    protected final void keyPressed(int key) {
        if (screenState == 0) {
            if (key == Canvas.KEY_POUND) {
                inputModeIndex = 0;
                this.inputCaseFlag = true;
                this.inputPending = false;
                // The # key cycles themes on the player screen before any guard, so it works even
                // while a task is busy. Index 0 follows the last theme.
                if (themeIndex == Theme.themes.length - 1) {
                    themeIndex = 0;
                } else {
                    themeIndex++;
                }
                // Icons are rebuilt only when there are songs to show.
                if (this.playlist.size() > 0) {
                    buildIcons();
                }
            }
        }
        // This runs before the guards, so even an ignored key resets the scroll offset.
        scrollOffset = 0; // 每次按键都重置

        if (backBuffer != null)
            return;
        if (active == false) {
            return;
        }
        // While a task runs, every key is swallowed. Only the back key cancels the client request
        // and clears busy.
        if (busy) {
            if (key == -7) {
                if (apiClient != null) {
                    apiClient.close();
                }
                busy = false;
            }
            return;
        }
        if (key == Canvas.KEY_NUM0) {
            showLyrics = !showLyrics;
        }
        if (searchMode) { // 搜索
            if (key == -7) { // 返回键
                menuLabel = "打开";
                searchMode = false;
                searchText = "";
                return;
            }
            if (key == -6) { // 确定键
                // An empty query leaves search mode on and does nothing.
                if (searchText.length() == 0) return;
                if (currentTab == 0) {
                    musicDb = new MusicInfoStore("musicInfo");
                    if (this.includeAllFields) {
                        // The local search result replaces currentSongs. selectedFlags is sized to
                        // match, so the two stay index-aligned.
                        currentSongs = musicDb.search(searchText, 9);
                    } else {
                        currentSongs = musicDb.search(searchText, 8);
                    }
                    musicDb.close();
                    pendingCommand = 1;
                    screenState = 5;
                    selectedFlags = new boolean[currentSongs.size()];
                    itemIndex = 0;
                    main.canvas.startTransition(this, 1);
                    menuLabel = "打开";
                } else if (currentTab == 1) {
                    // busy is set before the thread starts, so keys are blocked until the online
                    // search finishes or is cancelled.
                    busy = true;
                    searchKeyword = searchText;
                    searchType = includeAllFields ? 9 : 8;
                    // searchKeyword keeps the text for the task, because searchText is cleared
                    // right after.
                    new SearchTask(this).start();
                    searchText = "";
                }
                searchMode = false;
                return;
            }

            // Up and down both flip dragging, which decides whether left and right change
            // includeAllFields.
            if (key == -1) // 上键
            {
                dragging = !dragging;
                return;
            }
            if (key == -2) { // 下键
                dragging = !dragging;
                return;
            }
            // When dragging is set, left and right fall through to the final return and change
            // nothing.
            if (key == -3)
            {
                if (!dragging) {
                    includeAllFields = !includeAllFields;
                    return;
                }
            } else if (key == -4)
            {
                if (!dragging) {
                    includeAllFields = !includeAllFields;
                    return;
                }
            } else {
                // Any other key opens the text dialog, prefilled with the current query.
                DialogScreen dlg = new DialogScreen(this, "搜索条件", 4, 15, searchText);
                main.showScreen(dlg);
            }
            return;
        }
        // 弹出菜单
        if (busy2) {
            // The popup wraps at both ends. Confirm closes it before acting, so any screen it
            // opens is shown with the popup gone.
            if (key == -7) { // 返回
                busy2 = false;
                return;
            }
            if (key == -1) { // 上
                if (menuIndex == 0) {
                    menuIndex = menuItems.length - 1;
                    return;
                }
                menuIndex--;
                return;
            }
            if (key == -2) { // 下
                if (menuIndex == menuItems.length - 1) {
                    menuIndex = 0;
                    return;
                }
                menuIndex++;
                return;
            }
            if (key == -6 || key == -5) {// 确定
                busy2 = false;
                if (screenState == 3) {
                    // On the edit screen the popup sets type (field 4) or level (field 5) on
                    // editingSong. Nothing is stored until the edit screen's submit key.
                    if (this.editFieldIndex == 4) {
                        editingSong.setType(menuItems[menuIndex]);
                        return;
                    }
                    if (this.editFieldIndex == 5) {
                        editingSong.setLevel(menuItems[menuIndex]);
                        return;
                    }
                    return;
                }
                if (screenState == 1) {
                    if (currentTab == 1)
                    {
                        new SubscribeTask(this).start();
                        return;
                    }
                    if (currentTab == 2) {
                        // The first three download menu actions need at least one item. "保存设置"
                        // works on an empty queue.
                        if (menuIndex < 3 && downloadTask.getItems().size() == 0) {
                            Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                            main.showAlert(alert, main.canvas);
                            return;
                        }
                        if (menuIndex == 0) {
                            downloadTask.select(favoriteCursor);
                            return;
                        }
                        if (menuIndex == 1) {
                            downloadTask.clearSelection();
                            return;
                        }
                        if (menuIndex == 2) {
                            // When the cursor is on the first item and exactly one item is
                            // selected, the selection is cleared before the dialog opens.
                            if (favoriteCursor == 0 && downloadTask.getSelectedCount() == 1) {
                                downloadTask.clearSelection();
                            }
                            DialogScreen dlg = new DialogScreen(this, 0x21, "");
                            main.showScreen(dlg);
                            return;
                        }
                        if (menuIndex == 3) { // 保存设置
                            menuLabel = "保存设置";
                            screenState = 13;
                            main.canvas.startTransition(this, 5);
                        }
                    }
                } else if (screenState == 5) {
                    // Outside "我的列表", any menu choice runs FileActionThread on the shown songs,
                    // unless the list is empty.
                    if (categoryIndex != 5) {
                        if (currentSongs.size() == 0) {
                            Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                            main.showAlert(alert, main.canvas);
                            return;
                        }
                        new FileActionThread(this).start();
                        return;
                    }
                    // The add-songs mode lists the whole library with fresh flags. pendingCommand
                    // 5 tells the back key to reload the named list afterwards.
                    if (menuIndex == 0) {
                        pendingCommand = 5;
                        screenState = 5;
                        itemIndex = 0;
                        this.musicDb = new MusicInfoStore("musicInfo");
                        this.currentSongs = this.musicDb.load(0);
                        this.musicDb.close();
                        selectedFlags = new boolean[currentSongs.size()];
                        main.canvas.startTransition(this, 1);
                        menuLabel = "提交";
                        musicLabel = "返回";
                        return;
                    }
                    if (menuIndex == 1) {
                        if (currentSongs.size() == 0) {
                            Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                            main.showAlert(alert, main.canvas);

                            return;
                        }
                        int ii = itemIndex;
                        // The index is kept in ii before removal, so it can be compared with
                        // currentIndex after the list has shifted.
                        currentSongs.removeElementAt(itemIndex);
                        String[] items = new String[currentSongs.size()];
                        for (int i = 0; i < currentSongs.size(); i++) {
                            items[i] = ((SongInfo) currentSongs.elementAt(i)).getPath();
                        }
                        PlaylistStore.save(listKeyMapper.keyOf(selectedListName), items);
                        // If the last row was removed, the cursor moves up to the new last row.
                        if (itemIndex == currentSongs.size()) {
                            itemIndex = currentSongs.size() - 1;
                        }
                        if (playingListName.equals(selectedListName)) { // 当前播放列表
                            // Removing the song that is playing rebuilds the playlist from what
                            // remains. If nothing remains, it falls back to the full library under
                            // "全部歌曲".
                            if (currentIndex == ii) { // 删除正在播放歌曲
                                if (currentSongs.size() != 0) {
                                    playlist.removeAllElements();
                                    for (int i = 0; i < currentSongs.size(); i++) {
                                        playlist.addElement(currentSongs.elementAt(i));
                                    }
                                    this.songCount = this.playlist.size();
                                } else {
                                    this.musicDb = new MusicInfoStore("musicInfo");
                                    this.playlist = this.musicDb.load(0);
                                    this.musicDb.close();
                                    this.songCount = this.playlist.size();
                                    this.playingListName = "全部歌曲";
                                }
                                // Only a player in the STARTED state is restarted, on the song now
                                // under the cursor, or on index 0 if the list emptied. A paused or
                                // absent player is left as it is.
                                if (player.getPlayer() != null && player.getPlayerState() == 400) {
                                    if (currentSongs.size() == 0) {
                                        currentIndex = 0;
                                        playIndex = currentIndex;
                                    } else {
                                        currentIndex = playIndex = itemIndex;
                                    }
                                    player.release();
                                    playSong(playIndex);
                                }
                            } else if (currentIndex > ii) {
                                // A removal before the playing song shifts it down one place, so
                                // currentIndex is reduced to keep pointing at the same song.
                                currentIndex--;
                                playIndex = currentIndex;
                            }
                        }
                        return;
                    }
                    if (menuIndex == 2) { // 删除
                        // Deleting the list that is playing switches playback to the full library
                        // at index 0 and starts StopCheckTask.
                        currentSongs = new Vector();
                        PlaylistStore.delete(listKeyMapper.keyOf(selectedListName));
                        String[] items = PlaylistStore.load("mylist");
                        // This rebuilds "mylist" without the entry at listCursor, moving every
                        // later entry down by one. For example, items [A, B, C] with listCursor 1
                        // become [A, C].
                        String[] remaining = new String[items.length - 1];
                        for (int i = 0; i < remaining.length; i++) {
                            if (i >= listCursor) {
                                remaining[i] = items[i + 1];
                            } else {
                                remaining[i] = items[i];
                            }
                        }
                        PlaylistStore.save("mylist", remaining);
                        menuLabel = "打开";
                        screenState = 1;
                        main.canvas.startTransition(this, 2);
                        if (playingListName.equals(selectedListName)) { // 当前播放列表
                            musicDb = new MusicInfoStore("musicInfo");
                            this.playlist = musicDb.load(0);
                            musicDb.close();
                            this.currentIndex = 0;
                            this.songCount = this.playlist.size();
                            loadPlaylist();
                            this.playingListName = "全部歌曲";
                            new StopCheckTask(this).start();
                        }
                        return;
                    }
                    if (menuIndex == 3) { // 重命名
                        DialogScreen dlg = new DialogScreen(this, "请输入重命名列表名", 4, 25, selectedListName);
                        main.showScreen(dlg);
                    }
                } else if (screenState == 10) {
                    new PlaylistActionTask(this).start();
                }
                return;
            }
            return;
        }
        // 二级分类
        if (isSearching) {
            if (key == -1) { // 上
                // On a long list, up on the top row scrolls the window and may drive firstVisible
                // to -1, which the wrap below resolves. A short list wraps the cursor directly.
                if (pageSize < listItems.length) {
                    if (listCursor == 0) {
                        firstVisible--;
                        listCursor = 0;
                    } else {
                        listCursor--;
                    }
                } else {
                    if (listCursor == 0) {
                        listCursor = listItems.length - 1;
                    } else {
                        listCursor--;
                    }
                }
            } else if (key == -2) { // 下
                // On a short list the cursor wraps from the last item to 0. On a long list the
                // cursor moves freely, and the check below turns a step past the last visible row
                // into a window scroll.
                if ((listItems.length <= pageSize && listCursor == listItems.length - 1)
                        || (listItems.length >= pageSize && listCursor == pageSize)) {
                    listCursor = 0;
                } else {
                    listCursor++;
                }
                // This keeps the cursor on the bottom visible row and scrolls the window instead.
                // With pageSize 5, cursor 4 steps to 5, is clamped back to 4, and firstVisible
                // grows by one.
                if (listCursor >= pageSize) {
                    listCursor = pageSize - 1;
                    firstVisible++;
                }
            } else if (key == -7) {
                isSearching = false; // 关闭二级分页
                repaint();
                return;
            } else if (key == -6 || key == -5) { // 确定
                // firstVisible + listCursor gives the absolute position in listItems. listCursor
                // alone is only the row on screen.
                selectedListName = listItems[firstVisible + listCursor];
                if (categoryIndex == 0) {
                    pendingCommand = 1;
                    screenState = 5;
                    if (selectedListName.equals(playingListName)) { // 当前播放列表
                        itemIndex = currentIndex;
                    } else {
                        itemIndex = 0;
                    }
                    musicDb = new MusicInfoStore("musicInfo");
                    // This switch uses the on-screen row to choose the source, with rows 2 to 4
                    // read from saved lists.
                    switch (listCursor) {
                        case 0:
                            currentSongs = musicDb.load(0);
                            break;
                        case 1:
                            currentSongs = musicDb.load(1);
                            break;
                        case 2:
                            loadList("oftenList");
                            selectedFlags = new boolean[currentSongs.size()];
                            pendingCommand = 1;
                            screenState = 5;
                            if (selectedListName.equals(playingListName)) { // 当前播放列表
                                itemIndex = currentIndex;
                            } else {
                                itemIndex = 0;
                            }
                            main.canvas.startTransition(this, 5);
                            musicLabel = "返回";
                            break;
                        case 3:
                            loadList("oftenList");
                            selectedFlags = new boolean[currentSongs.size()];
                            pendingCommand = 1;
                            screenState = 5;
                            if (selectedListName.equals(playingListName)) { // 当前播放列表
                                itemIndex = currentIndex;
                            } else {
                                itemIndex = 0;
                            }
                            main.canvas.startTransition(this, 5);
                            musicLabel = "返回";
                            break;
                        case 4:
                            loadList("downList");
                            selectedFlags = new boolean[currentSongs.size()];
                            pendingCommand = 1;
                            screenState = 5;
                            if (selectedListName.equals(playingListName)) { // 当前播放列表
                                itemIndex = currentIndex;
                            } else {
                                itemIndex = 0;
                            }
                            main.canvas.startTransition(this, 5);
                            musicLabel = "返回";
                            break;
                    }
                    // Whatever source was chosen, selectedFlags is resized so it matches
                    // currentSongs.
                    selectedFlags = new boolean[currentSongs.size()];
                    musicDb.close();
                    main.canvas.startTransition(this, 5);
                    isSearching = false;
                    listX = width;

                } else if (categoryIndex == 1) {
                    pendingCommand = 1;
                    screenState = 5;
                    if (selectedListName.equals(playingListName)) { // 当前播放列表
                        itemIndex = currentIndex;
                    } else {
                        itemIndex = 0;
                    }
                    musicDb = new MusicInfoStore("musicInfo");
                    // Each category filters the library by the chosen name, with its own field
                    // code passed to findBy.
                    currentSongs = musicDb.findBy(selectedListName, 4);
                    musicDb.close();
                    selectedFlags = new boolean[currentSongs.size()];
                    main.canvas.startTransition(this, 5);
                    menuLabel = "打开";
                    musicLabel = "返回";
                    isSearching = false;
                    listX = width;
                } else if (categoryIndex == 2) {
                    pendingCommand = 1;
                    screenState = 5;
                    if (selectedListName.equals(playingListName)) { // 当前播放列表
                        itemIndex = currentIndex;
                    } else {
                        itemIndex = 0;
                    }
                    musicDb = new MusicInfoStore("musicInfo");
                    currentSongs = musicDb.findBy(selectedListName, 1);
                    selectedFlags = new boolean[currentSongs.size()];
                    musicDb.close();
                    main.canvas.startTransition(this, 5);
                    menuLabel = "打开";
                    musicLabel = "返回";
                    isSearching = false;
                    listX = width;
                } else if (categoryIndex == 3) {
                    pendingCommand = 1;
                    screenState = 5;
                    if (selectedListName.equals(playingListName)) { // 当前播放列表
                        itemIndex = currentIndex;
                    } else {
                        itemIndex = 0;
                    }
                    musicDb = new MusicInfoStore("musicInfo");
                    currentSongs = musicDb.findBy(selectedListName, 3);
                    selectedFlags = new boolean[currentSongs.size()];
                    musicDb.close();
                    main.canvas.startTransition(this, 5);
                    menuLabel = "打开";
                    musicLabel = "返回";
                    isSearching = false;
                    listX = width;
                } else if (categoryIndex == 4) {
                    pendingCommand = 1;
                    screenState = 5;
                    if (selectedListName.equals(playingListName)) { // 当前播放列表
                        itemIndex = currentIndex;
                    } else {
                        itemIndex = 0;
                    }
                    musicDb = new MusicInfoStore("musicInfo");
                    currentSongs = musicDb.findBy(selectedListName, 2);
                    selectedFlags = new boolean[currentSongs.size()];
                    musicDb.close();
                    main.canvas.startTransition(this, 5);
                    menuLabel = "打开";
                    musicLabel = "返回";
                    isSearching = false;
                    listX = width;
                } else if (categoryIndex == 5) {// 我的列表
                    // The last row of "我的列表" is the "新建列表" entry. Every other row loads the stored
                    // list under its mapped key.
                    if (listCursor == listItems.length - 1)// 新建列表
                    {
                        DialogScreen dlg = new DialogScreen(this, "请输入新建列表名", 4, 25, "");
                        main.showScreen(dlg);
                    } else {
                        loadList(listKeyMapper.keyOf(selectedListName));
                        selectedFlags = new boolean[currentSongs.size()];
                        pendingCommand = 1;
                        screenState = 5;
                        if (selectedListName.equals(playingListName)) { // 当前播放列表
                            itemIndex = currentIndex;
                        } else {
                            itemIndex = 0;
                        }
                        main.canvas.startTransition(this, 5);
                        menuLabel = "选项";
                        musicLabel = "返回";
                        isSearching = false;
                        listX = width;
                    }
                }
            }
            // This applies only when the list is longer than one page, and it wraps the scrolling
            // window. With 8 items and pageSize 5, scrolling above the top (firstVisible -1) jumps
            // to firstVisible 3 with the cursor on row 4. Passing the bottom (firstVisible 4,
            // cursor 4, 4 + 5 > 8) returns to the top.
            if (listItems.length > pageSize) {
                if (firstVisible < 0) {
                    firstVisible = listItems.length - pageSize;
                    listCursor = pageSize - 1;
                    return;
                }
                if (firstVisible + pageSize > listItems.length && listCursor >= pageSize - 1) {
                    firstVisible = 0;
                    listCursor = 0;
                    return;
                }
            }
            return;
        }
        switch (this.screenState) {
            case 0: // 功能菜单
                if (key == -11)
                {
                    main.showScreen(null);
                } else if (key == -7) {
                    settingsDirty = false;
                    menuLabel = "打开";
                    musicLabel = "返回";
                    screenState = 1;
                    categoryIndex = 0;
                    currentTab = 0;
                    main.canvas.startTransition(this, 4);
                } else if (key == -6) {
                    settingsDirty = false;
                    this.pageIndex = 0;
                    this.currentIndex2 = this.currentIndex;
                    this.menuLabel = "打开";
                    this.musicLabel = "返回";
                    if (this.playlist.size() > 0) {
                        refreshCovers();
                    }
                    this.screenState = 2;
                    main.canvas.startTransition(this, 4);
                } else if (key == -4) {
                    // Skipping works only when playback is ready and active2 is set. pendingAction
                    // records 2 for next and 1 for previous.
                    if (playbackReady && this.active2) {
                        animating = true;
                        new PlaybackResumer(this).start();
                        pendingAction = 2;
                    }
                } else if (key == -3) {
                    if (playbackReady && this.active2) {
                        animating = true;
                        new PrevTrackThread(this).start();
                        pendingAction = 1;
                    }
                } else if (key == -5) {
                    // With an empty playlist the fire key does nothing.
                    if (playlist.size() == 0) {
                        return;
                    }
                    if (player.getPlayer() == null) {
                        // With no player and actionCount 0, playback goes through startPlayback.
                        // After that, the song at currentIndex is played directly.
                        if (actionCount == 0) {
                            startPlayback();
                        } else {
                            playIndex = currentIndex;
                            playSong(currentIndex);
                        }
                    } else if (player.getPlayerState() == 300) {
                        // 300 and 400 are the MMAPI Player states PREFETCHED and STARTED. When
                        // paused on the same song that was playing, playback resumes. If the
                        // cursor moved since the pause, the old player is released and the newly
                        // selected song starts.
                        if (lastPlayedIndex == currentIndex) {
                            player.resume();
                        } else {
                            playIndex = currentIndex;
                            player.release();
                            playSong(currentIndex);
                        }
                    } else if (player.getPlayerState() == 400) {
                        // This remembers which song was playing when paused, so the next press can
                        // tell a resume from a switch.
                        lastPlayedIndex = currentIndex;
                        player.pause();
                    }
                } else if (key == Canvas.KEY_STAR) {
                    inputModeIndex = 0;
                    this.inputPending = true;
                    this.inputCaseFlag = false;
                    // This cycles coverIndex through 0, 1 and 2, and the value is stored as text
                    // in downloadPaths[5].
                    this.coverIndex++;
                    if (coverIndex == 3) {
                        coverIndex = 0;
                    }
                    downloadPaths[5] = coverIndex + "";
                } else if (key == -1 || key == -13) { // 上
                    // If the wrapper reports a volume of -1, the key is ignored and nothing is
                    // saved.
                    if (player.getVolume() == -1)
                        return;
                    volume = player.getVolume();
                    // Volume rises in steps of 14 and is capped at 98. For example, 90 becomes 98,
                    // and 0 reaches 98 after seven presses. The level the player reports is
                    // written back to downloadPaths[6] and saved right away.
                    player.setVolume((volume + 14 > 98) ? 98 : (volume + 14));
                    downloadPaths[6] = player.getVolume() + "";
                    volume = player.getVolume();
                    settingsDirty = true;
                    PlaylistStore.save("musicset", downloadPaths);
                } else if (key == -2 || key == -14) { // 下
                    if (player.getVolume() == -1)
                        return;
                    // The down step starts from the cached volume field and not from a fresh read,
                    // and it never goes below 0. For example, 10 becomes 0.
                    player.setVolume((volume - 14 < 0) ? 0 : (volume - 14));
                    downloadPaths[6] = player.getVolume() + "";
                    volume = player.getVolume();
                    settingsDirty = true;
                    PlaylistStore.save("musicset", downloadPaths);
                } else if (key == Canvas.KEY_NUM4) { // 左
                    player.seekBy(-10000000L);
                } else if (key == Canvas.KEY_NUM6) { // 右
                    player.seekBy(10000000L);
                }
                break;
            case 1:
                if (key == -7) {
                    this.categoryIndex = 0;
                    screenState = 0;
                    menuLabel = "功能菜单";
                    musicLabel = "我的音乐";
                    main.canvas.startTransition(this, 4);
                } else if (key == -4) {
                    if (currentTab == Theme.tabNames.length - 1) {
                        currentTab = 0;
                    } else {
                        currentTab += 1;
                    }
                    updateSoftKeyLabel();
                }
                if (key == -3) {
                    if (currentTab == 0) {
                        currentTab = Theme.tabNames.length - 1;
                    } else {
                        currentTab -= 1;
                    }
                    updateSoftKeyLabel();
                }

                if (key == -5 || key == -6) { // 确定
                    listCursor = 0;
                    firstVisible = 0;
                    if (currentTab == 0) {
                        if (categoryIndex == 0) {
                            listItems = Theme.listNames;
                        } else if (categoryIndex == 1) {
                            listItems = Theme.themeNames;
                        } else if (categoryIndex == 2) {

                            musicDb = new MusicInfoStore("musicInfo");
                            artistSongs = musicDb.load(0);
                            musicDb.close();
                            if (artistSongs.size() == 0) {
                                Alert alert = new Alert("温馨提示", "当前没有歌曲！", null, AlertType.INFO);
                                main.showAlert(alert, main.canvas);
                                return;
                            }

                            // 去掉重复项
                            for (int i = 0; i < artistSongs.size(); i++) {
                                // This removes duplicates in place and keeps the first occurrence.
                                // j-- rechecks the element that moved into slot j. For example,
                                // artists [A, B, A, A] reduce to [A, B].
                                for (int j = i + 1; j < artistSongs.size(); j++) {
                                    if (((SongInfo) artistSongs.elementAt(i)).getArtist()
                                            .equals(((SongInfo) artistSongs.elementAt(j)).getArtist())) {
                                        artistSongs.removeElementAt(j);
                                        j--;
                                    }
                                }
                            }
                            listItems = new String[artistSongs.size()];
                            for (int i = 0; i < artistSongs.size(); i++) {
                                listItems[i] = ((SongInfo) artistSongs.elementAt(i)).getArtist();
                            }
                        } else if (categoryIndex == 3) {
                            musicDb = new MusicInfoStore("musicInfo");
                            albumSongs = musicDb.load(0);
                            musicDb.close();
                            if (albumSongs.size() == 0) {
                                Alert alert = new Alert("温馨提示", "当前没有歌曲！", null, AlertType.INFO);
                                main.showAlert(alert, main.canvas);
                                return;
                            }

                            for (int i = 0; i < albumSongs.size(); i++) {
                                for (int j = i + 1; j < albumSongs.size(); j++) {
                                    if (((SongInfo) albumSongs.elementAt(i)).getAlbum()
                                            .equals(((SongInfo) albumSongs.elementAt(j)).getAlbum())) {
                                        albumSongs.removeElementAt(j);

                                        j--;
                                    }
                                }
                            }
                            listItems = new String[albumSongs.size()];
                            for (int i = 0; i < albumSongs.size(); i++) {
                                listItems[i] = ((SongInfo) albumSongs.elementAt(i)).getAlbum();
                            }
                        } else if (categoryIndex == 4) {
                            musicDb = new MusicInfoStore("musicInfo");
                            genreSongs = musicDb.load(0);
                            musicDb.close();
                            if (genreSongs.size() == 0) {
                                Alert alert = new Alert("温馨提示", "当前没有歌曲！", null, AlertType.INFO);
                                main.showAlert(alert, main.canvas);
                                return;
                            }

                            for (int i = 0; i < genreSongs.size(); i++) {
                                for (int j = i + 1; j < genreSongs.size(); j++) {
                                    if (((SongInfo) genreSongs.elementAt(i)).getGenre()
                                            .equals(((SongInfo) genreSongs.elementAt(j)).getGenre())) {
                                        genreSongs.removeElementAt(j);
                                        j--;
                                    }
                                }
                            }
                            listItems = new String[genreSongs.size()];
                            for (int i = 0; i < genreSongs.size(); i++) {
                                listItems[i] = ((SongInfo) genreSongs.elementAt(i)).getGenre();
                            }
                        } else if (categoryIndex == 5) {
                            if (PlaylistStore.exists("mylist")) {
                                listItems = PlaylistStore.load("mylist");
                            } else {
                                listItems = new String[1];
                                listItems[0] = "新建列表";
                            }
                        } else if (categoryIndex == 6) { // 搜索
                            this.searchMode = true;
                            this.menuLabel = "查找";
                        }
                        // The secondary list opens only for a real category that has items. The
                        // search row turns on searchMode instead.
                        if (categoryIndex < Theme.categoryNames.length && listItems != null && listItems.length != 0) {
                            isSearching = true;// 打开二级分页
                        }
                    } else if (currentTab == 1) {
                        // Each online section opens its own list; 8 and 9 open the subscription popup.
                        if (playlistScroll == 0) {
                            busy = true;
                            new FolderOpenThread(this).start();
                        } else if (playlistScroll == 1 || playlistScroll == 2) {
                            startListLoad();
                        } else if (playlistScroll == 3) {
                            loadPlaylistsAsync();
                        } else if (playlistScroll == 4) {
                            this.searchMode = true;
                            this.menuLabel = "查找";
                        } else if (playlistScroll == 5) {
                            loadProductsAsync();
                        } else if (playlistScroll == 6) {
                            loadCollectsAsync();
                        } else if (playlistScroll == 8 || playlistScroll == 9) {
                            menuIndex = 0;
                            busy2 = true;
                            menuItems = playlistScroll == 8 ? new String[] { "订购", "退订" } : new String[] { "订购一级", "订购二级", "订购三级", "退订" };
                        }
                    } else if (currentTab == 2) {
                        // On the download tab only the confirm soft key opens the menu, and fire
                        // does nothing.
                        if (key == -6) {
                            menuIndex = 0;
                            busy2 = true;
                            menuItems = Theme.downloadMenu;
                        }
                    }
                } else if (key == -1) { // 上
                    if (currentTab == 0) {
                        if (categoryIndex == 0) {
                            categoryIndex = Theme.categoryNames.length - 1;
                        } else {
                            categoryIndex--;
                        }
                    } else if (currentTab == 1) {
                        if (playlistScroll == 0) {
                            playlistScroll = Theme.onlineItems.length - 1;
                        } else {
                            playlistScroll--;
                        }
                    } else if (currentTab == 2) {
                        if (favoriteCursor == 0) {
                            favoriteCursor = downloadTask.getItems().size() - 1;
                        } else {
                            favoriteCursor--;
                        }
                    }
                } else if (key == -2) { // 下
                    if (currentTab == 0) {
                        if (categoryIndex == Theme.categoryNames.length - 1) {
                            categoryIndex = 0;
                        } else {
                            categoryIndex++;
                        }
                    } else if (currentTab == 1) {
                        if (playlistScroll == Theme.onlineItems.length - 1) {
                            playlistScroll = 0;
                        } else {
                            playlistScroll++;
                        }
                    } else if (currentTab == 2) {
                        if (favoriteCursor == downloadTask.getItems().size() - 1) {
                            favoriteCursor = 0;
                        } else {
                            favoriteCursor++;
                        }
                    }
                }
                break;
            case 2:
                // While a file import runs, only back has an effect. It sets the browser's stopped
                // flag and clears busyLoading.
                if (this.busyLoading) {
                    if (key == -7) {
                        this.main.appData.stopped = true;
                        this.busyLoading = false;
                    }
                    return;
                }
                if (key == -7) {
                    this.menuLabel = "功能菜单";
                    this.musicLabel = "我的音乐";
                    this.screenState = 0;
                    // ChapterLoadThread starts on return only when there are songs.
                    if (songCount != 0) {
                        new ChapterLoadThread(this).start();
                    }
                    main.canvas.startTransition(this, 4);
                } else if (key == -4 && pageDirection == 0) {
                    // No page turn starts while the playlist is empty and the tools page is on
                    // entry 0.
                    if (playlist.size() == 0 && pageIndex == 0) {
                        return;
                    }
                    animating = true;
                    pageDirection = 2;
                } else if (key == -3) {
                    if (playlist.size() == 0 && pageIndex == 0) {
                        return;
                    }
                    animating = true;
                    pageDirection = 1;
                } else if (key == -5 || key == -6) {
                    if (pageIndex == 0) {
                        if (songCount == 0) {
                            return;
                        }
                        // The song shown in the preview (currentIndex2) is edited. Its store index
                        // is looked up by title so the submit can update that record.
                        this.editingSong = (SongInfo) this.playlist.elementAt(currentIndex2);
                        this.musicDb = new MusicInfoStore("musicInfo");
                        this.editingSongId = musicDb.indexOf(editingSong.getTitle(), 0);
                        this.musicDb.close();
                        this.screenState = 3;
                        this.editFieldIndex = 0;
                        this.menuLabel = "提交";
                        this.musicLabel = "返回";
                        main.canvas.startTransition(this, 5);
                    } else if (pageIndex == 2) {
                        if (detailSlot == 0) { // 保存设置
                            this.menuLabel = "保存设置";
                            this.musicLabel = "返回";
                            screenState = 4;
                            main.canvas.startTransition(this, 5);
                        } else if (detailSlot == 1) {
                            busy = true;
                            new UpdateCheckThread(this).start();
                        } else if (detailSlot == 2) {
                            DialogScreen dlg = new DialogScreen(this, true);
                            main.showScreen(dlg);
                        } else if (detailSlot == 3) {
                            DialogScreen dlg = new DialogScreen(this, false);
                            main.showScreen(dlg);
                        }
                    } else if (pageIndex == 1) {
                        if (kindIndex == 2) {
                            // busyLoading routes later keys to the cancel branch. The progress
                            // counters are zeroed before the thread starts.
                            this.busyLoading = true;
                            this.main.appData.stopped = false;
                            this.main.appData.searcher.songCount = 0;
                            this.main.appData.searcher.totalKb = 0;
                            new AddFileThread(this).start();
                        } else if (kindIndex == 0) {
                            new AddFileThread(this).start();
                        } else if (kindIndex == 1) {
                            new AddFolderThread(this).start();
                        } else if (kindIndex == 3) {
                            selectedListName = "全部歌曲";
                            menuLabel = "选项";
                            musicLabel = "返回";
                            // pendingCommand is set to 2 here, so back in the song list returns to
                            // the tools page, and the confirm key there opens Theme.songMenu.
                            pendingCommand = screenState;
                            screenState = 5;
                            itemIndex = 0;
                            this.musicDb = new MusicInfoStore("musicInfo");
                            this.currentSongs = this.musicDb.load(0);
                            this.musicDb.close();
                            selectedFlags = new boolean[currentSongs.size()];
                            main.canvas.startTransition(this, 5);
                        }
                    } else {
                        // Any other tools page saves the settings and the often-played list, then
                        // ends the MIDlet.
                        PlaylistStore.save("musicset", downloadPaths);
                        PlaylistStore.save("oftenList", cachedList);
                        ((MIDlet) main).notifyDestroyed();
                    }
                } else if (key == -1 || key == -2) {
                    if (key == -1) { // 上
                        if (pageIndex == 0) {
                            pageIndex = Theme.pageNames.length - 1;
                        } else {
                            pageIndex--;
                        }
                    } else { // 下
                        if (pageIndex == Theme.pageNames.length - 1) {
                            pageIndex = 0;
                        } else {
                            pageIndex++;
                        }
                    }
                    if (pageIndex == 0) {
                        this.currentIndex2 = this.currentIndex;
                        if (songCount != 0) {
                            new ListReloadThread(this).start();
                        }
                    } else if (pageIndex == 2) {
                        detailSlot = 0;
                        // The five icon slots are refilled from the settings icon set, with
                        // detailSlot reset to 0.
                        this.iconFirst = pickImage(rotateIndex(0, this.detailSlot,
                                this.main.controller.settingIcons.length), this.main.controller.settingIcons);
                        this.iconSecond = pickImage(rotateIndex(1, this.detailSlot,
                                this.main.controller.settingIcons.length), this.main.controller.settingIcons);
                        this.iconThird = pickImage(rotateIndex(2, this.detailSlot,
                                this.main.controller.settingIcons.length), this.main.controller.settingIcons);
                        this.iconFourth = pickImage(rotateIndex(3, this.detailSlot,
                                this.main.controller.settingIcons.length), this.main.controller.settingIcons);
                        this.iconFifth = pickImage(rotateIndex(4, this.detailSlot,
                                this.main.controller.settingIcons.length), this.main.controller.settingIcons);
                        refreshCovers();
                    } else if (pageIndex == 1) {
                        kindIndex = 0;
                        this.iconFirst = pickImage(rotateIndex(0, this.kindIndex,
                                this.main.controller.libraryIcons.length), this.main.controller.libraryIcons);
                        this.iconSecond = pickImage(rotateIndex(1, this.kindIndex,
                                this.main.controller.libraryIcons.length), this.main.controller.libraryIcons);
                        this.iconThird = pickImage(rotateIndex(2, this.kindIndex,
                                this.main.controller.libraryIcons.length), this.main.controller.libraryIcons);
                        this.iconFourth = pickImage(rotateIndex(3, this.kindIndex,
                                this.main.controller.libraryIcons.length), this.main.controller.libraryIcons);
                        this.iconFifth = pickImage(rotateIndex(4, this.kindIndex,
                                this.main.controller.libraryIcons.length), this.main.controller.libraryIcons);
                        refreshCovers();
                    } else {
                        refreshCovers();
                    }
                }
                break;
            case 3:
                if (key == -1) { // 上
                    if (editFieldIndex == 0) {
                        editFieldIndex = Theme.fieldNames.length - 1;
                    } else {
                        editFieldIndex--;
                    }
                } else if (key == -2) { // 下
                    if (editFieldIndex == Theme.fieldNames.length - 1) {
                        editFieldIndex = 0;
                    } else {
                        editFieldIndex++;
                    }
                } else if (key == -7) {
                    screenState = 2;
                    menuLabel = "打开";
                    musicLabel = "返回";
                    main.canvas.startTransition(this, 6);
                } else if (key == -5) {
                    // Fields 0 to 3 open a text dialog with the current value. Fields 4 and 5 use
                    // the popup menu handled above.
                    if (editFieldIndex <= 3) {
                        DialogScreen dlg = null;
                        switch (editFieldIndex) {
                            case 0:
                                dlg = new DialogScreen(this, editingSong.getTitle(), Theme.fieldNames[editFieldIndex], editFieldIndex);
                                break;
                            case 1:
                                dlg = new DialogScreen(this, editingSong.getArtist(), Theme.fieldNames[editFieldIndex], editFieldIndex);
                                break;
                            case 2:
                                dlg = new DialogScreen(this, editingSong.getAlbum(), Theme.fieldNames[editFieldIndex], editFieldIndex);
                                break;
                            case 3:
                                dlg = new DialogScreen(this, editingSong.getGenre(), Theme.fieldNames[editFieldIndex], editFieldIndex);
                                break;
                        }
                        main.showScreen(dlg);
                    } else if (editFieldIndex == 4) {
                        menuIndex = 0;
                        busy2 = true;
                        menuItems = Theme.themeNames;
                    } else if (editFieldIndex == 5) {
                        menuIndex = 0;
                        busy2 = true;
                        menuItems = Theme.levelNames;
                    }
                } else if (key == -6) {
                    musicDb = new MusicInfoStore("musicInfo");
                    // On success the playlist entry at currentIndex2 is replaced with a new
                    // SongInfo holding the edited values. The store is closed whether or not the
                    // update succeeded.
                    if (musicDb.update(editingSong.getTitle(), editingSong.getArtist(), editingSong.getGenre(), editingSong
                            .getAlbum(), editingSong.getType(), editingSong.getLevel(), editingSong.getPath(), editingSong
                            .getDuration(), this.editingSongId)) {
                        Alert alert = new Alert("", "修改成功", null, AlertType.INFO);
                        main.showAlert(alert, main.canvas);
                        playlist.setElementAt(new SongInfo(editingSong.getTitle(), editingSong.getArtist(), editingSong.getGenre(), editingSong.getAlbum(),
                                editingSong.getType(), editingSong.getLevel(), editingSong.getPath(), editingSong.getDuration()),
                                currentIndex2);
                        refreshTheme(this.playlist);
                        refreshCovers();
                    }
                    musicDb.close();
                }
                break;
            case 4:
                if (key == -1) { // 上
                    if (focusIndex == 0) {
                        focusIndex = Theme.optionLabels.length - 1;
                    } else {
                        focusIndex--;
                    }
                } else if (key == -2) { // 下
                    if (focusIndex == Theme.optionLabels.length - 1) {
                        focusIndex = 0;
                    } else {
                        focusIndex++;
                    }
                } else if (key == -7) {
                    // pendingCommand 0 means settings was opened from the player screen. Back
                    // returns there and clears the marker to -2.
                    if (pendingCommand == 0) {
                        screenState = 0;
                        pendingCommand = -2;
                        menuLabel = "功能菜单";
                        musicLabel = "我的音乐";
                    } else {
                        screenState = 2;
                        menuLabel = "打开";
                        musicLabel = "返回";
                    }
                    main.canvas.startTransition(this, 6);
                } else if (key == -5) {
                    if (focusIndex == 0) {
                        // This toggles downloadPaths[2] between "0" and "1" and applies it at once.
                        // It is saved to "musicset" only by the confirm key.
                        if (downloadPaths[2 + focusIndex].equals("0")) {
                            downloadPaths[2 + focusIndex] = "1";
                        } else {
                            downloadPaths[2 + focusIndex] = "0";
                        }
                        if (downloadPaths[2].equals("0")) {
                            main.turnOnLight();
                        } else {
                            main.turnOffLight();
                        }
                    } else if (focusIndex == 1) {
                        DirectoryBrowser mp = new DirectoryBrowser("歌词目录", main, main.canvas, true);
                        main.showScreen(mp);
                    }
                } else if (key == -6) {
                    PlaylistStore.save("musicset", downloadPaths);
                    Alert alert = new Alert("", "设置成功", null, AlertType.INFO);
                    main.showAlert(alert, main.canvas);
                }
                break;
            case 5:
                // 歌曲列表
                if (key == -7) {
                    if (searchText.length() != 0) {
                        searchText = "";
                    }
                    // Leaving add-songs mode reloads the list's stored paths into currentSongs and
                    // returns to that list with pendingCommand 1.
                    if (pendingCommand == 5) {
                        String[] items = PlaylistStore.load(listKeyMapper.keyOf(selectedListName));
                        musicDb = new MusicInfoStore("musicInfo");
                        currentSongs.removeAllElements();
                        if (items != null) {
                            for (int i = 0; i < items.length; i++) {
                                currentSongs.addElement(musicDb.find(items[i], 6));
                            }
                        }
                        musicDb.close();
                        menuLabel = "选项";
                        screenState = pendingCommand;
                        main.canvas.startTransition(this, 6);
                        pendingCommand = 1;
                        itemIndex = 0;
                    } else {
                        menuLabel = "打开";
                        musicLabel = "返回";
                        screenState = pendingCommand;
                        main.canvas.startTransition(this, 6);
                        // Leaving a "我的列表" list that is playing copies its songs into the
                        // playlist, unless the list is now empty.
                        if (categoryIndex == 5 && playingListName.equals(selectedListName)) {
                            if (currentSongs.size() != 0) {
                                playlist.removeAllElements();
                                for (int i = 0; i < currentSongs.size(); i++) {
                                    this.playlist.addElement(currentSongs.elementAt(i));
                                }
                            }
                            this.songCount = this.playlist.size();
                            loadPlaylist();
                        }
                    }
                } else if (key == -1) { // 上
                    if (itemIndex == 0) {
                        itemIndex = currentSongs.size() - 1;
                    } else {
                        itemIndex--;
                    }
                } else if (key == -2) { // 下
                    if (itemIndex == currentSongs.size() - 1) {
                        itemIndex = 0;
                    } else {
                        itemIndex++;
                    }
                } else if (key == -6) {
                    // pendingCommand 2 means the list was opened from the tools page. The song
                    // menu is offered there instead of playing or editing a list.
                    if (pendingCommand == 2) {
                        menuIndex = 0;
                        busy2 = true;
                        menuItems = Theme.songMenu;
                    }
                    else if (categoryIndex == 5) {
                        // In submit mode the confirm key saves the selection into the named list.
                        // An empty view leaves it unchanged.
                        if (menuLabel.equals("提交")) { // 提交列表
                            if (currentSongs.size() == 0)
                                return;
                            // 保存列表
                            Vector tmpList = new Vector();
                            for (int i = 0; i < currentSongs.size(); i++) {
                                tmpList.addElement(currentSongs.elementAt(i));
                            }
                            // This replaces currentSongs with the songs already stored under this
                            // list's key. That is why the shown selection was first copied into
                            // tmpList.
                            loadList(listKeyMapper.keyOf(selectedListName));
                            // 把选中且列表中还没有的歌曲加进去
                            for (int i = 0; i < selectedFlags.length; i++) {
                                if (selectedFlags[i]) {
                                    boolean bbc = false;
                                    for (int j = 0; j < currentSongs.size(); j++) {
                                        // selectedFlags was sized from the list shown before the
                                        // reload, so flag i still refers to tmpList element i, not
                                        // to the reloaded currentSongs. Matching is by path, so a
                                        // song already in the stored list is never added twice.
                                        if (((SongInfo) tmpList.elementAt(i)).getPath().equals(
                                                ((SongInfo) currentSongs.elementAt(j)).getPath())) {
                                            bbc = true;
                                            break;
                                        }
                                    }
                                    if (!bbc) {
                                        currentSongs.addElement(tmpList.elementAt(i));
                                    }
                                }
                            }
                            String[] items = new String[currentSongs.size()];
                            for (int i = 0; i < currentSongs.size(); i++) {
                                items[i] = ((SongInfo) currentSongs.elementAt(i)).getPath();
                            }
                            PlaylistStore.save(listKeyMapper.keyOf(selectedListName), items);
                            // The flags are reset to the merged list's size, so all checkboxes
                            // start cleared.
                            selectedFlags = new boolean[currentSongs.size()];
                            menuLabel = "选项";
                            itemIndex = 0;
                            screenState = pendingCommand;
                            main.canvas.startTransition(this, 6);
                            pendingCommand = 1;
                        } else {
                            menuIndex = 0;
                            busy2 = true;
                            menuItems = Theme.listMenu;
                        }
                    } else {
                        if (currentSongs.size() == 0)
                            return;
                        // With no search text, the whole shown list becomes the playlist, starting
                        // at the cursor. A search result plays only the chosen song, under the
                        // name "".
                        if (searchText.length() == 0) {
                            playlist.removeAllElements();
                            for (int i = 0; i < currentSongs.size(); i++) {
                                this.playlist.addElement(currentSongs.elementAt(i));
                            }
                            currentIndex = itemIndex;
                            this.songCount = this.playlist.size();
                            loadPlaylist();
                            screenState = 0;
                            main.canvas.startTransition(this, 6);
                            menuLabel = "功能菜单";
                            musicLabel = "我的音乐";
                            playingListName = selectedListName;
                            new PlayRetryThread(this).start();
                        } else {
                            searchText = "";
                            playlist.removeAllElements();
                            playlist.addElement(currentSongs.elementAt(itemIndex));
                            currentIndex = 0;
                            this.songCount = this.playlist.size();
                            loadPlaylist();
                            screenState = 0;
                            main.canvas.startTransition(this, 6);
                            menuLabel = "功能菜单";
                            musicLabel = "我的音乐";
                            playingListName = "";
                            new PlayRetryThread(this).start();
                        }
                        // After either play path, the "playList" store is rebuilt from the new
                        // playlist. When the whole library ("全部歌曲") is playing, the store is
                        // deleted and nothing is written back.
                        PlaylistStore.delete("playList");
                        if (!playingListName.equals("全部歌曲")) {
                            musicDb = new MusicInfoStore("playList");
                            for (int i = 0; i < playlist.size(); i++) {
                                musicDb.add((SongInfo) playlist.elementAt(i));
                            }
                            musicDb.close();
                        }
                    }
                } else if (key == -5) {
                    if (currentSongs.size() == 0)
                        return;
                    if (searchText.length() != 0) {
                        searchText = "";
                        playlist.removeAllElements();
                        playlist.addElement(currentSongs.elementAt(itemIndex));
                        currentIndex = 0;
                        this.songCount = this.playlist.size();
                        loadPlaylist();
                        screenState = 0;
                        main.canvas.startTransition(this, 6);
                        menuLabel = "功能菜单";
                        musicLabel = "我的音乐";
                        playingListName = "";
                        new PlayRetryThread(this).start();
                    } else if (!menuLabel.equals("提交")) { // 按当前列表顺序播放
                        if (currentSongs.size() == 0)
                            return;
                        playlist.removeAllElements();
                        for (int i = 0; i < currentSongs.size(); i++) {
                            this.playlist.addElement(currentSongs.elementAt(i));
                        }
                        currentIndex = itemIndex;
                        this.songCount = this.playlist.size();
                        loadPlaylist();
                        menuLabel = "功能菜单";
                        musicLabel = "我的音乐";
                        screenState = 0;
                        playingListName = selectedListName;
                        main.canvas.startTransition(this, 6);
                        new RetryThread(this).start();
                    } else { // 选择歌曲复选框
                        // In submit mode the fire key only toggles the checkbox of the row under
                        // the cursor.
                        selectedFlags[itemIndex] = !selectedFlags[itemIndex];
                    }
                    // This persistence step also runs after a checkbox toggle in submit mode, and
                    // it rewrites the store from the current playlist.
                    PlaylistStore.delete("playList");
                    if (!playingListName.equals("全部歌曲")) {
                        musicDb = new MusicInfoStore("playList");
                        for (int i = 0; i < playlist.size(); i++) {
                            musicDb.add((SongInfo) playlist.elementAt(i));
                        }
                        musicDb.close();
                    }
                }
                break;
            case 6:
                if (key == -7) {
                    // The top of navStack is the current folder level. Back shows the level below
                    // it and pops the top, and at the root it clears the stack and returns to the
                    // tabs.
                    if (this.navStack.size() >= 2) {
                        this.albumRows = (String[][]) navStack.elementAt(this.navStack.size() - 2);
                        this.navStack.removeElementAt(this.navStack.size() - 1);
                    } else {
                        if (navStack.size() != 0) {
                            this.navStack.removeAllElements();
                        }
                        screenState = 1;
                    }
                    main.canvas.startTransition(this, 2);
                } else if (key == -1) // 上
                {
                    if (albumScroll == 0) {
                        albumScroll = albumRows.length - 1;
                    } else {
                        albumScroll--;
                    }
                } else if (key == -2) // 下
                {
                    if (albumScroll == albumRows.length - 1) {
                        albumScroll = 0;
                    } else {
                        albumScroll++;
                    }
                } else if (key == -5 || key == -6) {
                    busy = true;
                    new FolderOpenThread(this).start();
                }
                break;
            case 7:
                if (key == -7) {
                    genreScroll = 0;
                    // detailStack works like navStack. depthCounter goes down with each pop in
                    // section 4, and it is reset to 1 when the stack is left.
                    if (this.detailStack.size() >= 2) {
                        this.genreRows = (String[][]) detailStack.elementAt(this.detailStack.size() - 2);
                        this.detailStack.removeElementAt(this.detailStack.size() - 1);
                        if (this.playlistScroll == 4) {
                            depthCounter--;
                        }
                    } else {
                        if (detailStack.size() != 0) {
                            this.detailStack.removeAllElements();
                        }
                        if (this.playlistScroll == 3) {
                            menuLabel = "选项";
                            screenState = 10;
                        } else if (this.playlistScroll == 4) {
                            screenState = 1;
                        } else {
                            screenState = 6;
                        }
                        depthCounter = 1;
                    }
                    // One crumb is popped per back press. A pending savedDepth is folded into
                    // depthCounter once, when depthCounter is back at 1.
                    if (playHistory.size() > 0) {
                        playHistory.removeElementAt(playHistory.size() - 1);
                        if (savedDepth != 0 && depthCounter == 1) {
                            depthCounter = savedDepth + 1;
                            savedDepth = 0;
                        }
                        if (depthCounter > 1) {
                            depthCounter--;
                        }
                    }
                    albumScroll = 0;
                    main.canvas.startTransition(this, 2);
                }
                if (key == -1 && genreRows != null) // 上
                {
                    if (genreScroll == 0) {
                        genreScroll = genreRows.length - 1;
                    } else {
                        genreScroll--;
                    }
                } else if (key == -2 && genreRows != null) // 下
                {
                    if (genreScroll == genreRows.length - 1) {
                        genreScroll = 0;
                    } else {
                        genreScroll++;
                    }
                } else if (key == -5 || key == -6) {
                    // With no rows, fire is ignored quietly and the confirm soft key shows the
                    // empty-content alert.
                    if (genreRows == null) {
                        if (key == -5) {
                            return;
                        }
                        Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                        main.showAlert(alert, main.canvas);
                        return;
                    }
                    busy = true;
                    new ContentActionTask(this, key).start();
                }
                break;
            case 8:
                if (key == -7) {
                    // The return state depends on which online section is open. Any playlistScroll
                    // value not listed leaves screenState at 8 while the transition still runs.
                    if (playlistScroll == 0) {
                        screenState = 7;
                    } else if (playlistScroll == 1 || playlistScroll == 2) {
                        screenState = 9;
                    } else if (playlistScroll == 3) {
                        screenState = 7;
                        menuLabel = "删除";
                    } else if (playlistScroll == 4) {
                        screenState = 7;
                    } else if (playlistScroll == 6) {
                        screenState = 14;
                        menuLabel = "删除";
                    }
                    main.canvas.startTransition(this, 2);
                    genreScroll = 0;
                } else if (key == -1 && detailRows != null) // 上
                {
                    if (artistScroll == 0) {
                        artistScroll = detailRows.length - 1;
                    } else {
                        artistScroll--;
                    }
                } else if (key == -2 && detailRows != null) // 下
                {
                    if (artistScroll == detailRows.length - 1) {
                        artistScroll = 0;
                    } else {
                        artistScroll++;
                    }
                } else if (key == -5 || key == -6) {
                    if (detailRows == null) {
                        if (key == -5) {
                            return;
                        }
                        Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                        main.showAlert(alert, main.canvas);
                        return;
                    }
                    // A non-empty priceCheckFlag sends every confirm to the price-check download,
                    // whatever row is selected.
                    if (!priceCheckFlag.equals("")) {
                        startDownload("&checkprice=1", 0);
                        return;
                    }
                    // The last six rows of detailRows are fixed actions and the rows before them
                    // are items. With 10 rows, rows 0 to 3 start a price-check download, row 4
                    // opens the dialog, row 5 downloads with mode 1, row 6 opens the online playlist
                    // picker, row 7 collects, row 8 lists the comments and row 9 downloads the lyrics.
                    if (artistScroll < detailRows.length - 6) {
                        startDownload("&checkprice=1", 0);
                    } else if (artistScroll == detailRows.length - 6) {
                        DialogScreen dlg = new DialogScreen(this, 50, columnLabels[0], columnLabels[1]);
                        main.showScreen(dlg);
                    } else if (artistScroll == detailRows.length - 5) {
                        startDownload("&checkprice=1", 1);
                    } else if (artistScroll == detailRows.length - 4) {
                        busy = true;
                        new PlaylistLoader(this).start();
                    } else if (artistScroll == detailRows.length - 3) {
                        busy = true;
                        new CollectAddTask(this).start();
                    } else if (artistScroll == detailRows.length - 2) {
                        new CommentListThread(this).start();
                    } else if (artistScroll == detailRows.length - 1) {
                        busy = true;
                        downloadLyrics();
                    }
                }
                break;
            case 9:
                if (key == -7) {
                    // 返回键
                    screenState = 1;
                    main.canvas.startTransition(this, 2);
                } else if (folderRows != null && key == -1) // 上
                {
                    if (folderScroll == 0) {
                        folderScroll = folderRows.length - 1;
                    } else {
                        folderScroll--;
                    }
                } else if (folderRows != null && key == -2) // 下
                {
                    if (folderScroll == folderRows.length - 1) {
                        folderScroll = 0;
                    } else {
                        folderScroll++;
                    }
                } else if (key == -5 || key == -6) {
                    if (folderRows == null) {
                        if (key == -5) {
                            return;
                        }
                        Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                        main.showAlert(alert, main.canvas);
                        return;
                    }
                    // playlistScroll 1 opens the "赠送" dialog. Every other section recommends,
                    // passing column 9 of the selected row.
                    if (playlistScroll == 1) // 赠送
                    {
                        DialogScreen dlg = new DialogScreen(this, "赠送", null);
                        main.showScreen(dlg);
                    } else {// 推荐
                        DialogScreen dlg = new DialogScreen(this, "推荐", folderRows[folderScroll][9]);
                        main.showScreen(dlg);
                    }
                }
                break;
            case 10:
                if (key == -7) { // 返回键
                    menuLabel = "打开";
                    screenState = 1;
                    main.canvas.startTransition(this, 2);
                } else if (fileRows != null && key == -1) // 上
                {
                    if (fileScroll == 0) {
                        fileScroll = fileRows.length - 1;
                    } else {
                        fileScroll--;
                    }
                } else if (fileRows != null && key == -2) // 下
                {
                    if (fileScroll == fileRows.length - 1) {
                        fileScroll = 0;
                    } else {
                        fileScroll++;
                    }
                } else if (key == -5)
                {
                    if (fileRows == null) {
                        return;
                    }
                    busy = true;
                    new CatalogPageThread(this).start();
                } else if (key == -6) {
                    menuIndex = 0;
                    busy2 = true;
                    menuItems = Theme.favoriteMenu;
                }
                break;
            case 11:
                if (key == -7) {
                    // 返回键
                    screenState = 1;
                    main.canvas.startTransition(this, 2);
                } else if (key == -1) { // 上
                    if (dialogRows != null && dialogCursor == 0) {
                        dialogCursor = dialogRows.length - 1;
                    } else {
                        dialogCursor--;
                    }
                } else if (dialogRows != null && key == -2) {// 下
                    if (dialogCursor == dialogRows.length - 1) {
                        dialogCursor = 0;
                    } else {
                        dialogCursor++;
                    }
                } else if (key == -5 || key == -6) {
                    if (dialogRows == null) {
                        if (key == -5) {
                            return;
                        }
                        Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                        main.showAlert(alert, main.canvas);
                        return;
                    }
                    new OrderThread(this).start();
                }
                break;
            case 12: // 播放器
                if (key == -7) {
                    // The player is stopped, closed and forgotten, so the next play builds a new
                    // one. screenState goes back to the saved pendingCommand, which is then reset
                    // to -2.
                    exitRequested = true;
                    menuLabel = "打开";
                    settingsDirty = false;
                    screenState = this.pendingCommand;
                    pendingCommand = -2;
                    main.canvas.startTransition(this, 2);

                    player.stop();
                    if (player.getPlayer() != null) {
                        player.getPlayer().close();
                        player.forgetPlayer();
                    }
                } else if (key == -1 || key == -13) { // 上
                    if (player.getVolume() == -1)
                        return;
                    volume = player.getVolume();
                    player.setVolume((volume + 14 > 98) ? 98 : (volume + 14));
                    downloadPaths[6] = player.getVolume() + "";
                    volume = player.getVolume();
                    settingsDirty = true;
                    PlaylistStore.save("musicset", downloadPaths);
                } else if (key == -2 || key == -14) { // 下
                    if (player.getVolume() == -1)
                        return;
                    player.setVolume((volume - 14 < 0) ? 0 : (volume - 14));
                    downloadPaths[6] = player.getVolume() + "";
                    volume = player.getVolume();
                    settingsDirty = true;
                    PlaylistStore.save("musicset", downloadPaths);
                } else if (key == -3) {
                    player.seekBy(-10000000L);
                } else if (key == -4) {
                    player.seekBy(10000000L);
                } else if (key == -5) {
                    if (player.getPlayer() == null) {
                        return;
                    }
                    if (player.getPlayerState() == 300) {
                        player.resume();
                    } else if (player.getPlayerState() == 400) {
                        player.pause();
                    }
                }
                break;
            case 13: // 下载设置
                if (key == -7) {
                    // If the download settings were opened from state 8, back and save both return
                    // there. Otherwise they return to the tabs.
                    if (this.pendingCommand == 8) {
                        screenState = 8;
                        pendingCommand = -2;
                        menuLabel = "打开";
                    } else {
                        screenState = 1;
                        menuLabel = "选项";
                    }
                    main.canvas.startTransition(this, 6);
                } else if (key == -5) {
                    DirectoryBrowser mp = new DirectoryBrowser("下载目录", main, main.canvas, true);
                    main.showScreen(mp);
                } else if (key == -6) {
                    PlaylistStore.save("musicset", downloadPaths);
                    Alert alert = new Alert("", "设置成功", null, AlertType.INFO);
                    main.showAlert(alert, main.canvas);

                    if (this.pendingCommand == 8) {
                        screenState = 8;
                        pendingCommand = -2;
                    } else {
                        screenState = 1;
                    }
                    menuLabel = "选项";
                    main.canvas.startTransition(this, 6);
                }
                break;
            case 14:
                if (key == -7) {
                    menuLabel = "打开";
                    screenState = 1;
                    main.canvas.startTransition(this, 2);
                } else if (historyRows != null && key == -1) // 上
                {
                    if (downloadCursor == 0) {
                        downloadCursor = historyRows.length - 1;
                    } else {
                        downloadCursor--;
                    }
                } else if (historyRows != null && key == -2) // 下
                {
                    if (downloadCursor == historyRows.length - 1) {
                        downloadCursor = 0;
                    } else {
                        downloadCursor++;
                    }
                } else if (key == -5) {
                    if (historyRows == null || historyRows.length == 0) {
                        return;
                    }
                    busy = true;
                    new ContentInfoThread(this).start();
                } else if (key == -6) {
                    if (historyRows == null || historyRows.length == 0) {
                        Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                        main.showAlert(alert, main.canvas);
                        return;
                    }
                    busy = true;
                    new CollectTask(this).start();
                }
                break;
            default:
                break;
        }

        // This runs only if no branch above returned. Up and down then also move the lyric offset.
        if (key == -1) { // 上
            lyricShift--;
        } else if (key == -2) { // 下
            lyricShift++;
        }
        // Key 0 also toggled showLyrics near the top. This second toggle is reached only when no
        // branch returned.
        if (key == Canvas.KEY_NUM0) {
            this.debugOverlay = !this.debugOverlay;
        }

    }


}
