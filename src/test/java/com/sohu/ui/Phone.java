package com.sohu.ui;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.MemoryRecordStoreManager;

import stubs.service.MusicService;

/**
 * Runs com.sohu.ui.Main in MicroEmulator 2.0.4's headless host, inside the test JVM (surefire
 * forks one JVM a test class). The MIDlet is loaded by the system class loader
 * ("--appclassloader system"), so a test sees its very objects. The memory card {@link #CARD}
 * is the FileConnection root file:///c/; the record stores are kept in memory. Both outlive
 * {@link #stop()}, so a later {@link #start()} is the same phone switched on again;
 * {@link #clear()} empties them. The threads of a stopped Main run on (the emulator ends only
 * threads of MIDlets it loads itself), so a test that restarts waits for what it checks.
 */
public final class Phone {
    /** What the MIDlet sees as file:///c/. */
    public static final File CARD;
    private static final MemoryRecordStoreManager STORES = new MemoryRecordStoreManager();
    private static final long TIMEOUT = 15000;
    private static Common emulator;
    private static MusicService service;

    static {
        try {
            CARD = new File(Files.createTempDirectory(Paths.get("target"), "phone").toFile(), "c");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        CARD.mkdir();
    }

    public final Main main;

    private Phone(Main main) {
        this.main = main;
    }

    /** Empties the memory card and deletes every record store. */
    public static void clear() {
        delete(CARD);
        CARD.mkdir();
        STORES.deleteStores();
    }

    private static void delete(File f) {
        File[] files = f.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        f.delete();
    }

    /** Writes a silent WAV (8 kHz, 8 bit, mono) of the given length to the card, e.g. "music/a.wav". */
    public static File putWav(String path, int seconds) throws IOException {
        int size = 8000 * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16);
        wav.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        wav.put("data".getBytes()).putInt(size);
        for (int i = 0; i < size; i++) {
            wav.put((byte) 128);
        }
        File file = new File(CARD, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), wav.array());
        return file;
    }

    /** Starts Main as the phone would, ending the MIDlet that runs, and waits for its first screen. */
    public static Phone start() throws Exception {
        if (emulator == null) {
            // Headless.main would start the MIDlet at once, before the card and the stores are set.
            Field f = Headless.class.getDeclaredField("emulator");
            f.setAccessible(true);
            emulator = (Common) f.get(new Headless());
            emulator.setRecordStoreManager(STORES);
            emulator.initParams(new ArrayList<String>(Arrays.asList("--resizableDevice", "240", "320",
                    "--appclassloader", "system", Main.class.getName())),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                    J2SEDevice.class);
            Map<String, String> fs = new HashMap<String, String>();
            fs.put("fsRoot", CARD.getParent() + File.separator);
            emulator.registerImplementation("org.microemu.cldc.file.FileSystem", fs, true);
        }
        emulator.initMIDlet(true);
        final Phone phone = new Phone((Main) MIDletBridge.getCurrentMIDlet());
        phone.waitFor("the first screen", () -> phone.current() != null);
        return phone;
    }

    /** Ends the MIDlet: destroyApp, then the emulator's launcher. */
    public void stop() {
        if (MIDletBridge.getCurrentMIDlet() == main) {
            MIDletBridge.notifyDestroyed();
        }
    }

    public Displayable current() {
        return Display.getDisplay(main).getCurrent();
    }

    public MusicMenuScreen screen() {
        return main.getMusicScreen();
    }

    /**
     * Presses and releases each key in turn: MIDP key codes -1 up, -2 down, -3 left, -4 right,
     * -5 fire, -6/-7 left/right soft key, -11 end; Canvas.KEY_NUM0..9, '*', '#'. Returns when the
     * MIDlet has handled them.
     */
    public void press(int... keys) throws InterruptedException {
        DisplayAccess keypad = MIDletBridge.getMIDletAccess(main).getDisplayAccess();
        for (int i = 0; i < keys.length; i++) {
            keypad.keyPressed(keys[i]);
            keypad.keyReleased(keys[i]);
        }
        // twice: a screen that a key handler sets is shown by an event queued behind the first round
        for (int round = 0; round < 2; round++) {
            final CountDownLatch handled = new CountDownLatch(1);
            Display.getDisplay(main).callSerially(handled::countDown);
            if (!handled.await(TIMEOUT, TimeUnit.MILLISECONDS)) {
                throw new AssertionError("keys not handled");
            }
        }
    }

    /** Waits till the condition holds, failing with what was awaited after 15 s. */
    public void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + TIMEOUT; !condition.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
        }
    }

    /** Starts the music-service stand-in on a free port and sends the MIDlet's HTTP through it. */
    public static MusicService startService() throws IOException {
        if (service == null) {
            service = MusicService.start(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(service.getPort()));
        }
        return service;
    }

    /** Sets the stand-in's billing to paid (true) or unpaid: it has no switch of its own, so by reflection. */
    public static void setBillingPaid(boolean paid) throws ReflectiveOperationException {
        Field f = MusicService.class.getDeclaredField("billingPaid");
        f.setAccessible(true);
        f.setBoolean(null, paid);
    }

    public static void stopService() {
        if (service != null) {
            service.stop();
            service = null;
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
