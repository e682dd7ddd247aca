package com.sohu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import com.sun.net.httpserver.HttpServer;


/** The online tab's own sections and detail-page rows, against the music-service stand-in. */
public class OnlineMineTest {
    static Phone phone;

    @BeforeClass
    public static void service() throws Exception {
        Phone.startService();
    }

    @AfterClass
    public static void noService() throws Exception {
        Phone.setBillingPaid(false);
        Phone.stopService();
    }

    @Before
    public void newPhone() throws Exception {
        phone = startPhone();
    }

    /** A later run with one song in the library, on the tabs (screenState 1). */
    static Phone startPhone() throws Exception {
        Phone.clear();
        Phone.putWav("music/song.wav", 2);
        final Phone p = Phone.start();
        p.waitFor("the player", () -> p.current() == p.main.canvas && p.screen() != null);
        // the start-up fade swallows keys till it ends
        phone = p;
        keys(-7);
        assertEquals(1, p.screen().screenState);
        return p;
    }

    /** From the tabs: tab 1 (音乐大本营), the cursor down to the section, fire; waits till idle. */
    static void openSection(int section) throws Exception {
        tab(1);
        while (phone.screen().onlineSection != section) {
            keys(-2);
        }
        keys(-5);
    }

    /** Right on the tabs till the tab is shown (the field is private: read as the painter would). */
    static void tab(int tab) throws Exception {
        Field f = MusicMenuScreen.class.getDeclaredField("currentTab");
        f.setAccessible(true);
        assertEquals("on the tabs", 1, phone.screen().screenState);
        while (f.getInt(phone.screen()) != tab) {
            keys(-4);
        }
    }

    /** Waits till no request runs and no transition plays (keys are swallowed meanwhile). */
    static void idle() throws Exception {
        phone.waitFor("the request and the transition", () -> !phone.screen().busy
                && (phone.current() != phone.main.canvas || phone.main.canvas.snapshot == null && phone.screen().active));
    }

    /** Presses the keys one by one as a user would, each when the screen takes keys again. */
    static void keys(int... keys) throws Exception {
        for (int k : keys) {
            idle();
            phone.press(k);
        }
        idle();
    }

    /** Waits for an Alert, returns its text and lets it time out onto the canvas. */
    static String alert() throws Exception {
        phone.waitFor("an alert", () -> phone.current() instanceof Alert);
        String text = ((Alert) phone.current()).getString();
        Display.getDisplay(phone.main).setCurrent(phone.main.canvas);
        phone.waitFor("the canvas", () -> phone.current() == phone.main.canvas);
        return text;
    }


    /**
     * Sends the MIDlet's HTTP through a proxy that passes each request on to the stand-in 300 ms
     * late, as a phone network would: an alert that a worker shows before its next request (and
     * whose transition then ends it) stays up long enough to be read.
     */
    static final class SlowNetwork implements AutoCloseable {
        final String port = System.getProperty("http.proxyPort");
        final HttpServer server;
        final AtomicInteger active = new AtomicInteger();
        volatile long last = System.currentTimeMillis();

        SlowNetwork() throws Exception {
            final Proxy standIn = new Proxy(Proxy.Type.HTTP,
                    new InetSocketAddress("127.0.0.1", Integer.parseInt(port)));
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", x -> {
                active.incrementAndGet();
                try {
                    Thread.sleep(300);
                    HttpURLConnection c = (HttpURLConnection) x.getRequestURI().toURL().openConnection(standIn);
                    c.setRequestMethod(x.getRequestMethod());
                    byte[] body = readAll(x.getRequestBody());
                    if (body.length > 0) {
                        c.setDoOutput(true);
                        c.getOutputStream().write(body);
                    }
                    int code = c.getResponseCode();
                    byte[] reply = readAll(code < 400 ? c.getInputStream() : c.getErrorStream());
                    x.getResponseHeaders().set("Content-Type", String.valueOf(c.getContentType()));
                    x.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
                    x.getResponseBody().write(reply);
                } catch (InterruptedException e) {
                    x.sendResponseHeaders(500, -1);
                } finally {
                    x.close();
                    last = System.currentTimeMillis();
                    active.decrementAndGet();
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }

        static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; in != null && (n = in.read(b)) > 0;) {
                out.write(b, 0, n);
            }
            return out.toByteArray();
        }

        /** When the requests have ended and no worker started a further one within a delay. */
        public void close() throws Exception {
            phone.waitFor("the requests", () -> active.get() == 0 && System.currentTimeMillis() - last > 500);
            System.setProperty("http.proxyPort", port);
            server.stop(0);
        }
    }

    /** Fires the screen's command labelled so through its CommandListener, on the event thread. */
    static void command(final String label) throws Exception {
        fire(label);
        idle();
    }

    /** As command, without waiting for the worker it starts. */
    static void fire(final String label) throws Exception {
        phone.waitFor("a screen with commands", () -> phone.current() != phone.main.canvas);
        final Displayable d = phone.current();
        Command found = null;
        for (Class<?> c = d.getClass(); c != null && found == null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Command.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    Command cmd = (Command) f.get(
                            Modifier.isStatic(f.getModifiers()) ? null : d);
                    if (cmd != null && cmd.getLabel().equals(label)) {
                        found = cmd;
                    }
                }
            }
        }
        assertTrue("command " + label + " on " + d, found != null);
        final Command cmd = found;
        final CountDownLatch ran = new CountDownLatch(1);
        Display.getDisplay(phone.main).callSerially(() -> {
            ((CommandListener) d).commandAction(cmd, d);
            ran.countDown();
        });
        assertTrue(ran.await(15, TimeUnit.SECONDS));
    }

    /** Waits for a DialogScreen (the workers open them on their own threads). */
    static DialogScreen dialog() throws Exception {
        phone.waitFor("a dialog", () -> phone.current() instanceof DialogScreen);
        return (DialogScreen) phone.current();
    }

    /** The current Form's text items joined. */
    static String formText() {
        Form f = (Form) phone.current();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < f.size(); i++) {
            if (f.get(i) instanceof StringItem) {
                sb.append(((StringItem) f.get(i)).getText());
            }
        }
        return sb.toString();
    }

    /** In a DirectoryBrowser: SELECT on each folder of the path in turn, then 确定 on the last. */
    static void chooseFolder(String... path) throws Exception {
        for (int i = 0; i < path.length; i++) {
            List list = (List) phone.current();
            int at = -1;
            for (int j = 0; j < list.size(); j++) {
                if (list.getString(j).equals(path[i])) {
                    at = j;
                }
            }
            assertTrue(path[i] + " listed", at >= 0);
            list.setSelectedIndex(at, true);
            if (i < path.length - 1) {
                Display.getDisplay(phone.main).callSerially(() ->
                        ((CommandListener) list).commandAction(List.SELECT_COMMAND, list));
                phone.press();
            } else {
                command("确定");
                phone.waitFor("the chooser's thread", () -> phone.current() == phone.main.canvas);
            }
        }
    }

    /** On the detail page: the cursor onto the row with this label (column 4), then the key. */
    static void detailRow(String label, int key) throws Exception {
        MusicMenuScreen s = phone.screen();
        assertEquals(8, s.screenState);
        while (!s.detailRows[s.detailCursor][4].equals(label)) {
            keys(-2);
        }
        keys(key);
    }

    /** Section 0: the first catalog's first song (1001 城市晚风) on the detail page. */
    static void openSongDetail() throws Exception {
        openSection(0);
        keys(-5);
        assertEquals(7, phone.screen().screenState);
        keys(-5);
        phone.waitFor("the detail page", () -> phone.screen().screenState == 8);
        assertEquals("1001", phone.screen().contentInfo[0]);
    }

    @Test
    public void collectAddListOpenRemove() throws Exception {
        MusicMenuScreen s = phone.screen();
        openSongDetail();
        detailRow("收藏", -5);
        assertEquals("《城市晚风》收藏成功", alert());
        keys(-7, -7, -7);
        assertEquals(1, s.screenState);
        openSection(6);
        assertEquals(14, s.screenState);
        assertEquals("删除", s.leftSoftLabel);
        assertEquals(2, s.collectRows.length);
        assertEquals("城市晚风", s.collectRows[1][2]);
        keys(-2, -5);
        assertEquals(8, s.screenState);
        assertEquals("1001", s.contentInfo[0]);
        keys(-7);
        assertEquals(14, s.screenState);
        try (SlowNetwork slow = new SlowNetwork()) {
            phone.press(-6);
            assertEquals("已删除收藏《城市晚风》", alert());
            idle();
        }
        assertEquals(14, s.screenState);
        assertEquals(1, s.collectRows.length);
        assertEquals("1003", s.collectRows[0][0]);
    }

    @Test
    public void commentsListAndPost() throws Exception {
        openSongDetail();
        detailRow("评论", -5);
        phone.waitFor("the comments", () -> phone.current() instanceof DialogScreen);
        assertTrue(formText(), formText().startsWith("阿杰\n循环了一整天\n"));
        command("发表评论");
        phone.waitFor("the input", () -> phone.current() instanceof DialogScreen && ((Form) phone.current()).get(0) instanceof TextField);
        TextField input = (TextField) dialog().get(0);
        Method hasFocus = Item.class.getDeclaredMethod("hasFocus");
        hasFocus.setAccessible(true);
        assertTrue("the field takes typed text", (Boolean) hasFocus.invoke(input));
        input.setString("很棒的歌");
        try (SlowNetwork slow = new SlowNetwork()) {
            fire("确定");
        } // the post, then the reloaded comments: the reply is still up, and its OK shows them
        Alert reply = (Alert) phone.current();
        assertEquals("评论发表成功", reply.getString());
        MIDletBridge.getMIDletAccess(phone.main).getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, reply);
        phone.waitFor("the comments again", () -> phone.current() instanceof DialogScreen
            && ((DialogScreen) phone.current()).size() > 1);
        assertTrue(formText(), formText().startsWith("乐迷小王\n很棒的歌\n"));
        command("返回");
        assertEquals(8, phone.screen().screenState);
    }

    @Test
    public void lyricsNeedTheFolderThenDownload() throws Exception {
        new File(Phone.CARD, "lyrics").mkdir();
        openSongDetail();
        detailRow("歌词下载", -5);
        assertEquals("请设置下歌词存储路径！", alert());
        MusicMenuScreen s = phone.screen();
        assertEquals(4, s.screenState);
        keys(-2, -5);
        chooseFolder("c/", "c/lyrics/");
        assertEquals("c/lyrics/", s.settings[4]);
        keys(-6);
        assertEquals("设置成功", alert());
        keys(-7, -7);
        assertEquals(1, s.screenState);
        openSection(0);
        keys(-5, -5);
        detailRow("歌词下载", -5);
        assertEquals("歌词下载成功", alert());
        String lrc = new String(java.nio.file.Files.readAllBytes(new File(Phone.CARD, "lyrics/城市晚风.lrc").toPath()), "UTF-8");
        assertTrue(lrc, lrc.contains("[00:12.50]晚风吹过安静的街"));
        keys(-7, -2, -5); // 1002 has no lyrics
        phone.waitFor("the detail page", () -> s.screenState == 8 && "1002".equals(s.contentInfo[0]));
        detailRow("歌词下载", -5);
        assertEquals("歌词下载失败", alert());
        assertFalse("no empty file", new File(Phone.CARD, "lyrics/雨后的街.lrc").exists());
    }

    @Test
    public void onlinePlaylistsCreateRenameDeleteAndRemoveASong() throws Exception {
        MusicMenuScreen s = phone.screen();
        openSection(3);
        assertEquals(10, s.screenState);
        assertEquals("1|我的最爱", s.playlistRows[0][0] + "|" + s.playlistRows[0][1]);
        keys(-6, -5); // 新建列表
        ((TextField) dialog().get(0)).setString("新歌");
        command("确定");
        assertEquals("播放列表“新歌”创建成功", alert()); // the reply stays up over the reloaded list
        phone.waitFor("the new list", () -> s.playlistRows.length == 2 && phone.current() == phone.main.canvas);
        assertEquals("新歌", s.playlistRows[1][1]);
        keys(-2, -6, -2, -2, -5); // 重命名
        ((TextField) dialog().get(0)).setString("老歌");
        command("确定");
        alert();
        phone.waitFor("the renamed list", () -> s.playlistRows[1][1].equals("老歌") && phone.current() == phone.main.canvas);
        keys(-2, -6, -2, -5); // 删除列表
        assertEquals("已删除播放列表“老歌”", alert());
        phone.waitFor("the list without it", () -> s.playlistRows.length == 1 && s.playlistCursor == 0);
        keys(-5); // open 我的最爱
        assertEquals(7, s.screenState);
        assertEquals("删除", s.leftSoftLabel);
        assertEquals("1001|1005", s.contentRows[0][1] + "|" + s.contentRows[1][1]);
        keys(-6); // remove the song under the cursor
        alert();
        phone.waitFor("the list without it", () -> s.contentRows.length == 1 && phone.current() == phone.main.canvas);
        assertEquals("1005", s.contentRows[0][1]);
        keys(-7);
        assertEquals(10, s.screenState);
    }

    @Test
    public void inboxRowOpensTheSong() throws Exception {
        MusicMenuScreen s = phone.screen();
        openSection(2);
        assertEquals(9, s.screenState);
        assertEquals(1, s.recommendRows.length);
        assertEquals("远行", s.recommendRows[0][5]);
        keys(-5);
        dialog();
        assertTrue(formText(), formText().contains("这首歌不错，推荐给你"));
        command("是");
        phone.waitFor("the detail page", () -> s.screenState == 8);
        assertEquals("1006", s.contentInfo[0]);
        assertEquals("", s.giftSender);
        keys(-7, -7);
        assertEquals(1, s.screenState);
        openSection(1);
        assertEquals("1002", s.recommendRows[0][3]);
        keys(-5);
        command("是");
        phone.waitFor("the gift's detail page", () -> s.screenState == 8);
        assertEquals("13900001111", s.giftSender); // a gift: every row goes to the price check
        assertEquals(2, s.detailRows.length);
    }

    @Test
    public void productsOrderRefusedUnpaidDoneWhenPaid() throws Exception {
        MusicMenuScreen s = phone.screen();
        openSection(5);
        assertEquals(11, s.screenState);
        assertEquals("P01|包月下载|0", s.productRows[0][0] + "|" + s.productRows[0][1] + "|" + s.productRows[0][3]);
        keys(-5);
        dialog();
        assertTrue(formText(), formText().contains("包月下载"));
        try (SlowNetwork slow = new SlowNetwork()) {
            fire("是");
        } // the reply came, then the reloaded list: the reply is still up
        assertEquals("订购包月下载失败：您的账户尚未付费。", alert());
        phone.waitFor("the reload", () -> !s.busy && s.screenState == 11);
        assertEquals("0", s.productRows[0][3]);
        keys(-2, -5); // P02 is subscribed: 退订
        try (SlowNetwork slow = new SlowNetwork()) {
            fire("是");
            assertEquals("退订彩铃包月失败：您的账户尚未付费。", alert());
            phone.waitFor("the reload", () -> !s.busy && s.screenState == 11);
        }
        keys(-5); // the reload put the cursor on row 0; paid, 订购 goes through
        dialog();
        Phone.setBillingPaid(true);
        try (SlowNetwork slow = new SlowNetwork()) {
            fire("是");
            assertEquals("成功订购包月下载", alert());
            phone.waitFor("the reload", () -> !s.busy && "1".equals(s.productRows[0][3]));
        } finally {
            Phone.setBillingPaid(false);
        }
    }

    @Test
    public void ringBackToneAndClubRefusedUnpaid() throws Exception {
        openSection(8);
        assertTrue(phone.screen().menuOpen);
        keys(-5);
        assertEquals("开通彩铃业务失败：您的账户尚未付费。", alert());
        keys(-2, -5, -2, -2, -2, -5); // 俱乐部, 退订
        assertEquals("退出音乐俱乐部失败：您的账户尚未付费。", alert());
    }

    @Test
    public void listenOnlineRefusedUnpaidThenStreamsAndTakesThePlayerKeys() throws Exception {
        MusicMenuScreen s = phone.screen();
        openSongDetail();
        keys(-5); // fire on the first buy row: the price check, whose 是 orders it to listen
        fire("是");
        assertEquals("整曲下载失败：您的账户尚未付费。", alert());
        assertEquals(8, s.screenState);
        listenPaid(s);
        phone.waitFor("the stream", () -> s.player.getPlayer() != null && s.player.getPlayerState() == Player.STARTED);
        int volume = s.player.getVolume();
        keys(-1);
        assertEquals(Math.min(volume + 14, 98), s.player.getVolume());
        keys(-4);
        assertTrue(s.player.getPlayer().getMediaTime() >= 10000000L);
        keys(-5);
        assertEquals(Player.PREFETCHED, s.player.getPlayerState());
        keys(-7);
        assertEquals(8, s.screenState);
        assertTrue(s.player.getPlayer() == null);
    }

    /** PlaylistNameTask shows the service's <errdesc> (from the <playlist> reply parser's sibling) and reloads the unchanged list. */
    @Test
    public void playlistRefusalsShownListUnchanged() throws Exception {
        MusicMenuScreen s = phone.screen();
        openSection(3);
        keys(-6, -5);
        ((TextField) dialog().get(0)).setString("我的最爱");
        try (SlowNetwork slow = new SlowNetwork()) {
            fire("确定");
            assertEquals("列表“我的最爱”已存在", alert());
            phone.waitFor("the reload", () -> phone.current() == phone.main.canvas && !s.busy && s.screenState == 10);
        }
        keys(-6, -2, -2, -5);
        ((TextField) dialog().get(0)).setString("");
        try (SlowNetwork slow = new SlowNetwork()) {
            fire("确定");
            assertEquals("请输入列表名", alert());
            phone.waitFor("the reload", () -> phone.current() == phone.main.canvas && !s.busy && s.screenState == 10);
        }
        assertEquals(1, s.playlistRows.length);
        assertEquals("我的最爱", s.playlistRows[0][1]);
    }

    /** A refused connection: "错误提示" "网络异常", busy cleared; the member check is not asked again. */
    @Test
    public void refusedConnectionThenMemberCheckOncePerRun() throws Exception {
        MusicMenuScreen s = phone.screen();
        String port = System.getProperty("http.proxyPort");
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        try {
            openSection(6);
            phone.waitFor("an alert", () -> phone.current() instanceof Alert);
            assertEquals("错误提示", ((Alert) phone.current()).getTitle());
            assertEquals("网络异常", alert());
            assertEquals(1, s.screenState);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        keys(-5);
        assertEquals(14, s.screenState);
        assertEquals("追光的人", s.collectRows[0][2]);
    }

    /** Fire on the detail page's buy row and 是 on its price check, billing paid: screen 12 streams it. */
    private static void listenPaid(final MusicMenuScreen s) throws Exception {
        Phone.setBillingPaid(true);
        try {
            keys(-5);
            fire("是");
            phone.waitFor("screen 12", () -> s.screenState == 12);
            keys();
        } finally {
            Phone.setBillingPaid(false);
        }
    }

    /** Listening online, the back path: screen 12 returns to the detail page it came from, whose back returns to its section. */
    @Test
    public void listenOnlineBackReturnsThroughTheDetailPage() throws Exception {
        MusicMenuScreen s = phone.screen();
        openSection(6);
        keys(-5);
        assertEquals("1003", s.contentInfo[0]);
        listenPaid(s);
        keys(-7);
        assertEquals(8, s.screenState);
        assertEquals(-2, s.returnState);
        keys(-7);
        assertEquals(14, s.screenState);
        // the stream stopped before its end; a song from the card then plays to its end, and on
        keys(-7, -7, -5);
        phone.waitFor("the song", () -> s.player.getPlayer() != null && s.player.getPlayerState() == Player.STARTED);
        final Object first = s.player.getPlayer();
        phone.waitFor("the song again", () -> s.player.getPlayer() != null && s.player.getPlayer() != first);
    }
}
