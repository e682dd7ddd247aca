/*
 * Tests how the playing song's lyrics are loaded and shown. Each test clears the card, writes an
 * eight-second WAV and, if asked, a lyrics file (GBK, or UTF-8 after a byte order mark). It then
 * saves settings and starts the player on that one song. The lyric lines, times, current index and
 * error text are private to MusicMenuScreen, so they are read by reflection. A class-level setup
 * first starts and stops a phone once, before any test saves its settings.
 */
package com.sohu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.PlaylistStore;

/** The .lrc of the playing song, its timestamp forms and tags, and the missing-file message. */
public class LyricsTest {
    private Phone phone;
    private MusicMenuScreen s;

    @BeforeClass
    public static void switchOnOnce() throws Exception {
        // the record stores can be written only once the emulator runs
        Phone.clear();
        LibraryScanTest.shutDown(LibraryScanTest.startPlayer(0));
    }

    @After
    public void endPhone() throws InterruptedException {
        LibraryScanTest.shutDown(phone);
    }

    /**
     * The bom flag picks both the encoding of the text and whether the three marker bytes go in
     * front of it.
     */
    private void start(String lrc, boolean bom) throws Exception {
        Phone.clear();
        Phone.putWav("music/song.wav", 8);
        if (lrc != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (bom) {
                out.write(new byte[] {(byte) 0xef, (byte) 0xbb, (byte) 0xbf});
            }
            out.write(lrc.getBytes(bom ? "UTF-8" : "GBK"));
            new File(Phone.CARD, "lyrics").mkdirs();
            Files.write(new File(Phone.CARD, "lyrics/song.lrc").toPath(), out.toByteArray());
        }
        // The fifth entry names the folder that song.lrc was just written to.
        PlaylistStore.save("musicset", new String[] {"1", "1", "1", "net", "c/lyrics/", "0", "60", "0"});
        // This waits until the screen lists the single song and has a player.
        phone = LibraryScanTest.startPlayer(1);
        s = phone.screen();
    }

    private Object field(String name) throws Exception {
        Field f = MusicMenuScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(s);
    }

    private String[] lines(int count) throws Exception {
        // Arrays.copyOf trims the array, or pads it with null, to exactly count entries, so each
        // assertion compares a fixed-length prefix.
        return Arrays.copyOf((String[]) field("lyricLines"), count);
    }

    private int[] times(int count) throws Exception {
        return Arrays.copyOf((int[]) field("lyricTimes"), count);
    }

    @Test
    public void playingASongShowsItsLyricsLineByLineWithTheMediaTime() throws Exception {
        start("[ti:你好]\r\n[00:01.00]第一行\r\n[00:03.00]第二行\r\n", false);
        phone.press(-5);
        phone.waitFor("playing", () -> s.player.getPlayer() != null && s.player.getPlayerState() == Player.STARTED);
        // the tag on the first line of a file without a byte order mark is kept
        assertEquals("歌曲：你好", lines(1)[0]);
        // Media time is in microseconds, so 1000000 is the one second of the [00:01.00] stamp.
        phone.waitFor("the first line", () -> s.player.getPosition() >= 1000000L);
        // Reflection throws checked exceptions the condition cannot pass on, so they are rethrown
        // as AssertionError.
        phone.waitFor("the first line current", () -> {
            try {
                return "第一行".equals(lines(3)[(Integer) field("lyricIndex")]);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        phone.waitFor("the second line current", () -> {
            try {
                return "第二行".equals(lines(3)[(Integer) field("lyricIndex")]);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(s.player.getPosition() >= 3000000L);
    }

    @Test
    public void everyTimestampFormAndTheTagsAreRead() throws Exception {
        start("[ar:歌手]\n[al:专辑]\n[by:某人]\n[offset:500]\n[01:02]a\n[01:03.5]b\n[01:04.50]c\n[01:05.500]d\n"
                + "[00:07.00][02:08.00]e\n", true);
        assertTrue(s.loadLyrics("c/lyrics/song.lrc", "file"));
        // in time order, the line of two times at both
        assertEquals(Arrays.asList("艺人：歌手", "专辑：专辑", "歌词制作：某人", "-------------", "e", "a", "b", "c", "d", "e"),
                Arrays.asList(lines(10)));
        // Times are whole seconds: [01:02] gives 62 and [01:03.5] gives 63. The three tag lines
        // and the separator sit at 0, and e appears at both 7 and 128 (2:08).
        assertEquals("[0, 0, 0, 0, 7, 62, 63, 64, 65, 128]", Arrays.toString(times(10)));
    }

    @Test
    public void lyricsOverHttpWithoutAMarkKeepTheirFirstLine() throws Exception {
        start(null, false);
        OnlineBrowseTest.serve(200, "[ti:hello]\n[00:01]one\n", url -> {
            assertTrue(s.loadLyrics(url, "http"));
            return null;
        });
        assertEquals(Arrays.asList("歌曲：hello", "one"), Arrays.asList(lines(2)));
    }

    @Test
    public void aSongWithoutALyricFileSaysSo() throws Exception {
        start(null, false);
        phone.press(-5);
        phone.waitFor("playing", () -> s.player.getPlayer() != null && s.player.getPlayerState() == Player.STARTED);
        // With no lrc passed, no lyrics file exists in the folder the settings name.
        assertEquals("歌词未找到！", field("errorMessage"));
    }
}
