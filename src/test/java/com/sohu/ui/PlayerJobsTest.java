/*
 * Drives the player screen of Main through the emulated keypad, then checks the screen's fields,
 * its player and the saved settings after each key. Each test writes silent WAVs under music/ on a
 * freshly cleared card and gets a running player from LibraryScanTest.startPlayer. Most tests then
 * call waitPlaying after a key that starts a song, because playback and the carousel catch up on
 * other threads. LibraryScanTest.shutDown ends the phone after every test, and private fields are
 * read by reflection through field.
 */
package com.sohu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.PlaylistStore;
import unnamed.SongInfo;
import unnamed.Theme;

/** The player screen driven by keys: play and pause, next and previous, volume, seek, play mode, mood, end and exit; then the play-mode order and a bad file. */
public class PlayerJobsTest {
    private Phone phone;
    private MusicMenuScreen s;

    /**
     * Card files and record stores outlive Phone.stop, so they are emptied before each test rather
     * than after.
     */
    @Before
    public void newPhone() {
        Phone.clear();
    }

    @After
    public void endPhone() throws InterruptedException {
        LibraryScanTest.shutDown(phone);
    }

    /**
     * Writes WAVs named s0.wav to s(n-1).wav, each of the given length, and passes the count to
     * LibraryScanTest.startPlayer; s is then taken from the started phone.
     */
    private void start(int songs, int seconds) throws Exception {
        for (int i = 0; i < songs; i++) {
            Phone.putWav("music/s" + i + ".wav", seconds);
        }
        phone = LibraryScanTest.startPlayer(songs);
        s = phone.screen();
    }

    /**
     * The playlist entry's card path, which waitPlaying compares with the head of
     * oftenPlayedPaths.
     */
    private String path(int index) {
        return ((SongInfo) s.playlist.elementAt(index)).getPath();
    }

    /** Waits till the song at index plays (the last one playSong took) and the cursor has come to rest on it. */
    private void waitPlaying(final int index) throws InterruptedException {
        // Every part must hold at once: a STARTED player may still be the previous song, and
        // currentIndex can reach the new index before its song plays or while the carousel is
        // still sliding.
        phone.waitFor("song " + index + " playing", () -> s.player.getPlayer() != null
                && s.player.getPlayerState() == Player.STARTED && s.playbackReady && s.slideDirection == 0
                && s.currentIndex == index && path(index).equals(s.oftenPlayedPaths.elementAt(0)));
    }

    /**
     * Ints come back boxed, so assertEquals(1, field("themeIndex")) compares two Integer objects,
     * which are equal by value.
     */
    private Object field(String name) throws Exception {
        Field f = MusicMenuScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(s);
    }

    /**
     * The first fire starts playback, so actionCount is 1. Pausing leaves the same Player in
     * PREFETCHED, and the third fire must resume that instance rather than create a new one.
     */
    @Test
    public void firePlaysPausesAndResumes() throws Exception {
        start(1, 5);
        phone.press(-5);
        waitPlaying(0);
        assertEquals("startPlayback on the first press", 1, s.actionCount);
        Player p = s.player.getPlayer();
        // A position above zero shows the clock is running, so the pause below hits real playback.
        phone.waitFor("the clock runs", () -> s.player.getPosition() > 0);
        phone.press(-5);
        assertEquals("paused", Player.PREFETCHED, p.getState());
        phone.press(-5);
        assertSame("resumed, not restarted", p, s.player.getPlayer());
        assertEquals(Player.STARTED, p.getState());
    }

    @Test
    public void rightAndLeftPlayTheOtherSongAndWrapAtBothEnds() throws Exception {
        start(3, 30); // longer than the wait, so only the keys can change the song
        phone.press(-5);
        waitPlaying(0);
        phone.press(-4);
        waitPlaying(1);
        phone.press(-3);
        waitPlaying(0);
        phone.press(-3);
        waitPlaying(2); // previous from the first song: the last
        phone.press(-4);
        waitPlaying(0); // next from the last song: the first
        assertTrue("covers refilled", s.farRightCover != null && s.farLeftCover != null);
    }

    /**
     * Up adds 14 and is capped at 98: 60 → 74 → 88 → 98 (102 is clipped). Down then gives 84, and
     * that value is stored as field 6 of the musicset record.
     */
    @Test
    public void volumeStepsBy14Within0To98AndIsSaved() throws Exception {
        start(1, 8);
        phone.press(-5);
        waitPlaying(0);
        assertEquals(60, s.player.getVolume());
        phone.press(-1, -1, -1);
        assertEquals(98, s.player.getVolume());
        phone.press(-2);
        assertEquals(84, s.player.getVolume());
        assertEquals("84", PlaylistStore.load("musicset")[6]);
    }

    /**
     * Positions are in microseconds, so a 10 s jump is 10,000,000. The upper bound of 12,000,000
     * leaves room for the time played before the key.
     */
    @Test
    public void keysFourAndSixSeekTenSeconds() throws Exception {
        start(1, 30);
        phone.press(-5);
        waitPlaying(0);
        phone.press(Canvas.KEY_NUM6);
        long forward = s.player.getPosition();
        assertTrue(forward >= 10000000L && forward < 12000000L);
        phone.press(Canvas.KEY_NUM4);
        // Going back 10 s from the forward position must land more than 9 s before it.
        assertTrue(s.player.getPosition() < forward - 9000000L);
    }

    /**
     * Two presses of * pick mode 2, which is also saved as settings[5]. The songs last 1 s, so the
     * first ends during the wait; a new Player on index 0 shows that the same song restarts
     * instead of song 1 following.
     */
    @Test
    public void starSetsTheModeAndRepeatOneReplaysTheSong() throws Exception {
        start(2, 1);
        phone.press(Canvas.KEY_STAR, Canvas.KEY_STAR);
        assertEquals(Theme.modeNames[2], Theme.modeNames[s.playMode]);
        assertEquals("2", s.settings[5]);
        phone.press(-5);
        waitPlaying(0);
        final Player first = s.player.getPlayer();
        phone.waitFor("the song again", () -> s.player.getPlayer() != null && s.player.getPlayer() != first
                && s.player.getPlayerState() == Player.STARTED);
        assertEquals(0, s.currentIndex);
        assertEquals(path(0), s.oftenPlayedPaths.elementAt(0));
    }

    /**
     * One press of # gives mood 1, and four more wrap to 0 (1 + 4 = 5, modulo the five moods).
     * After a sixth press, starting the song puts back the song's own mood, 0.
     */
    @Test
    public void poundCyclesTheFiveMoodsAndASongSetsItsOwn() throws Exception {
        start(1, 5);
        phone.press(Canvas.KEY_POUND);
        assertEquals(1, field("themeIndex"));
        assertEquals(Boolean.TRUE, field("showThemeBubble")); // the mood-name bubble
        phone.press(Canvas.KEY_POUND, Canvas.KEY_POUND, Canvas.KEY_POUND, Canvas.KEY_POUND);
        assertEquals(0, field("themeIndex"));
        phone.press(Canvas.KEY_POUND);
        phone.press(-5);
        waitPlaying(0);
        assertEquals("the song's mood, 暗夜传说", 0, field("themeIndex"));
    }

    /**
     * The end key clears main.current while the player stays STARTED.
     */
    @Test
    public void endKeyPutsThePlayerInTheBackgroundStillPlaying() throws Exception {
        start(1, 8);
        phone.press(-5);
        waitPlaying(0);
        phone.press(-11);
        assertNull(phone.main.current);
        assertEquals(Player.STARTED, s.player.getPlayerState());
    }

    /**
     * One * press sets mode 1, and the left soft key then opens the tools page (screenState 2). Up
     * and fire there end the MIDlet, which must first save the mode and the recently played path.
     */
    @Test
    public void exitOnTheToolsPageSavesSettingsAndRecentSongsThenEnds() throws Exception {
        start(1, 8);
        phone.press(-5);
        waitPlaying(0);
        phone.press(Canvas.KEY_STAR, -6);
        assertEquals(2, s.screenState);
        // the tools page slides in; keys meanwhile are dropped
        phone.waitFor("the tools page", () -> phone.main.canvas.snapshot == null && s.active);
        phone.press(-1);
        // pressed without Phone.press, which waits on the display of the MIDlet that this key ends
        MIDletBridge.getMIDletAccess(phone.main).getDisplayAccess().keyPressed(-5);
        phone.waitFor("the end", () -> MIDletBridge.getCurrentMIDlet() != phone.main);
        assertEquals("1", PlaylistStore.load("musicset")[5]);
        assertEquals(path(0), PlaylistStore.load("oftenList")[0]);
    }

    /**
     * With 1 s songs in order, playback runs 0 → 1 and then wraps to 0 with no key pressed.
     */
    @Test
    public void inOrderTheNextSongFollowsAndTheLastWrapsToTheFirst() throws Exception {
        start(2, 1);
        phone.press(-5);
        waitPlaying(0);
        waitPlaying(1);
        waitPlaying(0);
    }

    /**
     * The file is 300 zero bytes named .mp3 and is written directly, because putWav would produce
     * a readable WAV. Fire must show the alert and leave no player behind.
     */
    @Test
    public void aFileTheEngineCannotReadAlerts() throws Exception {
        new File(Phone.CARD, "music").mkdirs();
        Files.write(new File(Phone.CARD, "music/bad.mp3").toPath(), new byte[300]);
        phone = LibraryScanTest.startPlayer(1);
        s = phone.screen();
        phone.press(-5);
        phone.waitFor("the alert", () -> phone.current() instanceof Alert);
        assertEquals("文件格式未知,或文件已损坏", ((Alert) phone.current()).getString());
        assertNull(s.player.getPlayer());
    }
}
