package com.sohu.ui;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import unnamed.AppData;
import unnamed.ImageOps;
import unnamed.PlaylistStore;

/**
 * Application entry point - manages the LCDUI display, the animation ticker
 * and screen routing
 */
public class Main extends MIDlet implements Runnable {

    private Display display;
    private Thread ticker;
    private int frameCount;
    private boolean started = false;
    boolean running = true;

    HomeScreen homeScreen;
    private MusicMenuScreen musicScreen;
    public TransitionCanvas canvas;
    public Displayable current;

    private int tickCount;

    AppData appData;
    private int scrollOffset = -30;

    AppController controller;

    private ImageOps imageOps;

    public void run() {
        while (true) {
            try {
                Thread.sleep(70);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Tick counter, wraps back to 0 at Integer.MAX_VALUE
            if (tickCount >= Integer.MAX_VALUE) {
                tickCount = 0;
            } else {
                tickCount++;
            }

            // Scroll offset animation
            if (scrollOffset >= 10) {
                scrollOffset = -30;
            } else {
                scrollOffset++;
            }

            frameCount++;

            if (!running) {
                continue;
            }

            // Advance screen transition animation
            if (canvas != null) {
                TransitionCanvas tc = canvas;
                if (tc.snapshot != null) {
                    tc.frame++;
                    if (tc.frame > 6) {
                        tc.snapshot = null;
                    }
                }
            }

            // Keep the backlight on while lightOn is set, refreshed every 30 ticks
            if (tickCount % 30 == 0 && lightOn) {
                DeviceControl.setLights(0, 100);
            }

            // Repaint current canvas screen
            if (current != null && (current instanceof BaseCanvas)) {
                ((BaseCanvas) current).repaint();
            }
        }
    }

    protected void destroyApp(boolean unconditional) {
    }

    public final void startMusicPlayer() {
        if (musicScreen == null) {
            musicScreen = new MusicMenuScreen();
            musicScreen.setMain(this);
        }

        if (PlaylistStore.exists("musicset")) {
            musicScreen.settings = PlaylistStore.load("musicset");
        }
        musicScreen.initResources();

        if (homeScreen != null) {
            musicScreen.loadPlaylist();
        }

        canvas = new TransitionCanvas(display);
        canvas.startTransition(musicScreen, 2);
        canvas.setMain(this);
        showScreen(canvas);
        started = true;

        if (homeScreen == null) {
            musicScreen.loadPlaylist();
        }

        musicScreen.oftenPlayedPaths = PlaylistStore.loadVector("oftenList");
        musicScreen.downloadedPaths = PlaylistStore.loadVector("downList");
    }

    public final MusicMenuScreen getMusicScreen() {
        return musicScreen;
    }

    public final void showScreen(Displayable d) {
        this.current = d;
        // A showing alert stays up, as over a transition: d follows it once it is dismissed.
        Displayable shown = display.getCurrent();
        if (shown instanceof Alert) {
            display.setCurrent((Alert) shown, current);
        } else {
            display.setCurrent(current);
        }
    }


    /**
     * Send SMS to destination number with given text
     */
    public static boolean sendSms(String destination, String text) {
        MessageConnection conn = null;
        try {
            String dest = "sms://" + destination;
            conn = (MessageConnection) Connector.open(dest);
            TextMessage msg = (TextMessage) conn.newMessage("text");
            msg.setPayloadText(text);
            conn.send(msg);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
    }

    protected void pauseApp() {
    }

    public final ImageOps getImageOps() {
        return imageOps;
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Get tick counter for animation timing
     */
    public final int getTickCount() {
        return tickCount;
    }

    public final void showAlert(final Alert alert, Displayable next) {
        this.current = next;
        // Queued behind any screen change still pending (a worker's showScreen just before), which
        // MicroEmulator would otherwise show over the alert.
        display.callSerially(new Runnable() {
            public void run() {
                // Shown alone first, so MicroEmulator hides the form being left and its text field lets go of the keys.
                display.setCurrent(alert);
                // Its next screen is queued before the alert shows, so a dismissal can't come between the two.
                display.callSerially(new Runnable() {
                    public void run() {
                        display.setCurrent(alert, current);
                    }
                });
            }
        });
    }

    boolean lightOn = false;

    public final void turnOffLight() {
        lightOn = false;
        display.flashBacklight(0);
    }

    public final void turnOnLight() {
        lightOn = true;
        // run() will handle the actual light control
    }

    protected void startApp() {
        System.out.println("player.startapp.inited:" + started);
        if (!started) {
            try {
                display = Display.getDisplay(this);
                ticker = new Thread(this);
                imageOps = new ImageOps();
                ticker.start();
                controller = new AppController(this);
                appData = new AppData();
                if (PlaylistStore.exists("musicInfo")) {
                    controller.start();
                    startMusicPlayer();
                } else {
                    homeScreen = new HomeScreen();
                    homeScreen.setMain(this);
                    showScreen(homeScreen);
                    controller.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showScreen(canvas);
        }
    }
}
