/*
 * Keeps a saved list of download tasks and fetches the selected ones one at a time on a single
 * background thread. select marks a row and starts the worker if none is running. run takes the
 * first selected row, moves it to the front and calls download, which streams the body into a file
 * and polls isSelected between blocks. Each change to the row list is saved to the record store,
 * and the methods that touch the list synchronize on the queue.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * 下载任务队列（下载管理标签页）。每个任务是一行以'|'分隔的字段：
 * 1 下载地址，2 子目录，3 文件名，4 是否选中下载（"1"/"0"），5 字节数，6 已完成的百分比，7 下载目录；
 * 文件存放在 字段7 + 字段2 + "/" + 字段3（不含"file:///"）。任务表保存在记录库"downTask"中。
 * <p>
 * 选中的任务由后台线程逐个下载，正在下载的任务移到第 0 行；取消选中后，当前任务在下一块数据后停止。
 * 下载完成的文件记入"downList"并加入音乐库。新任务由调用者加到 getItems() 末尾，再 select 它。
 */
public final class DownloadQueue implements Runnable
{
    private static final String STORE = "downTask";

    /**
     * Rows are matched by their full text, so changing any field makes the row a different element
     * for indexOf.
     */
    private Vector items;
    private Thread worker;
    private int state;
    private int percent;
    private int size;

    public DownloadQueue()
    {
        items = PlaylistStore.loadVector(STORE);
        if (items == null)
        {
            items = new Vector();
        }
    }

    public final Vector getItems()
    {
        return items;
    }

    /**
     * 1 表示第 0 行正在下载，否则为 0。
     */
    public final int getState()
    {
        return state;
    }

    /**
     * 正在下载的任务已完成的百分比。
     */
    public final int getPercent()
    {
        return percent;
    }

    /**
     * 正在下载的任务的字节数。
     */
    public final int getSize()
    {
        return size;
    }

    /**
     * 队首（第 0 行）任务的文件名。
     */
    public final String getName()
    {
        return DrawUtil.getField((String) items.elementAt(0), 3);
    }

    /**
     * 选中第 index 行下载，后台线程未运行时启动它。
     */
    public final synchronized void select(int index)
    {
        // Rewriting field 4 changes the row's text, and that is how clearing the flag stops a
        // running download in isSelected; selecting a row whose flag is already "1" leaves it
        // unchanged.
        items.setElementAt(setField((String) items.elementAt(index), 4, "1"), index);
        PlaylistStore.save(STORE, items);
        // run clears worker under the same lock once no selected row is left, so a select after
        // that starts a fresh thread.
        if (worker == null)
        {
            worker = new Thread(this);
            worker.start();
        }
    }

    /**
     * 取消所有选中，正在进行的下载随之停止。
     */
    public final synchronized void clearSelection()
    {
        for (int i = 0; i < items.size(); i++)
        {
            items.setElementAt(setField((String) items.elementAt(i), 4, "0"), i);
        }
        PlaylistStore.save(STORE, items);
    }

    public final synchronized int getSelectedCount()
    {
        int count = 0;
        for (int i = 0; i < items.size(); i++)
        {
            if (DrawUtil.getField((String) items.elementAt(i), 4).equals("1"))
            {
                count++;
            }
        }
        return count;
    }

    /**
     * 删除第 index 行的任务和它的文件 path（不含"file:///"）。
     */
    public final synchronized void removeItem(String path, int index)
    {
        items.removeElementAt(index);
        PlaylistStore.save(STORE, items);
        FileUtil.deleteFile("file:///" + path);
    }

    /**
     * 依次下载选中的任务，没有选中的任务时结束。
     */
    public final void run()
    {
        while (true)
        {
            String row = null;
            synchronized (this)
            {
                for (int i = 0; i < items.size(); i++)
                {
                    if (DrawUtil.getField((String) items.elementAt(i), 4).equals("1"))
                    {
                        row = (String) items.elementAt(i);
                        // Putting the active task in row 0 is what lets getName and getState
                        // describe it.
                        items.removeElementAt(i);
                        items.insertElementAt(row, 0);
                        break;
                    }
                }
                if (row == null)
                {
                    worker = null;
                    return;
                }
            }
            download(row);
        }
    }

    private void download(String row)
    {
        String dir = DrawUtil.getField(row, 7) + DrawUtil.getField(row, 2) + "/";
        String path = dir + DrawUtil.getField(row, 3);
        HttpRequest request = null;
        FileConnection fc = null;
        OutputStream os = null;
        int done = 0;
        boolean finished = false;
        percent = 0;
        // The stored byte count is only a first value; a Content-Length header replaces it below.
        size = Integer.parseInt(DrawUtil.getField(row, 5));
        state = 1;
        try
        {
            FileUtil.ensureFolder("file:///" + dir);
            fc = (FileConnection) Connector.open("file:///" + path, Connector.READ_WRITE);
            // An existing file is cut to zero length, so each download starts again from the first
            // byte.
            if (fc.exists())
            {
                fc.truncate(0);
            }
            else
            {
                fc.create();
            }
            os = fc.openOutputStream();
            request = new HttpRequest(DrawUtil.getField(row, 1));
            request.send(false);
            if (request.getResponseCode() == 200)
            {
                String length = request.getHeader("Content-Length");
                if (length != null)
                {
                    size = Integer.parseInt(length);
                }
                byte[] buffer = new byte[1024];
                int n;
                // Deleting the row also ends this loop, because isSelected then finds no row equal
                // to it.
                while (isSelected(row) && ((n = request.read(buffer, 0, buffer.length)) > 0))
                {
                    os.write(buffer, 0, n);
                    done += n;
                    // The long multiplication keeps large files from overflowing: with size
                    // 50,000,000 and done 30,000,000 the product 3,000,000,000 is beyond int, yet
                    // the result is 60.
                    percent = (size > 0) ? (int) ((long) done * 100 / size) : 0;
                }
                finished = !request.isClosed() && isSelected(row);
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
                if (os != null)
                {
                    os.close();
                }
                if (fc != null)
                {
                    fc.close();
                }
            }
            catch (Exception e)
            {
            }
            if (request != null)
            {
                request.close();
            }
        }

        if (finished)
        {
            size = done;
            percent = 100;
        }
        synchronized (this)
        {
            // 任务在下载期间可能已被删除或取消选中，按内容找回它所在的行
            String stopped = setField(row, 4, "0");
            int index = items.indexOf(row);
            if (index == -1)
            {
                index = items.indexOf(stopped);
            }
            if (index != -1)
            {
                // A stopped or failed task keeps its partial byte count and percentage; a finished
                // one records the real length and 100.
                items.setElementAt(setField(setField(stopped, 5, String.valueOf(size)), 6, String.valueOf(percent)), index);
                PlaylistStore.save(STORE, items);
            }
            state = 0;
        }
        if (finished)
        {
            Vector downList = PlaylistStore.loadVector("downList");
            if (downList == null)
            {
                downList = new Vector();
            }
            downList.addElement(path);
            PlaylistStore.save("downList", downList);
            new MusicScanner().scanFile(path, false);
        }
    }

    private synchronized boolean isSelected(String row)
    {
        int index = items.indexOf(row);
        return (index != -1) && DrawUtil.getField((String) items.elementAt(index), 4).equals("1");
    }

    /**
     * 把 row 的第 n 个字段（从 1 开始）换成 value。
     */
    private static String setField(String row, int n, String value)
    {
        // Field numbers start at 1 while array indices start at 0, hence n - 1; a number past the
        // last field returns the row unchanged.
        String[] fields = DrawUtil.splitFields(row);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < fields.length; i++)
        {
            if (i > 0)
            {
                sb.append('|');
            }
            sb.append((i == n - 1) ? value : fields[i]);
        }
        return sb.toString();
    }
}
