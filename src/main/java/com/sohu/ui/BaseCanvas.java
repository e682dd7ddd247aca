/*
 * Base for full-screen canvases: it records the drawable size, shares three system fonts that the
 * static block loads, and offers helpers that paint a black background, a bottom status bar with
 * two labels and a clock, and a one-row scrolling marquee. The constructor reads smallFont and
 * boldFont, so the static initializer must run before any instance is made. The constructor also
 * publishes the screen size as a "WxH" string in HttpRequest.pixel. setMain attaches the Main
 * instance, and sizeChanged keeps width and height, which every helper reads, in step with the
 * platform.
 */
package com.sohu.ui;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import unnamed.HttpRequest;
import unnamed.Theme;

public abstract class BaseCanvas extends Canvas implements Theme {
    int width;
    int height;
    public Main main;
    int margin = 5;
    int padding = 2;
    /**
     * Horizontal shift in pixels that drawMarquee adds to x; it falls by one on each call for a
     * wide active row and restarts at clipRight - x once the text has fully left on the left.
     */
    int marqueeOffset = 0;
    private static Font boldFont;
    static Font smallFont;
    private static Font plainFont;
    int smallFontHeight;
    int lineHeight;

    public final void setMain(Main main) {
        this.main = main;
    }

    public BaseCanvas() {
        this.setFullScreenMode(true);
        this.width = this.getWidth();
        this.height = this.getHeight();
        // A 240-wide screen that reports any other height is treated as 240x320, so 240x300
        // becomes 240x320; sizeChanged later overwrites both values with what the platform passes.
        if (this.width == 240 && this.height != 320) {
            this.height = 320;
        }

        this.smallFontHeight = smallFont.getHeight();
        plainFont.getHeight();
        this.lineHeight = boldFont.getHeight();
        // Gives a string such as "240x320", which HttpRequest reads through its static pixel
        // field.
        HttpRequest.pixel = String.valueOf((new StringBuffer(String.valueOf(this.width))).append("x").append(this.height));
        // Keeps at least 4 px between the bold line height and the small font height; with bold 18
        // and small 16 the gap is 2, so lineHeight becomes 22.
        if (this.lineHeight - this.smallFontHeight < 4) {
            this.lineHeight += 4;
        }

    }

    /**
     * Unlike the constructor, this applies no 240x320 adjustment and does not update
     * HttpRequest.pixel.
     */
    protected void sizeChanged(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public final void fillBackground(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.width, this.height);
    }

    public final void drawStatusBar(Graphics g, String leftLabel, String rightLabel) {
        // 16777215 is 0xFFFFFF, white; both labels and the clock are anchored to the bottom edge
        // at this.height.
        g.setColor(16777215);
        g.setFont(smallFont);
        if (leftLabel != null) {
            g.drawString(leftLabel, this.padding, this.height, Graphics.BOTTOM|Graphics.LEFT);
        }

        if (rightLabel != null) {
            g.drawString(rightLabel, this.width, this.height, Graphics.BOTTOM|Graphics.RIGHT);
        }

        // Takes the current time in the device's default time zone on every call, so the clock
        // changes only when the bar is redrawn.
        TimeZone tz = TimeZone.getDefault();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(tz);
        // Only minutes are zero-padded, giving for example 9:05 or 14:30.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String time;
        if (minute < 10) {
            time = String.valueOf((new StringBuffer(String.valueOf(hour))).append(":0").append(minute));
        } else {
            time = String.valueOf((new StringBuffer(String.valueOf(hour))).append(":").append(minute));
        }

        g.drawString(time, this.width / 2, this.height, Graphics.BOTTOM|Graphics.HCENTER);
    }

    /**
     * Only the row where activeRow equals rowIndex scrolls, and only when it is wider than
     * clipLeft..clipRight. Each call moves it 1 px left. marqueeOffset is shared by every row on
     * this canvas.
     */
    public final void drawMarquee(Graphics g, String text, Font font, int x, int clipLeft, int clipRight, int y, int alignH, int alignV, int activeRow, int rowIndex) {
        int anchor = alignH | alignV;
        if (activeRow != rowIndex) {
            g.drawString(text, x, y, anchor);
        } else {
            int textWidth = font.stringWidth(text);
            int availWidth = clipRight - clipLeft;
            if (textWidth > availWidth) {
                --this.marqueeOffset;
                // Wraps once the right edge of the text has moved past x, that is once the offset
                // falls below -textWidth, so the text comes back in from the right clip edge; with
                // x=10, clipRight=200 and textWidth=300 the offset goes from -301 to 190.
                if (this.marqueeOffset + textWidth < 0) {
                    this.marqueeOffset = clipRight - x;
                }

                int fontHeight = font.getHeight();
                int clipTop = y;
                // Works out the top of the text's line box from whichever vertical anchor was
                // given; both alignH and alignV are tested, so the vertical constant may come in
                // either argument, and with none of them clipTop stays y.
                if (alignH == Graphics.TOP || alignV == Graphics.TOP) {
                    clipTop = y;
                } else if (alignH == Graphics.BOTTOM || alignV == Graphics.BOTTOM) {
                    clipTop = y - fontHeight;
                } else if (alignH == Graphics.VCENTER || alignV == Graphics.VCENTER) {
                    clipTop = y - fontHeight / 2;
                }

                // Clips to one font height between clipLeft and clipRight, so the shifted text is
                // hidden outside that band.
                g.setClip(clipLeft, clipTop, clipRight - clipLeft, fontHeight);
                g.drawString(text, x + this.marqueeOffset, y, anchor);
                // Sets the clip back to the full canvas, which drops any clip the caller had set.
                g.setClip(0, 0, this.width, this.height);
            } else {
                g.drawString(text, x, y, anchor);
            }
        }

    }

    static {
        // These are set before any constructor reads them.
        boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    }
}
