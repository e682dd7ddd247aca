/*
 * Static helpers shared by the storage, network and drawing code: '|'-separated records, play-time
 * text, UTF-8 and URL encoding, ID3 sizes, reading lines from streams, wrapping text, translucent
 * fills and sleeping. No helper keeps state between calls.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 公用的小工具：以'|'分隔的记录、时间格式、编码、ID3 长度、按行读取、折行、半透明填充和延时。
 */
public final class DrawUtil
{
    /**
     * 以'|'分隔的第 n 个字段（从 1 开始数），字段不存在时返回""。
     */
    public static String getField(String s, int n)
    {
        // Each pass skips past the next '|'. For "a|b|c" with n = 2, start becomes 2 and the
        // result is "b". With n = 4 the third search returns -1, so start becomes 0 and "" is
        // returned. An n of 1 or less returns the first field.
        int start = 0;
        for (int i = 1; i < n; i++)
        {
            start = s.indexOf('|', start) + 1;
            if (start == 0)
            {
                return "";
            }
        }
        int end = s.indexOf('|', start);
        return (end == -1) ? s.substring(start) : s.substring(start, end);
    }

    /**
     * 把每一行拆成字段；Vector 为 null 或为空时返回 null。
     */
    public static String[][] splitRows(Vector rows)
    {
        if ((rows == null) || (rows.size() == 0))
        {
            return null;
        }
        // Rows are split one by one, so the table keeps the row order and can be ragged when rows
        // have different field counts.
        String[][] table = new String[rows.size()][];
        for (int i = 0; i < table.length; i++)
        {
            table[i] = splitFields((String) rows.elementAt(i));
        }
        return table;
    }

    /**
     * 按'|'拆分，空字段和末尾的空字段都保留："a||b|" 得到 4 个字段。null 时返回 null。
     */
    public static String[] splitFields(String s)
    {
        if (s == null)
        {
            return null;
        }
        Vector fields = new Vector();
        int start = 0;
        int end;
        while ((end = s.indexOf('|', start)) != -1)
        {
            fields.addElement(s.substring(start, end));
            start = end + 1;
        }
        // The text after the last '|' is always added, so a string with no '|' gives one field and
        // "" gives one empty field.
        fields.addElement(s.substring(start));
        String[] result = new String[fields.size()];
        fields.copyInto(result);
        return result;
    }

    /**
     * 微秒数格式化为"分:秒"，如 215000000 得到"03:35"。
     */
    public static String formatDuration(long micros)
    {
        long seconds = micros / 1000000L;
        // Minutes are not capped at 59: 3,725,000,000 microseconds is 3725 seconds, which gives
        // "62:05".
        long minutes = seconds / 60;
        seconds = seconds % 60;
        return new StringBuffer().append(minutes < 10 ? "0" : "").append(minutes).append(":")
            .append(seconds < 10 ? "0" : "").append(seconds).toString();
    }

    /**
     * 请求体按 UTF-8 编码（XML 头中声明的编码）。
     */
    public static byte[] encodeBody(char[] body)
    {
        try
        {
            return new String(body).getBytes("UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            // If UTF-8 is not supported, the platform's default encoding is used.
            return new String(body).getBytes();
        }
    }

    /**
     * 把 &、<、> 写成实体，用户输入的文字放进请求 XML 的元素里时不改动其结构。
     */
    public static String escapeXml(String text)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '&')
            {
                sb.append("&amp;");
            }
            else if (c == '<')
            {
                sb.append("&lt;");
            }
            else if (c == '>')
            {
                sb.append("&gt;");
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * URL 参数编码：字母、数字和"-_.~"原样保留，其余按 UTF-8 字节写成 %XX。
     */
    public static String urlEncode(String s)
    {
        byte[] bytes = encodeBody(s.toCharArray());
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xff turns negative bytes into 0-255 so the hex digits come out right;
            // a space becomes "%20", and a Chinese character (three UTF-8 bytes) becomes nine
            // characters.
            int b = bytes[i] & 0xff;
            if (((b >= 'a') && (b <= 'z')) || ((b >= 'A') && (b <= 'Z')) || ((b >= '0') && (b <= '9'))
                || (b == '-') || (b == '_') || (b == '.') || (b == '~'))
            {
                sb.append((char) b);
            }
            else
            {
                sb.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 0xf));
            }
        }
        return sb.toString();
    }

    /**
     * UTF-16 文本帧的内容（字节顺序标记已由调用者跳过），按小端字节序解码，到第一个 0 字符为止。
     */
    public static String decodeText(byte[] bytes, int offset, int length)
    {
        StringBuffer sb = new StringBuffer();
        // Two bytes make one character and an odd last byte is ignored: 41 00 42 00 decodes to
        // "AB".
        for (int i = offset; i + 1 < offset + length; i += 2)
        {
            char c = (char) ((bytes[i] & 0xff) | ((bytes[i + 1] & 0xff) << 8));
            if (c == 0)
            {
                break;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * ID3v2 标签头中的长度：4 个字节，每字节只用低 7 位（syncsafe）。
     */
    public static int readTagSize(InputStream is) throws IOException
    {
        int size = 0;
        for (int i = 0; i < 4; i++)
        {
            // Each byte adds 7 bits: bytes 00 00 02 01 give 2 * 128 + 1 = 257.
            size = (size << 7) | (is.read() & 0x7f);
        }
        return size;
    }

    /**
     * ID3v2.3 帧头中的长度：4 个字节，高位在前。
     */
    public static int readFrameSize(InputStream is) throws IOException
    {
        int size = 0;
        for (int i = 0; i < 4; i++)
        {
            size = (size << 8) | (is.read() & 0xff);
        }
        return size;
    }

    /**
     * 读一行（不含换行符和回车符），utf8 为 false 时按 TextDecoder 解码。buffer 装满时先返回已读部分。
     * 流已结束且没读到任何字节时返回 null。
     */
    public static String readLine(InputStream is, byte[] buffer, boolean utf8) throws IOException
    {
        int n = 0;
        int b;
        // A carriage return is dropped wherever it appears, not only before the newline. A blank
        // line still gives "", since null comes only at end of stream with nothing read.
        while ((b = is.read()) != -1)
        {
            if (b == '\n')
            {
                break;
            }
            if (b != '\r')
            {
                buffer[n++] = (byte) b;
                if (n == buffer.length)
                {
                    break;
                }
            }
        }
        if ((b == -1) && (n == 0))
        {
            return null;
        }
        if (utf8)
        {
            return new String(buffer, 0, n, "UTF-8");
        }
        byte[] line = new byte[n];
        System.arraycopy(buffer, 0, line, 0, n);
        return new TextDecoder().decode(line);
    }

    /**
     * 按换行符分行，每行再按每行最多 maxChars 个字符折行。
     */
    public static String[] splitLines(String text, int maxChars)
    {
        // A maxChars of 0 or less is treated as 1 so the loop always moves forward.
        int step = (maxChars > 0) ? maxChars : 1;
        Vector lines = new Vector();
        int start = 0;
        while (true)
        {
            int end = text.indexOf('\n', start);
            String part = (end == -1) ? text.substring(start) : text.substring(start, end);
            int i = 0;
            // The do-while adds at least one entry per line, so blank lines are kept; "abcde" with
            // maxChars 2 gives "ab", "cd", "e".
            do
            {
                lines.addElement(part.substring(i, Math.min(i + step, part.length())));
                i += step;
            } while (i < part.length());
            if (end == -1)
            {
                break;
            }
            start = end + 1;
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    /**
     * 用 ARGB 颜色 argb（含透明度）填充矩形。
     */
    public static void fillAlphaRect(int x, int y, int width, int height, int argb, Graphics g)
    {
        if (width <= 0 || height <= 0)
        {
            return;
        }
        // A single row of the colour becomes a one-pixel-high image with alpha, and that image is
        // drawn once for each line of the rectangle.
        int[] row = new int[width];
        for (int i = 0; i < width; i++)
        {
            row[i] = argb;
        }
        // drawn as an image: some hosts copy drawRGB's pixels in without blending them
        Image line = Image.createRGBImage(row, width, 1, true);
        for (int i = 0; i < height; i++)
        {
            g.drawImage(line, x, y + i, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * An interruption is printed and the method returns early.
     */
    public static void pause(int millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
