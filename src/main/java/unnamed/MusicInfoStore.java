/*
 * Keeps a record store of songs cached in memory. The constructor reads every record once; after
 * that, lookups scan the cached SongInfo list, while add, update and remove write the store first
 * and then the cache. ids holds the record ID for each row of rows, and every change touches both
 * at the same index. write stores the eight columns in a fixed order and read takes them back in
 * that order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * 歌曲信息库（"musicInfo"：音乐库，"playList"：当前播放列表）。每条记录是一首歌，
 * 依次用 writeUTF 写入 SongInfo 的八列。行号按记录 ID 从小到大排列，也就是添加的先后顺序，
 * indexOf 返回的行号可直接交给 update。
 */
public final class MusicInfoStore
{
    /**
     * load(1)（"最近添加"）最多列出的歌曲数。
     */
    private static final int RECENT_COUNT = 20;

    private RecordStore store;
    /**
     * If opening the store fails, both stay empty and store stays null.
     */
    private int[] ids = new int[0];
    private Vector rows = new Vector();

    /**
     * 打开（不存在时新建）指定的记录库，并读出全部记录。
     */
    public MusicInfoStore(String name)
    {
        try
        {
            store = RecordStore.openRecordStore(name, true);
            // An enumeration with no comparator promises no order, so the IDs are sorted below.
            RecordEnumeration re = store.enumerateRecords(null, null, false);
            ids = new int[re.numRecords()];
            for (int i = 0; i < ids.length; i++)
            {
                int id = re.nextRecordId();
                // 插入排序，使行号按记录 ID 递增
                int j = i;
                // IDs arriving as 5, 2, 9 end up as 2, 5, 9, so row 0 is the oldest record.
                while ((j > 0) && (ids[j - 1] > id))
                {
                    ids[j] = ids[j - 1];
                    j--;
                }
                ids[j] = id;
            }
            re.destroy();
            for (int i = 0; i < ids.length; i++)
            {
                rows.addElement(read(store.getRecord(ids[i])));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 0：全部歌曲；1：最近添加的歌曲，最新的在前，最多 RECENT_COUNT 首。
     */
    public final Vector load(int type)
    {
        // A new Vector is returned, but it holds the same SongInfo objects as the cache.
        Vector v = new Vector();
        if (type == 1)
        {
            // The loop walks back from the newest row: with 30 songs it returns rows 29 down to
            // 10.
            for (int i = rows.size() - 1; (i >= 0) && (v.size() < RECENT_COUNT); i--)
            {
                v.addElement(rows.elementAt(i));
            }
        }
        else
        {
            for (int i = 0; i < rows.size(); i++)
            {
                v.addElement(rows.elementAt(i));
            }
        }
        return v;
    }

    /**
     * 第一条 col 列等于 value 的行号，没有时返回 -1。
     */
    public final int indexOf(String value, int col)
    {
        for (int i = 0; i < rows.size(); i++)
        {
            // Matching uses equals, so it is exact and case sensitive.
            if (column((SongInfo) rows.elementAt(i), col).equals(value))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * 第一条 col 列等于 value 的歌曲，没有时返回 null。
     */
    public final SongInfo find(String value, int col)
    {
        int i = indexOf(value, col);
        return (i == -1) ? null : (SongInfo) rows.elementAt(i);
    }

    /**
     * 所有 col 列等于 value 的歌曲。
     */
    public final Vector findBy(String value, int col)
    {
        Vector v = new Vector();
        for (int i = 0; i < rows.size(); i++)
        {
            if (column((SongInfo) rows.elementAt(i), col).equals(value))
            {
                v.addElement(rows.elementAt(i));
            }
        }
        return v;
    }

    /**
     * 本地查找。code 为 9 时任一列包含 text 即命中，为 8 时只查歌名。
     */
    public final Vector search(String text, int code)
    {
        Vector v = new Vector();
        for (int i = 0; i < rows.size(); i++)
        {
            SongInfo song = (SongInfo) rows.elementAt(i);
            // Any code other than 9 checks only column 0. The match is a case-sensitive substring
            // test, so an empty text matches every song.
            int last = (code == 9) ? 7 : 0;
            for (int col = 0; col <= last; col++)
            {
                if (column(song, col).indexOf(text) != -1)
                {
                    v.addElement(song);
                    break;
                }
            }
        }
        return v;
    }

    public final void add(SongInfo song)
    {
        add(song.getTitle(), song.getArtist(), song.getGenre(), song.getAlbum(),
            song.getType(), song.getLevel(), song.getPath(), song.getListName());
    }

    public final void add(String title, String artist, String genre, String album,
        String type, String level, String path, String listName)
    {
        try
        {
            SongInfo song = new SongInfo(title, artist, genre, album, type, level, path, listName);
            // Each step that can throw comes before ids and rows change, so a failure leaves the
            // cache as it was.
            byte[] data = write(song);
            int id = store.addRecord(data, 0, data.length);
            // The new ID goes last, which keeps ids ascending because the record store hands out
            // increasing IDs.
            int[] newIds = new int[ids.length + 1];
            System.arraycopy(ids, 0, newIds, 0, ids.length);
            newIds[ids.length] = id;
            ids = newIds;
            rows.addElement(song);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 用八列新值改写第 index 行，成功时返回 true。
     */
    public final boolean update(String title, String artist, String genre, String album,
        String type, String level, String path, String listName, int index)
    {
        try
        {
            SongInfo song = new SongInfo(title, artist, genre, album, type, level, path, listName);
            byte[] data = write(song);
            // An index outside the rows throws here and the method returns false, with the cache
            // left untouched.
            store.setRecord(ids[index], data, 0, data.length);
            rows.setElementAt(song, index);
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 删除第一条 col 列等于 value 的记录。
     */
    public final void remove(String value, int col)
    {
        int i = indexOf(value, col);
        if (i == -1)
        {
            return;
        }
        try
        {
            // The record is deleted before the arrays shrink, so if the delete fails, ids and rows
            // still match.
            store.deleteRecord(ids[i]);
            int[] newIds = new int[ids.length - 1];
            System.arraycopy(ids, 0, newIds, 0, i);
            // The IDs after i move one place left: removing index 1 from 2, 5, 9 gives 2, 9.
            System.arraycopy(ids, i + 1, newIds, i, newIds.length - i);
            ids = newIds;
            rows.removeElementAt(i);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void close()
    {
        try
        {
            if (store != null)
            {
                // store is set to null, so a second close does nothing.
                store.closeRecordStore();
                store = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static String column(SongInfo song, int col)
    {
        switch (col)
        {
            case 0:
                return song.getTitle();
            case 1:
                return song.getArtist();
            case 2:
                return song.getGenre();
            case 3:
                return song.getAlbum();
            case 4:
                return song.getType();
            case 5:
                return song.getLevel();
            case 6:
                return song.getPath();
            // Every col outside 0-6, not only 7, maps to the list name.
            default:
                return song.getListName();
        }
    }

    private static byte[] write(SongInfo song) throws java.io.IOException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        for (int col = 0; col < 8; col++)
        {
            // writeUTF writes a two-byte length and then modified UTF-8, so each column is limited
            // to 65535 encoded bytes. A null column throws, and the song is not saved.
            dos.writeUTF(column(song, col));
        }
        dos.close();
        return bos.toByteArray();
    }

    private static SongInfo read(byte[] data) throws java.io.IOException
    {
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
        // Arguments are evaluated left to right, so the eight reads fill the constructor in the
        // order write produced them.
        SongInfo song = new SongInfo(dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
            dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF());
        dis.close();
        return song;
    }
}
