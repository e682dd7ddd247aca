/*
 * Holds one song's eight text columns as a mutable value, with the constructor taking them in
 * column order. Path and list name have getters but no setters, so after construction only the
 * other six columns can change.
 */
package unnamed;

/**
 * 一首歌曲的信息，八列依次为：歌名、歌手、流派、专辑、心情、星级、文件路径（不含"file:///"）、所属列表。
 */
public final class SongInfo
{
    private String title;
    private String artist;
    private String genre;
    private String album;
    /**
     * Despite its name, this field holds the mood column, not a file or media type.
     */
    private String type;
    private String level;
    private String path;
    private String listName;

    /**
     * No argument is checked: nulls and empty strings are stored as given, and a scanned row may
     * carry "" as its list name.
     */
    public SongInfo(String title, String artist, String genre, String album,
        String type, String level, String path, String listName)
    {
        this.title = title;
        this.artist = artist;
        this.genre = genre;
        this.album = album;
        this.type = type;
        this.level = level;
        this.path = path;
        this.listName = listName;
    }

    public final String getTitle()
    {
        return title;
    }

    public final String getArtist()
    {
        return artist;
    }

    public final String getGenre()
    {
        return genre;
    }

    public final String getAlbum()
    {
        return album;
    }

    /**
     * 心情（第 4 列），取值见 Theme.themeNames。
     */
    public final String getType()
    {
        return type;
    }

    /**
     * 星级（第 5 列），取值见 Theme.levelNames。
     */
    public final String getLevel()
    {
        return level;
    }

    public final String getPath()
    {
        return path;
    }

    /**
     * 第 7 列，所属列表名。
     */
    public final String getListName()
    {
        return listName;
    }

    /**
     * The six setters only replace a reference; nothing is saved until the caller writes the
     * object back to a store.
     */
    public final void setTitle(String title)
    {
        this.title = title;
    }

    public final void setArtist(String artist)
    {
        this.artist = artist;
    }

    public final void setGenre(String genre)
    {
        this.genre = genre;
    }

    public final void setAlbum(String album)
    {
        this.album = album;
    }

    public final void setType(String type)
    {
        this.type = type;
    }

    public final void setLevel(String level)
    {
        this.level = level;
    }
}
