/*
 * Walks a folder tree on the device file system and hands each audio file it finds to the shared
 * MusicScanner, which keeps the running totals. search calls itself for each subfolder, down to a
 * fixed depth. Another thread can set stopped to end the walk between entries.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * 扫描文件夹中的音频文件，逐个交给 searcher 读取标签并存入音乐库。searcher 的 songCount、totalKb
 * 是累计的歌曲数和大小；stopped 置为 true 时扫描尽快结束。
 */
public final class AppData
{
    /**
     * 子文件夹最多深入的层数。
     */
    private static final int MAX_DEPTH = 8;

    public MusicScanner searcher = new MusicScanner();
    public boolean stopped;

    /**
     * 扫描文件夹 dir（不含"file:///"，以"/"结尾）及其子文件夹；dir 不以"/"结尾时是单个文件（"添加文件"）。
     * isStartScan 原样交给 MusicScanner.scanFile（为 true 时不查重）；depth 是 dir 所在的层数，从 0 开始。
     */
    public final void search(String dir, boolean isStartScan, int depth)
    {
        // A path without a trailing slash is a single file, and it is scanned only if its
        // extension is one of the audio ones.
        if (!dir.endsWith("/"))
        {
            if (isAudio(dir))
            {
                searcher.scanFile(dir, isStartScan);
            }
            return;
        }
        FileConnection fc = null;
        // All entry names are collected first, so the connection is closed before any recursion
        // starts; if the open fails, names stays empty and the folder is skipped.
        Vector names = new Vector();
        try
        {
            fc = (FileConnection) Connector.open("file:///" + dir, Connector.READ);
            for (Enumeration e = fc.list(); e.hasMoreElements();)
            {
                names.addElement(e.nextElement());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (fc != null)
                {
                    fc.close();
                }
            }
            catch (Exception e)
            {
            }
        }
        for (int i = 0; (i < names.size()) && !stopped; i++)
        {
            String name = (String) names.elementAt(i);
            if (name.endsWith("/"))
            {
                // A folder at depth 8 is still listed and its files are scanned, but its own
                // subfolders are not entered.
                if (depth < MAX_DEPTH)
                {
                    search(dir + name, isStartScan, depth + 1);
                }
            }
            else if (isAudio(name))
            {
                searcher.scanFile(dir + name, isStartScan);
            }
        }
    }

    /**
     * 按扩展名判断（都是三个字母，播放时歌词文件名就是去掉最后四个字符再加".lrc"）。
     */
    private static boolean isAudio(String name)
    {
        String ext = name.toLowerCase();
        return ext.endsWith(".mp3") || ext.endsWith(".wav") || ext.endsWith(".aac")
            || ext.endsWith(".amr") || ext.endsWith(".mid") || ext.endsWith(".wma");
    }
}
