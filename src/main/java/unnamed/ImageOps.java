/*
 * Image effects follow one pattern: read the source into an ARGB int array with getRGB, compute a
 * new array, and wrap it with createRGBImage with alpha on. The static drawing helpers paint
 * straight onto a Graphics instead. The private mix blends two RGB values by a 0-256 weight and is
 * shared by the effects and the gradient.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片处理（缩放、旋转、渐隐、倒影、透视）和几个绘图效果（渐变背景、提示气泡、等待进度条）。
 * 图片都通过 getRGB/createRGBImage 逐像素处理。
 */
public final class ImageOps
{
    /**
     * 最近邻缩放到 width x height。
     */
    public final Image scale(Image src, int width, int height)
    {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        src.getRGB(in, 0, w, 0, 0, w, h);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            // Integer division maps each target pixel to a source pixel: shrinking 100 px to 50 px
            // reads source column 20 for target column 10.
            int sy = y * h / height;
            for (int x = 0; x < width; x++)
            {
                out[y * width + x] = in[sy * w + x * w / width];
            }
        }
        return Image.createRGBImage(out, width, height, true);
    }

    /**
     * 绕中心旋转 degrees 度（顺时针），图片大小不变，转出去的部分裁掉，空出的部分透明。
     */
    public final Image rotate(Image src, int degrees)
    {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        src.getRGB(in, 0, w, 0, 0, w, h);
        // The new array starts as all zeros, so target pixels whose source point falls outside the
        // picture stay fully transparent.
        int[] out = new int[w * h];
        double rad = Math.toRadians(degrees);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        double cx = w / 2.0;
        double cy = h / 2.0;
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                // 反向映射：把目标点转回原图中的位置
                double dx = x - cx;
                double dy = y - cy;
                // Rotating the offset from the centre backwards picks one source pixel for each
                // target pixel, so the result has no gaps between pixels.
                int sx = (int) Math.floor(dx * cos + dy * sin + cx);
                int sy = (int) Math.floor(-dx * sin + dy * cos + cy);
                if ((sx >= 0) && (sx < w) && (sy >= 0) && (sy < h))
                {
                    out[y * w + x] = in[sy * w + sx];
                }
            }
        }
        return Image.createRGBImage(out, w, h, true);
    }

    /**
     * 按 level / range（超过 1 时取 1）的比例把 a 叠在 b 上，结果的不透明度也是这个比例，
     * 两张图相同时就是该图的淡出。
     */
    public final Image blend(Image a, Image b, int level, int range)
    {
        int w = a.getWidth();
        int h = a.getHeight();
        int[] pa = new int[w * h];
        int[] pb = new int[w * h];
        a.getRGB(pa, 0, w, 0, 0, w, h);
        b.getRGB(pb, 0, w, 0, 0, w, h);
        // The weight is kept within 0-256. A level of half the range gives 128 and alpha (128 *
        // 255) >> 8 = 127; a level at or past the range gives 256 and alpha 255. The alpha of both
        // inputs is discarded.
        int f = (level >= range) ? 256 : ((level <= 0) ? 0 : level * 256 / range);
        for (int i = 0; i < pa.length; i++)
        {
            pa[i] = (((f * 255) >> 8) << 24) | (mix(pa[i], pb[i], f) & 0xffffff);
        }
        return Image.createRGBImage(pa, w, h, true);
    }

    /**
     * 封面加倒影：原图下面接上半个图高的上下颠倒的倒影，倒影越往下越接近颜色 rgb。
     */
    public final Image reflect(int rgb, Image src)
    {
        int w = src.getWidth();
        int h = src.getHeight();
        int r = h / 2;
        int[] out = new int[w * (h + r)];
        // The original fills the first h rows unchanged; the extra r = h / 2 rows below hold the
        // reflection, and their alpha is forced to opaque.
        src.getRGB(out, 0, w, 0, 0, w, h);
        for (int y = 0; y < r; y++)
        {
            // 倒影从原图底部一行开始，混入的原图比例由 3/4 递减到 0
            int f = 192 * (r - y) / r;
            for (int x = 0; x < w; x++)
            {
                int p = out[(h - 1 - y) * w + x];
                out[(h + y) * w + x] = 0xff000000 | (mix(p, rgb, f) & 0xffffff);
            }
        }
        return Image.createRGBImage(out, w, h + r, true);
    }

    /**
     * 封面转到 degrees 度时的样子：0 度和 180 度为正面，不变；偏离越多（90 度时最多），
     * 图越窄越暗，远的一边越矮。小于 90 度时左边远，大于 90 度时右边远。
     */
    public final Image turn(Image src, int degrees)
    {
        int w = src.getWidth();
        int h = src.getHeight();
        double rad = Math.toRadians(degrees);
        double s = Math.abs(Math.sin(rad));
        boolean leftFar = Math.cos(rad) > 0;
        int[] in = new int[w * h];
        src.getRGB(in, 0, w, 0, 0, w, h);
        // At 90 degrees s is 1: a 100 px wide cover becomes 60 px, light drops to 160/256, and the
        // far column is 70 % of the height.
        int width = w - (int) (w * s * 0.4);
        int[] out = new int[width * h];
        int light = 256 - (int) (s * 96);
        for (int x = 0; x < width; x++)
        {
            int sx = x * w / width;
            // 远边这一列的高度缩到 70%
            double t = (width > 1) ? (double) x / (width - 1) : 0;
            double far = leftFar ? 1 - t : t;
            int colH = h - (int) (h * s * 0.3 * far);
            // Shorter columns are centred vertically, and the rows left above and below them stay
            // zero, that is, transparent.
            int top = (h - colH) / 2;
            for (int y = 0; y < colH; y++)
            {
                int p = in[(y * h / colH) * w + sx];
                out[(top + y) * width + x] = (p & 0xff000000) | (mix(p, 0, light) & 0xffffff);
            }
        }
        return Image.createRGBImage(out, width, h, true);
    }

    /**
     * 从顶部到 split 行由 c1 渐变到 c1、c2 各半，再到底部渐变回 c1。
     */
    public static void drawGradientBackground(Graphics g, int width, int height, int c1, int c2, int split)
    {
        int middle = mix(c2, c1, 128);
        for (int y = 0; y < height; y++)
        {
            // At y = 0 the weight is 0, giving pure c1; at y = split it is 256, giving the middle
            // colour; it then falls back toward c1 near the bottom.
            int f = (y < split) ? 256 * y / split : 256 * (height - y) / (height - split);
            g.setColor(mix(middle, c1, f) & 0xffffff);
            g.drawLine(0, y, width, y);
        }
    }

    /**
     * 提示气泡：底色 bg、边框和文字 fg，带一个朝下的小尖角，按 anchor 放在 (x, y)。step 为显示后的帧数，
     * 前几帧气泡从小长大。
     */
    public static void drawBubble(Graphics g, int fg, int bg, int step, String text, int x, int y, int anchor)
    {
        Font font = g.getFont();
        int tail = 4;
        int full = font.stringWidth(text) + 10;
        // The width grows by a tenth per frame: step 0 draws 20 % of the full width, step 7 draws
        // 90 %, and from step 8 on the full bubble is drawn with its text.
        int w = (step < 8) ? full * (step + 2) / 10 : full;
        int h = font.getHeight() + 4;
        int left = x;
        int top = y;
        // Without HCENTER/RIGHT or BOTTOM/VCENTER bits, (x, y) is the top-left corner; with
        // BOTTOM, y is the tip of the pointer.
        if ((anchor & Graphics.HCENTER) != 0)
        {
            left = x - w / 2;
        }
        else if ((anchor & Graphics.RIGHT) != 0)
        {
            left = x - w;
        }
        if ((anchor & Graphics.BOTTOM) != 0)
        {
            top = y - h - tail;
        }
        else if ((anchor & Graphics.VCENTER) != 0)
        {
            top = y - (h + tail) / 2;
        }
        g.setColor(bg);
        g.fillRoundRect(left, top, w, h, 8, 8);
        g.fillTriangle(left + w / 2 - tail, top + h - 1, left + w / 2 + tail, top + h - 1, left + w / 2, top + h + tail);
        g.setColor(fg);
        g.drawRoundRect(left, top, w, h, 8, 8);
        if (w == full)
        {
            g.drawString(text, left + w / 2, top + 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * 等待进度条：在 y 处画一条通宽的细框，一小段 fg 色块随 value 从左到右循环移动。
     */
    public static void drawLoadingBar(Graphics g, int width, int y, int fg, int bg, int value)
    {
        int barH = 5;
        int seg = width / 5;
        int span = width + seg;
        // The double modulo keeps pos between -seg and width - 1 even when value is negative. For
        // width 100, seg is 20 and span is 120, so value 20 gives 160 % 120 - 20 = 20.
        int pos = ((value * 8) % span + span) % span - seg;
        g.setColor(bg);
        g.fillRect(0, y, width, barH);
        g.setColor(fg);
        g.drawRect(0, y, width - 1, barH - 1);
        g.fillRect(pos, y, seg, barH);
    }

    /**
     * 按 f/256 混合两种颜色的 RGB：f 为 256 时全是 a，0 时全是 b。
     */
    private static int mix(int a, int b, int f)
    {
        // Each channel is a weighted sum divided by 256 through >> 8, so f = 256 returns a exactly
        // and the result has no alpha bits.
        int r = (((a >> 16) & 0xff) * f + ((b >> 16) & 0xff) * (256 - f)) >> 8;
        int gr = (((a >> 8) & 0xff) * f + ((b >> 8) & 0xff) * (256 - f)) >> 8;
        int bl = ((a & 0xff) * f + (b & 0xff) * (256 - f)) >> 8;
        return (r << 16) | (gr << 8) | bl;
    }
}
