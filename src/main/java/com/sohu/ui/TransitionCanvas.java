/*
 * Hosts the music menu screen on a canvas and animates changes between its views. startTransition
 * paints the next view into an off-screen snapshot and picks an effect. While a snapshot is set,
 * Main's ticker advances frame about every 70 ms and clears the snapshot once frame passes 6, so
 * an animation shows frames 0 to 6. paint draws the effect over a buffer that still holds the last
 * live frame, then goes back to painting the screen live into that buffer. Key presses and pointer
 * events go straight to the current screen.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Screen transition animation renderer.
 * Renders the incoming screen into a snapshot and animates it in using
 * one of several visual effects (slide, scale, rotate).
 */
public final class TransitionCanvas extends BaseCanvas {

    private MusicMenuScreen screen;
    private Display display;
    private Image buffer;

    // Snapshot of the incoming screen being animated in
    Image snapshot;
    int frame = 0;
    private int mode = 1;
    private int offset;
    private int slideX;

    public TransitionCanvas(Display d) {
        display = d;
    }

    public final void startTransition(MusicMenuScreen next, int anim) {
        Displayable prev;
        // Animation needs the canvas already on display with a screen to leave; otherwise, as on
        // first use, the new screen is simply installed and repainted.
        if ((prev = display.getCurrent()) != this || screen == null) {
        	screen = next;
            // Shown only now that a key on it has a screen to go to (screen is never null while
            // it may be shown). A showing alert keeps the display: it returns here once dismissed.
            if (prev != this && !(prev instanceof Alert)) {
                display.setCurrent(this);
            }
            repaint();
            return;
        }

        // Render the incoming screen into a snapshot
        Image snap = Image.createImage(width, height);
        Graphics g = snap.getGraphics();
        next.paint(g);
        g.setColor(0x000000);
        // The translation the screen's paint left behind is undone so the border is drawn at the
        // image origin.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, width, height);
        g.drawRect(0, 0, width, height);

        mode = anim;
        switch (anim) {
            case 1:
                // Mode 1 starts at the right edge and mode 2 at the left; the other modes do not
                // use slideX.
                slideX = width;
                break;
            case 2:
                slideX = 0;
                break;
            default:
                break;
        }

        offset = 0;
        frame = 0;
        snapshot = snap;
        screen = next;
    }

    protected final void pointerPressed(int x, int y) {
        screen.pointerPressed(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        screen.pointerReleased(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        screen.pointerDragged(x, y);
    }


    public final void keyPressed(int keyCode) {
        // Only presses are forwarded; releases and repeats are dropped.
        screen.keyPressed(keyCode);
    }

    public final void keyReleased(int keyCode) {
    }

    public final void keyRepeated(int keyCode) {
    }

    protected final void paint(Graphics g) {

        if (buffer == null) {
            buffer = Image.createImage(width, height);
        }

        if (snapshot != null && buffer != null) {
            // active stays false for the whole animation and becomes true again once live painting
            // resumes below.
            screen.active = false;

            Graphics bg = buffer.getGraphics();
            Image scaled = null;
            int snapW = snapshot.getWidth();
            int snapH = snapshot.getHeight();
            // Each effect moves in sixths of the snapshot: on a 240-pixel width, stepW is 40.
            int stepW = snapW / 6;
            int stepH = snapH / 6;

            switch (mode) {
                case 1: {
                    // Horizontal slide transition
                    int drawX = slideX - stepW * frame;
                    bg.drawRegion(snapshot, 0, 0, stepW * frame, snapH, Sprite.TRANS_NONE, drawX, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                case 2: {
                    // Horizontal slide transition (reverse)
                    int sliceW = stepW * frame;
                    // The rightmost sliceW columns are drawn from x 0: at frame 3, columns 120 to
                    // 239 show at 0 to 119, so the view enters from the left.
                    bg.drawRegion(snapshot, snapW - sliceW, 0, sliceW, snapH, Sprite.TRANS_NONE, slideX, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                case 3: {
                    // Scale animation
                    scaled = super.main.getImageOps().scale(snapshot, stepW * (frame + 1), stepH * (frame + 1));
                    g.drawImage(scaled, snapW / 2, snapH / 2, Graphics.HCENTER | Graphics.VCENTER);
                    return;
                }
                case 4: {
                    // Rotate transition
                    g.setColor(0x000000);
                    g.fillRect(0, 0, snapW, snapH);
                    // Frames 0 to 2 turn the old view held in buffer and later frames turn the new
                    // one, with the angle argument rising by 30 each frame.
                    if (frame <= 2) {
                        scaled = super.main.getImageOps().rotate(buffer, frame * 30);
                    } else {
                        scaled = super.main.getImageOps().rotate(snapshot, frame * 30);
                    }
                    g.drawImage(scaled, snapW / 2, snapH / 2, Graphics.HCENTER | Graphics.VCENTER);
                    return;
                }
                case 5: {
                    // Vertical slide transition
                    int sliceH = stepH * frame;
                    // The bottom sliceH rows are drawn at the top, so the new view grows downward
                    // from the top edge.
                    bg.drawRegion(snapshot, 0, snapH - sliceH, snapW, sliceH, Sprite.TRANS_NONE, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                case 6: {
                    // Vertical slide transition (reverse)
                    int drawY = snapH - stepH * frame;
                    g.drawImage(snapshot, 0, 0, Graphics.TOP | Graphics.LEFT);
                    // The new view is drawn whole, then the old buffer over it, shifted up by
                    // stepH per frame, so the old view slides off the top.
                    g.drawImage(buffer, 0, drawY - snapH, Graphics.TOP | Graphics.LEFT);
                    return;
                }
                default:
                    return;
            }
        } else if (screen != null) {
            screen.active = true;
            // Live painting goes through buffer so the next animation has the last frame to draw
            // over.
            Graphics bg = buffer.getGraphics();
            bg.setClip(0, 0, width, height);
            screen.paint(bg);
            g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }
}
