package com.sohu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.AppData;
import unnamed.MusicInfoStore;
import unnamed.PlaylistStore;
import unnamed.SongInfo;

/** The first run's scan, a later run, and the MusicScanner/AppData rules: ID3v2, ID3v1, the file name, APIC covers, duplicates. */
public class LibraryScanTest {
    private Phone phone;

    // ---- small MP3-like files (also used by PlayerJobsTest) ----

    /** An ID3v2.3 frame: id, big-endian size, two flag bytes, body. */
    static byte[] frame(String id, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(id.getBytes(), 0, 4);
        for (int shift = 24; shift >= 0; shift -= 8) {
            out.write(body.length >>> shift);
        }
        out.write(0);
        out.write(0);
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    /** A text frame in encoding 0 (GBK), 1 (UTF-16 with BOM) or 3 (UTF-8). */
    static byte[] text(String id, int encoding, String value) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(encoding);
        if (encoding == 1) {
            body.write(new byte[] {(byte) 0xff, (byte) 0xfe});
        }
        body.write(value.getBytes(encoding == 0 ? "GBK" : encoding == 1 ? "UTF-16LE" : "UTF-8"));
        return frame(id, body.toByteArray());
    }

    /** An APIC frame holding a PNG of the given size. */
    static byte[] apic(int size) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", png);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(0);
        body.write("image/jpeg\0".getBytes());
        body.write(3); // front cover
        body.write(0); // empty description
        body.write(png.toByteArray());
        return frame("APIC", body.toByteArray());
    }

    /** A 128-byte ID3v1 trailer. */
    static byte[] id3v1(String title, String artist, String album, int genre) throws IOException {
        byte[] tag = new byte[128];
        System.arraycopy("TAG".getBytes(), 0, tag, 0, 3);
        String[] fields = {title, artist, album};
        for (int i = 0; i < 3; i++) {
            byte[] b = fields[i].getBytes("GBK");
            System.arraycopy(b, 0, tag, 3 + 30 * i, b.length);
        }
        tag[127] = (byte) genre;
        return tag;
    }

    /** Writes an MP3 (128 kbps, so 16000 bytes a second) with an ID3v2 tag of the frames (if any) and a trailer (if any). */
    static File putMp3(String path, int seconds, byte[] v1, byte[]... frames) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (frames.length > 0) {
            ByteArrayOutputStream tag = new ByteArrayOutputStream();
            for (byte[] f : frames) {
                tag.write(f);
            }
            tag.write(new byte[16]); // padding
            int size = tag.size();
            out.write(new byte[] {'I', 'D', '3', 3, 0, 0, (byte) (size >> 21 & 127), (byte) (size >> 14 & 127),
                    (byte) (size >> 7 & 127), (byte) (size & 127)});
            tag.writeTo(out);
        }
        byte[] audio = new byte[16000 * seconds];
        audio[0] = (byte) 0xff;
        audio[1] = (byte) 0xfb;
        audio[2] = (byte) 0x90;
        audio[3] = (byte) 0x64;
        out.write(audio);
        if (v1 != null) {
            out.write(v1);
        }
        File file = new File(Phone.CARD, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), out.toByteArray());
        return file;
    }

    /** Starts the phone on what the card holds (a first run) and waits for the player with that many songs. */
    static Phone startPlayer(final int songs) throws Exception {
        return waitPlayer(Phone.start(), songs);
    }

    static Phone waitPlayer(final Phone phone, final int songs) throws Exception {
        phone.waitFor("the player", () -> phone.current() == phone.main.canvas && phone.screen() != null
                && phone.screen().songCount == songs && phone.screen().player != null);
        return phone;
    }

    /** Stops the phone's playback loop and player, so nothing of it runs on into the next test. */
    static void shutDown(Phone phone) throws InterruptedException {
        if (phone != null && phone.screen() != null) {
            phone.screen().keepPolling = false;
            // a song switch still under way would play on and write "indexInfo" after Phone.clear()
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t instanceof PlaybackLoop || t instanceof NextTrackThread || t instanceof PrevTrackThread) {
                    t.join(5000);
                }
            }
            if (phone.screen().player != null) {
                phone.screen().player.release();
            }
        }
        if (phone != null) {
            phone.stop();
        }
    }

    static SongInfo song(Vector songs, String path) {
        for (int i = 0; i < songs.size(); i++) {
            if (((SongInfo) songs.elementAt(i)).getPath().equals(path)) {
                return (SongInfo) songs.elementAt(i);
            }
        }
        throw new AssertionError("no song " + path);
    }

    @Before
    public void newPhone() {
        Phone.clear();
    }

    @After
    public void endPhone() throws InterruptedException {
        shutDown(phone);
    }

    @Test
    public void firstRunBuildsTheLibraryFromTagsThenShowsThePlayer() throws Exception {
        putMp3("music/v2.mp3", 1, null, text("TIT2", 0, "春天"), text("TPE1", 3, "歌手甲"),
                text("TALB", 1, "专辑乙"), text("TCON", 0, "Pop"), apic(60));
        putMp3("music/sub/v1.mp3", 1, id3v1("Rain", "Band", "Best", 2));
        putMp3("music/plain.mp3", 1, null);
        phone = Phone.start();
        assertNotNull("HomeScreen while the library is built", phone.main.homeScreen);
        waitPlayer(phone, 3);
        Vector lib = new MusicInfoStore("musicInfo").load(0);
        SongInfo v2 = song(lib, "c/music/v2.mp3");
        assertEquals("春天|歌手甲|专辑乙|Pop", v2.getTitle() + "|" + v2.getArtist() + "|" + v2.getAlbum() + "|" + v2.getGenre());
        SongInfo v1 = song(lib, "c/music/sub/v1.mp3");
        assertEquals("Rain|Band|Best|Country", v1.getTitle() + "|" + v1.getArtist() + "|" + v1.getAlbum() + "|" + v1.getGenre());
        SongInfo plain = song(lib, "c/music/plain.mp3");
        assertEquals("plain.mp3|未知", plain.getTitle() + "|" + plain.getArtist());
        // the cover of a song: its APIC picture, else the blank default
        MusicMenuScreen s = phone.screen();
        javax.microedition.lcdui.Image art = s.getCoverImage(s.playlist.indexOf(song(s.playlist, "c/music/v2.mp3")));
        assertNotSame("APIC picture", phone.main.controller.defaultCover, art);
        assertEquals(60, art.getHeight());
        assertSame("no picture", phone.main.controller.defaultCover, s.getCoverImage(s.playlist.indexOf(song(s.playlist, "c/music/plain.mp3"))));
    }

    @Test
    public void laterRunOpensTheSavedListIndexAndSettings() throws Exception {
        Phone.putWav("music/a.wav", 1);
        Phone.putWav("music/b.wav", 1);
        phone = startPlayer(2);
        shutDown(phone);
        PlaylistStore.save("indexInfo", new String[] {"1", "全部歌曲"});
        PlaylistStore.save("musicset", new String[] {"1", "1", "1", "net", "0", "2", "32", "0"});
        phone = Phone.start();
        assertEquals("no HomeScreen on a later run", null, phone.main.homeScreen);
        phone.waitFor("the player", () -> phone.current() == phone.main.canvas && phone.screen().player != null);
        MusicMenuScreen s = phone.screen();
        assertEquals(2, s.songCount);
        assertEquals("saved index", 1, s.currentIndex);
        assertEquals("saved play mode", 2, s.playMode);
        assertEquals("saved volume", 32, s.volume);
    }

    @Test
    public void rescanSkipsKnownPathsAndTitlesAndReadsOtherTextEncodings() throws Exception {
        putMp3("music/one.mp3", 1, null, text("TIT2", 3, "同名"));
        phone = startPlayer(1);
        // the same title at a new path, a known path, and a new song whose title is UTF-16
        putMp3("music/copy.mp3", 1, null, text("TIT2", 3, "同名"));
        putMp3("music/new.mp3", 1, null, text("TIT2", 1, "新歌"), text("TPE1", 0, "ABC"));
        AppData data = new AppData();
        data.search("c/music/", false, 0);
        assertEquals("only the new song counts", 1, data.searcher.songCount);
        Vector lib = new MusicInfoStore("musicInfo").load(0);
        assertEquals(2, lib.size());
        SongInfo added = song(lib, "c/music/new.mp3");
        assertEquals("新歌|ABC", added.getTitle() + "|" + added.getArtist());
        // a single file path ("添加文件") goes through the same check
        data.search("c/music/one.mp3", false, 0);
        assertEquals(1, data.searcher.songCount);
    }

    @Test
    public void id3v1FieldsEndAtTheirFirstZeroAndAnUnknownGenreStaysUnknown() throws Exception {
        byte[] v1 = id3v1("Full", "", "A", 200);
        byte[] longTitle = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123".getBytes();
        System.arraycopy(longTitle, 0, v1, 3, 30); // no zero in the title field
        putMp3("music/x.mp3", 1, v1);
        phone = startPlayer(1);
        SongInfo x = (SongInfo) new MusicInfoStore("musicInfo").load(0).elementAt(0);
        assertEquals("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123|未知|A|未知", x.getTitle() + "|" + x.getArtist() + "|" + x.getAlbum() + "|" + x.getGenre());
    }

    @Test
    public void aPictureFrameCutOffByTheEndOfTheFileEndsTheScan() throws Exception {
        ByteArrayOutputStream cut = new ByteArrayOutputStream();
        cut.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 7, 104}); // a 1000-byte tag
        cut.write(new byte[] {'A', 'P', 'I', 'C', 0, 0, 0, (byte) 200, 0, 0, 0});
        cut.write("image/jpeg\0\3".getBytes());
        for (int i = 0; i < 250; i++) {
            cut.write('x'); // the description, with no zero before the end
        }
        new File(Phone.CARD, "music").mkdirs();
        Files.write(new File(Phone.CARD, "music/cut.mp3").toPath(), cut.toByteArray());
        phone = startPlayer(1);
    }
}
