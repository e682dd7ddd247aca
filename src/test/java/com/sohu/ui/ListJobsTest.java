package com.sohu.ui;

import static com.sohu.ui.LibraryJobsTest.A;
import static com.sohu.ui.LibraryJobsTest.B;
import static com.sohu.ui.LibraryJobsTest.C;
import static com.sohu.ui.LibraryJobsTest.alertText;
import static com.sohu.ui.LibraryJobsTest.dialog;
import static com.sohu.ui.LibraryJobsTest.paths;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.PlaylistStore;
import unnamed.SongInfo;

/** "我的列表" (tab 0, category 5): creating, filling, removing from, deleting and renaming lists, and how the playing list follows its changes. */
public class ListJobsTest {
    Phone phone;

    void keys(int... keys) throws Exception {
        LibraryJobsTest.keys(phone, keys);
    }

    /** From the library's category rows: open 我的列表 and the list at the given row. */
    void openList(int row) throws Exception {
        keys(-1, -1, -5);
        for (int i = 0; i < row; i++) {
            keys(-2);
        }
        keys(-5);
    }

    /** Picks row i of the 选项 menu (Theme.listMenu) in an open list. */
    void menu(int i) throws Exception {
        keys(-6);
        for (int k = 0; k < i; k++) {
            keys(-2);
        }
        keys(-6);
    }

    void waitPlaying(String path) throws Exception {
        final MusicMenuScreen s = phone.screen();
        phone.waitFor("playing " + path, () -> s.player.getPlayer() != null && s.player.getPlayerState() == Player.STARTED
                && path.equals(((SongInfo) s.playlist.elementAt(s.playIndex)).getPath()));
    }

    @Before
    public void start() throws Exception {
        LibraryJobsTest.library();
        PlaylistStore.save("mylist", new String[] { "旧歌", "新建列表" });
        PlaylistStore.save("mylist_旧歌", new String[] { A, B, C });
        phone = Phone.start();
        keys(-7); // 我的音乐
    }

    @After
    public void stop() {
        phone.stop();
    }

    /** The 选项 menu is drawn over the open list (the soft-key bar and menus go over every screen). */
    @Test
    public void listMenuIsDrawn() throws Exception {
        openList(0);
        keys(-6);
        MusicMenuScreen s = phone.screen();
        Image shot = Image.createImage(s.getWidth(), s.getHeight());
        s.paint(shot.getGraphics());
        int[] pixel = new int[1];
        shot.getRGB(pixel, 0, 1, s.getWidth() - 1, s.getHeight() - s.lineHeight - 1, 1, 1);
        assertEquals("the menu's grey", 0xB7B7B7, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void createAList() throws Exception {
        openList(1); // 新建列表
        dialog(phone, "跑步");
        assertArrayEquals(new String[] { "旧歌", "跑步", "新建列表" }, PlaylistStore.load("mylist"));
        assertEquals(5, phone.screen().screenState);
        assertEquals("跑步", phone.screen().selectedListName);
    }

    @Test
    public void addSongsMergesByPath() throws Exception {
        PlaylistStore.save("mylist_旧歌", new String[] { C });
        openList(0);
        menu(0); // 添加歌曲: the whole library with check boxes
        assertEquals("提交", phone.screen().leftSoftLabel);
        keys(-5, -2, -2, -5, -6); // tick a and c, 提交
        assertArrayEquals(new String[] { C, A }, PlaylistStore.load("mylist_旧歌"));
        assertEquals(C + " " + A, paths(phone.screen().currentSongs));
    }

    @Test
    public void removeASong() throws Exception {
        openList(0);
        keys(-2);
        menu(1); // 移除歌曲
        assertArrayEquals(new String[] { A, C }, PlaylistStore.load("mylist_旧歌"));
        assertEquals(A + " " + C, paths(phone.screen().currentSongs));
    }

    @Test
    public void deleteAList() throws Exception {
        openList(0);
        menu(2); // 删除列表
        assertEquals(1, phone.screen().screenState);
        assertArrayEquals(new String[] { "新建列表" }, PlaylistStore.load("mylist"));
        assertFalse(PlaylistStore.exists("mylist_旧歌"));
    }

    @Test
    public void renameAList() throws Exception {
        openList(0);
        menu(3); // 重命名
        dialog(phone, "新歌");
        assertArrayEquals(new String[] { "新歌", "新建列表" }, PlaylistStore.load("mylist"));
        assertArrayEquals(new String[] { A, B, C }, PlaylistStore.load("mylist_新歌"));
        assertFalse(PlaylistStore.exists("mylist_旧歌"));
    }

    /** Past the first screen of 我的列表 a row is taken at its place in the list, not at its place on the screen. */
    @Test
    public void rowsPastTheFirstScreen() throws Exception {
        String[] names = new String[21];
        for (int i = 0; i < 20; i++) {
            names[i] = "L" + i;
        }
        names[20] = "新建列表";
        PlaylistStore.save("mylist", names);
        openList(18);
        assertEquals("L18", phone.screen().selectedListName);
        menu(3); // 重命名
        dialog(phone, "跑步");
        names[18] = "跑步";
        assertArrayEquals(names, PlaylistStore.load("mylist"));
        menu(2); // 删除列表
        String[] left = new String[20];
        System.arraycopy(names, 0, left, 0, 18);
        System.arraycopy(names, 19, left, 18, 2);
        assertArrayEquals(left, PlaylistStore.load("mylist"));
        keys(-5);
        for (int i = 0; i < 19; i++) {
            keys(-2);
        }
        keys(-5); // 新建列表
        dialog(phone, "散步");
        assertEquals("散步", PlaylistStore.load("mylist")[19]);
    }

    @Test
    public void namesMustBeNewAndNotEmpty() throws Exception {
        openList(1);
        dialog(phone, "旧歌");
        assertEquals("列表已存在", alertText(phone));
        keys(-5, -2, -5);
        dialog(phone, "");
        assertEquals("请输入列表名！", alertText(phone));
        keys(-1, -5); // the side list is still open: 旧歌
        menu(3);
        dialog(phone, "新建列表"); // the fixed last row is a taken name too
        assertEquals("列表已存在", alertText(phone));
        assertArrayEquals(new String[] { "旧歌", "新建列表" }, PlaylistStore.load("mylist"));
    }

    @Test
    public void thePlayingListFollowsRemoveRenameAndDelete() throws Exception {
        openList(0);
        keys(-2, -5); // play 旧歌 from b
        waitPlaying(B);
        keys(-7, -1, -1, -5, -5); // back to the list: the cursor is on the playing b
        menu(1); // removing the playing song plays the one now under the cursor
        waitPlaying(C);
        assertEquals(A + " " + C, paths(phone.screen().playlist));
        keys(-1);
        menu(1); // removing a before c keeps c playing at its new index
        assertEquals(0, phone.screen().currentIndex);
        menu(3);
        dialog(phone, "跑步");
        assertEquals("跑步", phone.screen().playingListName);
        menu(2); // deleting it switches play to 全部歌曲 from its first song
        assertEquals("全部歌曲", phone.screen().playingListName);
        waitPlaying(A);
        assertEquals(A + " " + B + " " + C, paths(phone.screen().playlist));
        assertFalse("a restart plays 全部歌曲 too", PlaylistStore.exists("playList"));
    }
}
