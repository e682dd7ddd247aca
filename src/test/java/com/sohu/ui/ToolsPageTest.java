/*
 * Drives the player's tools page with keys, soft-key commands and the directory browser, then
 * checks the musicInfo library store, the settings store, the card and the screen's fields. start
 * writes WAVs with one library row each and boots the phone. keys waits, before every key, until
 * the canvas is idle and no page slides, because keys sent meanwhile are dropped. tools, manage,
 * browse and back chain keys into the usual paths, and command fires a screen's Command on the
 * event thread. The emulator is started once per class; each test clears the card and stores first
 * and stops playback and the phone afterwards.
 */
package com.sohu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.nokia.mid.ui.DeviceControl;

import unnamed.MusicInfoStore;
import unnamed.PlaylistStore;
import unnamed.SongInfo;

/** The tools page 功能菜单 (left soft key on the player): tags, library updates, file management, settings, update, help. */
public class ToolsPageTest {
    private Phone phone;
    private MusicMenuScreen s;
    /** Length of the WAVs that start() puts on the card. */
    private int seconds = 1;

    /**
     * The threads of a stopped Main run on. Waiting for the canvas, after the first run's scan,
     * keeps that scan from writing into stores the first test has already cleared and filled.
     */
    @BeforeClass
    public static void emulator() throws Exception {
        final Phone first = Phone.start(); // the record stores need the emulator before the first test fills them
        first.waitFor("the first run's player", () -> first.current() == first.main.canvas); // its scan is over
        first.stop();
    }

    @Before
    public void newPhone() {
        Phone.clear();
    }

    @After
    public void off() {
        // A test that fails before boot leaves phone null, so there is nothing to stop.
        if (phone != null) {
            s.keepPolling = false; // PlaybackLoop would go on playing into the next test's card and stores
            s.player.stopped = true;
            s.player.stop();
            phone.stop();
        }
    }

    // ---- helpers ----

    /** Puts 1 s WAVs on the card, one library row each (title = file name), and starts the player. */
    private void start(String... paths) throws Exception {
        // Each row takes the file name as title, mood 暗夜传说 and the path prefixed with "c/", the
        // form the card root has in library paths. The store is closed before boot so the MIDlet
        // opens it itself.
        MusicInfoStore library = new MusicInfoStore("musicInfo");
        for (String p : paths) {
            Phone.putWav(p, seconds);
            library.add(new SongInfo(name(p), "未知", "未知", "未知", "暗夜传说", "★★★", "c/" + p, "新建列表"));
        }
        library.close();
        boot();
    }

    private void boot() throws Exception {
        phone = Phone.start();
        // The player counts as ready only when the canvas is shown, the screen exists and idle
        // holds.
        phone.waitFor("the player", () -> phone.current() == phone.main.canvas && phone.screen() != null && idle());
        s = phone.screen();
    }

    /**
     * For example, "music/a.wav" gives "a.wav". With no slash, lastIndexOf returns -1, the start
     * is 0, and the whole string is kept.
     */
    private static String name(String p) {
        return p.substring(p.lastIndexOf('/') + 1);
    }

    private boolean idle() {
        // No snapshot on the canvas, an active screen and no private backBuffer together mean no
        // transition or slide is drawing.
        return phone.main.canvas.snapshot == null && phone.screen().active && get(phone.screen(), "backBuffer") == null;
    }

    /** Presses each key once the screen takes keys (no transition, no carousel slide). */
    private void keys(int... keys) throws Exception {
        for (int k : keys) {
            // The wait repeats before each key, because a key can itself start a transition that
            // swallows the next one.
            phone.waitFor("the screen to take keys", () -> phone.current() == phone.main.canvas && idle()
                    && (Integer) get(s, "pageDirection") == 0);
            phone.press(k);
        }
    }

    /** From the player: the tools page at the given page (0 音乐信息, 1 更新音乐库, 2 更多功能) and slot. */
    private void tools(int page, String slotField, int slot) throws Exception {
        // The left soft key opens the tools page at page 0, slot 0. Each down key moves one page
        // and each right key one slot; for example, tools(1, "updateItemIndex", 1) sends -6, -2,
        // -4. Passing a field name then waits until that field reports the slot.
        keys(-6);
        for (int i = 0; i < page; i++) {
            keys(-2);
        }
        for (int i = 0; i < slot; i++) {
            keys(-4);
        }
        if (slotField != null) {
            phone.waitFor(slotField + " " + slot, () -> (Integer) get(s, slotField) == slot && (Integer) get(s, "pageDirection") == 0);
        }
    }

    /**
     * getDeclaredField searches only the object's own class, so inherited fields are not found.
     * Any failure becomes an AssertionError that fails the test.
     */
    private static Object get(Object o, String field) {
        try {
            Field f = o.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private <T extends Displayable> T shown(Class<T> type, String what) throws Exception {
        phone.waitFor(what, () -> type.isInstance(phone.current()));
        return type.cast(phone.current());
    }

    /** The alert's text; the alert is then dismissed onto the canvas. */
    private String alert() throws Exception {
        // The alert is replaced by the canvas at once rather than left to time out, so the next
        // key reaches the canvas.
        String text = shown(Alert.class, "an alert").getString();
        Display.getDisplay(phone.main).setCurrent(phone.main.canvas);
        phone.waitFor("the canvas", () -> phone.current() == phone.main.canvas);
        return text;
    }

    private String text(Form f) {
        // Dialogs here keep their text in the first item, a StringItem.
        return ((StringItem) f.get(0)).getText();
    }

    /** Fires the command with this label (or List.SELECT_COMMAND for null) on the event thread, as a soft key would. */
    private void command(Displayable d, String label) throws Exception {
        // getCommands is not public, so it is reached by reflection. When several commands share a
        // label, the last one wins. A null label matches none and keeps List.SELECT_COMMAND, which
        // the assert allows only in that case.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Command c = List.SELECT_COMMAND;
        for (Object o : (Vector) m.invoke(d)) {
            if (((Command) o).getLabel().equals(label)) {
                c = (Command) o;
            }
        }
        assertTrue(label, label == null || c != List.SELECT_COMMAND);
        final Command fired = c;
        // A one-element array lets the lambda report completion back to this thread, which polls
        // it.
        final boolean[] done = new boolean[1];
        Display.getDisplay(phone.main).callSerially(() -> {
            ((CommandListener) d).commandAction(fired, d);
            done[0] = true;
        });
        phone.waitFor(label + " handled", () -> done[0]);
    }

    /** In the DirectoryBrowser on screen: opens each folder of the path by fire, then hands the last entry over with "确定". */
    private void browse(String title, String... entries) throws Exception {
        // Each entry is matched by its exact text, with the last match winning. Folders are opened
        // with the select command, and only the last entry gets 确定; for example, browse("添加文件夹",
        // "c/", "c/music/") selects c/ and then confirms c/music/.
        DirectoryBrowser b = shown(DirectoryBrowser.class, title);
        assertEquals(title, b.getTitle());
        for (int i = 0; i < entries.length; i++) {
            int row = -1;
            for (int j = 0; j < b.size(); j++) {
                if (b.getString(j).equals(entries[i])) {
                    row = j;
                }
            }
            assertTrue(entries[i] + " listed", row >= 0);
            b.setSelectedIndex(row, true);
            command(b, i == entries.length - 1 ? "确定" : null);
        }
    }

    private static Vector library() {
        // The store is opened and closed on each call, so every call sees what the MIDlet has
        // written by then.
        MusicInfoStore db = new MusicInfoStore("musicInfo");
        Vector rows = db.load(0);
        db.close();
        return rows;
    }

    private static SongInfo song(Vector v, int i) {
        return (SongInfo) v.elementAt(i);
    }

    // ---- the song's tags ----

    @Test
    public void editsTheTagsOfTheSongShown() throws Exception {
        // The carousel is moved to the second song first, so the edit must reach row 1 and leave
        // row 0 alone. Fire enters the edit page (screenState 3). Each text field is then opened
        // with fire, filled, confirmed with 确定 and left with a down key.
        start("music/a.wav", "music/b.wav");
        tools(0, "previewIndex", 1); // the carousel turned on to the second song
        keys(-5);
        assertEquals(3, s.screenState);
        String[] typed = { "晴天", "周杰伦", "叶惠美", "流行" };
        for (int field = 0; field < 4; field++) {
            keys(-5);
            DialogScreen d = shown(DialogScreen.class, "the text dialog");
            ((TextField) d.get(0)).setString(typed[field]);
            command(d, "确定");
            keys(-2);
        }
        keys(-5, -2, -5); // 心情: the second mood
        keys(-2, -5, -1, -5); // 星级: the last level
        // The left soft key saves the edit, which updates both the library store and the player's
        // in-memory list.
        keys(-6);
        assertEquals("修改成功", alert());
        SongInfo row = song(library(), 1);
        assertEquals("晴天|周杰伦|叶惠美|流行|幻红狂想|★★★★★|c/music/b.wav", row.getTitle() + "|" + row.getArtist() + "|"
                + row.getAlbum() + "|" + row.getGenre() + "|" + row.getType() + "|" + row.getLevel() + "|" + row.getPath());
        assertEquals("a.wav", song(library(), 0).getTitle());
        assertEquals("the player's list", "晴天", song(s.playlist, 1).getTitle());
        assertEquals("叶惠美", song(s.playlist, 1).getAlbum());
    }

    // ---- library updates ----

    @Test
    public void addsAFolderSkippingTheKnownFileAndSwitchesToAllSongs() throws Exception {
        // c/music/ holds a.wav, already in the library, and new/b.wav, the only one counted. One
        // second of WAV is 8000 + 44 = 8044 bytes, and 8044 / 1024 is 7 in integer division, hence
        // 7KB. The playlist only grows when 是 is chosen.
        start("music/a.wav");
        Phone.putWav("music/new/b.wav", 1);
        tools(1, "updateItemIndex", 1); // 添加文件夹
        keys(-5);
        browse("添加文件夹", "c/", "c/music/");
        DialogScreen d = shown(DialogScreen.class, "the summary");
        assertTrue(text(d), text(d).startsWith("找到1首歌曲,累计7KB,耗时"));
        assertTrue(text(d), text(d).contains("是否将当前播放列表切换为“全部曲目”"));
        assertEquals(2, library().size());
        assertEquals("c/music/new/b.wav", song(library(), 1).getPath());
        assertEquals(1, s.playlist.size());
        command(d, "是");
        assertEquals(2, s.playlist.size());
        assertEquals("全部歌曲", s.playingListName);
    }

    @Test
    public void addsOneFileWhilePlayingAndStopsThePlayerOnYes() throws Exception {
        // 30 s songs keep the player running through the whole add.
        seconds = 30;
        start("music/a.wav");
        // A 2 s WAV is 16044 bytes, and 16044 / 1024 is 15, which gives 15KB. Because a song is
        // playing, the summary asks about stopping, and 是 releases the player.
        Phone.putWav("other/b.wav", 2);
        keys(-5);
        phone.waitFor("playing", () -> s.player.getPlayer() != null && s.player.getPlayerState() == Player.STARTED);
        tools(1, null, 0); // 添加文件
        keys(-5);
        browse("添加文件", "c/", "c/other/", "c/other/b.wav");
        DialogScreen d = shown(DialogScreen.class, "the summary");
        assertTrue(text(d), text(d).startsWith("找到1首歌曲,累计15KB"));
        assertTrue(text(d), text(d).contains("是否停止当前播放的音乐"));
        command(d, "是");
        assertNull("player stopped", s.player.getPlayer());
        assertEquals(2, s.playlist.size());
    }

    @Test
    public void stopEndsTheScanAndALaterScanRunsAgain() throws Exception {
        start("music/a.wav");
        for (int i = 0; i < 3; i++) {
            Phone.putWav("many/" + i + ".wav", 1);
        }
        tools(1, "updateItemIndex", 1);
        keys(-5);
        // The lock is taken on the store object that openRecordStore returns for musicInfo. While
        // this thread holds it, the scan's ListActionThread shows as BLOCKED at its first file.
        javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("musicInfo", false);
        synchronized (store) { // the scan waits at its first look into the library
            browse("添加文件夹", "c/", "c/many/");
            phone.waitFor("the scan at its first file", () -> Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t instanceof ListActionThread && t.getState() == Thread.State.BLOCKED));
            assertTrue("the progress shows", s.busyLoading);
            // The right soft key stops the scan while it is still held. Only the first file is
            // then added, so the library holds 2 rows.
            phone.press(-7);
        }
        DialogScreen d = shown(DialogScreen.class, "the summary");
        assertTrue(text(d), text(d).startsWith("找到1首歌曲"));
        assertEquals(2, library().size());
        command(d, "否");
        keys(-5);
        // The second scan over the same folder adds the two files still missing, bringing the
        // library to 4.
        browse("添加文件夹", "c/", "c/many/");
        d = shown(DialogScreen.class, "the second summary");
        assertTrue(text(d), text(d).startsWith("找到2首歌曲"));
        assertEquals(4, library().size());
    }

    // ---- file management ----

    /** From the player: 更新音乐库 → 音乐文件管理 (the library list), the row, then the song menu entry. */
    private void manage(int row, int action) throws Exception {
        // Slot 0 of page 1, then left, reaches slot 3 (音乐文件管理), which the wait confirms. Fire
        // opens the library list, down keys pick the row, and the left soft key opens the song
        // menu. Down keys there pick the action: 0 复制, 1 移动到, 2 delete, 3 播放.
        tools(1, null, 0);
        keys(-3);
        phone.waitFor("音乐文件管理", () -> (Integer) get(s, "updateItemIndex") == 3 && (Integer) get(s, "pageDirection") == 0);
        keys(-5);
        for (int i = 0; i < row; i++) {
            keys(-2);
        }
        keys(-6);
        for (int i = 0; i < action; i++) {
            keys(-2);
        }
        keys(-5);
    }

    private void back() throws Exception {
        // Right soft keys are sent until screenState is 0, whichever page the last action left
        // open.
        phone.waitFor("the canvas", () -> phone.current() == phone.main.canvas);
        while (s.screenState != 0) {
            keys(-7);
        }
    }

    /**
     * The copy keeps the source file. The move takes b.wav out of music/ and rewrites its path in
     * both the store and the playlist. Deleting a.wav removes the file, the row and the playlist
     * entry.
     */
    @Test
    public void copiesMovesPlaysAndDeletesAFile() throws Exception {
        start("music/a.wav", "music/b.wav");
        new File(Phone.CARD, "keep").mkdir();
        manage(0, 0);
        browse("复制", "c/", "c/keep/");
        assertEquals("复制成功", alert());
        assertTrue(new File(Phone.CARD, "keep/a.wav").exists() && new File(Phone.CARD, "music/a.wav").exists());
        back();
        manage(1, 1);
        browse("移动到", "c/", "c/keep/");
        assertEquals("移动成功", alert());
        assertFalse(new File(Phone.CARD, "music/b.wav").exists());
        assertTrue(new File(Phone.CARD, "keep/b.wav").exists());
        assertEquals("c/keep/b.wav", song(library(), 1).getPath());
        assertEquals("c/keep/b.wav", song(s.playlist, 1).getPath());
        back();
        manage(1, 3); // 播放
        phone.waitFor("playing", () -> s.player.getPlayer() != null && s.player.getPlayerState() == Player.STARTED);
        back();
        manage(0, 2);
        DialogScreen d = shown(DialogScreen.class, "the question");
        assertEquals("您确定删除这首歌曲吗？", text(d));
        command(d, "是");
        phone.waitFor("the row gone", () -> library().size() == 1);
        assertFalse(new File(Phone.CARD, "music/a.wav").exists());
        assertEquals(1, s.playlist.size());
        assertEquals("b.wav", song(s.playlist, 0).getTitle());
    }

    /** Back out of the browser at its roots: the song list (移动到) and the tools page (扫描歌曲) take keys again. */
    @Test
    public void backingOutOfTheBrowserFreesTheScreen() throws Exception {
        // After 返回 from the move browser, the down key must still move the list cursor to 1. After
        // 返回 from the 扫描歌曲 browser, no scan may be left marked as running.
        start("music/a.wav", "music/b.wav");
        manage(0, 1);
        command(shown(DirectoryBrowser.class, "the browser"), "返回");
        assertFalse("no request runs", s.busy);
        keys(-2);
        assertEquals(1, s.itemIndex);
        back();
        tools(1, "updateItemIndex", 2);
        keys(-5);
        command(shown(DirectoryBrowser.class, "the browser"), "返回");
        assertFalse("no scan runs", s.busyLoading);
    }

    @Test
    public void copyOrMoveIntoTheSameFolderChangesNothingAndAMissingFileFailsToMove() throws Exception {
        // Copying or moving into the song's own folder reports success and keeps the path. After
        // b.wav is deleted from the card, the move fails and its row keeps c/music/b.wav.
        start("music/a.wav", "music/b.wav");
        manage(0, 0);
        browse("复制", "c/", "c/music/");
        assertEquals("复制成功", alert());
        back();
        manage(0, 1);
        browse("移动到", "c/", "c/music/");
        assertEquals("移动成功", alert());
        assertEquals("c/music/a.wav", song(library(), 0).getPath());
        back();
        new File(Phone.CARD, "music/b.wav").delete();
        new File(Phone.CARD, "keep").mkdir();
        manage(1, 1);
        browse("移动到", "c/", "c/keep/");
        assertEquals("移动失败", alert());
        assertEquals("c/music/b.wav", song(library(), 1).getPath());
        // music/ now holds only a.wav, so list() has length 1 and 1 + 1 = 2.
        assertEquals(2, new File(Phone.CARD, "music").list().length + 1);
    }

    @Test
    public void deletingThePlayingSongReleasesThePlayerAndKeepsTheCursorInTheList() throws Exception {
        // With 30 s songs, b is still playing when it is deleted.
        seconds = 30;
        start("music/a.wav", "music/b.wav", "music/c.wav");
        keys(-4);
        phone.waitFor("b chosen", () -> s.currentIndex == 1);
        keys(-5);
        phone.waitFor("b playing", () -> s.player.getPlayer() != null && s.player.getPlayerState() == Player.STARTED);
        manage(1, 2);
        command(shown(DialogScreen.class, "the question"), "是");
        phone.waitFor("the row gone", () -> library().size() == 2);
        assertNull("player released", s.player.getPlayer());
        assertEquals(2, s.playlist.size());
        // The list becomes a, c and the index stays 1, so the cursor now rests on c, which fire
        // plays afresh.
        assertEquals("c.wav", song(s.playlist, s.currentIndex).getTitle());
        back();
        keys(-5);
        phone.waitFor("c playing", () -> s.player.getPlayer() != null && s.player.getPlayerState() == Player.STARTED);
    }

    @Test
    public void deletingAnEarlierSongWhileTheLastPlaysKeepsThatSongAndTheLoopGoesOn() throws Exception {
        // Left from index 0 wraps to c at 2. After a is deleted the list is b, c, and c stays
        // current. When c's 6 s end, playback wraps to b, so the loop keeps going after the
        // deletion.
        seconds = 6;
        start("music/a.wav", "music/b.wav", "music/c.wav");
        keys(-3);
        phone.waitFor("c chosen", () -> s.currentIndex == 2);
        keys(-5);
        phone.waitFor("c playing", () -> s.player.getPlayer() != null && s.player.getPlayerState() == Player.STARTED);
        manage(0, 2);
        command(shown(DialogScreen.class, "the question"), "是");
        phone.waitFor("the row gone", () -> library().size() == 2);
        assertEquals("c.wav", song(s.playlist, s.currentIndex).getTitle());
        back();
        phone.waitFor("c ended and b plays", () -> s.player.getPlayer() != null && ((SongInfo) get(s, "currentSong")).getTitle().equals("b.wav"));
    }

    // ---- settings ----

    @Test
    public void settingsSaveTheBacklightAndLyricFolderAndOutliveARestart() throws Exception {
        start("music/a.wav");
        new File(Phone.CARD, "lrc").mkdir();
        // Slot 0 of page 2 opens the settings page (screenState 4). The first fire switches the
        // backlight setting to "0" and sets the lights to 100.
        tools(2, "moreItemIndex", 0);
        keys(-5);
        assertEquals(4, s.screenState);
        keys(-5); // 背光常亮
        assertEquals("0", s.settings[2]);
        phone.waitFor("the Nokia backlight", () -> DeviceControl.getLights() == 100);
        // Down and fire open the 歌词目录 browser. The chosen folder is written to the store at once,
        // while the other settings wait for the left soft key and its alert.
        keys(-2, -5);
        browse("歌词目录", "c/", "c/lrc/");
        assertEquals("c/lrc/", s.settings[4]);
        assertEquals("saved at once, as the download folder is", "c/lrc/", PlaylistStore.load("musicset")[4]);
        keys(-6);
        assertEquals("设置成功", alert());
        assertEquals("0", PlaylistStore.load("musicset")[2]);
        keys(-7);
        assertEquals(2, s.screenState);
        phone.stop();
        // boot runs without Phone.clear, so the stores survive the restart like a phone switched
        // on again. The light and the lyric folder must come back from them.
        boot();
        assertEquals("c/lrc/", s.settings[4]);
        assertTrue("light kept on", phone.main.lightOn);
        tools(2, "moreItemIndex", 0);
        keys(-5, -5); // off again
        assertFalse(phone.main.lightOn);
    }

    // ---- update check, help and version ----

    @Test
    public void checksForUpdatesAndTheUpgradeLeavesForTheUrl() throws Exception {
        // Phone.startService points the MIDlet's HTTP through the proxy properties to the service.
        // At first the service reports no newer version, and the alert says so.
        Object service = Phone.startService();
        try {
            start("music/a.wav");
            tools(2, "moreItemIndex", 1);
            keys(-5);
            assertTrue(alert().startsWith("您使用的已是最新版本。"));
            assertFalse(s.busy);
            Field version = service.getClass().getDeclaredField("version");
            version.setAccessible(true);
            // The service's private version field is set to 1.20, so the next check finds a newer
            // version and shows the upgrade notice.
            version.set(service, "1.20");
            final java.util.List<String> asked = new java.util.ArrayList<String>();
            // The listener collects the texts the emulator passes to Message. This is how the URL
            // handed over on upgrade is seen after the MIDlet ends.
            org.microemu.app.ui.Message.addListener((level, title, text, t) -> asked.add(text));
            keys(-5);
            DialogScreen d = shown(DialogScreen.class, "the upgrade notice");
            assertEquals("最新版本号：1.20", d.getTitle());
            command(d, "升级");
            phone.waitFor("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != phone.main);
            phone.waitFor("the URL handed over", () -> asked.toString().contains("http://portal.example/download/music.jad"));
        } finally {
            Phone.stopService();
        }
    }

    @Test
    public void anUpdateAnswerOtherThan0Or1LeavesForTheUrlAtOnce() throws Exception {
        // A local server on a free port answers every path with needupdate 2. The proxy properties
        // then send the MIDlet's HTTP to it instead of the service.
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><needupdate>2</needupdate>"
                    + "<updateurl>http://portal.example/new.jad</updateurl></response>").getBytes("UTF-8");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            final java.util.List<String> asked = new java.util.ArrayList<String>();
            org.microemu.app.ui.Message.addListener((level, title, text, t) -> asked.add(text));
            start("music/a.wav");
            tools(2, "moreItemIndex", 1);
            // fire without waiting for the event queue, which ends with the MIDlet
            MIDletBridge.getMIDletAccess(phone.main).getDisplayAccess().keyPressed(-5);
            phone.waitFor("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != phone.main);
            // No dialog is shown for this answer: the MIDlet ends, and the URL from the response
            // reaches Message.
            assertTrue(asked.toString(), asked.toString().contains("http://portal.example/new.jad"));
        } finally {
            // The server is stopped and the proxy properties are cleared even after a failure, so
            // later tests do not route HTTP to a dead port.
            server.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    @Test
    public void helpAndVersionPagesReturnToTheToolsPage() throws Exception {
        start("music/a.wav");
        // Slot 2 of page 2 is help. From there, one right key reaches slot 3, the version page,
        // and each 返回 must bring back the tools page (screenState 2).
        tools(2, "moreItemIndex", 2);
        keys(-5);
        DialogScreen d = shown(DialogScreen.class, "help");
        assertTrue(text(d).startsWith("帮助中心\n帮助\n欢迎使用手机音乐"));
        command(d, "返回");
        phone.waitFor("the tools page", () -> phone.current() == phone.main.canvas); // setCurrent is queued
        keys(-4);
        phone.waitFor("版本信息", () -> (Integer) get(s, "moreItemIndex") == 3);
        keys(-5);
        d = shown(DialogScreen.class, "version");
        assertEquals("手机音乐v1.10\nbuild：20090422", text(d));
        command(d, "返回");
        assertEquals(2, s.screenState);
    }
}
