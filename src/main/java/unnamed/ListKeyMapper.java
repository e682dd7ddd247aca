/*
 * Builds a list's record store name by putting "mylist_" before it.
 */
package unnamed;

/**
 * "我的列表"中列表名与其记录库名的对应。列表名最长 25 个字符，加上前缀正好不超过记录库名的
 * 32 个字符，前缀也使列表名不会与"musicInfo"、"mylist"等库重名。
 */
public final class ListKeyMapper
{
    public final String keyOf(String name)
    {
        return "mylist_" + name;
    }
}
