package com.sohu.ui;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import unnamed.MusicInfoStore;
import unnamed.PlaylistStore;
import unnamed.SongInfo;

/** Key helpers for the online tab (音乐大本营) tests. */
final class Online {

    private static boolean started;

    private Online() {
    }

    /** A fresh phone with one song in its library (so it opens on the player) and "c/download/" as download folder. */
    static Phone start() throws Exception {
        if (!started) {
            started = true;
            final Phone first = Phone.start(); // the record stores need the emulator
            first.waitFor("the first run's player", () -> first.current() == first.main.canvas); // its scan is over
            first.stop();
        }
        Phone.clear();
        Phone.putWav("music/song.wav", 2);
        MusicInfoStore library = new MusicInfoStore("musicInfo");
        library.add(new SongInfo("song", "未知", "未知", "未知", "暗夜传说", "★★★", "c/music/song.wav", "新建列表"));
        library.close();
        PlaylistStore.save("musicset", new String[] { "1", "1", "1", "net", "0", "0", "60", "c/download/" });
        final Phone phone = Phone.start();
        phone.waitFor("the player", () -> phone.current() == phone.main.canvas && phone.screen() != null
                && phone.screen().active);
        return phone;
    }

    /** Waits till no request runs, no transition plays and the canvas (or an alert over it) is shown. */
    static void idle(final Phone phone) throws InterruptedException {
        phone.waitFor("the screen to settle", () -> !phone.screen().busy
                && (phone.current() != phone.main.canvas || phone.main.canvas.snapshot == null && phone.screen().active));
    }

    /** From wherever the phone is: back to 我的音乐, tab 1 (音乐大本营), the cursor on the given section, then fire. */
    static void openSection(Phone phone, int section) throws Exception {
        showCanvas(phone);
        MusicMenuScreen s = phone.screen();
        while (s.screenState != 1) {
            phone.press(-7);
            idle(phone);
        }
        while (tab(s) != 1) {
            phone.press(-4);
        }
        while (s.onlineSection != section) {
            phone.press(-2);
        }
        phone.press(-5);
    }

    static int tab(MusicMenuScreen s) throws Exception {
        Field f = MusicMenuScreen.class.getDeclaredField("currentTab");
        f.setAccessible(true);
        return f.getInt(s);
    }

    /** Waits for screenState to become the given state, failing with the alert text if one shows instead. */
    static void waitState(final Phone phone, final int state) throws InterruptedException {
        final MusicMenuScreen s = phone.screen();
        phone.waitFor("screenState " + state + " (at " + s.screenState + (s.busy ? ", busy" : "") + ")", () -> phone.screen().screenState == state
                && !phone.screen().busy || phone.current() instanceof Alert);
        if (phone.current() instanceof Alert) {
            throw new AssertionError("alert instead of screen " + state + ": " + ((Alert) phone.current()).getString());
        }
        idle(phone);
    }

    /** Waits for an alert and returns "title: text". */
    static String alert(final Phone phone) throws InterruptedException {
        phone.waitFor("an alert", () -> phone.current() instanceof Alert);
        Alert a = (Alert) phone.current();
        return a.getTitle() + ": " + a.getString();
    }

    static DialogScreen dialog(final Phone phone) throws InterruptedException {
        phone.waitFor("a dialog", () -> phone.current() instanceof DialogScreen || phone.current() instanceof Alert);
        if (phone.current() instanceof Alert) {
            throw new AssertionError("alert instead of a dialog: " + ((Alert) phone.current()).getString());
        }
        return (DialogScreen) phone.current();
    }

    /** Fires one of the dialog's commands ("okCommand", "yesCommand", ...) as its soft key does. */
    static void command(Phone phone, final DialogScreen d, String name) throws Exception {
        Field f = DialogScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        final Command c = (Command) f.get(d);
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(phone.main).callSerially(() -> {
            d.commandAction(c, d);
            done.countDown();
        });
        if (!done.await(15, TimeUnit.SECONDS)) {
            throw new AssertionError("command not handled");
        }
    }

    /** Types into the search box of section 4 and presses the left soft key (查找). */
    static void search(Phone phone, String keyword) throws Exception {
        openSection(phone, 4);
        phone.press(Canvas.KEY_NUM1);
        DialogScreen box = dialog(phone);
        box.inputField.setString(keyword);
        command(phone, box, "okCommand");
        phone.waitFor("the canvas", () -> phone.current() == phone.main.canvas);
        idle(phone);
        phone.press(-6);
    }

    static void showCanvas(final Phone phone) throws InterruptedException {
        if (phone.current() != phone.main.canvas) {
            final Displayable canvas = phone.main.canvas;
            Display.getDisplay(phone.main).setCurrent(canvas);
            phone.waitFor("the canvas", () -> phone.current() == canvas);
        }
        idle(phone);
    }

    /** Moves the cursor of the detail page (screenState 8) to the row labelled so, then presses the key. */
    static void detailRow(Phone phone, String label, int key) throws Exception {
        MusicMenuScreen s = phone.screen();
        for (int i = 0; !s.detailRows[s.detailCursor][4].equals(label); i++) {
            if (i > s.detailRows.length) {
                throw new AssertionError("no row " + label);
            }
            phone.press(-2);
        }
        phone.press(key);
    }
}
