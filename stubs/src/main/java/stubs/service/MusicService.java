/*
 * Stand-in for the music service the MIDlet talks to (the hosts under .example:
 * portal.example, music.example, api.music.example, api.musicportal.example,
 * content.example, shop.example). That service can't be had; this small HTTP
 * server answers the same paths in the XML that unnamed.MusicApiClient reads.
 * The app reaches it through the JVM's proxy settings
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so the request line
 * carries the whole URL and the server dispatches on its path; the host is
 * not looked at.
 *
 * Every reply is computed from the data file music-service.txt (beside this
 * class) and the request. What users change (online playlists, collections,
 * comments, product and subscription state) is kept in memory while it runs.
 * Billing is a stand-in too: orders, product and subscription changes answer
 * "not paid"; nothing here switches that (only test code sets billingPaid).
 */
package stubs.service;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class MusicService implements HttpHandler {

    private static final int PAGE_SIZE = 5;
    private static final int WAV_RATE = 8000; // 8 kHz, 8-bit mono silence
    private static final String FILES = "http://music.example/file/";

    // Never set here: only test code changes it, by reflection, to let orders go through.
    private static volatile boolean billingPaid;

    private final HttpServer server;
    private final ExecutorService executor;
    private boolean log;

    private String version;
    private String versionInfo;
    private String updateUrl;
    private String mdn;
    private String nickname;
    private final Map<String, String> srcNames = new HashMap<String, String>();
    private final Map<String, String> saleNames = new HashMap<String, String>();
    private final List<String[]> catalogs = new ArrayList<String[]>();       // id, parent, type, name
    private final Map<String, String[]> songs = new LinkedHashMap<String, String[]>(); // id, catalogs, title, singer, album, seconds, colour
    private final List<String[]> buys = new ArrayList<String[]>();           // contentid, subcontentid, srctype, saletype, productid, fee
    private final Map<String, List<String>> lyrics = new HashMap<String, List<String>>();
    private final Map<String, String[]> products = new LinkedHashMap<String, String[]>(); // id, name, desc, status
    private final Map<String, String[]> playlists = new LinkedHashMap<String, String[]>(); // id, name
    private final Map<String, List<String>> playlistSongs = new HashMap<String, List<String>>();
    private int nextPlaylistId = 1;
    private final List<String> collects = new ArrayList<String>();
    private final List<String[]> comments = new ArrayList<String[]>();       // contentid, mdn, nickname, time, text; newest first
    private final List<String[]> recommends = new ArrayList<String[]>();     // optype, sender, nickname, contentid, time, msg
    private boolean ringBackTone;
    private int clubLevel;

    /** Starts a server on 127.0.0.1 at the given port (0 = a free port) with fresh data. */
    public static MusicService start(int port) throws IOException {
        return new MusicService(port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        MusicService service = start(port);
        service.log = true;
        System.out.println("Music service stand-in on 127.0.0.1:" + service.getPort()
            + "; run the emulator with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + service.getPort());
    }

    private MusicService(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "MusicService");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ---- the data file ----

    private void load() throws IOException {
        InputStream in = MusicService.class.getResourceAsStream("music-service.txt");
        if (in == null) {
            throw new IOException("music-service.txt not found beside " + MusicService.class.getName());
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                String kind = f[0];
                if (kind.equals("version")) {
                    version = f[1];
                    versionInfo = f[2];
                    updateUrl = f[3];
                } else if (kind.equals("member")) {
                    mdn = f[1];
                    nickname = f[2];
                } else if (kind.equals("srctype")) {
                    srcNames.put(f[1], f[2]);
                } else if (kind.equals("saletype")) {
                    saleNames.put(f[1], f[2]);
                } else if (kind.equals("catalog")) {
                    catalogs.add(new String[] {f[1], f[2], f[3], f[4]});
                } else if (kind.equals("song")) {
                    songs.put(f[1], new String[] {f[1], f[2], f[3], f[4], f[5], f[6], f[7]});
                } else if (kind.equals("buy")) {
                    buys.add(new String[] {f[1], f[2], f[3], f[4], f[5], f[6]});
                } else if (kind.equals("lyric")) {
                    if (!lyrics.containsKey(f[1])) {
                        lyrics.put(f[1], new ArrayList<String>());
                    }
                    // The line itself may hold '|'.
                    lyrics.get(f[1]).add(line.substring(kind.length() + f[1].length() + 2));
                } else if (kind.equals("product")) {
                    products.put(f[1], new String[] {f[1], f[2], f[3], f[4]});
                } else if (kind.equals("playlist")) {
                    playlists.put(f[1], new String[] {f[1], f[2]});
                    List<String> ids = new ArrayList<String>();
                    for (String id : f[3].split(",")) {
                        if (id.length() > 0) {
                            ids.add(id);
                        }
                    }
                    playlistSongs.put(f[1], ids);
                    nextPlaylistId = Math.max(nextPlaylistId, Integer.parseInt(f[1]) + 1);
                } else if (kind.equals("collect")) {
                    collects.add(f[1]);
                } else if (kind.equals("comment")) {
                    comments.add(0, new String[] {f[1], f[2], f[3], f[4], f[5]});
                } else if (kind.equals("recommend")) {
                    recommends.add(new String[] {f[1], f[2], f[3], f[4], f[5], f[6]});
                } else {
                    throw new IOException("music-service.txt: unknown record " + line);
                }
            }
        } finally {
            reader.close();
        }
    }

    // ---- HTTP ----

    public void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath() == null ? "/" : uri.getPath();
            if (log) {
                System.out.println(exchange.getRequestMethod() + " " + uri);
            }
            Map<String, String> query = parseQuery(uri.getRawQuery());
            String body = readBody(exchange.getRequestBody());
            if (path.startsWith("/file/")) {
                serveFile(exchange, path.substring("/file/".length()));
                return;
            }
            String name = path.replaceAll("^/+|/+$", "");
            if (name.length() == 0) {
                send(exchange, 200, "text/html; charset=UTF-8", utf8("<html><body>music portal</body></html>"));
                return;
            }
            String xml;
            synchronized (this) {
                xml = reply(name, query, body);
            }
            if (xml == null) {
                send(exchange, 404, "text/plain; charset=UTF-8", utf8("Not Found: " + path));
            } else {
                send(exchange, 200, "text/xml; charset=UTF-8", utf8(xml));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=UTF-8", utf8(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private String reply(String name, Map<String, String> q, String body) {
        if (name.equals("getuserinfo")) {
            return memberInfo(q);
        } else if (name.equals("qryupdate")) {
            return updateInfo(q);
        } else if (name.equals("getcatalog")) {
            return catalogList(q);
        } else if (name.equals("getcontents")) {
            return contents(q);
        } else if (name.equals("getcontentinfo")) {
            return contentInfo(q);
        } else if (name.equals("search")) {
            return search(body);
        } else if (name.equals("qryrecommend")) {
            return recommendList(q);
        } else if (name.equals("recommend")) {
            return recommend(body);
        } else if (name.equals("qrycollect")) {
            return collectList();
        } else if (name.equals("docollect")) {
            return collect(q);
        } else if (name.equals("qrycomment")) {
            return commentList(q);
        } else if (name.equals("comment")) {
            return comment(body);
        } else if (name.equals("qryplaylist")) {
            return playlistList();
        } else if (name.equals("doplaylist")) {
            return changePlaylist(q);
        } else if (name.equals("playlist")) {
            return playlistSong(q);
        } else if (name.equals("getproductinfo")) {
            return productList();
        } else if (name.equals("updateproductinfo")) {
            return updateProduct(q);
        } else if (name.equals("subrbt")) {
            return ringBackTone(q);
        } else if (name.equals("submc")) {
            return musicClub(q);
        } else if (name.equals("order")) {
            return order(q);
        }
        return null;
    }

    // ---- replies ----

    // needupdate "0" with an empty updateinfo lets the member check go on.
    private String memberInfo(Map<String, String> q) {
        boolean current = version.equals(q.get("version"));
        return xml(el("member", "1") + el("nickname", nickname)
            + el("needupdate", current ? "0" : "1") + el("updateversion", version)
            + el("updateinfo", current ? "" : versionInfo) + el("updateurl", current ? "" : updateUrl)
            + el("catalogstamp", String.valueOf(catalogs.size())));
    }

    private String updateInfo(Map<String, String> q) {
        boolean current = version.equals(q.get("version"));
        return xml(el("needupdate", current ? "0" : "1") + el("updateversion", version)
            + el("updateinfo", current ? "您使用的已是最新版本。" + versionInfo : versionInfo)
            + el("updateurl", updateUrl));
    }

    private String catalogList(Map<String, String> q) {
        String parent = param(q, "catalogid", "0");
        if (!parent.equals("0") && catalog(parent) == null) {
            return error("栏目不存在（catalogid=" + parent + "）");
        }
        StringBuilder sb = new StringBuilder("<catalogs>");
        for (String[] c : catalogs) {
            if (c[1].equals(parent)) {
                sb.append(tag("catalog", "upcatalogid", c[1], "catalogid", c[0], "catalogname", c[3], "catalogtype", c[2]));
            }
        }
        return xml(sb.append("</catalogs>").toString());
    }

    // catalogtype 4 lists an online playlist; any other lists a catalog: its sub-catalogs
    // (rows whose contenttype is their catalogtype) and then its songs (contenttype 1).
    private String contents(Map<String, String> q) {
        String id = param(q, "catalogid", "");
        List<String[]> rows = new ArrayList<String[]>();
        if (param(q, "catalogtype", "").equals("4")) {
            List<String> ids = playlistSongs.get(id);
            if (ids == null) {
                return error("播放列表不存在（playlistid=" + id + "）");
            }
            for (String songId : ids) {
                rows.add(songRow(songs.get(songId)));
            }
        } else {
            if (catalog(id) == null) {
                return error("栏目不存在（catalogid=" + id + "）");
            }
            for (String[] c : catalogs) {
                if (c[1].equals(id)) {
                    rows.add(new String[] {c[0], c[2], c[3], "", ""});
                }
            }
            for (String[] s : songs.values()) {
                if (("," + s[1] + ",").indexOf("," + id + ",") >= 0) {
                    rows.add(songRow(s));
                }
            }
        }
        return xml(page(id, rows, param(q, "pageno", "1")));
    }

    private String contentInfo(Map<String, String> q) {
        String id = param(q, "contentid", "");
        String[] s = songs.get(id);
        if (s == null) {
            return error("内容不存在（contentid=" + id + "）");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(tag("contentinfo", "contentid", id, "contenttype", "1",
            "info", "歌手：" + s[3] + "  专辑：" + s[4], "sender", param(q, "sender", "")));
        for (String[] b : buys) {
            if (b[0].equals(id)) {
                sb.append(tag("buytype", "subcontentid", b[1], "srctype", b[2], "saletype", b[3],
                    "productid", b[4], "desc", b[5]));
            }
        }
        sb.append(tag("attach", "pictype", "png", "picurl", FILES + id + ".png",
            "lyricurl", lyrics.containsKey(id) ? FILES + id + ".lrc" : ""));
        return xml(sb.toString());
    }

    // The POSTed <srcinfo srchtype="" srchby="N" pageno="P"><keyword>k</keyword></srcinfo>;
    // the keyword is matched in title or singer whatever srchby says.
    private String search(String body) {
        if (body.indexOf("<srcinfo") < 0) {
            return error("搜索请求无效");
        }
        String keyword = unescape(between(body, "<keyword>", "</keyword>")).trim();
        if (keyword.length() == 0) {
            return error("请输入搜索关键字");
        }
        String k = keyword.toLowerCase();
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] s : songs.values()) {
            if (s[2].toLowerCase().indexOf(k) >= 0 || s[3].toLowerCase().indexOf(k) >= 0) {
                rows.add(songRow(s));
            }
        }
        return xml(page("0", rows, attribute(body, "pageno", "1")));
    }

    private String recommendList(Map<String, String> q) {
        String optype = param(q, "optype", "");
        StringBuilder sb = new StringBuilder("<recommends>");
        for (String[] r : recommends) {
            if (optype.length() == 0 || r[0].equals(optype)) {
                String[] s = songs.get(r[3]);
                sb.append(tag("recommend", "optype", r[0], "sender", r[1], "nickname", r[2],
                    "contentid", r[3], "contenttype", "1", "title", s[2], "singer", s[3],
                    "duration", minutes(s[5]), "stamp", r[4], "msg", r[5]));
            }
        }
        return xml(sb.append("</recommends>").toString());
    }

    // The POSTed <recommendinfo contentid contenttype><receiver>R</receiver><msg>M</msg></recommendinfo>.
    private String recommend(String body) {
        String id = attribute(body, "contentid", "");
        String[] s = songs.get(id);
        if (s == null) {
            return error("内容不存在（contentid=" + id + "）");
        }
        String receiver = unescape(between(body, "<receiver>", "</receiver>")).trim();
        if (receiver.length() == 0) {
            return error("请输入接收人的手机号码");
        }
        return info("已将《" + s[2] + "》推荐给" + receiver);
    }

    private String collectList() {
        StringBuilder sb = new StringBuilder("<collects>");
        for (String id : collects) {
            String[] s = songs.get(id);
            sb.append(tag("collect", "contentid", id, "contenttype", "1", "title", s[2], "singer", s[3], "duration", s[5]));
        }
        return xml(sb.append("</collects>").toString());
    }

    private String collect(Map<String, String> q) {
        String id = param(q, "contentid", "");
        String[] s = songs.get(id);
        if (s == null) {
            return error("内容不存在（contentid=" + id + "）");
        }
        String optype = param(q, "optype", "");
        if (optype.equals("1")) {
            if (collects.contains(id)) {
                return info("《" + s[2] + "》已在您的收藏中");
            }
            collects.add(id);
            return info("《" + s[2] + "》收藏成功");
        } else if (optype.equals("2")) {
            if (!collects.remove(id)) {
                return error("您的收藏中没有《" + s[2] + "》");
            }
            return info("已删除收藏《" + s[2] + "》");
        }
        return error("操作类型无效（optype=" + optype + "）");
    }

    private String commentList(Map<String, String> q) {
        String id = param(q, "contentid", "");
        if (!songs.containsKey(id)) {
            return error("内容不存在（contentid=" + id + "）");
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (String[] c : comments) {
            if (c[0].equals(id)) {
                rows.add(c);
            }
        }
        int from = (pageNumber(param(q, "pageno", "1")) - 1) * PAGE_SIZE;
        StringBuilder sb = new StringBuilder("<comments contentid=\"" + esc(id) + "\" contenttype=\"1\">");
        for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            String[] c = rows.get(i);
            sb.append(tag("comment", "mdn", c[1], "nickname", c[2], "content", c[4], "timestamp", c[3]));
        }
        sb.append("</comments>").append(el("last", from + PAGE_SIZE >= rows.size() ? "1" : "0"));
        return xml(sb.toString());
    }

    // The POSTed <commentinfo contentid contenttype><comm>text</comm></commentinfo>.
    private String comment(String body) {
        String id = attribute(body, "contentid", "");
        if (!songs.containsKey(id)) {
            return error("内容不存在（contentid=" + id + "）");
        }
        String text = unescape(between(body, "<comm>", "</comm>")).trim();
        if (text.length() == 0) {
            return error("评论内容不能为空");
        }
        comments.add(0, new String[] {id, mdn, nickname, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), text});
        return info("评论发表成功");
    }

    private String playlistList() {
        StringBuilder sb = new StringBuilder("<playlists>");
        for (String[] p : playlists.values()) {
            sb.append(tag("playlist", "playlistid", p[0], "name", p[1]));
        }
        return xml(sb.append("</playlists>").toString());
    }

    // MusicApiClient.fetchPlaylistInfo steps once past the <playlist> start tag before it
    // reads the info attribute, so the attributes sit on a <playlist> right inside it.
    private String changePlaylist(Map<String, String> q) {
        String optype = param(q, "optype", "");
        String name = param(q, "name", "").trim();
        if (optype.equals("1")) {
            if (name.length() == 0) {
                return error("请输入列表名");
            }
            if (playlistNamed(name) != null) {
                return error("列表“" + name + "”已存在");
            }
            String id = String.valueOf(nextPlaylistId++);
            playlists.put(id, new String[] {id, name});
            playlistSongs.put(id, new ArrayList<String>());
            return playlistReply(id, "播放列表“" + name + "”创建成功");
        }
        String id = param(q, "playlistid", "");
        String[] p = playlists.get(id);
        if (p == null) {
            return error("播放列表不存在（playlistid=" + id + "）");
        }
        if (optype.equals("2")) {
            playlists.remove(id);
            playlistSongs.remove(id);
            return playlistReply(id, "已删除播放列表“" + p[1] + "”");
        } else if (optype.equals("3")) {
            if (name.length() == 0) {
                return error("请输入列表名");
            }
            String[] other = playlistNamed(name);
            if (other != null && other != p) {
                return error("列表“" + name + "”已存在");
            }
            String old = p[1];
            p[1] = name;
            return playlistReply(id, "播放列表“" + old + "”已重命名为“" + name + "”");
        }
        return error("操作类型无效（optype=" + optype + "）");
    }

    private static String playlistReply(String id, String text) {
        return xml("<playlist>" + tag("playlist", "playlistid", id, "info", text) + "</playlist>");
    }

    private String playlistSong(Map<String, String> q) {
        String id = param(q, "playlistid", "");
        String[] p = playlists.get(id);
        if (p == null) {
            return error("播放列表不存在（playlistid=" + id + "）");
        }
        String songId = param(q, "contentid", "");
        String[] s = songs.get(songId);
        if (s == null) {
            return error("内容不存在（contentid=" + songId + "）");
        }
        List<String> ids = playlistSongs.get(id);
        String optype = param(q, "optype", "");
        if (optype.equals("1")) {
            if (ids.contains(songId)) {
                return info("《" + s[2] + "》已在列表“" + p[1] + "”中");
            }
            ids.add(songId);
            return info("已将《" + s[2] + "》添加到“" + p[1] + "”");
        } else if (optype.equals("2")) {
            if (!ids.remove(songId)) {
                return error("列表“" + p[1] + "”中没有《" + s[2] + "》");
            }
            return info("已从“" + p[1] + "”删除《" + s[2] + "》");
        }
        return error("操作类型无效（optype=" + optype + "）");
    }

    private String productList() {
        StringBuilder sb = new StringBuilder("<products>");
        for (String[] p : products.values()) {
            sb.append(tag("product", "productid", p[0], "productname", p[1], "productdesc", p[2], "status", p[3]));
        }
        return xml(sb.append("</products>").toString());
    }

    private String updateProduct(Map<String, String> q) {
        String id = param(q, "productid", "");
        String[] p = products.get(id);
        if (p == null) {
            return error("产品不存在（productid=" + id + "）");
        }
        String optype = param(q, "optype", "");
        if (optype.equals("1")) {
            if (!billingPaid) {
                return error(unpaid("订购" + p[1]));
            }
            if (p[3].equals("1")) {
                return info("您已订购" + p[1]);
            }
            p[3] = "1";
            return info("成功订购" + p[1]);
        } else if (optype.equals("2")) {
            if (!billingPaid) {
                return error(unpaid("退订" + p[1]));
            }
            if (p[3].equals("0")) {
                return info("您尚未订购" + p[1]);
            }
            p[3] = "0";
            return info("已退订" + p[1]);
        }
        return error("操作类型无效（optype=" + optype + "）");
    }

    private String ringBackTone(Map<String, String> q) {
        String optype = param(q, "optype", "");
        if (!optype.equals("1") && !optype.equals("2")) {
            return error("操作类型无效（optype=" + optype + "）");
        }
        String action = optype.equals("1") ? "开通彩铃业务" : "取消彩铃业务";
        if (!billingPaid) {
            return error(unpaid(action));
        }
        if (ringBackTone == optype.equals("1")) {
            return info(ringBackTone ? "您已开通彩铃业务" : "您尚未开通彩铃业务");
        }
        ringBackTone = optype.equals("1");
        return info(action + "成功");
    }

    private String musicClub(Map<String, String> q) {
        String optype = param(q, "optype", "");
        if (optype.equals("1")) {
            String level = param(q, "level", "");
            if (!level.equals("1") && !level.equals("2") && !level.equals("3")) {
                return error("会员级别无效（level=" + level + "）");
            }
            if (!billingPaid) {
                return error(unpaid("加入音乐俱乐部"));
            }
            clubLevel = Integer.parseInt(level);
            return info("已加入音乐俱乐部，会员级别" + level);
        } else if (optype.equals("2")) {
            if (!billingPaid) {
                return error(unpaid("退出音乐俱乐部"));
            }
            if (clubLevel == 0) {
                return info("您还不是音乐俱乐部会员");
            }
            clubLevel = 0;
            return info("已退出音乐俱乐部");
        }
        return error("操作类型无效（optype=" + optype + "）");
    }

    // shop.example/order/?contentid=&contenttype=&srctype=&saletype=&subcontentid=&productid=[&receiver=][&checkprice=1]
    // With checkprice=1 the fee text in <info>; else, paid, the download <url> (a gift or an
    // order without download: <info>); unpaid, an <errdesc>.
    private String order(Map<String, String> q) {
        String[] b = buy(param(q, "subcontentid", ""));
        if (b == null) {
            for (String[] x : buys) {
                if (x[0].equals(param(q, "contentid", "")) && x[2].equals(param(q, "srctype", ""))
                        && x[3].equals(param(q, "saletype", ""))) {
                    b = x;
                }
            }
        }
        String id = param(q, "contentid", "");
        if (b == null && songs.containsKey(id) && param(q, "srctype", "").length() == 0
                && param(q, "checkprice", "").equals("1")) {
            // the gift row's price check names no buy option: the fees of all the song's options
            StringBuilder fees = new StringBuilder("《" + songs.get(id)[2] + "》");
            for (String[] x : buys) {
                if (x[0].equals(id)) {
                    fees.append(name(srcNames, x[2]) + name(saleNames, x[3]) + "：" + x[5] + "；");
                }
            }
            return info(fees.toString());
        }
        if (b == null) {
            return error(songs.containsKey(id) ? "该歌曲不提供此种购买方式" : "内容不存在（contentid=" + id + "）");
        }
        String[] s = songs.get(b[0]);
        String label = name(srcNames, b[2]) + name(saleNames, b[3]);
        String receiver = param(q, "receiver", "").trim();
        if (param(q, "checkprice", "").equals("1")) {
            return info("《" + s[2] + "》" + label + "，资费：" + b[5]);
        }
        if (!billingPaid) {
            return error(unpaid(receiver.length() > 0 ? "赠送" : label));
        }
        if (receiver.length() > 0) {
            return info("已将《" + s[2] + "》" + label + "赠送给" + receiver);
        }
        if (b[3].equals("4")) {
            return xml(el("orderdesc", "《" + s[2] + "》" + label + "成功") + el("url", FILES + b[1] + ".wav"));
        }
        return info("《" + s[2] + "》" + label + "成功");
    }

    // ---- files: /file/<contentid or subcontentid>.wav, /file/<contentid>.lrc, /file/<contentid>.png ----

    private void serveFile(HttpExchange exchange, String file) throws IOException {
        int dot = file.lastIndexOf('.');
        String id = dot < 0 ? file : file.substring(0, dot);
        String ext = dot < 0 ? "" : file.substring(dot + 1);
        String[] s;
        String[] b;
        List<String> lines;
        synchronized (this) {
            b = buy(id);
            s = songs.get(b != null ? b[0] : id);
            lines = lyrics.get(id);
        }
        if (s != null && ext.equals("wav")) {
            int seconds = Integer.parseInt(s[5]);
            if (b != null && b[2].equals("2")) {
                seconds = Math.min(seconds, 30); // a ringtone is a clip
            }
            send(exchange, 200, "audio/x-wav", silentWav(seconds));
        } else if (s != null && b == null && ext.equals("png")) {
            send(exchange, 200, "image/png", cover(Integer.parseInt(s[6], 16)));
        } else if (lines != null && ext.equals("lrc")) {
            StringBuilder sb = new StringBuilder("\uFEFF"); // the app looks for a UTF-8 BOM
            for (String line : lines) {
                sb.append(line).append("\r\n");
            }
            send(exchange, 200, "text/plain; charset=UTF-8", utf8(sb.toString()));
        } else {
            send(exchange, 404, "text/plain; charset=UTF-8", utf8("Not Found: /file/" + file));
        }
    }

    private static byte[] silentWav(int seconds) {
        int n = seconds * WAV_RATE;
        byte[] wav = new byte[44 + n];
        putAscii(wav, 0, "RIFF");
        putLittle(wav, 4, 36 + n, 4);
        putAscii(wav, 8, "WAVEfmt ");
        putLittle(wav, 16, 16, 4);
        putLittle(wav, 20, 1, 2);        // PCM
        putLittle(wav, 22, 1, 2);        // mono
        putLittle(wav, 24, WAV_RATE, 4); // sample rate
        putLittle(wav, 28, WAV_RATE, 4); // byte rate
        putLittle(wav, 32, 1, 2);        // block align
        putLittle(wav, 34, 8, 2);        // bits per sample
        putAscii(wav, 36, "data");
        putLittle(wav, 40, n, 4);
        for (int i = 44; i < wav.length; i++) {
            wav[i] = (byte) 0x80; // silence in 8-bit PCM
        }
        return wav;
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putLittle(byte[] b, int at, int v, int n) {
        for (int i = 0; i < n; i++) {
            b[at + i] = (byte) (v >>> (8 * i));
        }
    }

    // A 64x64 cover: the song's colour with a dark disc.
    private static byte[] cover(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                int d = (x - 32) * (x - 32) + (y - 32) * (y - 32);
                image.setRGB(x, y, d < 36 ? rgb : d < 576 ? 0x202020 : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private String[] catalog(String id) {
        for (String[] c : catalogs) {
            if (c[0].equals(id)) {
                return c;
            }
        }
        return null;
    }

    private String[] buy(String subcontentid) {
        for (String[] b : buys) {
            if (b[1].equals(subcontentid)) {
                return b;
            }
        }
        return null;
    }

    private String[] playlistNamed(String name) {
        for (String[] p : playlists.values()) {
            if (p[1].equals(name)) {
                return p;
            }
        }
        return null;
    }

    private static String[] songRow(String[] s) {
        return new String[] {s[0], "1", s[2], s[3], s[5]};
    }

    // Rows are contentid, contenttype, title, singer, duration; <last>1</last> on the last page.
    private static String page(String catalogId, List<String[]> rows, String pageNo) {
        int from = (pageNumber(pageNo) - 1) * PAGE_SIZE;
        StringBuilder sb = new StringBuilder("<contents>");
        for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
            String[] r = rows.get(i);
            sb.append(tag("content", "catalogid", catalogId, "contentid", r[0], "contenttype", r[1],
                "title", r[2], "singer", r[3], "duration", r[4]));
        }
        sb.append("</contents>").append(el("last", from + PAGE_SIZE >= rows.size() ? "1" : "0"));
        return sb.toString();
    }

    private static int pageNumber(String pageNo) {
        try {
            return Math.max(1, Integer.parseInt(pageNo.trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String minutes(String seconds) {
        int t = Integer.parseInt(seconds);
        return (t / 60 < 10 ? "0" : "") + t / 60 + ":" + (t % 60 < 10 ? "0" : "") + t % 60;
    }

    private static String name(Map<String, String> names, String code) {
        String n = names.get(code);
        return n == null ? code : n;
    }

    private static String unpaid(String action) {
        return action + "失败：您的账户尚未付费。";
    }

    private static String param(Map<String, String> q, String key, String fallback) {
        String v = q.get(key);
        return v == null ? fallback : v;
    }

    private static String xml(String inner) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>" + inner + "</response>";
    }

    private static String info(String text) {
        return xml(el("info", text));
    }

    private static String error(String text) {
        return xml(el("errdesc", text));
    }

    // An empty text is written as an empty CDATA section, so that a pull parser's next() after
    // the start tag meets a text event ("") rather than the end tag (null).
    private static String el(String name, String text) {
        return "<" + name + ">" + (text.length() == 0 ? "<![CDATA[]]>" : esc(text)) + "</" + name + ">";
    }

    private static String tag(String name, String... attributes) {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (int i = 0; i < attributes.length; i += 2) {
            sb.append(' ').append(attributes[i]).append("=\"").append(esc(attributes[i + 1])).append('"');
        }
        return sb.append("/>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String between(String s, String open, String close) {
        int a = s.indexOf(open);
        int b = a < 0 ? -1 : s.indexOf(close, a + open.length());
        return b < 0 ? "" : s.substring(a + open.length(), b);
    }

    private static String attribute(String s, String name, String fallback) {
        Matcher m = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(s);
        return m.find() ? unescape(m.group(1)) : fallback;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (key.length() > 0 && !q.containsKey(key)) {
                q.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException e) {
            return s;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // The app sends its XML bodies as UTF-8 (under a form-urlencoded content type).
    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        String body = new String(out.toByteArray(), "UTF-8");
        if (body.indexOf('<') < 0 && body.toUpperCase().indexOf("%3C") >= 0) {
            body = decode(body);
        }
        return body;
    }

    private static byte[] utf8(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
