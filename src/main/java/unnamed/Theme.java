/*
 * Holds the UI's shared constants: mood colours as 24-bit RGB ints, name tables, menu labels,
 * ID3v1 genre names and purchase type names. As interface fields they are implicitly public static
 * final, but only the array references are fixed, so elements can still be replaced at run time,
 * as happens to tabNames[1]. Several tables are read by matching index: themes with themeNames,
 * levelNames with a song's star column, and srcTypeNames and saleTypeNames one below their type
 * codes. genres covers codes 0 to 79 only, so a larger code has no entry.
 */
package unnamed;

/**
 * 界面用到的常量表：心情颜色、各种名称和菜单项。BaseCanvas 实现本接口，其余类以 Theme.xxx 引用。
 */
public interface Theme
{
    /**
     * 五种音乐心情的背景色，与 themeNames 一一对应：暗、红、绿、蓝、紫。
     */
    int[] themes = { 0x202020, 0x8C1C24, 0x23672F, 0x1E3F8A, 0x5B2580 };

    /**
     * 音乐心情（歌曲第 4 列）。
     */
    String[] themeNames = { "暗夜传说", "幻红狂想", "绿色和风", "蓝调节奏", "炫紫迷情" };

    /**
     * 播放模式，下标即 playMode。
     */
    String[] modeNames = { "循环播放", "随机播放", "单曲循环" };

    /**
     * 三个标签页；[1] 在窄屏上会被改成"大本营"。
     */
    String[] tabNames = { "音乐库", "音乐大本营", "下载管理" };

    /**
     * 音乐库标签页的分类。
     */
    String[] categoryNames = { "列表", "音乐心情", "歌手", "专辑", "流派", "我的列表", "查找" };

    /**
     * 音乐大本营标签页的栏目，下标即 onlineSection。
     */
    String[] onlineItems = { "音乐分类", "赠送给我的", "推荐给我的", "在线播放列表", "在线搜索", "我的产品", "我的收藏", "会员信息", "彩铃", "俱乐部" };

    /**
     * "列表"分类下的自动列表：[1] 为 MusicInfoStore.load(1)，[2]、[3] 读 oftenList，[4] 读 downList。
     */
    String[] listNames = { "全部歌曲", "最近添加", "最近播放", "最常播放", "下载歌曲" };

    /**
     * 歌曲星级（歌曲第 5 列）。
     */
    String[] levelNames = { "★", "★★", "★★★", "★★★★", "★★★★★" };

    /**
     * 音乐信息的七个字段，顺序与信息面板相同。
     */
    String[] fieldNames = { "歌名", "歌手", "专辑", "流派", "心情", "星级", "列表" };

    /**
     * 系统设置：[0] 背光常亮开关，[1] 歌词目录。
     */
    String[] optionLabels = { "背光常亮", "歌词目录: " };

    /**
     * 功能菜单的各页。
     */
    String[] pageNames = { "音乐信息", "更新音乐库", "更多功能", "退出" };

    /**
     * "更新音乐库"页的各项。
     */
    String[] kindNames = { "添加文件", "添加文件夹", "扫描歌曲", "音乐文件管理" };

    /**
     * "更多功能"页的各项。
     */
    String[] slotNames = { "系统设置", "软件更新", "帮助", "版本信息" };

    /**
     * 本地查找的范围：[0] 只查歌曲名，[1] 查全部字段。
     */
    String[] searchScopeLabels = { "歌曲名", "全部" };

    /**
     * The item's position is the index DownloadsTest.menu selects: 0 starts, 1 pauses, 2 deletes a
     * task, 3 sets the download folder.
     */
    String[] downloadMenu = { "开始下载", "暂停下载", "删除任务", "下载路径" };

    String[] songMenu = { "复制", "移动到", "删除", "播放" };

    String[] listMenu = { "添加歌曲", "移除歌曲", "删除列表", "重命名" };

    /**
     * This menu lacks the two song items of listMenu, so the same label sits at another index:
     * 删除列表 is 1 here but 2 in listMenu.
     */
    String[] favoriteMenu = { "新建列表", "删除列表", "重命名" };

    /**
     * ID3v1 流派表（0-79）。
     */
    String[] genres = { "Blues", "Classic Rock", "Country", "Dance", "Disco", "Funk", "Grunge",
        "Hip-Hop", "Jazz", "Metal", "New Age", "Oldies", "Other", "Pop", "R&B", "Rap", "Reggae",
        "Rock", "Techno", "Industrial", "Alternative", "Ska", "Death Metal", "Pranks", "Soundtrack",
        "Euro-Techno", "Ambient", "Trip-Hop", "Vocal", "Jazz+Funk", "Fusion", "Trance", "Classical",
        "Instrumental", "Acid", "House", "Game", "Sound Clip", "Gospel", "Noise", "AlternRock",
        "Bass", "Soul", "Punk", "Space", "Meditative", "Instrumental Pop", "Instrumental Rock",
        "Ethnic", "Gothic", "Darkwave", "Techno-Industrial", "Electronic", "Pop-Folk", "Eurodance",
        "Dream", "Southern Rock", "Comedy", "Cult", "Gangsta", "Top 40", "Christian Rap", "Pop/Funk",
        "Jungle", "Native American", "Cabaret", "New Wave", "Psychadelic", "Rave", "Showtunes",
        "Trailer", "Lo-Fi", "Tribal", "Acid Punk", "Acid Jazz", "Polka", "Retro", "Musical",
        "Rock & Roll", "Hard Rock" };

    /**
     * 购买方式的来源类型，下标为 srctype - 1：1 整曲，2 振铃，3 炫铃。
     */
    String[] srcTypeNames = { "整曲", "振铃", "炫铃" };

    /**
     * 购买方式的销售类型，下标为 saletype - 1：2 订购，4 下载。
     */
    String[] saleTypeNames = { "购买", "订购", "赠送", "下载" };
}
