package com.sohu.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import unnamed.MusicApiClient;

/** The online tab's member check, catalogs, search and song detail page, and its error paths, against the music-service stand-in. */
public class OnlineBrowseTest {

    private static Phone phone;

    @BeforeClass
    public static void startPhone() throws Exception {
        Phone.startService();
        phone = Online.start();
    }

    @AfterClass
    public static void stop() {
        phone.stop();
        Phone.stopService();
    }

    private static String[] column(String[][] rows, int col) {
        String[] c = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            c[i] = rows[i][col];
        }
        return c;
    }

    /** The member check runs before the first request; a refused connection shows "错误提示 网络异常" and no list opens. */
    @Test
    public void memberCheckErrorStopsTheFirstRequest() throws Exception {
        phone = Online.start();
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Online.openSection(phone, 0);
            assertEquals("错误提示: 网络异常", Online.alert(phone));
            assertEquals(1, phone.screen().screenState);
            assertTrue(!phone.screen().busy);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(Phone.startService().getPort()));
        }
        // once per run: the next request goes straight to the catalogs
        Online.openSection(phone, 0);
        Online.waitState(phone, 6);
    }

    /** A member reply with update info shows the notice (DialogScreen with 升级) instead of the list. */
    @Test
    public void memberCheckNoticeAndExit() throws Exception {
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] need = { "1" };
        fake.createContext("/", ex -> {
            byte[] b = ("<response><needupdate>" + need[0] + "</needupdate><updateversion>1.20</updateversion>"
                    + "<updateinfo>新版本1.20</updateinfo><updateurl>http://portal.example/a.jad</updateurl></response>")
                    .getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        fake.start();
        phone = Online.start();
        System.setProperty("http.proxyPort", String.valueOf(fake.getAddress().getPort()));
        try {
            Online.openSection(phone, 0);
            DialogScreen notice = Online.dialog(phone);
            assertTrue(notice.getTitle() + " " + notice.get(0), notice.orderUrl.equals("http://portal.example/a.jad"));
            assertTrue(!phone.screen().busy);
            // "2": platformRequest, then the MIDlet ends
            need[0] = "2";
            phone = Online.start();
            final Phone p = phone;
            Online.openSection(phone, 0);
            phone.waitFor("the MIDlet to end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != p.main);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(Phone.startService().getPort()));
            fake.stop(0);
            phone = Online.start();
        }
    }

    /** Section 0 lists the data file's catalogs; a sub-catalog, a leaf's songs, 下一页, and back through the levels. */
    @Test
    public void catalogsSubCatalogsSongPagesAndBack() throws Exception {
        MusicMenuScreen s = phone.screen();
        Online.openSection(phone, 0);
        Online.waitState(phone, 6);
        assertArrayEquals(new String[] { "新歌速递", "热门榜单", "歌手专区", "轻音乐" }, column(s.catalogRows, 2));
        phone.press(-2, -2, -5); // 歌手专区
        phone.waitFor("sub-catalogs", () -> s.catalogRows.length == 3);
        Online.idle(phone);
        assertEquals("男歌手", s.catalogRows[0][2]);
        phone.press(-7); // back to the top level, the cursor on the first row
        Online.idle(phone);
        assertEquals("热门榜单", s.catalogRows[1][2]);
        phone.press(-2, -5); // 热门榜单: 7 songs
        Online.waitState(phone, 7);
        assertEquals(6, s.contentRows.length);
        assertEquals("城市晚风", s.contentRows[0][3]);
        assertEquals("下一页", s.contentRows[5][3]);
        phone.press(-1, -5); // 下一页
        phone.waitFor("page 2", () -> s.contentRows.length == 2);
        Online.idle(phone);
        assertEquals("远行", s.contentRows[0][3]);
        phone.press(-7);
        Online.idle(phone);
        assertEquals("page 1 again", 6, s.contentRows.length);
        phone.press(-7);
        Online.waitState(phone, 6);
        phone.press(-7);
        Online.waitState(phone, 1);
    }

    /** The keyword and type go out as <srcinfo>; hits in screenState 7. */
    @Test
    public void searchKeepsTheKeywordAndListsTheHits() throws Exception {
        MusicMenuScreen s = phone.screen();
        Online.search(phone, "林远");
        Online.waitState(phone, 7);
        assertEquals("林远", s.searchKeyword);
        assertArrayEquals(new String[] { "城市晚风", "海边的信" }, column(s.contentRows, 3));
        phone.press(-7);
        Online.waitState(phone, 1);
    }

    /** The detail page: info, cover from picurl, buy rows and the six action rows. */
    @Test
    public void songDetailPageShowsInfoCoverAndRows() throws Exception {
        MusicMenuScreen s = phone.screen();
        s.albumArt = null;
        Online.search(phone, "城市");
        Online.waitState(phone, 7);
        phone.press(-5);
        Online.waitState(phone, 8);
        assertEquals("1001", s.contentInfo[0]);
        assertEquals("歌手：林远  专辑：晚风集", s.contentInfo[5]);
        assertArrayEquals(new String[] { "整曲下载", "振铃下载", "炫铃订购", "推荐", "赠送", "添加到在线列表", "收藏", "评论", "歌词下载" },
                column(s.detailRows, 4));
        assertEquals("2元/首", s.detailRows[0][5]);
        // the page's paint scales the 64x64 picture in place on its next frame
        phone.waitFor("the cover from picurl, scaled for the page", () -> s.albumArt != null && s.albumArt.getWidth() == 60);
        // a description that fills the page still leaves one row
        s.contentInfo[5] = new String(new char[300]).replace('\0', '长');
        s.paint(javax.microedition.lcdui.Image.createImage(s.getWidth(), s.getHeight()).getGraphics());
        phone.press(-7);
        Online.waitState(phone, 7);
    }

    /** The errdesc path: an unknown content id shows the service's text as "错误提示". */
    @Test
    public void unknownContentShowsErrdesc() throws Exception {
        MusicMenuScreen s = phone.screen();
        Online.search(phone, "远行");
        Online.waitState(phone, 7);
        s.contentRows[0][1] = "9999";
        phone.press(-5);
        assertEquals("错误提示: 内容不存在（contentid=9999）", Online.alert(phone));
        Online.showCanvas(phone);
        assertEquals(7, s.screenState);
    }

    /** While a request runs the busy bar is up and only the right soft key works: it cancels. */
    @Test
    public void rightSoftKeyCancelsARequest() throws Exception {
        MusicMenuScreen s = phone.screen();
        ServerSocket silent = new ServerSocket(0);
        Thread holder = new Thread(() -> {
            try {
                while (true) {
                    Socket c = silent.accept(); // accepts and never answers
                    c.getInputStream();
                }
            } catch (Exception e) {
                // closed
            }
        });
        holder.start();
        System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
        try {
            Online.openSection(phone, 6);
            assertTrue(s.busy);
            phone.press(-2, -5); // swallowed
            assertEquals(1, s.screenState);
            phone.press(-7);
            assertTrue(!s.busy);
            assertEquals(1, s.screenState);
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(Phone.startService().getPort()));
            silent.close();
        }
        Online.showCanvas(phone);
    }

    // ---- the reply parsers (MusicApiClient) against canned replies ----

    private static String lastBody;

    static String serve(int status, String reply, ThrowingCall call) throws Exception {
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int c; (c = in.read()) >= 0;) {
                body.write(c);
            }
            lastBody = body.toString("UTF-8");
            byte[] b = reply.getBytes("UTF-8");
            ex.sendResponseHeaders(status, b.length);
            OutputStream out = ex.getResponseBody();
            out.write(b);
            ex.close();
        });
        fake.start();
        try {
            return call.run("http://127.0.0.1:" + fake.getAddress().getPort() + "/x/");
        } finally {
            fake.stop(0);
        }
    }

    interface ThrowingCall {
        String run(String url) throws Exception;
    }

    /** <last>0</last> adds the "page|||下一页||" row once; <last>1</last> none; the search body is the <srcinfo>. */
    @Test
    public void pagingRowsAndSearchBody() throws Exception {
        final MusicApiClient api = new MusicApiClient();
        String row = "<content catalogid=\"0\" contentid=\"7\" contenttype=\"1\" title=\"t\" singer=\"s\" duration=\"65\"/>";
        serve(200, "<r><contents>" + row + "</contents><last>0</last></r>", url -> {
            assertTrue(api.loadPagedContents(url, "R&B", 9, 3));
            return null;
        });
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><srcinfo srchtype=\"\" srchby=\"9\" pageno=\"3\"><keyword>R&amp;B</keyword></srcinfo>", lastBody);
        String[][] rows = api.getPagedContents();
        assertEquals(2, rows.length);
        assertArrayEquals(new String[] { "3", "", "", "下一页", "", "" }, rows[1]);
        serve(200, "<r><contents>" + row + "</contents><last>1</last></r>", url -> {
            assertTrue(api.loadContents(url, "2"));
            return null;
        });
        String[][] last = api.getContents();
        assertEquals(1, last.length);
        assertEquals("7", last[0][1]);
    }

    /** errdesc text, non-200 status digits and a refused connection ("网络异常") for a list and an info reply. */
    @Test
    public void parserErrorPaths() throws Exception {
        final MusicApiClient api = new MusicApiClient();
        serve(200, "<r><catalog upcatalogid=\"0\" catalogid=\"1\" catalogname=\"a\" catalogtype=\"2\"/><errdesc>坏了</errdesc></r>", url -> {
            assertTrue(!api.loadCatalogs(url));
            return null;
        });
        assertEquals("坏了", api.getErrorMessage());
        assertEquals("201", serve(201, "<r/>", url -> {
            assertTrue(!api.loadContents(url, "1"));
            return api.getErrorMessage();
        }));
        assertEquals("已添加", serve(200, "<r><info>已添加</info></r>", url -> api.fetchInfo(url)));
        assertNull(api.getUrl());
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        assertEquals("网络异常", api.fetchInfo("http://127.0.0.1:" + port + "/order/"));
        assertTrue(!api.loadContentInfo("http://127.0.0.1:" + port + "/x/", "t", "s", "1"));
        assertEquals("网络异常", api.getErrorMessage());
        assertNotNull(api.getErrorMessage());
    }
}
