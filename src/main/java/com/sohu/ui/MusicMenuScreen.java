package com.sohu.ui;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.DownloadTask;
import unnamed.DrawUtil;
import unnamed.ImageOps;
import unnamed.ListKeyMapper;
import unnamed.MediaPlayerWrapper;
import unnamed.MusicApiClient;
import unnamed.MusicInfoStore;
import unnamed.RecordStoreHelper;
import unnamed.SongInfo;
import unnamed.Theme;

public final class MusicMenuScreen extends BaseCanvas
{
	private int listX;
	private int listY;
	private static int animationSteps = 7;
	private int titleWidth;
	/**
	 * The shift binds after the division, so this is (height / 3) * 2. For example, a height of
	 * 320 gives 106 * 2 = 212.
	 */
	private int menuHeight = super.height / 3 << 1;
	private int menuScroll = 0;
	boolean menuShown = false;
	boolean subMenuShown = false;
	String[] menuItems;
	String[] subMenuItems;
	int menuIndex = 0;
	int subMenuIndex = 0;
	private int marqueeX = 0;
	private int charWidth;
	private int pageStart = 0;
	private int pageDirection;
	private int pageSize;
	private String receivingText = "正在接收数据，请稍后...";
	Vector songList = new Vector();
	int currentIndex;
	int selectedIndex;
	String menuTitle = "功能菜单";
	String myMusicTitle = "我的音乐";
	private ImageOps imageOps;
	private int panelWidth = 90;
	private int panelHeight = 20;
	private int coverHeight;
	private int coverWidth;
	private int coverX;
	private int themeIndex;
	int volume;
	private int volumeX;
	int progress;
	private int progressWidth;
	int duration;
	int lastKey = -2;
	MediaPlayerWrapper player;
	private String timeText = "00:00";
	private String[] lyricLines = new String[200];
	private int[] lyricTimes = new int[200];
	private int lyricCount = 0;
	private int lyricIndex = 0;
	private int lyricLineOffset;
	private int currentLineOffset = 0;
	private String lyricTitle;
	private int textScrollX;
	private int textWidth;
	private int detailDepth;
	private int detailIndex;
	boolean lyricsLoaded;
	int screenWidth = super.width;
	private Vector requestQueue = new Vector();
	private Vector historyList = new Vector();
	private Vector downloadQueue = new Vector();
	private int visibleRows;
	private boolean repaintNeeded;
	private Image img_playing;
	private int scrollDelay;
	private int scrollOffset;
	public Image coverImage1;
	public Image coverImage2;
	public Image coverImage3;
	public Image coverImage4;
	public Image coverImage0;
	private Image[] iconImages;
	private int coverCount;
	private int coverOffset;
	int songCount;
	int coverIndex;
	Vector playQueue;
	MusicInfoStore musicDb;
	private SongInfo currentSong;
	SongInfo editingSong;
	private int editIndex;
	String[] settings;
	int timerValue;
	private boolean editing;
	private String errorMessage;
	boolean showCovers;
	private boolean active;
	int playMode;
	private Random random;
	int randomIndex;
	private boolean shuffle;
	private boolean repeat;
	private boolean[] checkedSongs;
	ListKeyMapper keyMapper;
	String playlistName;
	String statusText;
	boolean playing;
	private boolean paused;
	boolean loading;
	private boolean loadFailed;
	String inputText;
	MusicApiClient musicApi;
	boolean requesting;
	String[][] searchResults;
	int searchResultCount;
	String[][] rankList;
	int rankCount;
	String[][] categoryList;
	int categoryCount;
	String[] categoryNames;
	String[] categoryIds;
	String[][] albumList;
	int albumCount;
	Image albumImage;
	String[][] singerList;
	int singerCount;
	String[][] songResults;
	int songResultCount;
	String[][] newSongList;
	int newSongCount;
	int depthCounter;
	int depthLimit;
	public DownloadTask downloadTask;
	int downloadPercent;
	boolean firstPage;
	Vector cachedList;
	Vector backupSongs;
	private boolean navigating;
	private boolean detailMode;
	String keyword;
	Vector navStack;
	Vector detailStack;
	private String[] detailLines;
	Vector savedPlaylist;
	boolean soundEnabled;
	private boolean exiting;
	int dialogX;
	int dialogY;
	String dialogTitle;
	String dialogText;
	private boolean fadeEnabled;

	public MusicMenuScreen() {
		new Vector();
		new Vector();
		// This counts the rows left after one header row and one footer row. For example, (320 - 2
		// * 20) / 20 = 14.
		this.visibleRows = (super.height - 2 * super.lineHeight) / super.lineHeight;
		this.scrollDelay = 20;
		this.scrollOffset = 0;
		this.iconImages = new Image[3];
		this.coverCount = 5;
		this.playQueue = new Vector();
		// loadPlaylist reads index 2 for the light, index 5 as playMode and index 6 as timerValue.
		// The value at index 6 replaces the timerValue set below.
		this.settings = new String[] { "1", "1", "1", "net", "0", "0", "60", "0" };
		this.timerValue = 50;
		this.showCovers = true;
		this.active = true;
		this.keyMapper = new ListKeyMapper();
		this.inputText = "";
		this.depthCounter = 1;
		this.firstPage = true;
		this.cachedList = new Vector();
		this.backupSongs = new Vector();
		this.keyword = "";
		this.navStack = new Vector();
		this.detailStack = new Vector();
		this.savedPlaylist = new Vector();
		this.soundEnabled = true;
		// When the long title takes a third of the width or more, a shorter one is written into
		// the shared static Theme.menuTitles. Every later user of that array sees the change.
		if (BaseCanvas.smallFont.stringWidth("音乐大本营") >= super.width / 3) {
			Theme.menuTitles[1] = "大本营";
		}
	}

	protected final void hideNotify() {
		super.main.running = false;
		System.out.println("sohu.hideNotify:" + super.main.running);
	}

	protected final void showNotify() {
		super.main.running = true;
		System.out.println("sohu.showNotify:" + super.main.running);
	}

	public final void initResources() {
		this.imageOps = super.main.getPlayState();
		if (super.main.homeScreen == null)
			this.img_playing = Image.createImage(super.width, super.height);
	}

	public final void loadPlaylist() {
		if (this.settings[2].equals("0"))
			super.main.lightOn = true;
		this.playMode = Integer.parseInt(this.settings[5]);
		this.timerValue = Integer.parseInt(this.settings[6]);
		MusicMenuScreen musicMenu = this;
		musicMenu.downloadTask = new DownloadTask();
		// The "playList" store takes precedence and "musicInfo" is only the fallback. Each store
		// is closed right after its single load.
		if (RecordStoreHelper.exists("playList")) {
			musicMenu.musicDb = new MusicInfoStore("playList");
			musicMenu.songList = musicMenu.musicDb.load(0);
			musicMenu.musicDb.close();
		} else {
			musicMenu.musicDb = new MusicInfoStore(
					"musicInfo");
			musicMenu.songList = musicMenu.musicDb.load(0);
			musicMenu.musicDb.close();
		}

		if (RecordStoreHelper.exists("indexInfo")) {
			String[] indexInfo = RecordStoreHelper.read("indexInfo");
			// A saved index at or beyond the current list size falls back to 0, so a list that has
			// shrunk never yields an out-of-range currentIndex. A non-numeric entry throws
			// NumberFormatException.
			if (Integer.parseInt(indexInfo[0]) < musicMenu.songList.size())
				musicMenu.currentIndex = Integer.parseInt(indexInfo[0]);
			else
				musicMenu.currentIndex = 0;
			musicMenu.playlistName = indexInfo[1];
		} else
			musicMenu.playlistName = "全部歌曲";
		musicMenu.songCount = musicMenu.songList.size();
		// This array is sized once, to the song count at load time.
		musicMenu.checkedSongs = new boolean[musicMenu.songList.size()];
		charWidth = BaseCanvas.smallFont.stringWidth("我");
		pageSize = (super.height - (2 * super.lineHeight))
				/ super.lineHeight;
		// Covers are only built when the list is non-empty. getCoverImage calls elementAt, which
		// throws on an empty Vector.
		if (songCount != 0) {
			coverImage0 = getCoverImage(rotateIndex(0, currentIndex, songCount));
			coverImage1 = getCoverImage(rotateIndex(1, currentIndex, songCount));
			coverImage2 = getCoverImage(rotateIndex(2, currentIndex, songCount));
			coverImage3 = getCoverImage(rotateIndex(3, currentIndex, songCount));
			coverImage4 = getCoverImage(rotateIndex(4, currentIndex, songCount));
			buildIcons();
		}
		this.player = new MediaPlayerWrapper(this);
		coverHeight = super.main.controller.defaultCover.getHeight();
		coverWidth = super.main.controller.defaultCover.getWidth();
		refreshTheme(this.songList);
		this.fadeEnabled = true;
	}

	/**
	 * This also sets currentSong as a side effect. Art 60 pixels high is used as is. Art under 100
	 * pixels high is scaled to 60x60 without keeping its aspect ratio. Missing art, or art 100
	 * pixels or taller, gives the default cover.
	 */
	public final Image getCoverImage(int index) {
		this.currentSong = (SongInfo) this.songList.elementAt(index);
		Image image;
		if ((image = readAlbumArt(this.currentSong.getFilePath())) == null) {
			return super.main.controller.defaultCover;
		} else if (image.getHeight() == 60) {
			return image;
		} else if (image.getHeight() < 100) {
			return this.imageOps.scale(image, 60, 60);
		} else {
			return super.main.controller.defaultCover;
		}
	}

	/**
	 * index must lie within images, since there is no bounds check.
	 */
	private static Image pickImage(int index, Image[] images) {
		return images[index];
	}

	private void drawLyrics(Graphics graphics) {
		graphics.setColor(Theme.backgroundColors[this.themeIndex]);
		// This clears the right half plus 5 pixels to its left, five text rows tall, before any
		// lyrics are drawn.
		graphics.fillRect(super.width / 2 - 5, 0, super.width / 2 + 5, (super.smallFontHeight + super.lineGap) * 5);
		int startIndex = this.lyricIndex;
		MusicMenuScreen screen = this;
		int index = startIndex;

		// 按播放进度定位当前歌词行
		for (int i = 0; i < screen.lyricLines.length; ++i) {
			// Only an exact match between the time and position / 1000000 moves the line, and the
			// last match wins. Between matches the previous lyricIndex is kept.
			if (screen.lyricLines[i] != null
					&& screen.lyricTimes[i] == screen.player.getPosition() / 1000000L)
				index = i;
		}

		this.lyricIndex = index;
		this.lyricLineOffset = 0;
		// A non-null errorMessage replaces the lyrics entirely.
		if (this.errorMessage == null) {
			// This draws the current line and the one after it.
			for (int line = this.lyricIndex; line < this.lyricIndex + 2; ++line) {
				if (line < this.lyricLines.length
						&& this.lyricIndex < this.lyricLines.length
						&& line >= 0
						&& this.lyricLines[line] != null
						&& this.lyricLines[this.lyricIndex] != null) {
					if (BaseCanvas.smallFont.stringWidth(this.lyricLines[line]) > super.width / 2) {
						// The wrap width is in characters. For example, a width of 240 and a
						// charWidth of 12 give 120 / 12 - 1 = 9.
						String[] parts = DrawUtil.wrapText(this.lyricLines[line], (super.width / 2)
								/ this.charWidth - 1);

						for (int i = 0; i < parts.length; ++i) {
							if (line == this.lyricIndex) {
								this.currentLineOffset = this.lyricLineOffset;
								// 16777215 is white RGB, used for the current line. 8684676 below
								// is grey, used for the next line.
								graphics.setColor(16777215);
								graphics.drawString(parts[i], super.width / 2, (super.smallFontHeight + super.lineGap)
										* i, 0);
							} else {
								graphics.setColor(8684676);
								graphics.drawString(parts[i], super.width / 2, (super.smallFontHeight + super.lineGap)
												* (line - this.lyricIndex + i + this.lyricLineOffset - this.currentLineOffset),
										0);
							}
						}

						// Each wrapped line pushes the following lines down by its extra rows.
						this.lyricLineOffset = this.lyricLineOffset + parts.length - 1;
					} else if (line < this.lyricLines.length) {
						if (line == this.lyricIndex) {
							this.currentLineOffset = this.lyricLineOffset;
							graphics.setColor(16777215);
							graphics.drawString(this.lyricLines[line], super.width / 2, 0, 0);
						} else {
							graphics.setColor(8684676);
							graphics.drawString(this.lyricLines[line], super.width / 2,
											(super.smallFontHeight + super.lineGap)
											* (line + this.lyricLineOffset - this.lyricIndex - this.currentLineOffset),
									0);
						}
					}
				}
			}
		} else {
			graphics.setColor(16777215);
			graphics.drawString(this.errorMessage, (super.width / 2), 0, 0);
		}
	}

}
