/*
 * Starts the phone on a card holding one WAV and checks which screen Main.startApp shows first.
 * Without a "musicInfo" store, the HomeScreen appears and the player canvas replaces it once the
 * library is built; with the store already there, startApp skips the HomeScreen and goes to the
 * player canvas, a TransitionCanvas.
 */
package com.sohu.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import unnamed.MusicInfoStore;
import unnamed.SongInfo;

/** Main.startApp's first screen: the first-run HomeScreen without a "musicInfo" store, else the player. */
public class FirstScreenTest {

    @Before
    public void newPhone() throws Exception {
        Phone.clear();
        // The card file matches the path c/music/song.wav that the second test stores.
        Phone.putWav("music/song.wav", 2);
    }

    @Test
    public void firstRunShowsHomeScreenWhileTheLibraryIsBuilt() throws Exception {
        final Phone phone = Phone.start();
        // Checked straight after start, before the first-run scan can finish.
        assertNotNull("HomeScreen shown", phone.main.homeScreen);
        phone.waitFor("the player", () -> phone.current() == phone.main.canvas && phone.screen() != null);
        String[] stores = RecordStore.listRecordStores();
        assertTrue("library built", stores != null && Arrays.asList(stores).contains("musicInfo"));
    }

    @Test
    public void laterRunShowsThePlayer() throws Exception {
        MusicInfoStore library = new MusicInfoStore("musicInfo");
        // a row as MusicScanner.scanFile stores it
        library.add(new SongInfo("song", "未知", "未知", "未知", "暗夜传说", "★★★", "c/music/song.wav", "新建列表"));
        // The store is closed before the phone starts, so the phone opens it fresh.
        library.close();
        final Phone phone = Phone.start();
        phone.waitFor("the player", () -> phone.current() instanceof TransitionCanvas);
        assertNull("no HomeScreen", phone.main.homeScreen);
        assertTrue(phone.current() == phone.main.canvas && phone.screen() != null);
    }
}
