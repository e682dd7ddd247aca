/*
 * Builds a fixed three-song library in "musicInfo" plus preset "oftenList" and "downList" stores,
 * starts the phone and opens 我的音乐 with the right soft key, then checks the lists, filters,
 * searches and playback that tab produces. keys waits until the screen takes input before each
 * press, and soft-key commands and alert dismissals run on the display's event thread through
 * callSerially, so test actions are applied in order with the UI. Screen state is read through
 * MusicMenuScreen fields, and private fields through reflection.
 */
package com.sohu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.MusicInfoStore;
import unnamed.PlaylistStore;
import unnamed.SongInfo;

/** The local library 我的音乐 (tab 0), driven by keys from the player. */
public class LibraryJobsTest {
    /**
     * Card paths of the three songs; putWav receives them without the leading "c/".
     */
    static final String A = "c/music/a.wav", B = "c/music/b.wav", C = "c/music/c.wav";
    Phone phone;

    /** Three songs on the card and in "musicInfo", as a scan would store them. */
    static void library() throws Exception {
        final Phone first = Phone.start(); // the phone's record stores exist once the emulator is up
        first.waitFor("the player", () -> first.current() == first.main.canvas); // a first run's scan is over
        first.stop();
        // Clears what the first run left, so the rows below are the library's only content.
        Phone.clear();
        MusicInfoStore db = new MusicInfoStore("musicInfo");
        String[][] rows = { { "晴天", "周杰伦", "流行", "叶惠美", "暗夜传说", A }, { "夜曲", "周杰伦", "流行", "十一月", "幻红狂想", B },
                { "后来", "刘若英", "抒情", "我等你", "暗夜传说", C } };
        for (int i = 0; i < rows.length; i++) {
            Phone.putWav(rows[i][5].substring(2), 3);
            // Every row is stored as ★★★ with an empty list name.
            db.add(new SongInfo(rows[i][0], rows[i][1], rows[i][2], rows[i][3], rows[i][4], "★★★", rows[i][5], ""));
        }
        db.close();
    }

    /**
     * getDeclaredField on the runtime class finds only fields that class itself declares, not
     * inherited ones.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Presses each key once the screen takes keys (no fade, no transition, no dialog). */
    static void keys(final Phone phone, int... keys) throws Exception {
        for (int k : keys) {
            // Each press waits for the player canvas to be current, the screen active and both
            // backBuffer and snapshot null; reflection errors are wrapped so the lambda can throw
            // them.
            phone.waitFor("the screen to take keys", () -> {
                try {
                    MusicMenuScreen s = phone.screen();
                    return phone.current() == phone.main.canvas && s.active && field(s, "backBuffer") == null
                            && field(phone.main.canvas, "snapshot") == null;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            phone.press(k);
        }
    }

    /** Runs a soft key's command on the event thread, as the emulator does, and waits for it. */
    static void command(Phone phone, Runnable action) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The latch lets the test thread wait for the queued action, failing the assertion after
        // 15 seconds.
        Display.getDisplay(phone.main).callSerially(() -> {
            action.run();
            done.countDown();
        });
        assertTrue("command handled", done.await(15, TimeUnit.SECONDS));
    }

    /** Types text into the DialogScreen on display and presses its 确定 soft key. */
    static void dialog(Phone phone, String text) throws Exception {
        phone.waitFor("a dialog", () -> phone.current() instanceof DialogScreen);
        DialogScreen d = (DialogScreen) phone.current();
        // Reading the private okCommand lets the test fire the same Command the soft key would.
        Command ok = (Command) field(d, "okCommand");
        d.inputField.setString(text);
        command(phone, () -> d.commandAction(ok, d));
    }

    /** The text of the alert on display, dismissed with its soft key (MicroEmulator's alerts wait for it). */
    static String alertText(Phone phone) throws Exception {
        phone.waitFor("an alert", () -> phone.current() instanceof Alert);
        Alert alert = (Alert) phone.current();
        // The static defaultListener, called with DISMISS_COMMAND, closes the alert the way its
        // soft key does.
        Field f = Alert.class.getDeclaredField("defaultListener");
        f.setAccessible(true);
        CommandListener dismiss = (CommandListener) f.get(null);
        command(phone, () -> dismiss.commandAction(Alert.DISMISS_COMMAND, alert));
        // The Alert object keeps its text, so it is read after dismissal.
        return alert.getString();
    }

    /**
     * Joins the paths with single spaces in list order and gives "" for an empty Vector, so one
     * assertion compares a whole list.
     */
    static String paths(Vector songs) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < songs.size(); i++) {
            b.append(i == 0 ? "" : " ").append(((SongInfo) songs.elementAt(i)).getPath());
        }
        return b.toString();
    }

    void waitPlaying(final String path) throws Exception {
        final MusicMenuScreen s = phone.screen();
        // Playing means a Player exists in STARTED state and the song at playIndex has the given
        // path.
        phone.waitFor("playing " + path, () -> s.player.getPlayer() != null && s.player.getPlayerState() == Player.STARTED
                && path.equals(((SongInfo) s.playlist.elementAt(s.playIndex)).getPath()));
    }

    @Before
    public void start() throws Exception {
        library();
        // oftenList holds C then A, the order 最近播放 and 最常播放 show; downList holds only B for 下载歌曲.
        PlaylistStore.save("oftenList", new String[] { C, A });
        PlaylistStore.save("downList", new String[] { B });
        phone = Phone.start();
        keys(phone, -7); // 我的音乐
    }

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void presetListsOpenTheirSongs() throws Exception {
        // 全部歌曲 keeps store order, 最近添加 reverses it, the next two follow oftenList and the last
        // follows downList.
        String[] expected = { A + " " + B + " " + C, C + " " + B + " " + A, C + " " + A, C + " " + A, B };
        for (int row = 0; row < expected.length; row++) {
            // Fire opens 列表, the downs pick the row, fire opens its songs (state 5), back returns
            // to state 1.
            keys(phone, -5);
            for (int i = 0; i < row; i++) {
                keys(phone, -2);
            }
            keys(phone, -5);
            assertEquals(5, phone.screen().screenState);
            assertEquals("row " + row, expected[row], paths(phone.screen().currentSongs));
            keys(phone, -7);
            assertEquals(1, phone.screen().screenState);
        }
    }

    @Test
    public void artistListsItsValuesThenTheSongs() throws Exception {
        keys(phone, -2, -2, -5); // 歌手
        assertTrue(phone.screen().subListOpen);
        // Each artist is listed once in first-seen order, though 周杰伦 has two songs.
        assertEquals("周杰伦 刘若英", String.join(" ", phone.screen().listItems));
        // The second artist, 刘若英, has only C.
        keys(phone, -2, -5);
        assertEquals(5, phone.screen().screenState);
        assertEquals(C, paths(phone.screen().currentSongs));
    }

    @Test
    public void searchOneFieldThenAllFields() throws Exception {
        // Up from 列表 wraps to 查找, the last category.
        keys(phone, -1, -5, Canvas.KEY_NUM1); // 查找, any key opens the text entry
        dialog(phone, "夜");
        // The left soft key runs the search; on the title alone "夜" matches only B's 夜曲.
        keys(phone, -6);
        assertEquals(5, phone.screen().screenState);
        assertEquals(B, paths(phone.screen().currentSongs));
        keys(phone, -7, -5, -3); // again, scope 全部
        assertTrue(phone.screen().includeAllFields);
        keys(phone, Canvas.KEY_NUM1);
        dialog(phone, "夜");
        keys(phone, -6);
        // Over all fields "夜" also matches the mood 暗夜传说 of A and C, so all three come back in
        // store order.
        assertEquals(A + " " + B + " " + C, paths(phone.screen().currentSongs));
    }

    @Test
    public void playAListFromTheChosenSong() throws Exception {
        keys(phone, -2, -2, -5, -5, -2, -6); // 歌手 周杰伦, second song, 播放
        assertEquals(0, phone.screen().screenState);
        waitPlaying(B);
        // The playlist is the whole chosen list (both 周杰伦 songs), with playback at its second
        // song, B.
        assertEquals(A + " " + B, paths(phone.screen().playlist));
        assertEquals("周杰伦", phone.screen().playingListName);
        // The played list is also saved as the "playList" store, in the same order.
        MusicInfoStore stored = new MusicInfoStore("playList");
        assertEquals(A + " " + B, paths(stored.load(0)));
        stored.close();
    }

    @Test
    public void aSearchHitPlaysAlone() throws Exception {
        keys(phone, -1, -5, Canvas.KEY_NUM1);
        dialog(phone, "后");
        keys(phone, -6, -5);
        waitPlaying(C);
        // A search hit plays as a one-song playlist with an empty list name.
        assertEquals(C, paths(phone.screen().playlist));
        assertEquals("", phone.screen().playingListName);
    }

    @Test
    public void theWholeLibraryLeavesNoPlayList() throws Exception {
        MusicInfoStore old = new MusicInfoStore("playList"); // an earlier list
        old.add(new SongInfo("x", "x", "x", "x", "x", "x", A, ""));
        old.close();
        keys(phone, -5, -5, -2, -2, -5); // 全部歌曲, third song, fire
        waitPlaying(C);
        assertEquals(A + " " + B + " " + C, paths(phone.screen().playlist));
        // Playing 全部歌曲 removes the earlier "playList" store rather than saving the whole library.
        assertFalse(PlaylistStore.exists("playList"));
    }

    @Test
    public void theStoreFiltersByWholeValuesAndSearchesByPart() throws Exception {
        MusicInfoStore db = new MusicInfoStore("musicInfo");
        // findBy matches a whole column value: 1 artist, 2 genre, 3 album, 4 mood; the partial "周"
        // finds nothing.
        assertEquals(A + " " + B, paths(db.findBy("周杰伦", 1)));
        assertEquals(C, paths(db.findBy("抒情", 2)));
        assertEquals(B, paths(db.findBy("十一月", 3)));
        assertEquals(A + " " + C, paths(db.findBy("暗夜传说", 4)));
        assertEquals("", paths(db.findBy("周", 1)));
        // Column 6 is the path, so find returns the song stored at C.
        assertEquals(C, db.find(C, 6).getPath());
        assertEquals("", paths(db.search("周", 8))); // one field: the title
        // search matches part of a value; with 9 it checks every field, and "周" hits A and B
        // through the artist 周杰伦.
        assertEquals(A + " " + B, paths(db.search("周", 9)));
        db.close();
    }

    @Test
    public void anEmptyLibraryAlerts() throws Exception {
        phone.stop();
        Phone.clear();
        // An existing but empty store, so the phone starts straight into the player and 专辑 has
        // nothing to list.
        new MusicInfoStore("musicInfo").close();
        phone = Phone.start();
        // Back opens 我的音乐, then three downs reach 专辑.
        keys(phone, -7, -2, -2, -2, -5); // 专辑
        assertEquals("当前没有歌曲！", alertText(phone));
    }
}
