/*
 * decode keeps no state, so one instance can serve every caller. Only trailing zero bytes are cut;
 * a zero in the middle stays in the result.
 */
package unnamed;

/**
 * ID3 标签中"ISO-8859-1"帧和 ID3v1 字段的解码。这些手机写入的实际是 GBK（GB2312）编码的中文，
 * 所以按 GBK 解码；平台不支持 GBK 时每个字节当作一个字符。末尾的 0 字节去掉。
 */
public final class TextDecoder
{
    public final String decode(byte[] bytes)
    {
        int len = bytes.length;
        // For {0x41, 0, 0} len ends at 1; an all-zero array ends at 0 and yields an empty string.
        while ((len > 0) && (bytes[len - 1] == 0))
        {
            len--;
        }
        try
        {
            return new String(bytes, 0, len, "GBK");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            char[] chars = new char[len];
            for (int i = 0; i < len; i++)
            {
                // Masking with 0xff maps bytes 0x80 to 0xFF to chars 128 to 255 instead of
                // negative values.
                chars[i] = (char) (bytes[i] & 0xff);
            }
            return new String(chars);
        }
    }
}
