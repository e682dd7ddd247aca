/*
 * Drives the downloads tab of an emulated phone through key presses and checks the DownloadQueue
 * it fills, the files written under the card's downloads folder, and the "musicset" and "downList"
 * stores. Each test gets a new phone held in OnlineMineTest.phone, which the imported helpers
 * read, while one billing service runs for the whole class. Queue rows are '|'-separated strings
 * read with DrawUtil.getField: field 3 holds the file name, 5 the size in bytes, 6 the percent
 * done. Billing is set back to unpaid in finally blocks after every paid buy.
 */
package com.sohu.ui;

import static com.sohu.ui.OnlineMineTest.alert;
import static com.sohu.ui.OnlineMineTest.chooseFolder;
import static com.sohu.ui.OnlineMineTest.command;
import static com.sohu.ui.OnlineMineTest.detailRow;
import static com.sohu.ui.OnlineMineTest.dialog;
import static com.sohu.ui.OnlineMineTest.formText;
import static com.sohu.ui.OnlineMineTest.keys;
import static com.sohu.ui.OnlineMineTest.openSongDetail;
import static com.sohu.ui.OnlineMineTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import unnamed.DownloadQueue;
import unnamed.DrawUtil;
import unnamed.PlaylistStore;

/** The downloads tab: its queue, deleting a task and its file, the download folder; filled through the online download. */
public class DownloadsTest {
    /**
     * Phone.CARD is the folder the phone sees as c/, so this is where the queue writes once the
     * folder is c/downloads/.
     */
    static final File SONG = new File(Phone.CARD, "downloads/城市晚风.wav");

    /**
     * The service starts once per class, not once per phone.
     */
    @BeforeClass
    public static void service() throws Exception {
        Phone.startService();
    }

    @AfterClass
    public static void noService() throws Exception {
        // Billing goes back to unpaid before the service stops, so a later class starts unpaid.
        Phone.setBillingPaid(false);
        Phone.stopService();
    }

    @Before
    public void newPhone() throws Exception {
        OnlineMineTest.phone = OnlineMineTest.startPhone();
        // The folder has to exist before setDownloadFolder can pick it in the chooser.
        new File(Phone.CARD, "downloads").mkdir();
    }

    static Phone phone() {
        return OnlineMineTest.phone;
    }

    /** The downloads tab's menu (开始下载, 暂停下载, 删除任务, 下载路径): the item, then confirm. */
    static void menu(int item) throws Exception {
        // Switching to tab 2 first makes the left soft key open this tab's menu whatever tab was
        // showing.
        tab(2);
        keys(-6);
        for (int i = 0; i < item; i++) {
            // Each down press moves one item, so item 0 needs none before fire.
            keys(-2);
        }
        keys(-5);
    }

    /** The download folder set through the keys: 下载路径, fire, c/downloads/ in the chooser, save. */
    static void setDownloadFolder() throws Exception {
        menu(3);
        // menu(3) has to leave the screen in state 13 before fire opens the folder chooser.
        assertEquals(13, phone().screen().screenState);
        keys(-5);
        chooseFolder("c/", "c/downloads/");
        // The left soft key saves the choice; the alert text proves the save ran.
        keys(-6);
        assertEquals("设置成功", alert());
    }

    /** From the tabs, the online download: the first buy row of 城市晚风, 资费, 是; returns the alert, back on the tabs. */
    static String buy() throws Exception {
        openSongDetail();
        detailRow("整曲下载", -6);
        assertTrue(formText(), formText().contains("资费：2元/首"));
        command("是");
        String text = alert();
        // Three back presses unwind the song screens; the assertion makes sure the caller is on
        // the tabs (state 1) before it presses further keys.
        keys(-7, -7, -7);
        assertEquals(1, phone().screen().screenState);
        return text;
    }

    static void downloaded() throws Exception {
        final DownloadQueue q = phone().screen().downloadQueue;
        // State 0 alone would also hold before the download starts, so the wait also needs a row
        // and 100 in its percent field.
        phone().waitFor("the download", () -> q.getState() == 0 && q.getItems().size() > 0
                && DrawUtil.getField((String) q.getItems().elementAt(0), 6).equals("100"));
    }

    @Test
    public void queueFromTheOnlineDownload() throws Exception {
        MusicMenuScreen s = phone().screen();
        menu(0);
        // With an empty queue 开始下载 only alerts.
        assertEquals("内容为空，操作无效", alert());
        setDownloadFolder();
        assertEquals("整曲下载失败：您的账户尚未付费。", buy());
        // The unpaid buy must add no row.
        assertEquals(0, s.downloadQueue.getItems().size());
        Phone.setBillingPaid(true);
        // finally resets billing even when the assertion fails.
        try {
            assertEquals("已添加到下载列表", buy());
        } finally {
            Phone.setBillingPaid(false);
        }
        downloaded();
        String item = (String) s.downloadQueue.getItems().elementAt(0);
        assertEquals("城市晚风.wav", DrawUtil.getField(item, 3));
        assertEquals(String.valueOf(SONG.length()), DrawUtil.getField(item, 5));
        // The queue's reported size, the file on the card and this fixed length must all agree.
        assertEquals(44 + 215 * 8000, SONG.length());
        menu(1); // 暂停下载 on an idle queue: nothing selected
        assertEquals(0, s.downloadQueue.getSelectedCount());
        // Removing the file shows that 开始下载 writes it again rather than keeping the finished row
        // as it is.
        SONG.delete();
        menu(0); // 开始下载: the cursor's task runs again
        // The length is polled because the file is rewritten while the test runs.
        phone().waitFor("the file again", () -> SONG.length() == 44 + 215 * 8000);
        downloaded();
    }

    @Test
    public void deleteTaskAndFile() throws Exception {
        setDownloadFolder();
        Phone.setBillingPaid(true);
        try {
            buy();
        } finally {
            Phone.setBillingPaid(false);
        }
        downloaded();
        // two more finished tasks, each with its file; the cursor on the middle one
        final Vector items = phone().screen().downloadQueue.getItems();
        File middle = new File(Phone.CARD, "downloads/b.wav");
        File last = new File(Phone.CARD, "downloads/c.wav");
        for (File f : new File[] {middle, last}) {
            // One byte is enough; only whether each file exists is checked later.
            Files.write(f.toPath(), new byte[1]);
            // Rows go straight into the queue's live Vector already at 100 percent, so no download
            // runs for them.
            items.addElement("http://music.example/file/x||" + f.getName() + "|0|1|100|c/downloads");
        }
        tab(2);
        // From the first row, one down press puts the cursor on b.wav.
        keys(-2);
        menu(2);
        assertEquals("确认删除任务和文件吗？", formText());
        command("是");
        // Row and file are each polled until they go.
        phone().waitFor("the task gone", () -> items.size() == 2);
        phone().waitFor("the file gone", () -> !middle.exists());
        // Only the middle row and its file are removed; the other two keep their order and files.
        assertEquals("城市晚风.wav", DrawUtil.getField((String) items.elementAt(0), 3));
        assertEquals("c.wav", DrawUtil.getField((String) items.elementAt(1), 3));
        assertTrue(SONG.exists() && last.exists());
    }

    @Test
    public void downloadFolderSaved() throws Exception {
        setDownloadFolder();
        MusicMenuScreen s = phone().screen();
        assertEquals(1, s.screenState);
        // The chosen folder is persisted at index 7 of the "musicset" store.
        assertEquals("c/downloads/", PlaylistStore.load("musicset")[7]);
        menu(3);
        keys(-7); // back leaves it as it is
        assertEquals(1, s.screenState);
        // After backing out, the in-memory settings still hold the same folder at index 7.
        assertEquals("c/downloads/", s.settings[7]);
    }

    /**
     * The queue's rules: while row 0 downloads the state is 1 with its live percent; 暂停下载
     * (clearSelection) stops it after the next block and keeps the partial percent; 开始下载
     * (select) fetches it again from the start, and only a finished file goes to "downList".
     */
    @Test
    public void queuePausesAndResumes() throws Exception {
        // The WAV bytes stay in memory and the card copy is removed, so the only card file is the
        // one the queue writes.
        final byte[] wav = Files.readAllBytes(Phone.putWav("src.wav", 8).toPath());
        new File(Phone.CARD, "src.wav").delete();
        // The latch stops the response after 8192 bytes, holding the download mid-file until the
        // test counts it down.
        final CountDownLatch rest = new CountDownLatch(1);
        HttpServer server = HttpServer.create(
                new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            boolean file = x.getRequestURI().getPath().endsWith(".wav");
            // Only .wav paths get a body; for other paths -1 tells HttpServer to send none.
            // Sending the full length lets the queue report the total size.
            x.sendResponseHeaders(200, file ? wav.length : -1);
            if (file) {
                x.getResponseBody().write(wav, 0, 8192);
                x.getResponseBody().flush();
                try {
                    rest.await();
                } catch (InterruptedException e) {
                    return;
                }
                x.getResponseBody().write(wav, 8192, wav.length - 8192);
            }
            x.close();
        });
        // A cached pool lets other requests be served while one handler waits on the latch.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String proxyPort = System.getProperty("http.proxyPort");
        // The phone's HTTP goes through the proxy port, so pointing it at this server routes the
        // music.example URL here; the old value is restored in finally.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            final DownloadQueue q = phone().screen().downloadQueue;
            // A new row with size 0 and percent 0, to be saved under c/downloads.
            q.getItems().addElement("http://music.example/file/slow.wav||slow.wav|0|0|0|c/downloads");
            q.select(0);
            // The percent is integer division: 8192 bytes sent of wav.length gives 8192 * 100 /
            // wav.length.
            phone().waitFor("the first blocks", () -> q.getState() == 1 && q.getPercent() == 8192 * 100 / wav.length);
            assertEquals(wav.length, q.getSize());
            // The pause is pressed before the latch opens, so the stop takes effect only after the
            // next block arrives.
            menu(1);
            rest.countDown();
            phone().waitFor("the stop", () -> q.getState() == 0
                    && DrawUtil.getField((String) q.getItems().elementAt(0), 4).equals("0"));
            String item = (String) q.getItems().elementAt(0);
            assertTrue(item, Integer.parseInt(DrawUtil.getField(item, 6)) < 100);
            // The unfinished file must not be recorded in "downList".
            assertFalse(PlaylistStore.exists("downList"));
            menu(0);
            downloaded();
            assertEquals(wav.length, new File(Phone.CARD, "downloads/slow.wav").length());
            assertEquals("c/downloads/slow.wav", PlaylistStore.load("downList")[0]);
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
            server.stop(0);
        }
    }
}
