/*
 * Keeps each named string array as one RMS record store holding a single record: an int count,
 * then each element written with writeUTF. exists scans the store list, and load and delete check
 * it first, so neither opens a missing store. save first encodes the array in memory, then deletes
 * the old store, creates it again and adds the one record, so a store never holds more than that
 * record. Every opened store is closed in a finally block through close.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

/**
 * 以字符串数组为内容的记录库（"musicset"、"mylist"、"oftenList"、"downList"、"indexInfo" 及各个
 * "我的列表"）。每个库只有一条记录：元素个数，再依次用 writeUTF 写入各元素。
 */
public final class PlaylistStore
{
    public static boolean exists(String name)
    {
        // listRecordStores returns null when the suite has no stores at all, which the null check
        // treats as not found.
        String[] names = RecordStore.listRecordStores();
        if (names != null)
        {
            for (int i = 0; i < names.length; i++)
            {
                if (names[i].equals(name))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 读出整个数组；库不存在或读取失败时返回 null。
     */
    public static String[] load(String name)
    {
        if (!exists(name))
        {
            return null;
        }
        RecordStore rs = null;
        String[] items = null;
        try
        {
            // createIfNecessary is false; if the store disappears between exists and this call,
            // the exception is caught and load returns null.
            rs = RecordStore.openRecordStore(name, false);
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
                rs.enumerateRecords(null, null, false).nextRecord()));
            // The count comes first; a record holding fewer strings than it announces makes
            // readUTF throw, so load returns null rather than a partial array.
            items = new String[dis.readInt()];
            for (int i = 0; i < items.length; i++)
            {
                items[i] = dis.readUTF();
            }
            dis.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Drops any partly filled array so callers see either every element or null.
            items = null;
        }
        finally
        {
            close(rs);
        }
        return items;
    }

    /**
     * 与 load 相同，结果放在 Vector 里；库不存在时返回 null。
     */
    public static Vector loadVector(String name)
    {
        String[] items = load(name);
        if (items == null)
        {
            return null;
        }
        Vector v = new Vector();
        for (int i = 0; i < items.length; i++)
        {
            v.addElement(items[i]);
        }
        return v;
    }

    /**
     * 用 items 整个替换库的内容；数组中的 null 存为 ""。
     */
    public static void save(String name, String[] items)
    {
        RecordStore rs = null;
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            // Encoding happens before delete, so a null array or a string too long for writeUTF
            // throws here and the old store is kept as it was.
            dos.writeInt(items.length);
            for (int i = 0; i < items.length; i++)
            {
                dos.writeUTF(items[i] == null ? "" : items[i]);
            }
            dos.close();
            byte[] data = bos.toByteArray();

            // Deleting first ensures the new store holds exactly one record; once this runs, a
            // failure in open or addRecord leaves no copy of the old contents.
            delete(name);
            rs = RecordStore.openRecordStore(name, true);
            rs.addRecord(data, 0, data.length);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(rs);
        }
    }

    /**
     * Vector 中的元素都是 String；null 按空表保存。
     */
    public static void save(String name, Vector items)
    {
        // A null Vector gives a zero-length array, which save writes as a lone count of 0; a
        // non-String element throws ClassCastException outside save's try.
        String[] array = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = (String) items.elementAt(i);
        }
        save(name, array);
    }

    public static void delete(String name)
    {
        if (exists(name))
        {
            try
            {
                RecordStore.deleteRecordStore(name);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Close errors are ignored so they cannot replace the result or exception of the caller's try
     * block.
     */
    private static void close(RecordStore rs)
    {
        if (rs != null)
        {
            try
            {
                rs.closeRecordStore();
            }
            catch (Exception e)
            {
            }
        }
    }
}
