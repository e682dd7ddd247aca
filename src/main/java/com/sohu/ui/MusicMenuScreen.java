/*
 * Runs a music player and library browser on one canvas. paint draws whichever of fifteen views
 * screenState selects (player, local and online lists, carousel pages, tag editor, settings,
 * online player), then draws the soft-key bar or popup menu, the volume overlay, the busy bar and
 * the sliding side list on top. keyPressed handles input in layers: the search panel, the popup
 * menu, the side list and then the handler for the current screenState. pointerPressed and
 * pointerDragged turn taps and drags into the same key codes (-7, -6, -5, -4, -3, -1, -2), so
 * touch and keys share one path. The player works on playlist and currentIndex, the list screen on
 * currentSongs and itemIndex, and the online screens on row arrays that worker threads fill.
 * initResources must run before loadPlaylist and paint, because both use imageOps.
 */
package com.sohu.ui;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import unnamed.DownloadQueue;
import unnamed.DrawUtil;
import unnamed.HttpRequest;
import unnamed.ImageOps;
import unnamed.ListKeyMapper;
import unnamed.MediaPlayerWrapper;
import unnamed.MusicApiClient;
import unnamed.MusicInfoStore;
import unnamed.PlaylistStore;
import unnamed.SongInfo;
import unnamed.Theme;

/**
 * Inherited members supply width, height, lineHeight, padding, margin, the fonts, main,
 * marqueeOffset, fillBackground, drawStatusBar and drawMarquee; every layout figure below is built
 * from them.
 */
public final class MusicMenuScreen extends BaseCanvas
{
	/**
	 * Y of the last press. flipPage compares each drag Y with it to decide whether to turn to the
	 * next page or the previous one.
	 */
	private int pressY;
	/**
	 * Static, but pointerDragged reads it through this. A drag is acted on only when dragCounter
	 * exceeds 7, so at most one drag event in eight turns a page.
	 */
	private static int dragInterval = 7;
	/**
	 * Counts drag events since the last handled one. pointerDragged sets it back to 0 each time a
	 * drag passes the throttle.
	 */
	private int dragCounter;
	/**
	 * Vertical anchor of the cover row: height / 3, doubled by the shift. At height 320 it is 106
	 * << 1 = 212. It is computed when the field initialisers run, so it uses the height the
	 * superclass constructor has already set.
	 */
	private int coverRowY = super.height / 3 << 1;
	/**
	 * Tab on screen 1: 0 local categories, 1 online items, 2 download queue. A tap on the header
	 * bar sets it to x * 3 / width.
	 */
	private int currentTab = 0;
	/**
	 * While true, keys go to the side list of listItems, and drawPopupList slides that list in
	 * towards mid-screen; once it is false the list slides back out.
	 */
	boolean subListOpen = false;
	boolean searchDone = false;
	/**
	 * While true, keys go to the popup menu of menuItems before any screen handler sees them, and
	 * paintMenuOverlay draws the menu in place of the soft-key labels.
	 */
	boolean menuOpen = false;
	/**
	 * Entries of the side list. drawPopupList draws nothing while this is null, and sets it to
	 * null itself once a closing list has slid past the right edge.
	 */
	String[] listItems;
	String[] menuItems;
	/**
	 * Row inside the visible window of the side list. The entry it selects is
	 * listItems[firstVisible + listCursor].
	 */
	int listCursor = 0;
	int menuIndex = 0; //菜单标识
	/**
	 * Index of the first side-list entry shown. Key scrolling can move it past either end, and the
	 * wrap check at the end of the side-list branch brings it back.
	 */
	int firstVisible = 0;
	private int lyricShift = 0;
	/**
	 * Pixel width of one wide character in the small font. It turns pixel widths into character
	 * counts for DrawUtil.splitLines and is set in loadPlaylist.
	 */
	private int charWidth;
	/**
	 * Carousel slide on screen 2: 0 means idle, 1 moves towards the previous entry, 2 moves
	 * towards the next. paintCarousel sets it back to 0 when a slide ends.
	 */
	private int pageDirection;
	/**
	 * Rows per list page, with two line heights kept back. With height 320 and lineHeight 20 it is
	 * (320 - 40) / 20 = 14.
	 */
	private int pageSize;
	private String loadingText = "正在接收数据，请稍后...";
	/**
	 * Songs the player works on, as SongInfo objects. currentIndex and playIndex index into it,
	 * and songCount caches its size.
	 */
	Vector playlist = new Vector(); //数据集合
	int currentIndex;
	/**
	 * Song shown in the centre of the screen-2 carousel on page 0. It is copied from currentIndex
	 * each time page 0 is entered, and moves by itself while browsing.
	 */
	int previewIndex;
	String leftSoftLabel = "功能菜单";
	String rightSoftLabel = "我的音乐";
	/**
	 * Taken from main in initResources. Every scale, reflect, turn and blend call below goes
	 * through it.
	 */
	private ImageOps imageOps;
	/**
	 * Turn angle used while the player-screen covers slide. It rests at 90 and changes by 30 per
	 * frame during a slide.
	 */
	private int coverAngle = 90;
	/**
	 * Screen-2 carousel size offset, 20 at rest. The centre cover is drawn at 40 + animOffset by
	 * 70 + animOffset (60 x 90 at rest) and the side covers at 60 - animOffset by 90 - animOffset.
	 * During a slide it falls by 6 per frame, so the centre shrinks while the sides grow.
	 */
	private int animOffset = 20;
	/**
	 * Height and width of controller.defaultCover, read in loadPlaylist. They size the tap boxes
	 * around the covers on the player screen.
	 */
	private int coverHeight;
	private int coverWidth;
	private int slideOffset; //滑动偏移值
	/**
	 * Index into Theme.themes, the background colour of every screen. refreshTheme sets it from
	 * the song type, and the # key cycles it on the player screen.
	 */
	private int themeIndex;
	int itemIndex; // 当前界面选中项的索引
	/**
	 * Row chosen on tab 0 of screen 1: 0 to 4 open a side list, 5 is the user's own lists and 6 is
	 * search. Later handlers use it to tell which kind of list screen 5 is showing.
	 */
	private int categoryIndex;
	/**
	 * Row chosen on tab 1 of screen 1. It decides which online loader runs, and later which screen
	 * the back key returns to from the detail and content screens.
	 */
	int onlineSection;
	/**
	 * Row chosen in the list under the screen-2 carousel: 0 songs, 1 library tools, 2 settings
	 * items, and any other value the last page, whose confirm saves and exits.
	 */
	private int pageIndex;
	int screenState; // 0:播放界面 1:歌曲搜索 2:封面列表 3:歌曲信息编辑 4:系统设置 5:列表
							   // 6:分类歌 7:歌曲 8:详细信息 9:赠送和推荐 10:在线播放列表 11:我的产品 12:在线播放 13:
							   //设置下载路径 14:我的收藏
	int returnState = -2;
	MediaPlayerWrapper player;
	private String currentTime = "00:00"; // 当前歌曲播放时间
	/**
	 * Parallel to lyricTimes. parseLrcLine fills both at index lyricCount, and loadLyrics
	 * allocates new 200-entry arrays before each load.
	 */
	private String[] lyricLines = new String[200];
	/**
	 * Times in whole seconds. drawLyrics compares them with the player position divided by
	 * 1,000,000.
	 */
	private int[] lyricTimes = new int[200];
	/**
	 * Number of lyric slots used. A line with several timestamps takes one slot per timestamp.
	 */
	private int lyricCount = 0;
	/**
	 * Lyric line highlighted on the previous frame. drawLyrics keeps it when no line matches the
	 * current second, so the highlight stays until the next timed line.
	 */
	private int lyricIndex = 0;
	/**
	 * Extra rows that wrapped lyric lines have taken so far in the current frame. drawLyrics adds
	 * them to the y of each following line.
	 */
	private int lyricLineOffset;
	/**
	 * Value of lyricLineOffset when the highlighted line was drawn. It is subtracted from the y of
	 * the following lines.
	 */
	private int currentLineOffset = 0;
	/**
	 * Title drawn above the screen-2 carousel, chosen by pageIndex.
	 */
	private String currentTitle;
	/**
	 * Selected entry on carousel page 1, an index into Theme.kindNames. Confirm acts on values 0
	 * to 3.
	 */
	private int updateItemIndex;
	/**
	 * Selected entry on carousel page 2, an index into Theme.slotNames. Confirm acts on values 0
	 * to 3.
	 */
	private int moreItemIndex;
	/**
	 * Row on the settings screen (4). Row 0 toggles settings[2] and row 1 opens the lyric folder
	 * browser.
	 */
	private int settingsCursor;
	/**
	 * Row in the tag editor. Rows 0 to 3 open a text dialog, row 4 the type menu and row 5 the
	 * level menu; submit writes the whole record.
	 */
	private int editFieldIndex;
	/**
	 * Set while a full library scan runs. paintCarousel then shows progress, and only the right
	 * soft key is answered, which stops the scan.
	 */
	boolean busyLoading;
	/**
	 * The popup starts at the right edge, which drawPopupList treats as the closed position.
	 * This is set back to the screen width whenever the secondary list closes after a selection.
	 */
	int listX = width;
	/**
	 * Copies of the whole library, each reduced to one song per artist, album or genre so that
	 * listItems can list the distinct values.
	 */
	private Vector artistSongs = new Vector();
	private Vector albumSongs = new Vector();
	private Vector genreSongs = new Vector();
	private boolean showLyrics;
	/**
	 * Non-null means the start-up splash is still showing. Key and pointer handlers return at once
	 * while it exists.
	 */
	private Image backBuffer; //后台缓冲区
	/**
	 * Starts at 20 and falls by 5 per faded frame, so the splash fades over four frames before
	 * paint drops the buffer.
	 */
	private int fadeStep; // 渐变绘图的步长
	/**
	 * Grows by 2 on each frame that shows a bubble; paint hides both bubbles once it reaches 35.
	 */
	private int bubbleStep;
	// 图片资源
	public Image rightCover;
	public Image leftCover;
	public Image farRightCover;
	public Image farLeftCover;
	public Image centreCover;
	/**
	 * Three cached composites for the resting carousel: 0 left, 1 right, 2 centre.
	 * cachePlayerCovers or cachePageCovers fills them, and paint draws them when no slide is
	 * running.
	 */
	private Image[] coverImages;
	/**
	 * Detail rows that fit under the description. paintDetailPage computes it on every frame, and
	 * the tap and drag handlers for screen 8 read the last value.
	 */
	private int detailRowsPerPage;
	/**
	 * Number of carousel slots, read by rotateIndex to offset the index sum. It is 5, one for each
	 * cover field.
	 */
	private int slotCount;
	/**
	 * currentIndex at the moment of pausing. The confirm key resumes only if the cursor is still
	 * on that song.
	 */
	private int pausedIndex;
	/**
	 * Cached playlist size. It must be updated whenever playlist changes, because the carousel and
	 * the player screen read it and do not call size().
	 */
	int songCount;
	int slideDirection; // 0:none 1:left 2:right
	/**
	 * Songs listed on screen 5. Searches and list loads replace or refill it, and selectedFlags is
	 * reallocated to match each time.
	 */
	Vector currentSongs;
	/**
	 * A store handle opened, used and closed around each operation. It is not kept open between
	 * calls.
	 */
	MusicInfoStore musicDb;
	private SongInfo currentSong;
	/**
	 * Song being edited in the tag editor. The dialogs and menus write into this object, and
	 * submit copies it into the store and the playlist.
	 */
	SongInfo editingSong;
	/**
	 * Store index of the edited song, looked up by title when the editor opens and passed to
	 * update on submit.
	 */
	private int editingSongId;
	/**
	 * Saved as "musicset". Index 2 is the light switch, 4 the lyric folder ("0" when none is set),
	 * 5 playMode and 6 volume; screen 13 shows the last entry as the download path.
	 */
	String[] settings;
	int volume; // 音量
	/**
	 * Shows the volume overlay. Volume keys set it, and paint clears it on a frame whose tick
	 * count is a multiple of 50.
	 */
	private boolean showVolume;
	/**
	 * When non-null, drawLyrics shows this message in place of the lyrics. loadLyrics sets it when
	 * lyrics cannot be found and clears it when they load.
	 */
	private String errorMessage;
	/**
	 * Cleared while playSong runs. The next and previous keys and taps on the player screen are
	 * ignored until it is set again.
	 */
	boolean playbackReady;
	/**
	 * When false, key and pointer input are ignored, apart from the # theme key on the player
	 * screen, which is handled first.
	 */
	boolean active;
	/**
	 * Cleared while a player-screen slide runs, so a second next or previous cannot start before
	 * the covers have rotated.
	 */
	private boolean carouselIdle;
	/**
	 * 0, 1 or 2, cycled by the * key. It indexes controller.statusIcons and Theme.modeNames and is
	 * stored in settings[5].
	 */
	int playMode;
	/**
	 * Used by drawPopupList to move the sliding list only on frames where a random int is even,
	 * which is about half of them.
	 */
	private Random random;
	/**
	 * Index the player is actually playing. Off the player screen, refreshTheme follows it rather
	 * than the browsing cursor.
	 */
	int playIndex;
	private boolean showModeBubble;
	private boolean showThemeBubble;
	/**
	 * One flag per entry of currentSongs. A flag is toggled on the list screen when the left label
	 * is the submit label, and the array is reallocated whenever currentSongs is replaced.
	 */
	private boolean[] selectedFlags; //监听是否处于选中项
	/**
	 * Turns a list's display name into the PlaylistStore key under which its song paths are kept.
	 */
	ListKeyMapper listKeyMapper;
	/**
	 * Name of the list loaded into playlist. It is saved in "indexInfo" and compared with
	 * selectedListName to tell whether an edited list is the one playing.
	 */
	String playingListName;
	/**
	 * Name of the list most recently opened from the side list or the tools page.
	 */
	String selectedListName;
	/**
	 * While true, the search panel is drawn on screen 1 and every key goes to the search handler.
	 */
	boolean searchMode;
	/**
	 * Search scope switch: field selector 9 when set, 8 when clear, for both the local and the
	 * online search.
	 */
	boolean includeAllFields;
	/**
	 * Which part of the search panel has focus. While it is set, left and right do not toggle the
	 * scope.
	 */
	private boolean searchFieldFocused;
	private boolean cursorVisible; // 文本框光标开关
	String searchText;
	MusicApiClient apiClient;
	boolean busy; // 界面是否忙碌
	/**
	 * Rows of the content screen (7). Column 3 is shown as the title and column 4 as the second
	 * column.
	 */
	String[][] contentRows;
	int contentCursor;
	/**
	 * Rows of the catalogue screen (6); column 2 is shown. catalogLevels keeps the arrays of the
	 * outer levels.
	 */
	String[][] catalogRows;
	int catalogCursor;
	/**
	 * Rows of the detail screen (8); column 4 is shown. The last six rows are fixed actions and
	 * any rows before them are items.
	 */
	String[][] detailRows;
	int detailCursor;
	String[] contentInfo; // the detail page: contentid, contenttype, title, singer, duration, info
	/**
	 * Extra data of the detail page. playOnline loads lyrics over HTTP from element 2 when it is
	 * present.
	 */
	String[] attachInfo;
	/**
	 * Rows of the recommend screen (9). Column 5 is the title, 6 the right-hand text, 2 and 9 the
	 * second line, and 9 is also passed to the recommend dialog.
	 */
	String[][] recommendRows;
	int recommendCursor;
	Image albumArt; // 歌曲对应的专辑封面图片
	/**
	 * Rows of the online playlist screen (10); column 1 is shown.
	 */
	String[][] playlistRows;
	int playlistCursor;
	/**
	 * Rows of the products screen (11). Column 0 is the id sent by updateProduct, 1 the title, 2
	 * the second line, and 3 is "0" when not subscribed.
	 */
	String[][] productRows;
	int productCursor;
	/**
	 * Rows of the collect screen (14). Column 2 is the title and column 3 the right-hand text.
	 */
	String[][] collectRows;
	int collectCursor;
	/**
	 * Page of online results, starting at 1. The content back key lowers it as pages are popped.
	 */
	int pageNumber;
	int savedPageNumber;
	/**
	 * Download jobs. It is created in the first loadPlaylist call, and screen 1 tab 2 draws and
	 * drives it.
	 */
	public DownloadQueue downloadQueue;
	/**
	 * Row selected in the download list, used as an index into downloadQueue.getItems().
	 */
	int downloadListCursor;
	/**
	 * Recent song paths, newest first. playSong keeps it at no more than eleven entries, and the
	 * exit entry saves it as "oftenList".
	 */
	Vector oftenPlayedPaths;
	/**
	 * Song paths read from the "downList" store when the download list is opened.
	 */
	Vector downloadedPaths;
	private boolean debugOverlay;
	/**
	 * Set on the first call to authenticateUser, before the member info is fetched. Every later
	 * call returns true without fetching again.
	 */
	private boolean userInfoLoaded;
	/**
	 * Name from the member info, drawn on the player screen on the fifth text row.
	 */
	String nickname;
	/**
	 * Stack of catalogue levels. The back key shows the element below the top and pops the top.
	 */
	Vector catalogLevels;
	/**
	 * Stack of content pages, used the same way as catalogLevels by the back key on screen 7.
	 */
	Vector contentPages;
	/**
	 * Wrapped progress text of the library scan, rebuilt on every frame in paintCarousel.
	 */
	private String[] messageLines;
	/**
	 * One entry per level entered on the content screen. The back key pops one each time and
	 * adjusts pageNumber.
	 */
	Vector contentCrumbs;
	/**
	 * Set true by startPlayback and by leaving the online player with the back key.
	 */
	boolean keepPolling;
	private boolean animating;// 滑动动画开关
	/**
	 * Counts startPlayback and downloadLyrics calls. While it is 0, the player-screen confirm goes
	 * through startPlayback; after that, confirm with no player plays the song directly.
	 */
	int actionCount;
	/**
	 * Field selector, 8 or 9, copied from includeAllFields for the online search thread.
	 */
	int searchType;
	// the mode of the download whose price check is showing: its 是 goes on in that mode
	int downloadMode;
	/**
	 * Text of the online search, copied from searchText before searchText is cleared.
	 */
	String searchKeyword;
	/**
	 * When not empty, every confirm on the detail screen starts the price-check download in mode
	 * 0, whatever row is selected.
	 */
	String giftSender;
	private boolean fadeEnabled; // 是否渐变绘图

	/**
	 * Sets defaults only. Images, the stores and the player are created later by initResources and
	 * loadPlaylist.
	 */
	public MusicMenuScreen() {
		new Vector();
		new Vector();
		// Same formula as loadPlaylist, so page size is known before the first load. With height
		// 320 and lineHeight 20 it gives 14.
		this.pageSize = (super.height - 2 * super.lineHeight) / super.lineHeight;
		this.fadeStep = 20;
		this.marqueeOffset = 0;
		this.coverImages = new Image[3];
		// One slot for each of the five cover fields; rotateIndex reads it to keep the index sum
		// non-negative.
		this.slotCount = 5;
		this.currentSongs = new Vector();
		// loadPlaylist reads index 2 for the light, index 5 as playMode and index 6 as volume.
		// The value at index 6 replaces the volume set below.
		this.settings = new String[] { "1", "1", "1", "net", "0", "0", "60", "0" };
		this.volume = 50;
		this.playbackReady = true;
		this.active = true;
		this.listKeyMapper = new ListKeyMapper();
		this.searchText = "";
		this.pageNumber = 1;
		this.carouselIdle = true;
		this.oftenPlayedPaths = new Vector();
		this.downloadedPaths = new Vector();
		this.nickname = "";
		this.catalogLevels = new Vector();
		this.contentPages = new Vector();
		this.contentCrumbs = new Vector();
		this.keepPolling = true;
		this.random = new Random();
		// When the long title takes a third of the width or more, a shorter one is written into
		// the shared static Theme.tabNames. Every later user of that array sees the change.
		if (BaseCanvas.smallFont.stringWidth("音乐大本营") >= super.width / 3) {
			Theme.tabNames[1] = "大本营";
		}
	}

	/**
	 * Clears main.running while the canvas is hidden; showNotify sets it again. Both log the new
	 * value.
	 */
	protected final void hideNotify() {
		super.main.running = false;
		System.out.println("sohu.hideNotify:" + super.main.running);
	}

	protected final void showNotify() {
		super.main.running = true;
		System.out.println("sohu.showNotify:" + super.main.running);
	}

	/**
	 * Must run before loadPlaylist and the first paint, which use imageOps. The splash buffer
	 * exists only when no home screen was built, so the fade happens only in that case.
	 */
	public final void initResources() {
		this.imageOps = super.main.getImageOps();
		if (super.main.homeScreen == null)
			this.backBuffer = Image.createImage(super.width, super.height);
	}

	/**
	 * Applies the settings, loads the playlist from the stores on the first call, then rebuilds
	 * the five player covers around currentIndex, the theme and the cover size. Handlers that
	 * replace playlist call it again to refresh the covers.
	 */
	public final void loadPlaylist() {
		// "0" in settings[2] means the light is on, the same value that fills the check box on the
		// settings screen.
		if (this.settings[2].equals("0"))
			super.main.lightOn = true;
		// Integer.parseInt throws NumberFormatException if settings[5] or settings[6] is not a
		// number.
		this.playMode = Integer.parseInt(this.settings[5]);
		this.volume = Integer.parseInt(this.settings[6]);
		// Only the first call, at start-up (no player yet), reads the stores; the later calls
		// rebuild the covers of the playlist and currentIndex already set in memory.
		if (this.player == null) {
		this.downloadQueue = new DownloadQueue();
		// "playList" holds the last list started from the list screen, unless that list was the
		// full library. Without it, the full library in "musicInfo" is loaded.
		if (PlaylistStore.exists("playList")) {
			this.musicDb = new MusicInfoStore("playList");
			this.playlist = this.musicDb.load(0);
			this.musicDb.close();
		} else {
			this.musicDb = new MusicInfoStore(
					"musicInfo");
			this.playlist = this.musicDb.load(0);
			this.musicDb.close();
		}

		if (PlaylistStore.exists("indexInfo")) {
			String[] indexInfo = PlaylistStore.load("indexInfo");
			// A saved index is kept only while it is still inside the loaded playlist. Otherwise
			// playback starts from the first song.
			if (Integer.parseInt(indexInfo[0]) < this.playlist.size())
				this.currentIndex = Integer.parseInt(indexInfo[0]);
			else
				this.currentIndex = 0;
			this.playingListName = indexInfo[1];
		} else
			this.playingListName = "全部歌曲";
		}
		this.songCount = this.playlist.size();
		// One flag per playlist song, replacing any earlier flags.
		this.selectedFlags = new boolean[this.playlist.size()];
		charWidth = BaseCanvas.smallFont.stringWidth("我");
		pageSize = (super.height - (2 * super.lineHeight))
				/ super.lineHeight;
		// rotateIndex slots 0 to 4 give centre, right, left, far right and far left. With 10 songs
		// and currentIndex 0, the sum is offset by 10 * 4 / 2 = 20, so the slots give 0, 1, 9, 2
		// and 8.
		if (songCount != 0) {
			centreCover = getCoverImage(rotateIndex(0, currentIndex, songCount));
			rightCover = getCoverImage(rotateIndex(1, currentIndex, songCount));
			leftCover = getCoverImage(rotateIndex(2, currentIndex, songCount));
			farRightCover = getCoverImage(rotateIndex(3, currentIndex, songCount));
			farLeftCover = getCoverImage(rotateIndex(4, currentIndex, songCount));
			// Reflects and turns the new covers into coverImages for the resting carousel.
			cachePlayerCovers();
		}
		// The player wrapper is created once and kept for the life of the screen. The check above
		// also makes the store reads happen only on the first call.
		if (this.player == null)
			this.player = new MediaPlayerWrapper(this);
		coverHeight = super.main.controller.defaultCover.getHeight();
		coverWidth = super.main.controller.defaultCover.getWidth();
		// The theme colour depends on the current song, so the cover reflections cached above are
		// redone inside refreshTheme.
		refreshTheme(this.playlist);
		this.fadeEnabled = true;
	}

	/**
	 * Stores the song at index in currentSong as it goes. A picture exactly 60 px high is returned
	 * as it is, one under 100 px is scaled to 60 x 60, and a missing or taller picture gives the
	 * default cover.
	 */
	public final Image getCoverImage(int index) {
		this.currentSong = (SongInfo) this.playlist.elementAt(index);
		Image image;
		if ((image = readAlbumArt(this.currentSong.getPath())) == null) {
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
	 * Plain array lookup, used when the carousel slots are refilled from an icon set.
	 */
	private static Image pickImage(int index, Image[] images) {
		return images[index];
	}

	/**
	 * Fills the right half with the theme colour for five text rows, then draws the highlighted
	 * lyric line in white and the following line in grey below it. When errorMessage is set, only
	 * the message is drawn.
	 */
	private void drawLyrics(Graphics graphics) {
		graphics.setColor(Theme.themes[this.themeIndex]);
		graphics.fillRect(super.width / 2 - 5, 0, super.width / 2 + 5, (super.smallFontHeight + super.padding) * 5);
		int index = this.lyricIndex;

		// 按播放进度定位当前歌词行
		for (int i = 0; i < this.lyricLines.length; ++i) {
			if (this.lyricLines[i] != null
					&& this.lyricTimes[i] == this.player.getPosition() / 1000000L)
				index = i;
		}

		this.lyricIndex = index;
		this.lyricLineOffset = 0;
		if (this.errorMessage == null) {
			// Only the highlighted line and the one after it are drawn. The bounds checks stop at
			// the 200-slot limit and at null slots.
			for (int line = this.lyricIndex; line < this.lyricIndex + 2; ++line) {
				if (line < this.lyricLines.length
						&& this.lyricIndex < this.lyricLines.length
						&& line >= 0
						&& this.lyricLines[line] != null
						&& this.lyricLines[this.lyricIndex] != null) {
					// A line wider than half the screen is split into chunks of (width / 2) /
					// charWidth - 1 characters. At width 240 and charWidth 12 that is 9
					// characters.
					if (BaseCanvas.smallFont.stringWidth(this.lyricLines[line]) > super.width / 2) {
						String[] parts = DrawUtil.splitLines(this.lyricLines[line], (super.width / 2)
								/ this.charWidth - 1);

						for (int i = 0; i < parts.length; ++i) {
							// Chunks of the highlighted line go from the top, one row each. The
							// following line is pushed down by the rows the wrap took.
							if (line == this.lyricIndex) {
								this.currentLineOffset = this.lyricLineOffset;
								graphics.setColor(16777215);
								graphics.drawString(parts[i], super.width / 2, (super.smallFontHeight + super.padding)
										* i, 0);
							} else {
								graphics.setColor(8684676);
								graphics.drawString(parts[i], super.width / 2, (super.smallFontHeight + super.padding)
												* (line - this.lyricIndex + i + this.lyricLineOffset - this.currentLineOffset),
										0);
							}
						}

						// A line split into three chunks adds two rows for the lines drawn after
						// it.
						this.lyricLineOffset = this.lyricLineOffset + parts.length - 1;
					} else if (line < this.lyricLines.length) {
						// An unwrapped highlighted line sits on row 0, and the next line goes one
						// row lower plus any wrap offset.
						if (line == this.lyricIndex) {
							this.currentLineOffset = this.lyricLineOffset;
							graphics.setColor(16777215);
							graphics.drawString(this.lyricLines[line], super.width / 2, 0, 0);
						} else {
							graphics.setColor(8684676);
							graphics.drawString(this.lyricLines[line], super.width / 2,
											(super.smallFontHeight + super.padding)
											* (line + this.lyricLineOffset - this.lyricIndex - this.currentLineOffset),
									0);
						}
					}
				}
			}
		} else {
			// The message takes the place of the lyrics at the top of the right half.
			graphics.setColor(16777215);
			graphics.drawString(this.errorMessage, (super.width / 2), 0, 0);
		}
	}

	/**
	 * Draw order matters: fade buffer, then the screen for screenState, then the soft-key bar or
	 * popup menu, the volume overlay, busy bar and popup list.
	 */
	public final void paint(Graphics g) {
		g.setFont(smallFont);
		fillBackground(g);
		
		// bubbleStep grows by 2 per frame (0..34), so a bubble is shown for 18 frames before
		// both bubble flags are cleared here.
		if (bubbleStep >= 35) {
			showModeBubble = false;
			showThemeBubble = false;
			bubbleStep = 0;
		}
		
		// The splash buffer is redrawn each frame as white with the logo centred, so blend always
		// starts from a clean image.
		if (this.backBuffer != null) {
			Graphics backBufferGraphics = this.backBuffer.getGraphics();
			backBufferGraphics.setColor(16777215);
			backBufferGraphics.fillRect(0, 0, super.width, super.height);
			backBufferGraphics.drawImage(
					super.main.controller.logoImage,
					super.width / 2, super.height / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		// While fading, the white buffer with the logo replaces the whole screen and paint returns
		// early. The fade only steps when no HomeScreen was built (the buffer exists only then, see
		// initResources). Each frame lowers fadeStep by 5.
		if (fadeStep > 0 && super.main.homeScreen == null) {
			// Each faded frame lowers fadeStep before blending. The four steps of 5 bring it from
			// 20 to 0, and the next frame goes on to the normal screen.
			if (fadeEnabled) {
				fadeStep -= 5;
				Image faded = this.imageOps.blend(this.backBuffer,
						this.backBuffer, this.fadeStep, 20);
				g.drawImage(faded, 0, 0, 0);
				return;
			} else {
				g.drawImage(this.backBuffer, 0, 0, 0);
				return;
			}
		}
		// Dropping the buffer here also ends the input block, since the key and pointer handlers
		// return while backBuffer is non-null.
		if (fadeStep <= 0) {
			this.backBuffer = null;
		}
		g.setColor(Theme.themes[themeIndex]);
		
		g.fillRect(0, 0, super.width, super.height);
		
		switch (screenState) {
		case 0:
			// The background fades from the theme colour into white at two thirds of the height.
			ImageOps.drawGradientBackground(g, super.width,
					super.height, Theme.themes[themeIndex], 16777215,
					(super.height << 1) / 3);
			// With no songs there are no covers to draw. The frame ends after the status bar, so
			// the busy bar and the side list are not drawn on it.
			if (this.songCount == 0) {
				drawStatusBar(g, this.leftSoftLabel, this.rightSoftLabel);
				return;
			}
			if(slideDirection == 1){
				carouselIdle = false;
				// The step is width * 23 / 160 per frame and the stop is at width * 3 / 10. At
				// width 240 that is 34 px per frame, and the slide ends on the third frame (102 ≥
				// 72). coverAngle falls 90, 60, 30, then is clamped at 0.
				slideOffset += (width * 23) / 10 / 16;
				coverAngle -= 30;
				if (coverAngle <= 0) {
					coverAngle = 0;
				}
				if (slideOffset >= (width * 3) / 10) {
					slideOffset = 0;
					coverAngle = 90;
					slideDirection = 0;
					// Going to the previous song wraps at the start: index 0 becomes songCount -
					// 1.
					if (currentIndex == 0) {
						currentIndex = songCount - 1;
					} else {
						currentIndex -= 1;
					}
					// Rotates the cover slots to the right. farLeftCover, drawn off the left edge
					// during the slide, becomes leftCover. The rotation and the new currentIndex
					// are in place before the thread starts and before cachePlayerCovers.
					farRightCover = rightCover;
					rightCover = centreCover;
					centreCover = leftCover;
					leftCover = farLeftCover;
					PrevCoverTask svc = new PrevCoverTask(this);

					svc.start();
					refreshTheme(playlist);
					cachePlayerCovers();
					carouselIdle = true;
					animating = false;
				}
			}
			if(slideDirection == 2){
				carouselIdle = false;
				slideOffset -= (width * 23) / 10 / 16;
				coverAngle += 30;
				if (slideOffset <= -(width * 3) / 10) {
					slideOffset = 0;
					coverAngle = 90;
					slideDirection = 0;
					// Going to the next song wraps at the end: the last index becomes 0.
					if (currentIndex == songCount - 1) {
						currentIndex = 0;
					} else {
						currentIndex += 1;
					}
					// Mirror of the left slide. farRightCover, drawn off the right edge, moves in as
					// rightCover. coverAngle is not clamped here and grows by 30 per frame until
					// the slide ends.
					farLeftCover = leftCover;
					leftCover = centreCover;
					centreCover = rightCover;
					rightCover = farRightCover;
					NextCoverTask Nsvc = new NextCoverTask(this);
					Nsvc.start();
					refreshTheme(playlist);
					cachePlayerCovers();
					carouselIdle = true;
					animating = false;

				}
			}
			// Slot x positions: farLeftCover at -w/10, leftCover at w/5, centreCover at w/2,
			// rightCover at 4w/5 and farRightCover at 11w/10. The turn tracks coverAngle, so
			// covers turn as they move.
			if (animating) {
				if(slideDirection == 1){
					g.drawImage(
						this.imageOps.turn(this.imageOps.reflect(
								Theme.themes[themeIndex], farLeftCover), 60), -(width / 10)+slideOffset,
							coverRowY - coverHeight / 6, Graphics.HCENTER | Graphics.VCENTER);
				}
					
				g.drawImage(
						this.imageOps.turn(this.imageOps.reflect(
								Theme.themes[themeIndex], leftCover), Math.abs(slideDirection == 2 ? 60:coverAngle - 30)),
						width / 5+slideOffset, coverRowY - coverHeight / 6, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(
						this.imageOps.turn(this.imageOps.reflect(
								Theme.themes[themeIndex], rightCover), Math.abs((slideDirection == 1 ? 90:coverAngle) + 30)),
						(width << 2) / 5+slideOffset, coverRowY - coverHeight / 6, Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(
						this.imageOps.turn(this.imageOps.reflect(
								Theme.themes[themeIndex], centreCover), Math.abs(slideDirection == 2 ? coverAngle - 90:coverAngle + 90)),
						width / 2+slideOffset, coverRowY - coverHeight / 6, Graphics.HCENTER | Graphics.VCENTER);
				if(slideDirection == 2){
					g.drawImage(
							this.imageOps.turn(this.imageOps.reflect(
									Theme.themes[themeIndex], farRightCover), 120),
							width*11 / 10+slideOffset, coverRowY - coverHeight / 6, Graphics.HCENTER | Graphics.VCENTER);
				}
			} else {
				g.drawImage(this.coverImages[0], width / 5 + slideOffset, coverRowY - coverHeight / 6,Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(this.coverImages[1], (width << 2) / 5 + slideOffset, coverRowY - coverHeight / 6,Graphics.HCENTER | Graphics.VCENTER);
				g.drawImage(this.coverImages[2], width / 2 + slideOffset, coverRowY - coverHeight / 6,Graphics.HCENTER | Graphics.VCENTER);
			}

			// Time text is "position/duration". In state 0 (Player.CLOSED) the last text is kept,
			// and with no player it shows zeros.
			if (this.player.getPlayer() != null) {
				if(this.player.getPlayerState()!=0){
					this.currentTime = DrawUtil.formatDuration(this.player
									.getPosition())
							+ "/"
							+ DrawUtil.formatDuration(this.player
									.getDuration());
				}
			}else{
				this.currentTime = "00:00/00:00";
			}
			g.setColor(16777215);
			// The current song is read again each frame from currentIndex. The songCount check
			// above keeps this from running on an empty playlist.
			this.currentSong = (SongInfo)this.playlist.elementAt(this.currentIndex);
			g.setFont(smallFont);
			// Title, artist and album fill rows 0 to 2 of the left half and the nickname row 4,
			// each as a marquee clipped at width / 2 - 5.
			drawMarquee(g, currentSong.getTitle(), smallFont, 0, 0, width / 2-5, 0,
					Graphics.LEFT, Graphics.TOP, 0, 0);
			drawMarquee(g, currentSong.getArtist(), smallFont, 0, 0, width / 2-5, padding+smallFontHeight, Graphics.LEFT,
					Graphics.TOP, 0, 0);
			drawMarquee(g, currentSong.getAlbum(), smallFont, 0, 0, width / 2-5, (padding+smallFontHeight)*2, Graphics.LEFT,
					Graphics.TOP, 0, 0);
			drawMarquee(g, nickname, smallFont, 0, 0, width / 2-5, (padding+smallFontHeight)*4, Graphics.LEFT,
					Graphics.TOP, 0, 0);
			// The time sits centred under the cover row, at two thirds of the height plus an
			// eighth.
			g.drawString(this.currentTime, width / 2, (height << 1) / 3
					+ height / 8, Graphics.TOP | Graphics.HCENTER);
			
			// The mode icon is drawn on row 5, with the 1-based position next to it.
			g.drawImage(
					super.main.controller.statusIcons[this.playMode], 0,
					(smallFontHeight + padding) * 5, 0);
			// Shows a 1-based position, e.g. "3/12". The x offset uses the width of statusIcons[0]
			// whatever playMode draws, so all status icons are expected to share that width.
			g.drawString(
					new StringBuffer(String.valueOf(this.currentIndex + 1))
							.append("/").append(this.songCount).toString(),
					super.main.controller.statusIcons[0].getWidth(),
					(smallFontHeight + padding) * 5, 0);
			// Lyrics are drawn after the left-side text and fill the right half.
			drawLyrics(g);
			
			g.setColor(16777215);
			// Player.STARTED is treated as playing and shows pause bars. Any other state, or no
			// player, shows the play triangle.
			if (this.player.getPlayer() == null
					|| this.player.getPlayerState() != Player.STARTED) {
				g.fillTriangle(super.width / 2 - 3, super.height
						- smallFontHeight - 8, super.width / 2 - 3,
						super.height - smallFontHeight - 2, super.width
								/ 2 + 3, super.height - smallFontHeight - 5);
			} else {
				g.fillRect(super.width / 2 - 4, super.height
						- smallFontHeight - 8, 3, 6);
				g.fillRect(super.width / 2, super.height - smallFontHeight
						- 8, 3, 6);
			}
			// When both flags are set, the theme bubble is shown. The mode bubble is shown only
			// when the theme bubble is off.
			if (this.showThemeBubble) {
				ImageOps
						.drawBubble(g, 16777215, Theme.themes[themeIndex],
								this.bubbleStep, Theme.themeNames[themeIndex],
								super.width / 2, super.height - super.lineHeight,
								Graphics.BOTTOM | Graphics.HCENTER);
				bubbleStep += 2;
			} else if (showModeBubble) {
				ImageOps
						.drawBubble(g, 16777215, Theme.themes[themeIndex],
								this.bubbleStep, Theme.modeNames[this.playMode],
								super.width / 2, super.height - super.lineHeight,
								Graphics.BOTTOM | Graphics.HCENTER);
				this.bubbleStep += 2;
			}

			break;
		case 1:// 搜索界面
			// Draws the three tabs and the list of the current tab. The search panel below then
			// covers the bottom five lines.
			drawTabBar(g);

			if (this.searchMode) {
				g.setColor(Theme.themes[themeIndex]);
				g.fillRect(0, super.height - lineHeight * 5, super.width,
						lineHeight * 4);
				g.setColor(16777215);
				g.drawLine(0, super.height - lineHeight * 5, super.width,
						super.height - lineHeight * 5);
				// The panel has a label row, a scope row with arrows around the scope text, and an
				// input box three lines from the bottom.
				g.drawString("搜索条件：", lineHeight, super.height - lineHeight * 4,
						0);

				g.fillTriangle(super.width - 5 - lineHeight, super.height
						- lineHeight * 3 - 6, super.width - 5 - lineHeight,
						super.height - lineHeight * 4, super.width - lineHeight,
						super.height - lineHeight * 4 + lineHeight / 2 - 3);

				g.fillTriangle(super.width - 5 - lineHeight - charWidth * 4,
						super.height - lineHeight * 3 - 6, super.width - 5
								- lineHeight - charWidth * 4, super.height
								- lineHeight * 4, super.width - lineHeight
								- charWidth * 4 - 10, super.height - lineHeight
								* 4 + lineHeight / 2 - 3);

				// The input box is one line high and spans the width less one line height on each
				// side. A tap on it opens the text dialog.
				g.drawRect(lineHeight, super.height - lineHeight * 3, super.width
						- lineHeight * 2, lineHeight);

				// The cursor toggles on ticks where the count mod 10 is 1, so it blinks about
				// every ten ticks.
				if (super.main.getTickCount() % 10 == 1) {
					this.cursorVisible = !this.cursorVisible;
				}

				if (this.cursorVisible) {
					drawMarquee(g, new StringBuffer(String
							.valueOf(this.searchText)).append("|").toString(),
							BaseCanvas.smallFont, lineHeight + 1, lineHeight + 1,
							lineHeight + 1 + super.width - lineHeight * 2,
							super.height - lineHeight * 3 + 3, Graphics.LEFT, Graphics.TOP, 0, 0);
				} else {
					drawMarquee(g, new StringBuffer(String
							.valueOf(this.searchText)).toString(),
							BaseCanvas.smallFont, lineHeight + 1, lineHeight + 1,
							lineHeight + 1 + super.width - lineHeight * 2,
							super.height - lineHeight * 3 + 3, Graphics.LEFT, Graphics.TOP, 0, 0);
				}
				// The list area above the panel is dimmed so the panel stands out.
				DrawUtil.fillAlphaRect(0, 0, super.width,
						super.height - 5 * super.lineHeight, 1996488704, g);

				// Shows focus on either the input box or the scope control; the keys flip it with
				// up and down.
				if (this.searchFieldFocused) {
					DrawUtil.fillAlphaRect(lineHeight, super.height - lineHeight * 3,
							super.width - 2 * lineHeight, super.lineHeight,
							872415231, g);
				} else {
					DrawUtil.fillAlphaRect(super.width - 12 - lineHeight - 4
							* this.charWidth, super.height - lineHeight * 4,
							5 * this.charWidth, super.lineHeight, 872415231, g);
				}
				// Scope label 0 is shown when the search covers fewer fields (selector 8), label 1
				// when it covers more (selector 9).
				if (!this.includeAllFields) {
					g.drawString(Theme.searchScopeLabels[0], super.width - 2 * lineHeight,
							super.height - lineHeight * 4, Graphics.TOP | Graphics.RIGHT);
				} else {
					g.drawString(Theme.searchScopeLabels[1], super.width - 2 * lineHeight,
							super.height - lineHeight * 4, Graphics.TOP | Graphics.RIGHT);
				}
			}

			break;

		case 2:// 封面列表
			// The gradient turns white higher up than on the player screen, at 42/120 of the
			// height, to leave room for the page list.
			ImageOps.drawGradientBackground(g, super.width, super.height,
					Theme.themes[themeIndex], 16777215, (super.height * 42) / 120);
			paintCarousel(g);

			break;

		case 3: // the tag editor
			this.drawTagEditor(g);
			break;

		case 4: // settings
			this.drawSettingsPage(g);
			break;
			
		case 5:
			this.drawSongList(g);
			break;
		case 6:
			paintCatalogList(g);
			break;
		case 7:
			paintContentList(g);
			break;
		case 8:
			paintDetailPage(g);
			break;
		case 9:
			paintRecommendList(g);
			break;
		case 10:
			paintPlaylistList(g);
			break;
		case 11:
			paintSubscriptionList(g);
			break;
		case 12:
			ImageOps.drawGradientBackground(g, super.width, super.height,
					Theme.themes[themeIndex], 16777215, (super.height << 1) / 3);

			// Same time text as the player screen, for the song streamed by playOnline.
			if (this.player.getPlayer() != null) {
				this.player.getPlayerState();
				if (this.player.getPlayerState() != 0) {
					currentTime = DrawUtil.formatDuration(this.player
							.getPosition())
							+ "/"
							+ DrawUtil.formatDuration(this.player.getDuration());
				}
			}else{
				currentTime = "00:00/00:00";
			}
			// The scaled picture is stored back, so later frames skip the scaling.
			if (this.albumArt != null) {
				if (this.albumArt.getHeight() != 60) {
					this.albumArt = this.imageOps.scale(this.albumArt,
							60, 60);
				}
				g.drawImage(this.albumArt, 0, 0, 0);
			} else {
				g.drawImage(this.main.controller.defaultCover, 0, 0, 0);
			}
			g.setColor(16777215);
			// contentInfo entries 2, 3 and 4 are shown under the 60 px cover at y 63.
			g.drawString(this.contentInfo[2], 0, 63, 0);
			g.drawString(this.contentInfo[3], 0, 63
					+ (smallFontHeight + padding), 0);
			g.drawString(this.contentInfo[4], 0, 63
					+ (smallFontHeight + padding) * 2, 0);
			g.drawString(currentTime, super.width / 2,
					(super.height << 1) / 3 + super.height / 8, Graphics.TOP | Graphics.HCENTER);

			g.setColor(16777215);

			if (this.player.getPlayer() == null
					|| this.player.getPlayerState() != Player.STARTED) {
				g.fillTriangle(super.width / 2 - 3, super.height
						- smallFontHeight - 8, super.width / 2 - 3,
						super.height - smallFontHeight - 2, super.width
								/ 2 + 3, super.height - smallFontHeight - 5);
			} else {
				g.fillRect(super.width / 2 - 4, super.height
						- smallFontHeight - 8, 3, 6);
				g.fillRect(super.width / 2, super.height - smallFontHeight
						- 8, 3, 6);
			}
			drawLyrics(g);
			break;

		case 13:
			g.setColor(16777215);
			// The box frames the download path row, two lines from the top.
			g.drawRect(super.margin - 1, super.lineHeight * 2,
					super.width - 2 * super.margin,
					super.smallFontHeight + super.padding);
			// Shows only the last entry of settings, so the array must not be empty. The
			// label is drawn after the marquee so that it sits on top.
			this.drawMarquee(g, settings[settings.length - 1], smallFont, margin+smallFont.stringWidth("下载路径: "), margin+smallFont.stringWidth("下载路径: "), width
					- margin, lineHeight * 2, Graphics.LEFT, Graphics.TOP,
					0, 0);
			//下载路径：
			
			g.drawString("下载路径: ", super.margin, lineHeight * 2, 0);
			break;
		case 14:
			paintCollectList(g);
			break;

		default:
			break;
		}
		// The soft-key labels, or the open popup menu, go over every screen.
		paintMenuOverlay(g);
		
		// The overlay shows +, - and a bar near the top right corner.
		if (showVolume) {
			if (super.main.getTickCount() % 50 == 0) {
				showVolume = false;
			}
			g.setColor(16777215);
			g.drawString("+", super.width - super.lineHeight / 2, 3,
					Graphics.TOP | Graphics.HCENTER);
			g.drawString("-", super.width - super.lineHeight / 2, 4
					* super.lineHeight - 3,
					Graphics.BOTTOM | Graphics.HCENTER);
			
			// 绘制音量条
			int x2=super.width - super.lineHeight;
			int y2=4 * super.lineHeight;
			
			g.setColor(16777215);

			int x1 = x2 + 12;
			int x3 = x1 + 2;
			int y3 = (y2 << 1) / 3;
			y2 = y3 + (y2 - y3) / 2;
			int y4 = y2 - y3 * volume / 100;
			int oldRedColor = g.getRedComponent();
			int oldGreenColor = g.getGreenComponent();
			int oldBlueColor = g.getBlueComponent();
			g.setColor(Theme.themes[themeIndex]);
			
			// Each row moves the colour from the theme colour towards the earlier white. At volume
			// 0, y4 equals y2 and the body never runs, so the division by y4 - y2 is never
			// reached.
			for (int y = y2; y > y4; y--) {
				g.setColor(g.getRedComponent() - (oldRedColor - g.getRedComponent()) * (y2 - y) / (y4 - y2), 
						g.getGreenComponent() - (oldGreenColor - g.getGreenComponent()) * (y2 - y) / (y4 - y2), 
						g.getBlueComponent() - (oldBlueColor - g.getBlueComponent()) * (y2 - y) / (y4 - y2));
			
				g.drawLine(x1, y, x3, y);
			}
			// A translucent strip is laid over the whole volume column.
			DrawUtil.fillAlphaRect(super.width
					- super.lineHeight, 0, super.lineHeight,
					4 * super.lineHeight, 1728053247, g);
		}
		
		// Busy bar: the loading text one line above the bottom line, and an animated bar on the
		// bottom line driven by the tick count.
		if (busy) {
			g.setColor(Theme.themes[themeIndex]);
			g.fillRect(0, super.height - 2 * super.lineHeight, super.width,
					super.lineHeight);
			g.setColor(16777215);
			g.drawString(loadingText, super.padding, super.height - 2
					* super.lineHeight + 1, 0);
			//绘制进度条
			ImageOps.drawLoadingBar(g, super.width,
					super.height - super.lineHeight + 1, 16777215,
					Theme.themes[themeIndex], super.main.getTickCount());
		}
		// 绘制PopupLists
		drawPopupList(g);
		
	}
	
	/**
	 * Two-column list of title and artist, with a header row. Each row starts with a check mark
	 * when its flag in selectedFlags is set and an arrow when it is not.
	 */
	private void drawSongList(Graphics g) {
		g.setFont(smallFont);
		g.setColor(16777215);
		
		if (currentSongs == null)
		{
			// The bottom anchor puts the placeholder just above the vertical middle.
			g.drawString("<空内容>", super.width / 2, super.height / 2, Graphics.BOTTOM | Graphics.HCENTER);
		}
		else
		{
			g.drawString("歌曲", 15, 3, 0);
			g.drawString("艺术家", super.width / 2, 3, 0);
			// A page starts at itemIndex rounded down to a multiple of pageSize. With pageSize 14
			// and itemIndex 20, rows 14 to 27 are shown.
			int startIdx = itemIndex / pageSize * pageSize;
			int endIdx = startIdx + pageSize;
			for (int n = startIdx; n < endIdx; n++)
			{
				// Rows start one line down, under the header.
				int y = super.lineHeight
						+ super.lineHeight * (n - startIdx);

				g.setColor(8684676);
				g.drawLine(0, y + super.lineHeight, super.width, y
						+ super.lineHeight);
				// Rows past the end of the list get only their separator line.
				if (n < currentSongs.size()) {
					// selectedFlags must be at least as long as currentSongs; the handlers
					// reallocate it whenever the list changes.
					if (selectedFlags[n] == true) {
						g.setColor(16777215);
						g.drawLine(5, y + 3 + super.smallFontHeight / 2,
								8, y + 1 + super.smallFontHeight);
						g.drawLine(8, y + 3 + super.smallFontHeight, 11,
								y + 5);
					} else {
						g.setColor(13800983);
						g.drawLine(5, y + 5, 11, y + 1 + super.smallFontHeight
								/ 2);
						g.drawLine(5, y + 1 + super.smallFontHeight, 11,
								y + 1 + super.smallFontHeight / 2);
					}

					String nameStr = ((SongInfo) currentSongs
							.elementAt(n)).getTitle();
					//当名字尺寸大于列表
					if (BaseCanvas.smallFont.stringWidth(nameStr) > super.width / 2 - 15) {
						nameStr = new StringBuffer(String
								.valueOf(DrawUtil.splitLines(nameStr, (super.width / 2 - 15)
										/ this.charWidth - 1)[0])).append("...")
								.toString();
					}
					String artistStr = ((SongInfo) currentSongs
							.elementAt(n)).getArtist();
					// The artist column uses a slightly longer limit of width / 2 / charWidth - 1
					// characters.
					if (BaseCanvas.smallFont.stringWidth(artistStr) > super.width / 2 - 15) {
						artistStr = new StringBuffer(String.valueOf(DrawUtil.splitLines(
								artistStr, super.width / 2 / this.charWidth - 1)[0]))
								.append("...").toString();
					}
					// The selected row gets a translucent band and black text.
					if (n == itemIndex) {
						DrawUtil.fillAlphaRect(0, y, super.width, super.lineHeight,
								1728053247, g);
						g.setColor(0);
					} else {
						g.setColor(16777215);
					}
					g.drawString(nameStr, 15, y + 3, Graphics.TOP | Graphics.LEFT);
					g.drawString(artistStr, super.width / 2, y + 3, Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	/**
	 * Title and info columns with no header, so rows start at y 0. The tap handler for screen 7
	 * uses the same origin.
	 */
	private void paintContentList(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.setFont(smallFont);
		if (this.contentRows == null) {
			// The bottom anchor puts the placeholder just above the vertical middle.
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}

		// The page start is rounded down as in drawSongList. With pageSize 14, contentCursor 15
		// shows rows 14 to 27.
		int first = this.contentCursor / this.pageSize * this.pageSize;

		for (int row = first; row < first + this.pageSize; ++row) {
			int y = (row - first) * this.lineHeight;
			graphics.setColor(8684676);
			graphics.drawLine(0, y + this.lineHeight, this.width, y + this.lineHeight);
			if (row < this.contentRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				String title = this.contentRows[row][3];
				if (smallFont.stringWidth(title) > this.width / 2 - 15) {
					String[] parts = DrawUtil.splitLines(title, (this.width / 2 - 15) / this.charWidth - 1);
					title = parts[0] + "...";
				}

				String info = this.contentRows[row][4];
				if (row == this.contentCursor) {
					DrawUtil.fillAlphaRect(0, y, this.width, this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				graphics.drawString(title, 15, y + 3, Graphics.TOP | Graphics.LEFT);
				graphics.drawString(info, this.width / 2, y + 3, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Same layout as the content list, taking the title from column 2 and the info from column 3.
	 */
	private void paintCollectList(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.setFont(smallFont);
		if (this.collectRows == null) {
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}

		int first = this.collectCursor / this.pageSize * this.pageSize;

		for (int row = first; row < first + this.pageSize; ++row) {
			int y = (row - first) * this.lineHeight;
			graphics.setColor(8684676);
			graphics.drawLine(0, y + this.lineHeight, this.width, y + this.lineHeight);
			if (row < this.collectRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				String title = this.collectRows[row][2];
				if (smallFont.stringWidth(title) > this.width / 2 - 15) {
					String[] parts = DrawUtil.splitLines(title, (this.width / 2 - 15) / this.charWidth - 1);
					title = parts[0] + "...";
				}

				String info = this.collectRows[row][3];
				if (row == this.collectCursor) {
					DrawUtil.fillAlphaRect(0, y, this.width, this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				graphics.drawString(title, 15, y + 3, Graphics.TOP | Graphics.LEFT);
				graphics.drawString(info, this.width / 2, y + 3, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Title-only rows from column 2, with no truncation.
	 */
	private void paintCatalogList(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.setFont(smallFont);
		if (this.catalogRows == null) {
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}

		int first = this.catalogCursor / this.pageSize * this.pageSize;

		for (int row = first; row < first + this.pageSize; ++row) {
			int y = (row - first) * this.lineHeight;
			graphics.setColor(8684676);
			graphics.drawLine(0, y + this.lineHeight, this.width, y + this.lineHeight);
			if (this.catalogRows != null && row < this.catalogRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				String title = this.catalogRows[row][2];
				if (row == this.catalogCursor) {
					DrawUtil.fillAlphaRect(0, y, this.width, this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				graphics.drawString(title, 15, y + 3, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Layout: a 60 x 60 cover at the top left, contentInfo 2 to 4 beside it at x 65, the wrapped
	 * description under the cover, then a page of detail rows.
	 */
	private void paintDetailPage(Graphics graphics) {
		graphics.setFont(smallFont);
		graphics.setColor(0xFFFFFF);
		if (this.detailRows == null) {
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}

		int index;
		if (this.albumArt != null) {
			if (this.albumArt.getHeight() != 60) {
				this.albumArt = this.imageOps.scale(this.albumArt, 60, 60);
			}

			graphics.drawImage(this.albumArt, 0, 0, 0);
		} else {
			graphics.drawImage(super.main.controller.defaultCover, 0, 0, 0);
		}

		// Title, singer and duration, one line each, beside the cover.
		for (index = 2; index < 5; ++index) {
			graphics.drawString(this.contentInfo[index], 65, this.lineHeight * (index - 2), 0);
		}

		// The description is wrapped at (width - 6) / charWidth characters per line and drawn at x
		// 3.
		String[] descriptionLines = DrawUtil.splitLines(this.contentInfo[5], (this.width - 6) / this.charWidth);

		for (index = 0; index < descriptionLines.length; ++index) {
			graphics.drawString(descriptionLines[index], 3, 60 + this.smallFontHeight + index * this.lineHeight, 0);
		}

		// rows that still fit below the cover and the description, and at least one
		this.detailRowsPerPage = (this.height - this.lineHeight - 60 - this.smallFontHeight - descriptionLines.length * this.lineHeight)
				/ this.lineHeight;
		if (this.detailRowsPerPage < 1) {
			this.detailRowsPerPage = 1;
		}
		graphics.setColor(0xFFFFFF);
		// The page start is rounded down using the row count just computed, so the page moves as
		// the cursor crosses a page boundary.
		index = this.detailCursor / this.detailRowsPerPage * this.detailRowsPerPage;

		for (int row = index; row < index + this.detailRowsPerPage; ++row) {
			// Rows start below the cover (60 px), a one-font-height gap and the wrapped
			// description, matching the space used for detailRowsPerPage.
			int y = 60 + descriptionLines.length * this.lineHeight + this.smallFontHeight
					+ this.lineHeight * (row - index);
			graphics.setColor(8684676);
			graphics.drawLine(0, y + this.lineHeight, this.width, y + this.lineHeight);
			if (row < this.detailRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				// Column 4 of each detail row is its label.
				String title = this.detailRows[row][4];
				if (row == this.detailCursor) {
					DrawUtil.fillAlphaRect(0, y, this.width, this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				graphics.drawString(title, 15, y + 3, Graphics.TOP | Graphics.LEFT);
			}
		}

	}

	/**
	 * Two-line entries: title and a second line on the left, info at two thirds of the width.
	 */
	private void paintRecommendList(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.setFont(smallFont);
		if (this.recommendRows == null) {
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}

		// every entry takes two lines
		int entriesPerPage = this.pageSize / 2;

		int first = this.recommendCursor / entriesPerPage * entriesPerPage;

		for (int row = first; row < first + entriesPerPage; ++row) {
			// Each entry starts 2 * lineHeight below the one before, and the separator follows its
			// second line.
			int y = (row - first) * 2 * this.lineHeight;
			graphics.setColor(8684676);
			graphics.drawLine(0, y + 2 * this.lineHeight, this.width, y + 2 * this.lineHeight);
			if (row < this.recommendRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				String title = this.recommendRows[row][5];
				String info = this.recommendRows[row][6];
				if (row == this.recommendCursor) {
					DrawUtil.fillAlphaRect(0, y, this.width, 2 * this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				// The title column is cut at (2 * width / 3 - 15) / charWidth - 1 characters so it
				// stays clear of the info text.
				if (smallFont.stringWidth(title) > (this.width << 1) / 3 - 15) {
					String[] parts = DrawUtil.splitLines(title, ((this.width << 1) / 3 - 15) / this.charWidth - 1);
					title = parts[0] + "...";
				}

				graphics.drawString(title, 15, y + 3, Graphics.TOP | Graphics.LEFT);
				// The second line joins columns 2 and 9 with a space.
				graphics.drawString(this.recommendRows[row][2] + " " + this.recommendRows[row][9], 15, y
						+ 3 + this.lineHeight, Graphics.TOP | Graphics.LEFT);
				graphics.drawString(info, (this.width << 1) / 3, y + 3, Graphics.TOP | Graphics.LEFT);
			}
		}

	}

	/**
	 * Title-only rows from column 1 of each playlist.
	 */
	private void paintPlaylistList(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.setFont(smallFont);
		if (this.playlistRows == null) {
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}

		int first = this.playlistCursor / this.pageSize * this.pageSize;

		for (int row = first; row < first + this.pageSize; ++row) {
			int y = (row - first) * this.lineHeight;
			graphics.setColor(8684676);
			graphics.drawLine(0, y + this.lineHeight, this.width, y + this.lineHeight);
			if (row < this.playlistRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				// Column 1 is the playlist name.
				String title = this.playlistRows[row][1];
				if (row == this.playlistCursor) {
					DrawUtil.fillAlphaRect(0, y, this.width, this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				graphics.drawString(title, 15, y + 3, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Two-line entries: title with a subscription label at the right edge, then the info line.
	 */
	private void paintSubscriptionList(Graphics graphics) {
		graphics.setFont(smallFont);
		graphics.setColor(0xFFFFFF);
		if (this.productRows == null) {
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}

		// every entry takes two lines
		int entriesPerPage = this.pageSize / 2;

		int first = this.productCursor / entriesPerPage * entriesPerPage;

		for (int row = first; row < first + entriesPerPage; ++row) {
			int y = (row - first) * 2 * this.lineHeight;
			graphics.setColor(8684676);
			graphics.drawLine(0, y + 2 * this.lineHeight, this.width, y + 2 * this.lineHeight);
			if (row < this.productRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				String title = this.productRows[row][1];
				String info = this.productRows[row][2];
				if (row == this.productCursor) {
					DrawUtil.fillAlphaRect(0, y, this.width, 2 * this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				graphics.drawString(title, 15, y + 3, Graphics.TOP | Graphics.LEFT);

				// Column 3 equal to "0" shows the not-subscribed label. Any other value shows
				// subscribed. The label is right-aligned at the screen edge.
				if (this.productRows[row][3].equals("0")) {
					graphics.drawString("未订购", this.width, y + 3, Graphics.TOP | Graphics.RIGHT);
				} else {
					graphics.drawString("已订购", this.width, y + 3, Graphics.TOP | Graphics.RIGHT);
				}
				graphics.drawString(info, 15, y + 3 + this.lineHeight, Graphics.TOP | Graphics.LEFT);
			}
		}

	}

	/**
	 * Draws the soft-key bar, or when the menu is open the bar with select and cancel labels and
	 * the menu above it.
	 */
	private void paintMenuOverlay(Graphics graphics) {
		// When menuOpen is false, only the status bar is drawn. When it is true, the popup menu is
		// drawn over a translucent screen.
		if (!this.menuOpen) {
			this.drawStatusBar(graphics, this.leftSoftLabel, this.rightSoftLabel);
		} else {
			this.drawStatusBar(graphics, "选择", "取消");
			int menuWidth = this.width;
			// The menu is one line per item and sits just above the bottom soft-key line.
			int menuHeight = this.lineHeight * this.menuItems.length;
			int top = this.height - menuHeight - this.lineHeight;
			graphics.setFont(smallFont);
			graphics.setColor(12040119);
			// Everything above the menu is dimmed with a translucent fill.
			DrawUtil.fillAlphaRect(0, 0, menuWidth, this.height - menuHeight, 872415231, graphics);
			// The grey box starts 2 px above the first row and is 3 px taller than the rows.
			graphics.fillRect(0, top - 2, menuWidth, menuHeight + 3);

			for (int index = 0; index < this.menuItems.length; ++index) {
				graphics.setColor(0);
				if (index != this.menuIndex) {
					// With the bottom anchor, index + 1 puts each line of text at the bottom of its
					// row.
					graphics.drawString(this.menuItems[index], 6, top + this.lineHeight * (index + 1), Graphics.BOTTOM | Graphics.LEFT);
				} else {
					String item = this.menuItems[index];
					int y = top + this.lineHeight * (index + 1);
					// outline the selected entry, then draw it in white on top
					graphics.setColor(13386936);
					graphics.drawString(item, 5, y, Graphics.BOTTOM | Graphics.LEFT);
					graphics.drawString(item, 7, y, Graphics.BOTTOM | Graphics.LEFT);
					graphics.drawString(item, 6, y - 1, Graphics.BOTTOM | Graphics.LEFT);
					graphics.drawString(item, 6, y + 1, Graphics.BOTTOM | Graphics.LEFT);
					graphics.drawString(item, 5, y - 1, Graphics.BOTTOM | Graphics.LEFT);
					graphics.drawString(item, 5, y + 1, Graphics.BOTTOM | Graphics.LEFT);
					graphics.drawString(item, 7, y - 1, Graphics.BOTTOM | Graphics.LEFT);
					graphics.drawString(item, 7, y + 1, Graphics.BOTTOM | Graphics.LEFT);
					graphics.setColor(0xFFFFFF);
					graphics.drawString(item, 6, y, Graphics.BOTTOM | Graphics.LEFT);
				}
			}

		}
	}

	/**
	 * Screen-2 carousel. It shows either scan progress or a title, the sliding covers of the
	 * current page, and the page list below.
	 */
	private void paintCarousel(Graphics graphics) {
		// During a scan, the carousel is replaced by a loading bar and the running totals from
		// main.appData.searcher.
		if (this.busyLoading) {
			graphics.setFont(smallFont);
			graphics.setColor(0xFFFFFF);
			ImageOps.drawLoadingBar(graphics, this.width, 2 * this.padding, 0xFFFFFF, Theme.themes[this.themeIndex], super.main.getScrollOffset());
			// The totals are wrapped at width / smallFontHeight characters per line.
			this.messageLines = DrawUtil.splitLines("找到" + super.main.appData.searcher.songCount + "首歌曲,累计" + super.main.appData.searcher.totalKb + "KB", this.width / this.smallFontHeight);

			for (int line = 0; line < this.messageLines.length; ++line) {
				graphics.drawString(this.messageLines[line], this.width / 2, 2 * this.smallFontHeight + line * this.lineHeight, Graphics.BOTTOM | Graphics.HCENTER);
			}
		} else {
			String title;
			// Page 0 titles come from the playlist. With no songs the title is empty and the
			// carousel is not drawn, so previewIndex is never read from an empty playlist.
			if (this.pageIndex == 0) {
				if (this.songCount != 0) {
					title = ((SongInfo) this.playlist.elementAt(this.previewIndex)).getTitle();
					this.currentTitle = title;
				} else {
					this.currentTitle = "";
				}
			} else if (this.pageIndex == 1) {
				// Page 1 titles come from Theme.kindNames, page 2 titles from Theme.slotNames, and
				// every other page shows the last entry of Theme.pageNames.
				title = Theme.kindNames[this.updateItemIndex];
				this.currentTitle = title;
			} else if (this.pageIndex == 2) {
				title = Theme.slotNames[this.moreItemIndex];
				this.currentTitle = title;
			} else {
				title = Theme.pageNames[Theme.pageNames.length - 1];
				this.currentTitle = title;
			}

			graphics.setFont(smallFont);
			graphics.setColor(0xFFFFFF);
			// The title is a marquee centred at the top, with its baseline at 3/16 of coverRowY.
			this.drawMarquee(graphics, this.currentTitle, smallFont, this.width / 2, 0, this.width, this.coverRowY * 3 / 16, Graphics.BOTTOM, Graphics.HCENTER, 0, 0);
			int slot;
			// Page 0 with no songs draws no covers. The page list below is still drawn.
			if (this.pageIndex != 0 || this.songCount != 0) {
				// slide towards the previous entry; once done, rotate the icons one place
				if (this.pageDirection == 1) {
					// Steps of width * 3 / 10 / 3. At width 240 these are 24 px, so the slide ends
					// on the third frame at 72. animOffset goes 20, 14, 8, 2, then is reset to 20.
					this.slideOffset += this.width * 3 / 10 / 3;
					this.animOffset -= 6;
					if (this.slideOffset >= this.width * 3 / 10) {
						this.slideOffset = 0;
						this.animOffset = 20;
						this.pageDirection = 0;
						// Icons shift one place to the right, so the old far-left cover (the
						// incoming one) becomes the new left cover. A replacement far-left cover is then
						// fetched for pages 1 and 2.
						this.farRightCover = this.rightCover;
						this.rightCover = this.centreCover;
						this.centreCover = this.leftCover;
						this.leftCover = this.farLeftCover;
						if (this.pageIndex == 0) {
							// Going back from the first song wraps to the last. The thread started
							// next loads the covers for the new previewIndex.
							if (this.previewIndex == 0) {
								this.previewIndex = this.songCount - 1;
							} else {
								--this.previewIndex;
							}

							(new MusicInfoPrevCoverTask(this)).start();
						}

						if (this.pageIndex == 1) {
							if (this.updateItemIndex == 0) {
								this.updateItemIndex = Theme.kindNames.length - 1;
							} else {
								--this.updateItemIndex;
							}

							// The new far-left icon is the one four slots out from the new
							// selection, in the same order rotateIndex gives the initial slots.
							slot = this.rotateIndex(4, this.updateItemIndex, super.main.controller.libraryIcons.length);
							this.farLeftCover = super.main.controller.libraryIcons[slot];
						} else if (this.pageIndex == 2) {
							if (this.moreItemIndex == 0) {
								this.moreItemIndex = Theme.slotNames.length - 1;
							} else {
								--this.moreItemIndex;
							}

							slot = this.rotateIndex(4, this.moreItemIndex, super.main.controller.settingIcons.length);
							this.farLeftCover = super.main.controller.settingIcons[slot];
						}

						// The rotated slots are cached again so the resting frame shows them.
						this.cachePageCovers();
						this.animating = false;
					}
				}

				// slide towards the next entry; once done, rotate the icons the other way
				if (this.pageDirection == 2) {
					// Mirror of the previous slide, with the same step and the same three-frame
					// length.
					this.slideOffset -= this.width * 3 / 10 / 3;
					this.animOffset -= 6;
					if (this.slideOffset <= -this.width * 3 / 10) {
						this.slideOffset = 0;
						this.animOffset = 20;
						this.pageDirection = 0;
						// This is the mirror rotation: the old far-right cover (the incoming
						// one) moves in, and a new far-right cover is fetched for pages 1 and 2.
						this.farLeftCover = this.leftCover;
						this.leftCover = this.centreCover;
						this.centreCover = this.rightCover;
						this.rightCover = this.farRightCover;
						if (this.pageIndex == 0) {
							// Going forward from the last song wraps to the first.
							if (this.previewIndex == this.songCount - 1) {
								this.previewIndex = 0;
							} else {
								++this.previewIndex;
							}

							(new MusicInfoNextCoverTask(this)).start();
						}

						if (this.pageIndex == 1) {
							if (this.updateItemIndex == Theme.kindNames.length - 1) {
								this.updateItemIndex = 0;
							} else {
								++this.updateItemIndex;
							}

							// The new far-right icon comes from slot 3 around the new selection.
							slot = this.rotateIndex(3, this.updateItemIndex, super.main.controller.libraryIcons.length);
							this.farRightCover = super.main.controller.libraryIcons[slot];
						} else if (this.pageIndex == 2) {
							if (this.moreItemIndex == Theme.slotNames.length - 1) {
								this.moreItemIndex = 0;
							} else {
								++this.moreItemIndex;
							}

							slot = this.rotateIndex(3, this.moreItemIndex, super.main.controller.settingIcons.length);
							this.farRightCover = super.main.controller.settingIcons[slot];
						}

						this.cachePageCovers();
						this.animating = false;
					}
				}

				// While animating, every cover is reflected and scaled again on each frame from
				// the current animOffset.
				if (this.animating) {
					if (this.pageIndex == 3) {
						Image cover = this.imageOps.reflect(Theme.themes[this.themeIndex], super.main.controller.lastPageCover);
						cover = this.imageOps.scale(cover, 60, 90);
						graphics.drawImage(cover, this.width / 2, this.coverRowY / 2, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						Image composed;
						Image cover;
						// The far-left cover is drawn only while sliding towards the previous
						// entry, moving in from -width / 10.
						if (this.pageDirection == 1) {
							composed = this.imageOps.reflect(Theme.themes[this.themeIndex], this.farLeftCover);
							cover = this.imageOps.scale(composed, 40, 70);
							graphics.drawImage(cover, this.slideOffset - this.width / 10, this.coverRowY / 2, Graphics.HCENTER | Graphics.VCENTER);
						}

						if (this.pageDirection == 2) {
							composed = this.imageOps.reflect(Theme.themes[this.themeIndex], this.leftCover);
							cover = this.imageOps.scale(composed, 40, 70);
							graphics.drawImage(cover, this.width / 5 + this.slideOffset, this.coverRowY / 2, Graphics.HCENTER | Graphics.VCENTER);
						} else {
							composed = this.imageOps.reflect(Theme.themes[this.themeIndex], this.leftCover);
							cover = this.imageOps.scale(composed, 60 - this.animOffset, 90 - this.animOffset);
							graphics.drawImage(cover, this.width / 5 + this.slideOffset, this.coverRowY / 2, Graphics.HCENTER | Graphics.VCENTER);
						}

						if (this.pageDirection == 1) {
							composed = this.imageOps.reflect(Theme.themes[this.themeIndex], this.rightCover);
							cover = this.imageOps.scale(composed, 40, 70);
							graphics.drawImage(cover, (this.width << 2) / 5 + this.slideOffset, this.coverRowY / 2, Graphics.HCENTER | Graphics.VCENTER);
						} else {
							composed = this.imageOps.reflect(Theme.themes[this.themeIndex], this.rightCover);
							cover = this.imageOps.scale(composed, 60 - this.animOffset, 90 - this.animOffset);
							graphics.drawImage(cover, (this.width << 2) / 5 + this.slideOffset, this.coverRowY / 2, Graphics.HCENTER | Graphics.VCENTER);
						}

						// The centre cover shrinks from 60 x 90 towards 42 x 72 during the slide.
						composed = this.imageOps.reflect(Theme.themes[this.themeIndex], this.centreCover);
						cover = this.imageOps.scale(composed, 40 + this.animOffset, 70 + this.animOffset);
						graphics.drawImage(cover, this.width / 2 + this.slideOffset, this.coverRowY / 2, Graphics.HCENTER | Graphics.VCENTER);
						if (this.pageDirection == 2) {
							composed = this.imageOps.reflect(Theme.themes[this.themeIndex], this.farRightCover);
							cover = this.imageOps.scale(composed, 40, 70);
							graphics.drawImage(cover, this.width * 11 / 10 + this.slideOffset, this.coverRowY / 2, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				} else if (this.pageIndex == 3) {
					graphics.drawImage(this.coverImages[0], this.width / 2, this.coverRowY / 2, Graphics.HCENTER | Graphics.VCENTER);
				} else {
					graphics.drawImage(this.coverImages[0], this.width / 5 + this.slideOffset, this.coverRowY / 2, Graphics.HCENTER | Graphics.VCENTER);
					graphics.drawImage(this.coverImages[1], (this.width << 2) / 5 + this.slideOffset, this.coverRowY / 2, Graphics.HCENTER | Graphics.VCENTER);
					graphics.drawImage(this.coverImages[2], this.width / 2 + this.slideOffset, this.coverRowY / 2, Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}

		// page list below the carousel; one entry is left out when the screen is too short
		int skipped = 0;
		int count = Theme.pageNames.length;
		// The list needs count + 1 rows below three quarters of the carousel. For example, 5
		// pages, lineHeight 20 and coverRowY 212 need 120 + 159 + 1 = 280, which fits on a
		// 320 px screen with a 16 px font (limit 304). When it does not fit, the first entry is
		// dropped if the selection is past page 1, otherwise the last, so the selected row stays
		// visible.
		if ((count - 1 + 2) * this.lineHeight + this.coverRowY * 3 / 4 + 1 >= this.height - this.smallFontHeight) {
			if (this.pageIndex > 1) {
				++skipped;
			} else {
				--count;
			}
		}

		graphics.setColor(8684676);
		// The grey highlight band sits on the selected row, moved up by one row when the first
		// entry is dropped.
		graphics.fillRect(0, (this.pageIndex + 1 - skipped) * this.lineHeight + this.coverRowY * 3 / 4, this.width, this.lineHeight);

		// Each row shows its icon from controller.pageIcons and its name, then a separator line.
		for (int page = skipped; page < count; ++page) {
			if (page == this.pageIndex) {
				graphics.setColor(0);
			} else {
				graphics.setColor(0xFFFFFF);
			}

			graphics.drawImage(super.main.controller.pageIcons[page], 2, (page - skipped + 1) * this.lineHeight + this.coverRowY * 3 / 4 + 3, 0);
			graphics.drawString(Theme.pageNames[page], 30, (page - skipped + 1) * this.lineHeight + this.coverRowY * 3 / 4 + 3, 0);
			graphics.setColor(8684676);
			graphics.drawLine(0, (page - skipped + 2) * this.lineHeight + this.coverRowY * 3 / 4, this.width, (page - skipped + 2) * this.lineHeight + this.coverRowY * 3 / 4);
		}
	}

	/**
	 * Caches the resting carousel: slot 0 is the left cover (leftCover), slot 1 the right
	 * (rightCover) and slot 2 the centre (centreCover). Slot 2 is drawn last. Page 3 fills only slot
	 * 0 with a single 60x90 cover.
	 */
	public final void cachePageCovers() {
		// Must run again whenever pageIndex, the five cover fields or themeIndex change, since the
		// reflections use the theme colour.
		if (this.pageIndex == 3) {
			Image cover = this.imageOps.reflect(Theme.themes[this.themeIndex], super.main.controller.lastPageCover);
			this.coverImages[0] = this.imageOps.scale(cover, 60, 90);
		} else {
			this.coverImages[0] = this.imageOps.reflect(Theme.themes[this.themeIndex], this.leftCover);
			this.coverImages[0] = this.imageOps.scale(this.coverImages[0], 40, 70);
			this.coverImages[1] = this.imageOps.reflect(Theme.themes[this.themeIndex], this.rightCover);
			this.coverImages[1] = this.imageOps.scale(this.coverImages[1], 40, 70);
			this.coverImages[2] = this.imageOps.reflect(Theme.themes[this.themeIndex], this.centreCover);
			// The centre slot uses the current animOffset; at rest that is 20, giving 60 x 90.
			this.coverImages[2] = this.imageOps.scale(this.coverImages[2], 40 + this.animOffset, 70 + this.animOffset);
		}

	}

    // Maps the alternating offsets 0, +1, -1, +2, -2, ... around the centre column onto a circular index.
    public final int rotateIndex(int slot, int center, int count) {
        // Worked example with slotCount 5 and count 5, centre 0: slot 2 gives offset -1, and
        // adding 5*4/2 = 10 makes (0 - 1 + 10) % 5 = 4. The added term keeps the sum non-negative,
        // since Java's % keeps the sign of the dividend.
        return (center + ((slot + 1) / 2 * (slot % 2 == 0 ? -1 : 1)) + count * (this.slotCount - 1) / 2) % count;
    }

    /**
     * Picks themeIndex from the type of one song and refreshes the cached covers for the visible
     * screen. The theme colour is baked into every reflection, so the cache must follow the theme.
     */
    private void refreshTheme(Vector songs) {
        int index;

        // On the player screen, or with no player, the browsing cursor decides; otherwise the song
        // actually playing decides.
        index = (this.screenState == 0 || this.player.getPlayer() == null) ? this.currentIndex : this.playIndex;
        if (songs.size() == 0) {
            return;
        }
        // Song types are compared with Theme.themeNames 0 to 3. Any other type, including one the
        // user typed in the editor, falls to theme 4.
        if (((SongInfo) songs.elementAt(index)).getType().equals(Theme.themeNames[0])) {
            this.themeIndex = 0;
        } else if (((SongInfo) songs.elementAt(index)).getType().equals(Theme.themeNames[1])) {
            this.themeIndex = 1;
        } else if (((SongInfo) songs.elementAt(index)).getType().equals(Theme.themeNames[2])) {
            this.themeIndex = 2;
        } else if (((SongInfo) songs.elementAt(index)).getType().equals(Theme.themeNames[3])) {
            this.themeIndex = 3;
        } else {
            this.themeIndex = 4;
        }

        // Each screen has its own cache. The player covers are turned and the page covers are
        // scaled, so only the cache of the visible screen is rebuilt.
        if (this.screenState == 0 && this.playlist.size() > 0) {
            this.cachePlayerCovers();
        }
        if (this.screenState == 2 && this.playlist.size() > 0) {
            this.cachePageCovers();
        }
    }

    public final void cachePlayerCovers() {
        // coverImages must already hold at least three slots, because this method fills it but
        // never allocates it. The left and right covers are also turned, to 60 and 120
        // degrees; the centre cover is not turned.
        coverImages[0] = imageOps.turn(
                imageOps.reflect(Theme.themes[themeIndex], leftCover), 60);
        coverImages[1] = imageOps.turn(
                imageOps.reflect(Theme.themes[themeIndex], rightCover), 120);
        // The centre composite is drawn last, over the edges of the turned side covers.
        coverImages[2] = imageOps.reflect(Theme.themes[themeIndex], centreCover);
    }

    /**
     * Tab header of screen 1, three equal columns, followed by the list of the current tab.
     */
    private void drawTabBar(Graphics g) {
        g.setFont(smallFont);
        g.setColor(8684676);
        g.drawLine(0, lineHeight, width, lineHeight);
        // The selected tab is filled grey and outlined in white, inset by one pixel.
        g.fillRect(currentTab * width / 3 + 1, 1, width / 3 - 2, lineHeight - 2);
        g.setColor(16777215);
        g.drawRect(currentTab * width / 3 + 1, 1, width / 3 - 2, lineHeight - 2);
        for (int tab = 0; tab < Theme.tabNames.length; ++tab) {
            if (tab == currentTab) {
                g.setColor(Theme.themes[themeIndex]);
            } else {
                g.setColor(16777215);
            }
            // Each label is centred in its third of the width; separators are drawn from the
            // second tab on.
            g.drawString(Theme.tabNames[tab], tab * width / 3 + width / 6, 3, Graphics.TOP | Graphics.HCENTER);
            if (tab > 0) {
                g.setColor(8684676);
                g.drawLine(tab * width / 3, 1, tab * width / 3, lineHeight - 2);
            }
        }

        int last;
        int first;
        // Tab 0 lists Theme.categoryNames with one icon per row, so controller.rowIcons needs at
        // least as many entries.
        if (currentTab == 0) {
            first = categoryIndex / pageSize * pageSize;
            last = first + pageSize;
            g.setFont(smallFont);
            g.setColor(16777215);

            for (int row = first; row < last; ++row) {
                int y = lineHeight + lineHeight * (row - first);
                if (row < Theme.categoryNames.length) {
                    g.setColor(8684676);
                    g.drawLine(0, y + lineHeight, width, y + lineHeight);
                    g.setColor(13800983);
                    g.drawImage(main.controller.rowIcons[row], 2, y + 3, 0);
                    if (row == categoryIndex) {
                        DrawUtil.fillAlphaRect(0, y, width, lineHeight, 1728053247, g);
                        g.setColor(0);
                    } else {
                        g.setColor(16777215);
                    }
                    g.drawString(Theme.categoryNames[row], 15, y + 3, 20);
                }
            }
        } else {
            // Tab 1 lists Theme.onlineItems, all with the same icon, menuIcons[4].
            if (currentTab == 1) {
                first = onlineSection / pageSize * pageSize;
                last = first + pageSize;
                g.setFont(smallFont);
                g.setColor(16777215);

                for (int row = first; row < last; ++row) {
                    int y = lineHeight + lineHeight * (row - first);
                    if (row < Theme.onlineItems.length) {
                        g.setColor(8684676);
                        g.drawLine(0, y + lineHeight, width, y + lineHeight);
                        g.setColor(13800983);
                        g.drawImage(main.controller.menuIcons[4], 2, y + 3, 0);
                        if (row == onlineSection) {
                            DrawUtil.fillAlphaRect(0, y, width, lineHeight, 1728053247, g);
                            g.setColor(0);
                        } else {
                            g.setColor(16777215);
                        }
                        g.drawString(Theme.onlineItems[row], 15, y + 3, 20);
                    }
                }

                return;
            }
            // Tab 2 shows pageSize - 3 rows, leaving three lines under the list for the details of
            // the selected job. With pageSize 14 that is 11 rows.
            if (currentTab == 2) {
                first = downloadListCursor / (pageSize - 3) * (pageSize - 3);
                last = first + pageSize - 3;
                g.setFont(smallFont);
                g.setColor(16777215);

                for (int row = first; row < last; ++row) {
                    int y = lineHeight + lineHeight * (row - first);
                    g.setColor(8684676);
                    g.drawLine(0, y + lineHeight, width, y + lineHeight);
                    if (row < downloadQueue.getItems().size()) {
                        g.setColor(13800983);
                        // Only row 0 can be the running job. In queue state 1 its percent and size
                        // come live from the queue; otherwise, and for every other row, they come
                        // from fields 6 and 5 of the stored entry.
                        if (row == 0) {
                            if (downloadQueue.getState() == 1) {
                                g.drawImage(main.controller.statusIcons[1], 2, y + 3, 0);
                                g.drawString(downloadQueue.getPercent() + "%", width / 2, y + 3, 20);
                                g.drawString(downloadQueue.getSize() / 1024 + "KB", width, y + 3, 24);
                            } else {
                                g.drawImage(main.controller.statusIcons[2], 2, y + 3, 0);
                                g.drawString(DrawUtil.getField((String) downloadQueue.getItems().elementAt(row), 6) + "%", width / 2, y + 3, 20);
                                // Field 5 is the size in bytes, shown in KB by integer division.
                                // Integer.parseInt throws if the field is not a number.
                                g.drawString(Integer.parseInt(DrawUtil.getField((String) downloadQueue.getItems().elementAt(row), 5)) / 1024 + "KB", width, y + 3, 24);
                            }
                        } else {
                            g.drawImage(main.controller.statusIcons[2], 2, y + 3, 0);
                            g.drawString(DrawUtil.getField((String) downloadQueue.getItems().elementAt(row), 6) + "%", width / 2, y + 3, 20);
                            g.drawString(Integer.parseInt(DrawUtil.getField((String) downloadQueue.getItems().elementAt(row), 5)) / 1024 + "KB", width, y + 3, 24);
                        }

                        // Field 3 is the file name, cut like a song title when it is wider than
                        // width / 2 - 15.
                        String name = DrawUtil.getField((String) downloadQueue.getItems().elementAt(row), 3);
                        if (smallFont.stringWidth(name) > width / 2 - 15) {
                            name = DrawUtil.splitLines(name, (width / 2 - 15) / charWidth - 1)[0] + "...";
                        }

                        if (row == downloadListCursor) {
                            DrawUtil.fillAlphaRect(0, y, width, lineHeight, 1728053247, g);
                            g.setColor(0);
                        } else {
                            g.setColor(16777215);
                        }

                        g.drawString(name, 15, y + 3, 20);
                    }
                }

                // The details belong to the row at downloadListCursor, which must be less than the
                // item count.
                if (downloadQueue.getItems().size() != 0) {
                    g.setColor(16777215);
                    // The details are the queue name, the folder built from fields 7 and 2 plus
                    // the name in field 3, and the address from field 1 in grey.
                    g.drawString(downloadQueue.getName(), 0, height - 4 * lineHeight, 20);
                    g.drawString("歌曲目录：" + DrawUtil.getField((String) downloadQueue.getItems().elementAt(downloadListCursor), 7) + DrawUtil.getField((String) downloadQueue.getItems().elementAt(downloadListCursor), 2) + "/" + DrawUtil.getField((String) downloadQueue.getItems().elementAt(downloadListCursor), 3), 0, height - 3 * lineHeight, 20);
                    g.setColor(8684676);
                    g.drawString("下载地址：" + DrawUtil.getField((String) downloadQueue.getItems().elementAt(downloadListCursor), 1), 0, height - 2 * lineHeight, 20);
                }
            }
        }

    }

    /**
     * Seven labelled boxes, one per tag, each showing its value as a marquee clipped to the box.
     * The selected box gets a translucent band.
     */
    private void drawTagEditor(Graphics g) {
        int i;
        g.setFont(smallFont);
        g.setColor(16777215);
        // The label column is four characters wide (charWidth << 2), and rows are spaced
        // lineHeight + 2 * padding apart.
        g.setClip(0, 0, width - margin + 1, height);

        for (i = 0; i < Theme.fieldNames.length; ++i) {
            // Row i sits at (i + 1) * (lineHeight + 2 * padding). With lineHeight 20 and padding 2
            // that is 24, 48, 72, and so on.
            g.drawString(Theme.fieldNames[i] + ":", margin, (i + 1) * (lineHeight + 2 * padding), 0);
            g.drawRect(margin + (charWidth << 2) + padding, (i + 1) * (lineHeight + 2 * padding) - padding, width - (2 * margin + (charWidth << 2) + 2 * padding), lineHeight);
        }

        String value = null;

        // Seven fields are always drawn in this fixed order, so Theme.fieldNames must list them in
        // the same order.
        for (i = 0; i < 7; ++i) {
            if (i == 0) {
                value = editingSong.getTitle();
            } else if (i == 1) {
                value = editingSong.getArtist();
            } else if (i == 2) {
                value = editingSong.getAlbum();
            } else if (i == 3) {
                value = editingSong.getGenre();
            } else if (i == 4) {
                value = editingSong.getType();
            } else if (i == 5) {
                value = editingSong.getLevel();
            } else if (i == 6) {
                value = editingSong.getListName();
            }

            // Clipping to the box keeps a long marquee from drawing over the label or the next
            // row.
            g.setClip(margin + (charWidth << 2) + padding, (i + 1) * (lineHeight + 2 * padding) - padding, width - (2 * margin + (charWidth << 2) + 2 * padding), lineHeight);
            this.drawMarquee(g, value, smallFont,
                    margin + (charWidth << 2) + padding + padding,
                    (margin + (charWidth << 2) + padding + padding),
                    width - (2 * margin + (charWidth << 2) + padding) + (margin + (charWidth << 2) + padding),
                    (i + 1) * (lineHeight + 2 * padding),
                    Graphics.LEFT, Graphics.TOP, i, editFieldIndex);
            g.setClip(0, 0, width, height);
        }

        // The band marks the field that confirm edits.
        DrawUtil.fillAlphaRect(margin + (charWidth << 2) + padding,
                (editFieldIndex + 1) * (lineHeight + 2 * padding) - padding,
                width - (2 * margin + (charWidth << 2) + 2 * padding), lineHeight, 1728053247, g);
        g.setClip(0, 0, width, height);
    }

    /**
     * Rows are two line heights apart from margin. Row 0 is a check box and every other row a
     * label followed by a marquee value.
     */
    private void drawSettingsPage(Graphics g) {
        g.setColor(16777215);

        for (int i = 0; i < Theme.optionLabels.length; ++i) {
            if (i == 0) {
                g.drawRect(margin, margin + i * (2 * lineHeight), smallFontHeight, smallFontHeight);
                // Row 0 is a check box that shows a filled dot when settings[2] is "0". The
                // other rows show settings[i + 3], so settings needs at least
                // optionLabels.length + 3 entries.
                if (settings[i + 2].equals("0")) {
                    g.fillArc(margin + smallFontHeight / 4,
                            margin + i * (2 * lineHeight) + smallFontHeight / 4,
                            smallFontHeight / 2 + 2, smallFontHeight / 2 + 2, 0, 360);
                }

                g.drawString(Theme.optionLabels[i],
                        margin + 2 * smallFontHeight, margin + i * (2 * lineHeight), 0);
                // The frame around the selected check-box row covers the box and its label only.
                if (settingsCursor == i) {
                    g.drawRect(margin - 1, margin + i * (2 * lineHeight) - 2,
                            2 * smallFontHeight + smallFont.stringWidth(Theme.optionLabels[i]) + 1,
                            smallFontHeight + padding);
                }
            } else {
                if (settingsCursor == i) {
                    g.drawRect(margin - 1, margin + i * (2 * lineHeight) - 2, width - 2 * margin, smallFontHeight + padding);
                }

                // The value is drawn first and the label after it, so the label stays readable
                // over a scrolled marquee.
                this.drawMarquee(g, settings[i + 3], smallFont,
                        margin + smallFont.stringWidth(Theme.optionLabels[i]),
                        margin + smallFont.stringWidth(Theme.optionLabels[i]),
                        width - margin, margin + i * (2 * lineHeight), Graphics.LEFT, Graphics.TOP, 0, 0);
                g.drawString(Theme.optionLabels[i], margin, margin + i * (2 * lineHeight), 0);
            }
        }

    }

    /**
     * The side list is a half-width box that slides horizontally from listX, with the list area
     * behind it dimmed. Its position moves by up to 45 px per frame as it opens or closes.
     */
    private void drawPopupList(Graphics g) {
        if (this.listItems == null) {
            return;
        }
        // The dim covers the whole list area, one line down from the top and pageSize lines tall.
        DrawUtil.fillAlphaRect(0, lineHeight, width, pageSize * lineHeight, 872415231, g);
        int x = this.listX;
        int y = lineHeight;
        int boxWidth = width / 2;
        int boxHeight;
        // The box is as tall as the entries, up to one page.
        if (this.listItems.length >= pageSize) {
            boxHeight = lineHeight * pageSize;
        } else {
            boxHeight = lineHeight * this.listItems.length;
        }

        g.setFont(smallFont);
        g.setColor(Theme.themes[themeIndex]);
        g.fillRect(x, y, boxWidth, boxHeight);
        g.setColor(8684676);
        // The highlight row uses the window-relative listCursor, one line down from the top.
        g.fillRect(x, (this.listCursor + 1) * lineHeight, boxWidth, lineHeight);
        int rowCount;
        if (this.listItems.length <= pageSize) {
            rowCount = this.listItems.length;
        } else {
            rowCount = pageSize;
        }
        for (int i = 0; i < rowCount; ++i) {
            String text;
            if (i == this.listCursor) {
                g.setColor(Theme.themes[themeIndex]);
            } else {
                g.setColor(16777215);
            }

            // Entries are read with the firstVisible offset, so the window scrolls through longer
            // lists.
            if (smallFont.stringWidth(this.listItems[i + this.firstVisible]) > width / 2 - 6) {
                text = DrawUtil.splitLines(this.listItems[i + this.firstVisible], (width / 2 - 6) / this.charWidth - 1)[0] + "...";
            } else {
                text = this.listItems[i + this.firstVisible];
            }

            g.drawString(text, x + 6, y + lineHeight * (i + 1), Graphics.BOTTOM | Graphics.LEFT);
            g.setColor(8684676);
            // Separators run the full width, so they also cross the dimmed area to the left of the
            // box.
            g.drawLine(0, (i + 2) * lineHeight, width, (i + 2) * lineHeight);
        }

        // Slide the list out to the right when closing, in to the middle when open.
        if (!this.subListOpen) {
            // When closing, the list moves 45 px right on frames where the random int is even.
            // Once past the right edge it is pinned there and listItems is cleared, which stops
            // the drawing.
            if (this.listX <= width) {
                if (this.random.nextInt() % 2 == 0) {
                    this.listX += 45;
                }

                if (this.listX > width) {
                    this.listX = width;
                    this.listItems = null;
                }
            }
        } else if (this.listX > width / 2) {
            if (this.random.nextInt() % 2 == 0) {
                this.listX -= 45;
            }

            if (this.listX < width / 2) {
                this.listX = width / 2;
            }
        }

    }

    /**
     * Fills currentSongs by looking up song paths in "musicInfo" by field 6. Paths with no record
     * are skipped. A name with no stored list leaves currentSongs as a new empty Vector.
     */
    public final void loadList(String name) {
        // Downloaded songs: the path list comes from the "downList" store.
        if (name.equals("downList")) {
            downloadedPaths = PlaylistStore.loadVector("downList");
            musicDb = new MusicInfoStore("musicInfo");
            currentSongs.removeAllElements();
            if (downloadedPaths != null) {
                for (int i = 0; i < downloadedPaths.size(); i++) {
                    if (musicDb.indexOf((String) downloadedPaths.elementAt(i), 6) != -1) {
                        currentSongs.addElement(musicDb.find((String) downloadedPaths.elementAt(i), 6));
                    }
                }
            }
            musicDb.close();
        } else if (name.equals("oftenList")) {
            musicDb = new MusicInfoStore("musicInfo");
            currentSongs.removeAllElements();
            if (oftenPlayedPaths != null) {
                for (int i = 0; i < oftenPlayedPaths.size(); i++) {
                    if (musicDb.indexOf((String) oftenPlayedPaths.elementAt(i), 6) != -1) {
                        currentSongs.addElement(musicDb.find((String) oftenPlayedPaths.elementAt(i), 6));
                    }
                }
            }
            musicDb.close();
        } else if (PlaylistStore.exists(name)) {
            String[] songs = PlaylistStore.load(name);
            musicDb = new MusicInfoStore("musicInfo");
            currentSongs.removeAllElements();
            if (songs != null) {
                for (int i = 0; i < songs.length; i++) {
                    if (songs[i] != null && musicDb.indexOf(songs[i], 6) != -1) {
                        currentSongs.addElement(musicDb.find(songs[i], 6));
                    }
                }
            }
            musicDb.close();
        } else {
            // Unlike the branches above, this replaces the Vector object rather than clearing it.
            currentSongs = new Vector();
        }
    }

    /**
     * All four edges are inclusive, so a point on the right or bottom edge counts as inside.
     */
    protected static boolean inRect(int x, int y, int left, int top, int right, int bottom) {
        if (x < left || x > right || y < top || y > bottom) {
            return false;
        }
        return true;
    }

    private boolean hitLeftKey(int x, int y) {
        // Touch area of the bottom-left label, as wide as leftSoftLabel and as tall as the small font.
        return inRect(x, y, 0, height - smallFontHeight,
                BaseCanvas.smallFont.stringWidth(this.leftSoftLabel), height);
    }

    /**
     * Touch area of the bottom-right label, as wide as rightSoftLabel and as tall as the small
     * font.
     */
    private boolean hitRightKey(int x, int y) {
        return inRect(x, y, width - BaseCanvas.smallFont.stringWidth(this.rightSoftLabel),
                height - smallFontHeight, width, height);
    }

    /**
     * A vertical drag turns the list of the current screen by one page. Drags are throttled and
     * ignored while the splash, busy bar, search panel, popup menu or side list is up.
     */
    protected final void pointerDragged(int x, int y) {
        this.dragCounter++;
        if (this.dragCounter <= this.dragInterval) {
            return;
        }
        this.dragCounter = 0;
        if (this.backBuffer != null) {
            return;
        }
        if (!this.active) {
            return;
        }
        if (this.busy) {
            return;
        }
        if (this.searchMode) {
            return;
        }
        if (this.menuOpen) {
            return;
        }
        if (this.subListOpen) {
            return;
        }
        // Each list passes its own row count and page size, matching the page sizes used when it
        // is drawn.
        switch (this.screenState) {
            case 1:
                if (this.currentTab == 2) {
                    // The download tab uses the same pageSize - 3 rows as drawTabBar.
                    this.downloadListCursor = this.flipPage(y, this.downloadListCursor, this.downloadQueue.getItems().size(), this.pageSize - 3);
                    return;
                }
                break;
            case 5:
                this.itemIndex = this.flipPage(y, this.itemIndex, this.currentSongs.size(), this.pageSize);
                return;
            case 6:
                this.catalogCursor = this.flipPage(y, this.catalogCursor, this.catalogRows.length, this.pageSize);
                return;
            case 7:
                this.contentCursor = this.flipPage(y, this.contentCursor, this.contentRows.length, this.pageSize);
                return;
            case 8:
                // A zero detailRowsPerPage would make flipPage divide by zero, and detailRows may
                // not be loaded yet.
                if (this.detailRowsPerPage > 0 && this.detailRows != null) {
                    this.detailCursor = this.flipPage(y, this.detailCursor, this.detailRows.length, this.detailRowsPerPage);
                    return;
                }
                break;
            case 9:
                // Two-line lists turn by pageSize / 2 entries.
                this.recommendCursor = this.flipPage(y, this.recommendCursor, this.recommendRows.length, this.pageSize / 2);
                return;
            case 10:
                this.playlistCursor = this.flipPage(y, this.playlistCursor, this.playlistRows.length, this.pageSize);
                return;
            case 11:
                this.productCursor = this.flipPage(y, this.productCursor, this.productRows.length, this.pageSize / 2);
                return;
            case 14:
                this.collectCursor = this.flipPage(y, this.collectCursor, this.collectRows.length, this.pageSize);
                break;
            default:
                break;
        }

    }

    /**
     * Release does nothing; taps act on press and drags while moving.
     */
    protected final void pointerReleased(int x, int y) {
    }

    // Returns the first index of the next or previous page, depending on which side of pressY the drag is.
    private int flipPage(int dragY, int pos, int count, int step) {
        // When everything fits on one page, pos comes back unchanged. A step of zero would divide
        // by zero, which is why callers guard detailRowsPerPage.
        if (count > step) {
            // Worked example: count 30, step 14 gives 3 pages. From pos 20 (page 1), a drag below
            // pressY returns 28 and a drag above returns 0.
            int page = pos / step;
            int pages = count % step == 0 ? count / step : count / step + 1;
            if (dragY > pressY) {
                if (page < pages - 1) {
                    return (page + 1) * step;
                }
            } else if (page > 0) {
                return (page - 1) * step;
            }
        }
        return pos;
    }

    // 键值：-7 右软键，-6 左软键，-5 确认，-4 右，-3 左
    protected final void pointerPressed(int x, int y) {
        // The y position is recorded before any early return, so even taps that are otherwise
        // ignored update pressY.
        this.pressY = y;
        // pointerPressed sends each tap to the key handler with a key code or sets a cursor
        // directly. Overlays are tried first, then the current screen.
        if (this.backBuffer != null) {
            return;
        }
        if (!this.active) {
            return;
        }
        // While busy, only the right soft key answers, and it cancels the request.
        if (this.busy) {
            if (hitRightKey(x, y)) {
                keyPressed(-7);
            }
            return;
        }
        if (this.searchMode) {
            if (hitRightKey(x, y)) {
                keyPressed(-7);
                return;
            }
            if (hitLeftKey(x, y)) {
                keyPressed(-6);
                return;
            }
            // The tap row is the third line from the bottom and opens the condition dialog. The
            // row above it clears searchFieldFocused. Taps elsewhere leave searchFieldFocused as it
            // was.
            int fieldTop = this.height - 3 * this.lineHeight;
            int fieldBottom = fieldTop + this.lineHeight;
            boolean fieldHit;
            if (y >= fieldTop && y <= fieldBottom) {
                this.searchFieldFocused = true;
                fieldHit = true;
            } else {
                if (y >= fieldTop - this.lineHeight && y <= fieldBottom - this.lineHeight) {
                    this.searchFieldFocused = false;
                }
                fieldHit = false;
            }
            // The dialog opens with an empty text and input mode 4, with up to 15 characters.
            if (fieldHit) {
                DialogScreen dialog = new DialogScreen(this, "搜索条件", 4, 15, "");
                this.main.showScreen(dialog);
            }
            if (!this.searchFieldFocused) {
                // 复选框及其右侧标签都可切换选项
                int boxLeft = this.width - 5 - this.lineHeight - 4 * this.charWidth - this.lineHeight;
                // This is the same row that clears searchFieldFocused, so one tap there first clears
                // the flag and then toggles includeAllFields. After a tap on the field row,
                // searchFieldFocused is true and no toggle happens.
                int boxTop = this.height - 4 * this.lineHeight;
                int boxRight = boxLeft + this.lineHeight;
                int boxBottom = boxTop + this.lineHeight;
                int labelLeft = this.width - 5 - this.lineHeight;
                int labelRight = labelLeft + this.lineHeight;
                if (inRect(x, y, boxLeft, boxTop, boxRight, boxBottom)
                        || inRect(x, y, labelLeft, boxTop, labelRight, boxBottom)) {
                    this.includeAllFields = !this.includeAllFields;
                }
            }
            return;
        }
        // A tap on a menu row picks it and confirms it through keyPressed(-6).
        if (this.menuOpen) {
            if (hitRightKey(x, y)) {
                keyPressed(-7);
                return;
            }
            // These bounds match where paintMenuOverlay draws the menu.
            int menuTop = this.height - this.lineHeight * this.menuItems.length - this.lineHeight;
            int menuBottom = menuTop + this.lineHeight * this.menuItems.length;
            if (y >= menuTop && y < menuBottom) {
                this.menuIndex = (y - menuTop) / this.lineHeight;
                keyPressed(-6);
                return;
            }
            if (hitLeftKey(x, y)) {
                keyPressed(-6);
            }
            return;
        }
        // A tap on a side-list row selects it, and -6 opens it. Rows start one line down, as
        // drawPopupList draws them.
        if (this.subListOpen) {
            if (hitRightKey(x, y)) {
                keyPressed(-7);
                return;
            }
            int visible = this.pageSize;
            if (visible > this.listItems.length) {
                visible = this.listItems.length;
            }
            boolean hit = false;
            if (visible > 0) {
                int top = this.lineHeight;
                int bottom = top + visible * this.lineHeight;
                if (y >= top && y <= bottom) {
                    // The row is relative to the visible window; keyPressed adds firstVisible.
                    this.listCursor = (y - top) / this.lineHeight;
                    hit = true;
                }
            }
            if (hit) {
                keyPressed(-6);
                return;
            }
            if (hitLeftKey(x, y)) {
                keyPressed(-6);
            }
            return;
        }
        switch (this.screenState) {
            case 0:
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // The previous and next buttons sit at 1/5 and 4/5 of the width and answer only
                // when playbackReady and carouselIdle are both set. The centre button always answers.
                if (inRect(x, y, (this.width << 2) / 5 - this.coverWidth / 4, this.coverRowY - this.coverHeight,
                        (this.width << 2) / 5 + this.coverWidth / 4, this.coverRowY + this.coverHeight / 2)
                        && this.playbackReady && this.carouselIdle) {
                    keyPressed(-4);
                    break;
                }
                if (inRect(x, y, this.width / 5 - this.coverWidth / 4, this.coverRowY - this.coverHeight,
                        this.width / 5 + this.coverWidth / 4, this.coverRowY + this.coverHeight / 2)
                        && this.playbackReady && this.carouselIdle) {
                    keyPressed(-3);
                    break;
                }
                // The centre box is a full cover width wide. A tap there plays or pauses through
                // -5 even during a slide.
                if (inRect(x, y, this.width / 2 - this.coverWidth / 2, this.coverRowY - this.coverHeight,
                        this.width / 2 + this.coverWidth / 2, this.coverRowY + this.coverHeight / 2)) {
                    keyPressed(-5);
                }
                return;
            case 1: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                // 顶部标签栏分三栏
                if (y >= 0 && y <= this.lineHeight) {
                    this.currentTab = x * 3 / this.width;
                    updateSoftKeyLabel();
                    break;
                }
                boolean hit;
                switch (this.currentTab) {
                    case 0: {
                        int top = this.lineHeight;
                        // The local category rows are not paged, so the hit area covers every
                        // category under the tabs.
                        int bottom = (Theme.categoryNames.length + 1) * this.lineHeight;
                        if (y >= top && y <= bottom) {
                            this.categoryIndex = (y - top) / this.lineHeight;
                            hit = true;
                            break;
                        }
                        hit = false;
                        break;
                    }
                    case 1: {
                        int top = this.lineHeight;
                        int bottom = (Theme.onlineItems.length + 1) * this.lineHeight;
                        if (y >= top && y <= bottom) {
                            this.onlineSection = (y - top) / this.lineHeight;
                            hit = true;
                            break;
                        }
                        hit = false;
                        break;
                    }
                    case 2: {
                        // The download tab shows pageSize - 3 rows per page, and pageSize must
                        // exceed 3 or the division throws. With pageSize 10 and downloadListCursor 9, the
                        // page is 7..13, clamped to the item count.
                        int first = this.downloadListCursor / (this.pageSize - 3) * (this.pageSize - 3);
                        int last = first + (this.pageSize - 3);
                        if (last > this.downloadQueue.getItems().size()) {
                            last = this.downloadQueue.getItems().size();
                        }
                        if (last > 0) {
                            int top = this.lineHeight;
                            int bottom = (last - first + 1) * this.lineHeight;
                            if (y >= top && y <= bottom) {
                                // The tap row is added to the first row of the current page,
                                // giving an absolute queue index.
                                this.downloadListCursor = first + (y - top) / this.lineHeight;
                                hit = true;
                                break;
                            }
                        }
                        hit = false;
                        break;
                    }
                    default:
                        hit = false;
                        break;
                }
                // A row tap, or a tap on the left label, confirms through -6.
                if (hit || hitLeftKey(x, y)) {
                    keyPressed(-6);
                }
                return;
            }
            case 2: {
                // While busyLoading is set, only the right soft key responds.
                if (this.busyLoading) {
                    if (hitRightKey(x, y)) {
                        keyPressed(-7);
                    }
                    break;
                }
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                // These are fixed 40 x 70 px boxes around coverRowY / 2. The centre box below is 60
                // x 90 px.
                if (inRect(x, y, (this.width << 2) / 5 - 20, this.coverRowY / 2 - 35,
                        (this.width << 2) / 5 + 20, this.coverRowY / 2 + 35)) {
                    keyPressed(-4);
                    break;
                }
                if (inRect(x, y, this.width / 5 - 20, this.coverRowY / 2 - 35, this.width / 5 + 20, this.coverRowY / 2 + 35)) {
                    keyPressed(-3);
                    break;
                }
                if (!inRect(x, y, this.width / 2 - 30, this.coverRowY / 2 - 45, this.width / 2 + 30, this.coverRowY / 2 + 45)
                        && !hitLeftKey(x, y)) {
                    // The option list begins below three quarters of coverRowY. For example, coverRowY
                    // 212 and lineHeight 20 give y 179..259.
                    int top = this.lineHeight + this.coverRowY * 3 / 4;
                    int bottom = 5 * this.lineHeight + this.coverRowY * 3 / 4;
                    if (y >= top && y <= bottom) {
                        // The tapped row sets pageIndex directly, without keyPressed. With top 179
                        // and lineHeight 20, y 200 gives page 1.
                        this.pageIndex = (y - top) / this.lineHeight;
                        // Row 0 copies currentIndex into previewIndex, and it starts a loader
                        // only when there are songs.
                        if (this.pageIndex == 0) {
                            this.previewIndex = this.currentIndex;
                            if (this.songCount != 0) {
                                MusicInfoCoversThread loader = new MusicInfoCoversThread(this);
                                loader.start();
                            }
                        } else {
                            // Rows 1 and 2 reset their rotation offset to 0 and refill the five
                            // icon slots from libraryIcons or settingIcons. Every row other than 0 then
                            // calls cachePageCovers.
                            if (this.pageIndex == 2) {
                                this.moreItemIndex = 0;
                                this.centreCover = this.main.controller.settingIcons[rotateIndex(0, this.moreItemIndex, this.main.controller.settingIcons.length)];
                                this.rightCover = this.main.controller.settingIcons[rotateIndex(1, this.moreItemIndex, this.main.controller.settingIcons.length)];
                                this.leftCover = this.main.controller.settingIcons[rotateIndex(2, this.moreItemIndex, this.main.controller.settingIcons.length)];
                                this.farRightCover = this.main.controller.settingIcons[rotateIndex(3, this.moreItemIndex, this.main.controller.settingIcons.length)];
                                this.farLeftCover = this.main.controller.settingIcons[rotateIndex(4, this.moreItemIndex, this.main.controller.settingIcons.length)];
                            } else if (this.pageIndex == 1) {
                                this.updateItemIndex = 0;
                                this.centreCover = this.main.controller.libraryIcons[rotateIndex(0, this.updateItemIndex, this.main.controller.libraryIcons.length)];
                                this.rightCover = this.main.controller.libraryIcons[rotateIndex(1, this.updateItemIndex, this.main.controller.libraryIcons.length)];
                                this.leftCover = this.main.controller.libraryIcons[rotateIndex(2, this.updateItemIndex, this.main.controller.libraryIcons.length)];
                                this.farRightCover = this.main.controller.libraryIcons[rotateIndex(3, this.updateItemIndex, this.main.controller.libraryIcons.length)];
                                this.farLeftCover = this.main.controller.libraryIcons[rotateIndex(4, this.updateItemIndex, this.main.controller.libraryIcons.length)];
                            }
                            cachePageCovers();
                        }
                    }
                    return;
                }
                // A tap in the centre box or on the left label opens the selected entry.
                keyPressed(-6);
                break;
            }
            case 3: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // Fields are spaced lineHeight + 2 * padding apart. With lineHeight 20 and padding 2,
                // the pitch is 24 and y runs from 22 to 186.
                int top = this.lineHeight + this.padding;
                int bottom = 7 * (this.lineHeight + 2 * this.padding) + this.lineHeight - this.padding;
                if (y >= top && y <= bottom) {
                    // With the 24 px pitch, y 100 gives (100 - 22) / 24 = 3, the fourth field,
                    // which is then edited through -5.
                    this.editFieldIndex = (y - top) / (this.lineHeight + 2 * this.padding);
                    keyPressed(-5);
                }
                return;
            }
            case 4: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                int top = this.margin;
                // Six entries, each two lines tall, start at margin.
                int bottom = this.margin + 6 * (2 * this.lineHeight);
                if (y >= top && y <= bottom) {
                    // Rows are 2 * lineHeight apart. With margin 4 and lineHeight 20, y 50 gives
                    // (50 - 4) / 40 = 1.
                    this.settingsCursor = (y - top) / (2 * this.lineHeight);
                    keyPressed(-5);
                }
                return;
            }
            case 5: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                int first = this.itemIndex / this.pageSize * this.pageSize;
                int last = first + this.pageSize;
                if (last > this.currentSongs.size()) {
                    last = this.currentSongs.size();
                }
                boolean hit = false;
                if (last > 0) {
                    int top = this.lineHeight;
                    // Rows start one line down, under the header, and the hit area ends after the
                    // last row on the page.
                    int bottom = (last - first + 1) * this.lineHeight;
                    if (y >= top && y <= bottom) {
                        // The tapped row is turned into an absolute index on the current page.
                        this.itemIndex = first + (y - top) / this.lineHeight;
                        hit = true;
                    }
                }
                // A row tap only confirms while leftSoftLabel holds this exact label. Otherwise it
                // just moves itemIndex.
                if (hit && this.leftSoftLabel.equals("\u63D0\u4EA4")) {
                    keyPressed(-5);
                }
                return;
            }
            case 6: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                int first = this.catalogCursor / this.pageSize * this.pageSize;
                int last = first + this.pageSize;
                if (last > this.catalogRows.length) {
                    last = this.catalogRows.length;
                }
                if (last > 0) {
                    int bottom = (last - first) * this.lineHeight;
                    if (y >= 0 && y <= bottom) {
                        // This list has no header, so rows start at y 0, as paintCatalogList draws
                        // them.
                        this.catalogCursor = first + y / this.lineHeight;
                        keyPressed(-5);
                    }
                }
                return;
            }
            case 7: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                int first = this.contentCursor / this.pageSize * this.pageSize;
                int last = first + this.pageSize;
                if (last > this.contentRows.length) {
                    last = this.contentRows.length;
                }
                if (last > 0) {
                    int bottom = (last - first) * this.lineHeight;
                    if (y >= 0 && y <= bottom) {
                        this.contentCursor = first + y / this.lineHeight;
                        keyPressed(-5);
                    }
                }
                return;
            }
            case 8: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // Here detailRowsPerPage is the page size.
                int first = this.detailCursor / this.detailRowsPerPage * this.detailRowsPerPage;
                int last = first + this.detailRowsPerPage;
                if (last > this.detailRows.length) {
                    last = this.detailRows.length;
                }
                if (last > 0) {
                    // 列表位于换行后的说明文字下方
                    int top = 60 + DrawUtil.splitLines(this.contentInfo[5], (this.width - 6) / this.charWidth).length * this.lineHeight
                            + this.margin;
                    // The hit area covers only the rows of the current page.
                    int bottom = top + (last - first) * this.lineHeight;
                    if (y >= top && y <= bottom) {
                        this.detailCursor = first + (y - top) / this.lineHeight;
                        keyPressed(-5);
                    }
                }
                return;
            }
            case 9: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // 每项占两行
                int perPage = this.pageSize / 2;
                int first = this.recommendCursor / perPage * perPage;
                int last = first + perPage;
                if (last > this.recommendRows.length) {
                    last = this.recommendRows.length;
                }
                if (last > 0) {
                    // The shift binds more loosely than the multiplication, so the area is twice
                    // (last - first) * lineHeight. For 3 entries at lineHeight 20 that is 120 px.
                    int bottom = (last - first) * this.lineHeight << 1;
                    if (y >= 0 && y <= bottom) {
                        // Each entry is two lines tall, so y is divided by 2 * lineHeight.
                        this.recommendCursor = first + y / (this.lineHeight << 1);
                        keyPressed(-5);
                    }
                }
                return;
            }
            case 10: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                int first = this.playlistCursor / this.pageSize * this.pageSize;
                int last = first + this.pageSize;
                if (last > this.playlistRows.length) {
                    last = this.playlistRows.length;
                }
                if (last > 0) {
                    int bottom = (last - first) * this.lineHeight;
                    if (y >= 0 && y <= bottom) {
                        this.playlistCursor = first + y / this.lineHeight;
                        keyPressed(-5);
                    }
                }
                return;
            }
            case 11: {
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // 每项占两行
                int perPage = this.pageSize / 2;
                int first = this.productCursor / perPage * perPage;
                int last = first + perPage;
                if (last > this.productRows.length) {
                    last = this.productRows.length;
                }
                if (last > 0) {
                    int bottom = (last - first) * this.lineHeight << 1;
                    if (y >= 0 && y <= bottom) {
                        this.productCursor = first + y / (this.lineHeight << 1);
                        keyPressed(-5);
                    }
                }
                return;
            }
            // The online player has no tap areas of its own; only the soft keys answer.
            case 12:
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                }
                return;
            case 13:
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    break;
                }
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    break;
                }
                // Only the band from 2 * lineHeight, of height margin + padding, confirms.
                if (inRect(x, y, 0, 2 * this.lineHeight, this.width, 2 * this.lineHeight + this.margin + this.padding)) {
                    keyPressed(-5);
                }
                return;
            case 14: {
                // 右软键返回
                if (hitRightKey(x, y)) {
                    keyPressed(-7);
                    return;
                }
                // 左软键进入
                if (hitLeftKey(x, y)) {
                    keyPressed(-6);
                    return;
                }
                int first = this.collectCursor / this.pageSize * this.pageSize;
                int last = first + this.pageSize;
                if (last > this.collectRows.length) {
                    last = this.collectRows.length;
                }
                if (last > 0) {
                    int bottom = (last - first) * this.lineHeight;
                    if (y >= 0 && y <= bottom) {
                        this.collectCursor = first + y / this.lineHeight;
                        keyPressed(-5);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Tabs 0 and 1 go back to their first row and show the open label. Tab 2 shows the options
     * label and keeps its cursor.
     */
    private void updateSoftKeyLabel() {
        if (currentTab == 0) {
            this.categoryIndex = 0;
            this.leftSoftLabel = "打开";
        } else if (currentTab == 1) {
            this.onlineSection = 0;
            this.leftSoftLabel = "打开";
        } else if (currentTab == 2) {
            this.leftSoftLabel = "选项";
        }
    }

    /**
     * Handles one key in layers. The player-screen # theme key is handled before every guard.
     * After it come the splash, inactive and busy checks, then the search panel, the popup menu,
     * the side list, and finally the handler for screenState.
     */
    protected final void keyPressed(int key) {
        if (screenState == 0) {
            // # moves to the next theme, wrapping from the last back to 0, and starts the
            // theme-name bubble.
            if (key == Canvas.KEY_POUND) {
                bubbleStep = 0;
                this.showThemeBubble = true;
                this.showModeBubble = false;
                if (themeIndex == Theme.themes.length - 1) {
                    themeIndex = 0;
                } else {
                    themeIndex++;
                }
                if (this.playlist.size() > 0) {
                    cachePlayerCovers();
                }
            }
        }
        marqueeOffset = 0; // 每次按键都重置

        if (backBuffer != null)
            return;
        if (active == false) {
            return;
        }
        // While busy, only the right soft key answers: it closes the open request and clears busy.
        if (busy) {
            if (key == -7) {
                if (apiClient != null) {
                    apiClient.close();
                }
                busy = false;
            }
            return;
        }
        if (key == Canvas.KEY_NUM0) {
            showLyrics = !showLyrics;
        }
        if (searchMode) { // 搜索
            if (key == -7) { // 返回键
                leftSoftLabel = "打开";
                searchMode = false;
                searchText = "";
                return;
            }
            // An empty search text is ignored.
            if (key == -6) { // 确定键
                if (searchText.length() == 0) return;
                // The local search runs at once on "musicInfo" and shows its results in the song
                // list (screen 5), whose back key returns to screen 1.
                if (currentTab == 0) {
                    musicDb = new MusicInfoStore("musicInfo");
                    if (this.includeAllFields) {
                        currentSongs = musicDb.search(searchText, 9);
                    } else {
                        currentSongs = musicDb.search(searchText, 8);
                    }
                    musicDb.close();
                    returnState = 1;
                    screenState = 5;
                    selectedFlags = new boolean[currentSongs.size()];
                    itemIndex = 0;
                    main.canvas.startTransition(this, 1);
                    leftSoftLabel = "打开";
                } else if (currentTab == 1) {
                    busy = true;
                    searchKeyword = searchText;
                    searchType = includeAllFields ? 9 : 8;
                    new SearchTask(this).start();
                    searchText = "";
                }
                searchMode = false;
                return;
            }

            // Up and down both flip searchFieldFocused, which decides whether left and right change
            // includeAllFields.
            if (key == -1) // 上键
            {
                searchFieldFocused = !searchFieldFocused;
                return;
            }
            if (key == -2) { // 下键
                searchFieldFocused = !searchFieldFocused;
                return;
            }
            // When searchFieldFocused is set, left and right fall through to the final return and change
            // nothing.
            if (key == -3)
            {
                if (!searchFieldFocused) {
                    includeAllFields = !includeAllFields;
                    return;
                }
            } else if (key == -4)
            {
                if (!searchFieldFocused) {
                    includeAllFields = !includeAllFields;
                    return;
                }
            } else {
                DialogScreen dlg = new DialogScreen(this, "搜索条件", 4, 15, searchText);
                main.showScreen(dlg);
            }
            return;
        }
        // 弹出菜单
        if (menuOpen) {
            if (key == -7) { // 返回
                menuOpen = false;
                return;
            }
            if (key == -1) { // 上
                // Up and down wrap around the menu items.
                if (menuIndex == 0) {
                    menuIndex = menuItems.length - 1;
                    return;
                }
                menuIndex--;
                return;
            }
            if (key == -2) { // 下
                if (menuIndex == menuItems.length - 1) {
                    menuIndex = 0;
                    return;
                }
                menuIndex++;
                return;
            }
            if (key == -6 || key == -5) {// 确定
                // The menu is closed before the choice runs, so a thread or dialog started below
                // finds it already gone.
                menuOpen = false;
                // In the tag editor, the menu chosen for field 4 or 5 writes straight into
                // editingSong; submit saves it later.
                if (screenState == 3) {
                    if (this.editFieldIndex == 4) {
                        editingSong.setType(menuItems[menuIndex]);
                        return;
                    }
                    if (this.editFieldIndex == 5) {
                        editingSong.setLevel(menuItems[menuIndex]);
                        return;
                    }
                    return;
                }
                if (screenState == 1) {
                    // On the online tab, the menu opened for items 8 and 9 runs SubscribeTask on a
                    // thread.
                    if (currentTab == 1)
                    {
                        new SubscribeTask(this).start();
                        return;
                    }
                    if (currentTab == 2) {
                        // The first three download actions need at least one job; an empty queue
                        // shows a notice.
                        if (menuIndex < 3 && downloadQueue.getItems().size() == 0) {
                            Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                            main.showAlert(alert, main.canvas);
                            return;
                        }
                        if (menuIndex == 0) {
                            downloadQueue.select(downloadListCursor);
                            return;
                        }
                        if (menuIndex == 1) {
                            downloadQueue.clearSelection();
                            return;
                        }
                        if (menuIndex == 2) {
                            // With the cursor on the running job and only one job selected, the
                            // selection is cleared before the dialog opens.
                            if (downloadListCursor == 0 && downloadQueue.getSelectedCount() == 1) {
                                downloadQueue.clearSelection();
                            }
                            DialogScreen dlg = new DialogScreen(this, 0x21, "");
                            main.showScreen(dlg);
                            return;
                        }
                        if (menuIndex == 3) { // 保存设置
                            // Action 3 opens the download path screen (13), whose back key returns
                            // to screen 1 when returnState is not 8.
                            leftSoftLabel = "保存设置";
                            screenState = 13;
                            main.canvas.startTransition(this, 5);
                        }
                    }
                } else if (screenState == 5) {
                    // For lists other than the user's own, the menu choice is run by
                    // FileActionThread on the current list.
                    if (categoryIndex != 5) {
                        if (currentSongs.size() == 0) {
                            Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                            main.showAlert(alert, main.canvas);
                            return;
                        }
                        new FileActionThread(this).start();
                        return;
                    }
                    // The add-songs mode lists the whole library with fresh flags. returnState
                    // 5 tells the back key to reload the named list afterwards.
                    if (menuIndex == 0) {
                        returnState = 5;
                        screenState = 5;
                        itemIndex = 0;
                        this.musicDb = new MusicInfoStore("musicInfo");
                        this.currentSongs = this.musicDb.load(0);
                        this.musicDb.close();
                        selectedFlags = new boolean[currentSongs.size()];
                        main.canvas.startTransition(this, 1);
                        leftSoftLabel = "提交";
                        rightSoftLabel = "返回";
                        return;
                    }
                    if (menuIndex == 1) {
                        if (currentSongs.size() == 0) {
                            Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                            main.showAlert(alert, main.canvas);

                            return;
                        }
                        int removedIndex = itemIndex;
                        // The index is kept in removedIndex before removal, so it can be compared
                        // with currentIndex after the list has shifted.
                        currentSongs.removeElementAt(itemIndex);
                        // The remaining songs' paths replace the stored list under its key.
                        String[] items = new String[currentSongs.size()];
                        for (int i = 0; i < currentSongs.size(); i++) {
                            items[i] = ((SongInfo) currentSongs.elementAt(i)).getPath();
                        }
                        PlaylistStore.save(listKeyMapper.keyOf(selectedListName), items);
                        // After removing the last row, the cursor moves to the new last row.
                        if (itemIndex == currentSongs.size()) {
                            itemIndex = currentSongs.size() - 1;
                        }
                        if (playingListName.equals(selectedListName)) { // 当前播放列表
                            // Removing the song that is playing rebuilds the playlist from the
                            // edited list, or from the full library when the list is now empty.
                            if (currentIndex == removedIndex) { // 删除正在播放歌曲
                                if (currentSongs.size() != 0) {
                                    playlist.removeAllElements();
                                    for (int i = 0; i < currentSongs.size(); i++) {
                                        playlist.addElement(currentSongs.elementAt(i));
                                    }
                                    this.songCount = this.playlist.size();
                                } else {
                                    this.musicDb = new MusicInfoStore("musicInfo");
                                    this.playlist = this.musicDb.load(0);
                                    this.musicDb.close();
                                    this.songCount = this.playlist.size();
                                    this.playingListName = "全部歌曲";
                                }
                                // Playback restarts only when the player was playing. It then
                                // plays the song now at the removed row, or song 0 of the full
                                // library.
                                if (player.getPlayer() != null && player.getPlayerState() == Player.STARTED) {
                                    if (currentSongs.size() == 0) {
                                        currentIndex = 0;
                                        playIndex = currentIndex;
                                    } else {
                                        currentIndex = playIndex = itemIndex;
                                    }
                                    player.release();
                                    playSong(playIndex);
                                }
                            } else if (currentIndex > removedIndex) {
                                currentIndex--;
                                playIndex = currentIndex;
                            }
                        }
                        return;
                    }
                    if (menuIndex == 2) { // 删除
                        // Deleting the list that is playing switches playback to the full library
                        // at index 0 and starts RestartIfPlayingTask.
                        currentSongs = new Vector();
                        PlaylistStore.delete(listKeyMapper.keyOf(selectedListName));
                        // "mylist" holds the names of the user's lists in side-list order, so the
                        // entry removed is the one picked there.
                        String[] items = PlaylistStore.load("mylist");
                        // This rebuilds "mylist" without the entry at firstVisible + listCursor,
                        // moving every later entry down by one. For example, items [A, B, C] with
                        // the entry at 1 become [A, C].
                        String[] remaining = new String[items.length - 1];
                        for (int i = 0; i < remaining.length; i++) {
                            if (i >= firstVisible + listCursor) {
                                remaining[i] = items[i + 1];
                            } else {
                                remaining[i] = items[i];
                            }
                        }
                        PlaylistStore.save("mylist", remaining);
                        leftSoftLabel = "打开";
                        screenState = 1;
                        main.canvas.startTransition(this, 2);
                        if (playingListName.equals(selectedListName)) { // 当前播放列表
                            musicDb = new MusicInfoStore("musicInfo");
                            this.playlist = musicDb.load(0);
                            musicDb.close();
                            this.currentIndex = 0;
                            this.songCount = this.playlist.size();
                            // loadPlaylist rebuilds the covers around index 0 of the full library.
                            loadPlaylist();
                            this.playingListName = "全部歌曲";
                            PlaylistStore.delete("playList"); // as when 全部歌曲 is played, so a restart keeps it
                            new RestartIfPlayingTask(this).start();
                        }
                        return;
                    }
                    if (menuIndex == 3) { // 重命名
                        // The side list cleared listItems when it slid away; the dialog checks and
                        // rewrites the names in it.
                        listItems = PlaylistStore.load("mylist");
                        DialogScreen dlg = new DialogScreen(this, "请输入重命名列表名", 4, 25, selectedListName);
                        main.showScreen(dlg);
                    }
                } else if (screenState == 10) {
                    new PlaylistActionTask(this).start();
                }
                return;
            }
            return;
        }
        // 二级分类
        if (subListOpen) {
            if (key == -1) { // 上
                // When the list is longer than a page, up at the top row scrolls the window. It
                // can leave firstVisible at -1, which the check at the end of this branch wraps.
                if (pageSize < listItems.length) {
                    if (listCursor == 0) {
                        firstVisible--;
                        listCursor = 0;
                    } else {
                        listCursor--;
                    }
                } else {
                    if (listCursor == 0) {
                        listCursor = listItems.length - 1;
                    } else {
                        listCursor--;
                    }
                }
            } else if (key == -2) { // 下
                // Down wraps to the top at the last row of a short list; at the window edge the
                // cursor is moved back inside the window below.
                if ((listItems.length <= pageSize && listCursor == listItems.length - 1)
                        || (listItems.length >= pageSize && listCursor == pageSize)) {
                    listCursor = 0;
                } else {
                    listCursor++;
                }
                // Moving past the last visible row keeps the cursor on that row and scrolls the
                // window down.
                if (listCursor >= pageSize) {
                    listCursor = pageSize - 1;
                    firstVisible++;
                }
            } else if (key == -7) {
                // The list slides out over the next frames; drawPopupList clears listItems once it
                // has left.
                subListOpen = false; // 关闭二级分页
                repaint();
                return;
            } else if (key == -6 || key == -5) { // 确定
                // The chosen entry is read with the window offset.
                selectedListName = listItems[firstVisible + listCursor];
                if (categoryIndex == 0) {
                    returnState = 1;
                    screenState = 5;
                    if (selectedListName.equals(playingListName)) { // 当前播放列表
                        itemIndex = currentIndex;
                    } else {
                        itemIndex = 0;
                    }
                    musicDb = new MusicInfoStore("musicInfo");
                    // For the built-in lists the choice goes by window row: 0 and 1 load the
                    // library with argument 0 or 1, 2 and 3 the recent songs, and 4 the downloaded
                    // songs.
                    switch (listCursor) {
                        case 0:
                            currentSongs = musicDb.load(0);
                            break;
                        case 1:
                            currentSongs = musicDb.load(1);
                            break;
                        case 2:
                            loadList("oftenList");
                            selectedFlags = new boolean[currentSongs.size()];
                            returnState = 1;
                            screenState = 5;
                            if (selectedListName.equals(playingListName)) { // 当前播放列表
                                itemIndex = currentIndex;
                            } else {
                                itemIndex = 0;
                            }
                            main.canvas.startTransition(this, 5);
                            rightSoftLabel = "返回";
                            break;
                        case 3:
                            loadList("oftenList");
                            selectedFlags = new boolean[currentSongs.size()];
                            returnState = 1;
                            screenState = 5;
                            if (selectedListName.equals(playingListName)) { // 当前播放列表
                                itemIndex = currentIndex;
                            } else {
                                itemIndex = 0;
                            }
                            main.canvas.startTransition(this, 5);
                            rightSoftLabel = "返回";
                            break;
                        case 4:
                            loadList("downList");
                            selectedFlags = new boolean[currentSongs.size()];
                            returnState = 1;
                            screenState = 5;
                            if (selectedListName.equals(playingListName)) { // 当前播放列表
                                itemIndex = currentIndex;
                            } else {
                                itemIndex = 0;
                            }
                            main.canvas.startTransition(this, 5);
                            rightSoftLabel = "返回";
                            break;
                    }
                    // The flags are sized again after whichever branch ran, to match the list now
                    // shown.
                    selectedFlags = new boolean[currentSongs.size()];
                    musicDb.close();
                    main.canvas.startTransition(this, 5);
                    subListOpen = false;
                    listX = width;

                } else if (categoryIndex == 1) {
                    returnState = 1;
                    screenState = 5;
                    if (selectedListName.equals(playingListName)) { // 当前播放列表
                        itemIndex = currentIndex;
                    } else {
                        itemIndex = 0;
                    }
                    musicDb = new MusicInfoStore("musicInfo");
                    currentSongs = musicDb.findBy(selectedListName, 4);
                    musicDb.close();
                    selectedFlags = new boolean[currentSongs.size()];
                    main.canvas.startTransition(this, 5);
                    leftSoftLabel = "打开";
                    rightSoftLabel = "返回";
                    subListOpen = false;
                    listX = width;
                } else if (categoryIndex == 2) {
                    returnState = 1;
                    screenState = 5;
                    if (selectedListName.equals(playingListName)) { // 当前播放列表
                        itemIndex = currentIndex;
                    } else {
                        itemIndex = 0;
                    }
                    musicDb = new MusicInfoStore("musicInfo");
                    currentSongs = musicDb.findBy(selectedListName, 1);
                    selectedFlags = new boolean[currentSongs.size()];
                    musicDb.close();
                    main.canvas.startTransition(this, 5);
                    leftSoftLabel = "打开";
                    rightSoftLabel = "返回";
                    subListOpen = false;
                    listX = width;
                } else if (categoryIndex == 3) {
                    returnState = 1;
                    screenState = 5;
                    if (selectedListName.equals(playingListName)) { // 当前播放列表
                        itemIndex = currentIndex;
                    } else {
                        itemIndex = 0;
                    }
                    musicDb = new MusicInfoStore("musicInfo");
                    currentSongs = musicDb.findBy(selectedListName, 3);
                    selectedFlags = new boolean[currentSongs.size()];
                    musicDb.close();
                    main.canvas.startTransition(this, 5);
                    leftSoftLabel = "打开";
                    rightSoftLabel = "返回";
                    subListOpen = false;
                    listX = width;
                } else if (categoryIndex == 4) {
                    returnState = 1;
                    screenState = 5;
                    if (selectedListName.equals(playingListName)) { // 当前播放列表
                        itemIndex = currentIndex;
                    } else {
                        itemIndex = 0;
                    }
                    musicDb = new MusicInfoStore("musicInfo");
                    currentSongs = musicDb.findBy(selectedListName, 2);
                    selectedFlags = new boolean[currentSongs.size()];
                    musicDb.close();
                    main.canvas.startTransition(this, 5);
                    leftSoftLabel = "打开";
                    rightSoftLabel = "返回";
                    subListOpen = false;
                    listX = width;
                } else if (categoryIndex == 5) {// 我的列表
                    // The last entry of the user's lists creates a new list. Any other entry opens
                    // that list with the options label.
                    if (firstVisible + listCursor == listItems.length - 1)// 新建列表
                    {
                        DialogScreen dlg = new DialogScreen(this, "请输入新建列表名", 4, 25, "");
                        main.showScreen(dlg);
                    } else {
                        loadList(listKeyMapper.keyOf(selectedListName));
                        selectedFlags = new boolean[currentSongs.size()];
                        returnState = 1;
                        screenState = 5;
                        if (selectedListName.equals(playingListName)) { // 当前播放列表
                            itemIndex = currentIndex;
                        } else {
                            itemIndex = 0;
                        }
                        main.canvas.startTransition(this, 5);
                        leftSoftLabel = "选项";
                        rightSoftLabel = "返回";
                        subListOpen = false;
                        listX = width;
                    }
                }
            }
            // Wraps the window after scrolling: above the top it jumps to the last page, and past
            // the end it goes back to the first. With 20 entries and pageSize 14, wrapping up
            // gives firstVisible 6 and cursor 13.
            if (listItems.length > pageSize) {
                if (firstVisible < 0) {
                    firstVisible = listItems.length - pageSize;
                    listCursor = pageSize - 1;
                    return;
                }
                if (firstVisible + pageSize > listItems.length && listCursor >= pageSize - 1) {
                    firstVisible = 0;
                    listCursor = 0;
                    return;
                }
            }
            return;
        }
        switch (this.screenState) {
            case 0: // 功能菜单
                if (key == -11)
                {
                    main.showScreen(null);
                } else if (key == -7) {
                    showVolume = false;
                    leftSoftLabel = "打开";
                    rightSoftLabel = "返回";
                    screenState = 1;
                    categoryIndex = 0;
                    currentTab = 0;
                    main.canvas.startTransition(this, 4);
                } else if (key == -6) {
                    showVolume = false;
                    this.pageIndex = 0;
                    this.previewIndex = this.currentIndex;
                    this.leftSoftLabel = "打开";
                    this.rightSoftLabel = "返回";
                    if (this.playlist.size() > 0) {
                        cachePageCovers();
                    }
                    this.screenState = 2;
                    main.canvas.startTransition(this, 4);
                } else if (key == -4) {
                    // Skipping works only when playback is ready and carouselIdle is set. slideDirection
                    // records 2 for next and 1 for previous.
                    if (playbackReady && this.carouselIdle) {
                        animating = true;
                        new NextTrackThread(this).start();
                        slideDirection = 2;
                    }
                } else if (key == -3) {
                    if (playbackReady && this.carouselIdle) {
                        animating = true;
                        new PrevTrackThread(this).start();
                        slideDirection = 1;
                    }
                } else if (key == -5) {
                    // Confirm: with no player it starts playback, on a prefetched player it
                    // resumes, and on a started player it pauses.
                    if (playlist.size() == 0) {
                        return;
                    }
                    if (player.getPlayer() == null) {
                        // The first play of the run goes through startPlayback, which also starts
                        // the playback loop. Later plays with no player call playSong directly.
                        if (actionCount == 0) {
                            startPlayback();
                        } else {
                            playIndex = currentIndex;
                            playSong(currentIndex);
                        }
                    } else if (player.getPlayerState() == Player.PREFETCHED) {
                        // When paused on the same song that was playing, playback resumes. If the
                        // cursor moved since the pause, the old player is released and the newly
                        // selected song starts.
                        if (pausedIndex == currentIndex) {
                            player.resume();
                        } else {
                            playIndex = currentIndex;
                            player.release();
                            playSong(currentIndex);
                        }
                    } else if (player.getPlayerState() == Player.STARTED) {
                        pausedIndex = currentIndex;
                        player.pause();
                    }
                } else if (key == Canvas.KEY_STAR) {
                    bubbleStep = 0;
                    this.showModeBubble = true;
                    this.showThemeBubble = false;
                    // This cycles playMode through 0, 1 and 2, and the value is stored as text
                    // in settings[5].
                    this.playMode++;
                    if (playMode == 3) {
                        playMode = 0;
                    }
                    settings[5] = playMode + "";
                } else if (key == -1 || key == -13) { // 上
                    if (player.getVolume() == -1)
                        return;
                    volume = player.getVolume();
                    // Volume rises in steps of 14 and is capped at 98. For example, 90 becomes 98,
                    // and 0 reaches 98 after seven presses. The level the player reports is
                    // written back to settings[6] and saved right away.
                    player.setVolume((volume + 14 > 98) ? 98 : (volume + 14));
                    settings[6] = player.getVolume() + "";
                    volume = player.getVolume();
                    showVolume = true;
                    PlaylistStore.save("musicset", settings);
                } else if (key == -2 || key == -14) { // 下
                    if (player.getVolume() == -1)
                        return;
                    player.setVolume((volume - 14 < 0) ? 0 : (volume - 14));
                    settings[6] = player.getVolume() + "";
                    volume = player.getVolume();
                    showVolume = true;
                    PlaylistStore.save("musicset", settings);
                } else if (key == Canvas.KEY_NUM4) { // 左
                    player.seekBy(-10000000L);
                } else if (key == Canvas.KEY_NUM6) { // 右
                    player.seekBy(10000000L);
                }
                break;
            case 1:
                // Back returns to the player screen and restores its soft-key labels.
                if (key == -7) {
                    this.categoryIndex = 0;
                    screenState = 0;
                    leftSoftLabel = "功能菜单";
                    rightSoftLabel = "我的音乐";
                    main.canvas.startTransition(this, 4);
                } else if (key == -4) {
                    if (currentTab == Theme.tabNames.length - 1) {
                        currentTab = 0;
                    } else {
                        currentTab += 1;
                    }
                    updateSoftKeyLabel();
                }
                if (key == -3) {
                    if (currentTab == 0) {
                        currentTab = Theme.tabNames.length - 1;
                    } else {
                        currentTab -= 1;
                    }
                    updateSoftKeyLabel();
                }

                if (key == -5 || key == -6) { // 确定
                    // Each open starts the side list at its first entry.
                    listCursor = 0;
                    firstVisible = 0;
                    if (currentTab == 0) {
                        if (categoryIndex == 0) {
                            listItems = Theme.listNames;
                        } else if (categoryIndex == 1) {
                            listItems = Theme.themeNames;
                        } else if (categoryIndex == 2) {

                            musicDb = new MusicInfoStore("musicInfo");
                            artistSongs = musicDb.load(0);
                            musicDb.close();
                            if (artistSongs.size() == 0) {
                                Alert alert = new Alert("温馨提示", "当前没有歌曲！", null, AlertType.INFO);
                                main.showAlert(alert, main.canvas);
                                return;
                            }

                            // 去掉重复项
                            for (int i = 0; i < artistSongs.size(); i++) {
                                for (int j = i + 1; j < artistSongs.size(); j++) {
                                    if (((SongInfo) artistSongs.elementAt(i)).getArtist()
                                            .equals(((SongInfo) artistSongs.elementAt(j)).getArtist())) {
                                        artistSongs.removeElementAt(j);
                                        j--;
                                    }
                                }
                            }
                            listItems = new String[artistSongs.size()];
                            for (int i = 0; i < artistSongs.size(); i++) {
                                listItems[i] = ((SongInfo) artistSongs.elementAt(i)).getArtist();
                            }
                        } else if (categoryIndex == 3) {
                            musicDb = new MusicInfoStore("musicInfo");
                            albumSongs = musicDb.load(0);
                            musicDb.close();
                            if (albumSongs.size() == 0) {
                                Alert alert = new Alert("温馨提示", "当前没有歌曲！", null, AlertType.INFO);
                                main.showAlert(alert, main.canvas);
                                return;
                            }

                            // The same duplicate removal, by album.
                            for (int i = 0; i < albumSongs.size(); i++) {
                                for (int j = i + 1; j < albumSongs.size(); j++) {
                                    if (((SongInfo) albumSongs.elementAt(i)).getAlbum()
                                            .equals(((SongInfo) albumSongs.elementAt(j)).getAlbum())) {
                                        albumSongs.removeElementAt(j);

                                        j--;
                                    }
                                }
                            }
                            listItems = new String[albumSongs.size()];
                            for (int i = 0; i < albumSongs.size(); i++) {
                                listItems[i] = ((SongInfo) albumSongs.elementAt(i)).getAlbum();
                            }
                        } else if (categoryIndex == 4) {
                            musicDb = new MusicInfoStore("musicInfo");
                            genreSongs = musicDb.load(0);
                            musicDb.close();
                            if (genreSongs.size() == 0) {
                                Alert alert = new Alert("温馨提示", "当前没有歌曲！", null, AlertType.INFO);
                                main.showAlert(alert, main.canvas);
                                return;
                            }

                            // The same duplicate removal, by genre.
                            for (int i = 0; i < genreSongs.size(); i++) {
                                for (int j = i + 1; j < genreSongs.size(); j++) {
                                    if (((SongInfo) genreSongs.elementAt(i)).getGenre()
                                            .equals(((SongInfo) genreSongs.elementAt(j)).getGenre())) {
                                        genreSongs.removeElementAt(j);
                                        j--;
                                    }
                                }
                            }
                            listItems = new String[genreSongs.size()];
                            for (int i = 0; i < genreSongs.size(); i++) {
                                listItems[i] = ((SongInfo) genreSongs.elementAt(i)).getGenre();
                            }
                        } else if (categoryIndex == 5) {
                            if (PlaylistStore.exists("mylist")) {
                                listItems = PlaylistStore.load("mylist");
                            } else {
                                // With no stored lists, the side list holds only the entry that
                                // creates a new list.
                                listItems = new String[1];
                                listItems[0] = "新建列表";
                            }
                        } else if (categoryIndex == 6) { // 搜索
                            this.searchMode = true;
                            this.leftSoftLabel = "查找";
                        }
                        // The side list opens only when it has entries.
                        if (categoryIndex < Theme.categoryNames.length && listItems != null && listItems.length != 0) {
                            subListOpen = true;// 打开二级分页
                        }
                    } else if (currentTab == 1) {
                        // Each online section opens its own list; 8 and 9 open the subscription popup.
                        if (onlineSection == 0) {
                            busy = true;
                            new CatalogOpenThread(this).start();
                        } else if (onlineSection == 1 || onlineSection == 2) {
                            loadRecommendsAsync();
                        } else if (onlineSection == 3) {
                            loadPlaylistsAsync();
                        } else if (onlineSection == 4) {
                            this.searchMode = true;
                            this.leftSoftLabel = "查找";
                        } else if (onlineSection == 5) {
                            loadProductsAsync();
                        } else if (onlineSection == 6) {
                            loadCollectsAsync();
                        } else if (onlineSection == 8 || onlineSection == 9) {
                            menuIndex = 0;
                            menuOpen = true;
                            menuItems = onlineSection == 8 ? new String[] { "订购", "退订" } : new String[] { "订购一级", "订购二级", "订购三级", "退订" };
                        }
                    } else if (currentTab == 2) {
                        // On the download tab, only the left soft key opens the action menu;
                        // confirm does nothing there.
                        if (key == -6) {
                            menuIndex = 0;
                            menuOpen = true;
                            menuItems = Theme.downloadMenu;
                        }
                    }
                } else if (key == -1) { // 上
                    if (currentTab == 0) {
                        if (categoryIndex == 0) {
                            categoryIndex = Theme.categoryNames.length - 1;
                        } else {
                            categoryIndex--;
                        }
                    } else if (currentTab == 1) {
                        if (onlineSection == 0) {
                            onlineSection = Theme.onlineItems.length - 1;
                        } else {
                            onlineSection--;
                        }
                    } else if (currentTab == 2) {
                        // Up wraps from the first job to the last.
                        if (downloadListCursor == 0) {
                            downloadListCursor = downloadQueue.getItems().size() - 1;
                        } else {
                            downloadListCursor--;
                        }
                    }
                } else if (key == -2) { // 下
                    if (currentTab == 0) {
                        if (categoryIndex == Theme.categoryNames.length - 1) {
                            categoryIndex = 0;
                        } else {
                            categoryIndex++;
                        }
                    } else if (currentTab == 1) {
                        if (onlineSection == Theme.onlineItems.length - 1) {
                            onlineSection = 0;
                        } else {
                            onlineSection++;
                        }
                    } else if (currentTab == 2) {
                        if (downloadListCursor == downloadQueue.getItems().size() - 1) {
                            downloadListCursor = 0;
                        } else {
                            downloadListCursor++;
                        }
                    }
                }
                break;
            case 2:
                if (this.busyLoading) {
                    // During a scan, back sets main.appData.stopped so the scanning thread can
                    // stop, and clears busyLoading.
                    if (key == -7) {
                        this.main.appData.stopped = true;
                        this.busyLoading = false;
                    }
                    return;
                }
                if (key == -7) {
                    this.leftSoftLabel = "功能菜单";
                    this.rightSoftLabel = "我的音乐";
                    this.screenState = 0;
                    // PlayerCoversThread starts on return only when there are songs.
                    if (songCount != 0) {
                        // The covers of the current song are loaded again on a thread, since the
                        // carousel slots now hold page icons or preview covers.
                        new PlayerCoversThread(this).start();
                    }
                    main.canvas.startTransition(this, 4);
                } else if (key == -4 && pageDirection == 0) {
                    // Page 0 with an empty playlist has nothing to slide.
                    if (playlist.size() == 0 && pageIndex == 0) {
                        return;
                    }
                    animating = true;
                    pageDirection = 2;
                } else if (key == -3) {
                    if (playlist.size() == 0 && pageIndex == 0) {
                        return;
                    }
                    animating = true;
                    pageDirection = 1;
                } else if (key == -5 || key == -6) {
                    if (pageIndex == 0) {
                        if (songCount == 0) {
                            return;
                        }
                        // The song shown in the preview (previewIndex) is edited. Its store index
                        // is looked up by title so the submit can update that record.
                        this.editingSong = (SongInfo) this.playlist.elementAt(previewIndex);
                        this.musicDb = new MusicInfoStore("musicInfo");
                        this.editingSongId = musicDb.indexOf(editingSong.getTitle(), 0);
                        this.musicDb.close();
                        this.screenState = 3;
                        this.editFieldIndex = 0;
                        this.leftSoftLabel = "提交";
                        this.rightSoftLabel = "返回";
                        main.canvas.startTransition(this, 5);
                    } else if (pageIndex == 2) {
                        if (moreItemIndex == 0) { // 保存设置
                            this.leftSoftLabel = "保存设置";
                            this.rightSoftLabel = "返回";
                            screenState = 4;
                            main.canvas.startTransition(this, 5);
                        } else if (moreItemIndex == 1) {
                            busy = true;
                            new UpdateCheckThread(this).start();
                        } else if (moreItemIndex == 2) {
                            DialogScreen dlg = new DialogScreen(this, true);
                            main.showScreen(dlg);
                        } else if (moreItemIndex == 3) {
                            DialogScreen dlg = new DialogScreen(this, false);
                            main.showScreen(dlg);
                        }
                    } else if (pageIndex == 1) {
                        // Page 1 entries: 2 is a full scan with progress counters reset to 0, 0
                        // adds files, 1 adds a folder, and 3 lists the whole library.
                        if (updateItemIndex == 2) {
                            this.busyLoading = true;
                            this.main.appData.stopped = false;
                            this.main.appData.searcher.songCount = 0;
                            this.main.appData.searcher.totalKb = 0;
                            new AddFileThread(this).start();
                        } else if (updateItemIndex == 0) {
                            new AddFileThread(this).start();
                        } else if (updateItemIndex == 1) {
                            new AddFolderThread(this).start();
                        } else if (updateItemIndex == 3) {
                            selectedListName = "全部歌曲";
                            leftSoftLabel = "选项";
                            rightSoftLabel = "返回";
                            // returnState is set to 2 here, so back in the song list returns to
                            // the tools page, and the confirm key there opens Theme.songMenu.
                            returnState = screenState;
                            screenState = 5;
                            itemIndex = 0;
                            this.musicDb = new MusicInfoStore("musicInfo");
                            this.currentSongs = this.musicDb.load(0);
                            this.musicDb.close();
                            selectedFlags = new boolean[currentSongs.size()];
                            main.canvas.startTransition(this, 5);
                        }
                    } else {
                        // The last page saves settings and the recent songs, then ends the MIDlet.
                        PlaylistStore.save("musicset", settings);
                        PlaylistStore.save("oftenList", oftenPlayedPaths);
                        main.notifyDestroyed();
                    }
                } else if (key == -1 || key == -2) {
                    if (key == -1) { // 上
                        if (pageIndex == 0) {
                            pageIndex = Theme.pageNames.length - 1;
                        } else {
                            pageIndex--;
                        }
                    } else { // 下
                        if (pageIndex == Theme.pageNames.length - 1) {
                            pageIndex = 0;
                        } else {
                            pageIndex++;
                        }
                    }
                    // Entering a page seeds its covers: page 0 loads song covers on a thread,
                    // pages 1 and 2 refill the slots from their icon sets, and the others only
                    // recache.
                    if (pageIndex == 0) {
                        this.previewIndex = this.currentIndex;
                        if (songCount != 0) {
                            new MusicInfoCoversThread(this).start();
                        }
                    } else if (pageIndex == 2) {
                        moreItemIndex = 0;
                        // The five icon slots are refilled from the settings icon set, with
                        // moreItemIndex reset to 0.
                        this.centreCover = pickImage(rotateIndex(0, this.moreItemIndex,
                                this.main.controller.settingIcons.length), this.main.controller.settingIcons);
                        this.rightCover = pickImage(rotateIndex(1, this.moreItemIndex,
                                this.main.controller.settingIcons.length), this.main.controller.settingIcons);
                        this.leftCover = pickImage(rotateIndex(2, this.moreItemIndex,
                                this.main.controller.settingIcons.length), this.main.controller.settingIcons);
                        this.farRightCover = pickImage(rotateIndex(3, this.moreItemIndex,
                                this.main.controller.settingIcons.length), this.main.controller.settingIcons);
                        this.farLeftCover = pickImage(rotateIndex(4, this.moreItemIndex,
                                this.main.controller.settingIcons.length), this.main.controller.settingIcons);
                        cachePageCovers();
                    } else if (pageIndex == 1) {
                        updateItemIndex = 0;
                        this.centreCover = pickImage(rotateIndex(0, this.updateItemIndex,
                                this.main.controller.libraryIcons.length), this.main.controller.libraryIcons);
                        this.rightCover = pickImage(rotateIndex(1, this.updateItemIndex,
                                this.main.controller.libraryIcons.length), this.main.controller.libraryIcons);
                        this.leftCover = pickImage(rotateIndex(2, this.updateItemIndex,
                                this.main.controller.libraryIcons.length), this.main.controller.libraryIcons);
                        this.farRightCover = pickImage(rotateIndex(3, this.updateItemIndex,
                                this.main.controller.libraryIcons.length), this.main.controller.libraryIcons);
                        this.farLeftCover = pickImage(rotateIndex(4, this.updateItemIndex,
                                this.main.controller.libraryIcons.length), this.main.controller.libraryIcons);
                        cachePageCovers();
                    } else {
                        cachePageCovers();
                    }
                }
                break;
            case 3:
                // Up and down wrap over Theme.fieldNames.
                if (key == -1) { // 上
                    if (editFieldIndex == 0) {
                        editFieldIndex = Theme.fieldNames.length - 1;
                    } else {
                        editFieldIndex--;
                    }
                } else if (key == -2) { // 下
                    if (editFieldIndex == Theme.fieldNames.length - 1) {
                        editFieldIndex = 0;
                    } else {
                        editFieldIndex++;
                    }
                } else if (key == -7) {
                    screenState = 2;
                    leftSoftLabel = "打开";
                    rightSoftLabel = "返回";
                    main.canvas.startTransition(this, 6);
                } else if (key == -5) {
                    // Fields 0 to 3 open a text dialog with the current value, the field label and
                    // the field index.
                    if (editFieldIndex <= 3) {
                        DialogScreen dlg = null;
                        switch (editFieldIndex) {
                            case 0:
                                dlg = new DialogScreen(this, editingSong.getTitle(), Theme.fieldNames[editFieldIndex], editFieldIndex);
                                break;
                            case 1:
                                dlg = new DialogScreen(this, editingSong.getArtist(), Theme.fieldNames[editFieldIndex], editFieldIndex);
                                break;
                            case 2:
                                dlg = new DialogScreen(this, editingSong.getAlbum(), Theme.fieldNames[editFieldIndex], editFieldIndex);
                                break;
                            case 3:
                                dlg = new DialogScreen(this, editingSong.getGenre(), Theme.fieldNames[editFieldIndex], editFieldIndex);
                                break;
                        }
                        main.showScreen(dlg);
                    } else if (editFieldIndex == 4) {
                        // Field 4 chooses the type from Theme.themeNames, the same names
                        // refreshTheme compares with.
                        menuIndex = 0;
                        menuOpen = true;
                        menuItems = Theme.themeNames;
                    } else if (editFieldIndex == 5) {
                        menuIndex = 0;
                        menuOpen = true;
                        menuItems = Theme.levelNames;
                    }
                } else if (key == -6) {
                    musicDb = new MusicInfoStore("musicInfo");
                    // On success the playlist entry at previewIndex is replaced with a new
                    // SongInfo holding the edited values. The store is closed whether or not the
                    // update succeeded.
                    if (musicDb.update(editingSong.getTitle(), editingSong.getArtist(), editingSong.getGenre(), editingSong
                            .getAlbum(), editingSong.getType(), editingSong.getLevel(), editingSong.getPath(), editingSong
                            .getListName(), this.editingSongId)) {
                        Alert alert = new Alert("", "修改成功", null, AlertType.INFO);
                        main.showAlert(alert, main.canvas);
                        playlist.setElementAt(new SongInfo(editingSong.getTitle(), editingSong.getArtist(), editingSong.getGenre(), editingSong.getAlbum(),
                                editingSong.getType(), editingSong.getLevel(), editingSong.getPath(), editingSong.getListName()),
                                previewIndex);
                        refreshTheme(this.playlist);
                        cachePageCovers();
                    }
                    musicDb.close();
                }
                break;
            case 4:
                if (key == -1) { // 上
                    if (settingsCursor == 0) {
                        settingsCursor = Theme.optionLabels.length - 1;
                    } else {
                        settingsCursor--;
                    }
                } else if (key == -2) { // 下
                    if (settingsCursor == Theme.optionLabels.length - 1) {
                        settingsCursor = 0;
                    } else {
                        settingsCursor++;
                    }
                } else if (key == -7) {
                    // returnState 0 means settings was opened from the player screen. Back
                    // returns there and clears the marker to -2.
                    if (returnState == 0) {
                        screenState = 0;
                        returnState = -2;
                        leftSoftLabel = "功能菜单";
                        rightSoftLabel = "我的音乐";
                    } else {
                        screenState = 2;
                        leftSoftLabel = "打开";
                        rightSoftLabel = "返回";
                    }
                    main.canvas.startTransition(this, 6);
                } else if (key == -5) {
                    // settingsCursor is 0 here, so the index below is settings[2].
                    if (settingsCursor == 0) {
                        // This toggles settings[2] between "0" and "1" and applies it at once.
                        // It is saved to "musicset" only by the confirm key.
                        if (settings[2 + settingsCursor].equals("0")) {
                            settings[2 + settingsCursor] = "1";
                        } else {
                            settings[2 + settingsCursor] = "0";
                        }
                        if (settings[2].equals("0")) {
                            main.turnOnLight();
                        } else {
                            main.turnOffLight();
                        }
                    } else if (settingsCursor == 1) {
                        // Row 1 opens a browser titled for the lyric folder.
                        DirectoryBrowser browser = new DirectoryBrowser("歌词目录", main, main.canvas, true);
                        main.showScreen(browser);
                    }
                } else if (key == -6) {
                    // Saves every setting, including the volume and mode changes made on the
                    // player screen.
                    PlaylistStore.save("musicset", settings);
                    Alert alert = new Alert("", "设置成功", null, AlertType.INFO);
                    main.showAlert(alert, main.canvas);
                }
                break;
            case 5:
                // 歌曲列表
                if (key == -7) {
                    // Leaving the list clears any search text, so later plays take the whole-list
                    // path.
                    if (searchText.length() != 0) {
                        searchText = "";
                    }
                    // Leaving add-songs mode reloads the list's stored paths into currentSongs and
                    // returns to that list with returnState 1.
                    if (returnState == 5) {
                        String[] items = PlaylistStore.load(listKeyMapper.keyOf(selectedListName));
                        musicDb = new MusicInfoStore("musicInfo");
                        currentSongs.removeAllElements();
                        if (items != null) {
                            for (int i = 0; i < items.length; i++) {
                                currentSongs.addElement(musicDb.find(items[i], 6));
                            }
                        }
                        musicDb.close();
                        leftSoftLabel = "选项";
                        screenState = returnState;
                        main.canvas.startTransition(this, 6);
                        returnState = 1;
                        itemIndex = 0;
                    } else {
                        // For the user's own lists, when the list is the one playing, the playlist
                        // is rebuilt from it so the edits take effect, and loadPlaylist redoes the
                        // covers.
                        leftSoftLabel = "打开";
                        rightSoftLabel = "返回";
                        screenState = returnState;
                        main.canvas.startTransition(this, 6);
                        if (categoryIndex == 5 && playingListName.equals(selectedListName)) {
                            if (currentSongs.size() != 0) {
                                playlist.removeAllElements();
                                for (int i = 0; i < currentSongs.size(); i++) {
                                    this.playlist.addElement(currentSongs.elementAt(i));
                                }
                            }
                            this.songCount = this.playlist.size();
                            loadPlaylist();
                        }
                    }
                } else if (key == -1) { // 上
                    // Up and down wrap over currentSongs.
                    if (itemIndex == 0) {
                        itemIndex = currentSongs.size() - 1;
                    } else {
                        itemIndex--;
                    }
                } else if (key == -2) { // 下
                    if (itemIndex == currentSongs.size() - 1) {
                        itemIndex = 0;
                    } else {
                        itemIndex++;
                    }
                } else if (key == -6) {
                    // returnState 2 means the list was opened from the tools page. The song
                    // menu is offered there instead of playing or editing a list.
                    if (returnState == 2) {
                        menuIndex = 0;
                        menuOpen = true;
                        menuItems = Theme.songMenu;
                    }
                    else if (categoryIndex == 5) {
                        // Submit mode adds the ticked songs to the list.
                        if (leftSoftLabel.equals("提交")) { // 提交列表
                            if (currentSongs.size() == 0)
                                return;
                            // 保存列表
                            Vector shownSongs = new Vector();
                            for (int i = 0; i < currentSongs.size(); i++) {
                                shownSongs.addElement(currentSongs.elementAt(i));
                            }
                            // This replaces currentSongs with the songs already stored under this
                            // list's key. That is why the shown selection was first copied into
                            // shownSongs.
                            loadList(listKeyMapper.keyOf(selectedListName));
                            // 把选中且列表中还没有的歌曲加进去
                            for (int i = 0; i < selectedFlags.length; i++) {
                                if (selectedFlags[i]) {
                                    boolean alreadyListed = false;
                                    for (int j = 0; j < currentSongs.size(); j++) {
                                        // selectedFlags was sized from the list shown before the
                                        // reload, so flag i still refers to shownSongs element i, not
                                        // to the reloaded currentSongs. Matching is by path, so a
                                        // song already in the stored list is never added twice.
                                        if (((SongInfo) shownSongs.elementAt(i)).getPath().equals(
                                                ((SongInfo) currentSongs.elementAt(j)).getPath())) {
                                            alreadyListed = true;
                                            break;
                                        }
                                    }
                                    if (!alreadyListed) {
                                        currentSongs.addElement(shownSongs.elementAt(i));
                                    }
                                }
                            }
                            // The merged list is saved by path under the list's key, and the flags
                            // are reset for the merged list.
                            String[] items = new String[currentSongs.size()];
                            for (int i = 0; i < currentSongs.size(); i++) {
                                items[i] = ((SongInfo) currentSongs.elementAt(i)).getPath();
                            }
                            PlaylistStore.save(listKeyMapper.keyOf(selectedListName), items);
                            selectedFlags = new boolean[currentSongs.size()];
                            leftSoftLabel = "选项";
                            itemIndex = 0;
                            screenState = returnState;
                            main.canvas.startTransition(this, 6);
                            returnState = 1;
                        } else {
                            menuIndex = 0;
                            menuOpen = true;
                            menuItems = Theme.listMenu;
                        }
                    } else {
                        if (currentSongs.size() == 0)
                            return;
                        // With no search text, the whole list becomes the playlist, starting at
                        // the selected song.
                        if (searchText.length() == 0) {
                            playlist.removeAllElements();
                            for (int i = 0; i < currentSongs.size(); i++) {
                                this.playlist.addElement(currentSongs.elementAt(i));
                            }
                            currentIndex = itemIndex;
                            this.songCount = this.playlist.size();
                            loadPlaylist();
                            screenState = 0;
                            main.canvas.startTransition(this, 6);
                            leftSoftLabel = "功能菜单";
                            rightSoftLabel = "我的音乐";
                            playingListName = selectedListName;
                            new PlayRetryThread(this).start();
                        } else {
                            searchText = "";
                            playlist.removeAllElements();
                            playlist.addElement(currentSongs.elementAt(itemIndex));
                            currentIndex = 0;
                            this.songCount = this.playlist.size();
                            loadPlaylist();
                            screenState = 0;
                            main.canvas.startTransition(this, 6);
                            leftSoftLabel = "功能菜单";
                            rightSoftLabel = "我的音乐";
                            playingListName = "";
                            new PlayRetryThread(this).start();
                        }
                        // The playing list is stored as "playList" so the next start can reload
                        // it. The full library is not copied, so its entry is simply deleted.
                        PlaylistStore.delete("playList");
                        if (!playingListName.equals("全部歌曲")) {
                            musicDb = new MusicInfoStore("playList");
                            for (int i = 0; i < playlist.size(); i++) {
                                musicDb.add((SongInfo) playlist.elementAt(i));
                            }
                            musicDb.close();
                        }
                    }
                } else if (key == -5) {
                    if (currentSongs.size() == 0)
                        return;
                    // Confirm on a search result plays just that song, as the left key does.
                    if (searchText.length() != 0) {
                        searchText = "";
                        playlist.removeAllElements();
                        playlist.addElement(currentSongs.elementAt(itemIndex));
                        currentIndex = 0;
                        this.songCount = this.playlist.size();
                        loadPlaylist();
                        screenState = 0;
                        main.canvas.startTransition(this, 6);
                        leftSoftLabel = "功能菜单";
                        rightSoftLabel = "我的音乐";
                        playingListName = "";
                        new PlayRetryThread(this).start();
                    } else if (!leftSoftLabel.equals("提交")) { // 按当前列表顺序播放
                        if (currentSongs.size() == 0)
                            return;
                        playlist.removeAllElements();
                        for (int i = 0; i < currentSongs.size(); i++) {
                            this.playlist.addElement(currentSongs.elementAt(i));
                        }
                        currentIndex = itemIndex;
                        this.songCount = this.playlist.size();
                        loadPlaylist();
                        leftSoftLabel = "功能菜单";
                        rightSoftLabel = "我的音乐";
                        screenState = 0;
                        playingListName = selectedListName;
                        main.canvas.startTransition(this, 6);
                        new RetryThread(this).start();
                    } else { // 选择歌曲复选框
                        // In submit mode, confirm only ticks or unticks the selected song.
                        selectedFlags[itemIndex] = !selectedFlags[itemIndex];
                    }
                    // Runs after every confirm branch above, including the tick toggle, and stores
                    // the current playlist again.
                    PlaylistStore.delete("playList");
                    if (!playingListName.equals("全部歌曲")) {
                        musicDb = new MusicInfoStore("playList");
                        for (int i = 0; i < playlist.size(); i++) {
                            musicDb.add((SongInfo) playlist.elementAt(i));
                        }
                        musicDb.close();
                    }
                }
                break;
            case 6:
                if (key == -7) {
                    // The top of catalogLevels is the current folder level. Back shows the level below
                    // it and pops the top, and at the root it clears the stack and returns to the
                    // tabs.
                    if (this.catalogLevels.size() >= 2) {
                        this.catalogRows = (String[][]) catalogLevels.elementAt(this.catalogLevels.size() - 2);
                        this.catalogLevels.removeElementAt(this.catalogLevels.size() - 1);
                    } else {
                        if (catalogLevels.size() != 0) {
                            this.catalogLevels.removeAllElements();
                        }
                        screenState = 1;
                    }
                    main.canvas.startTransition(this, 2);
                } else if (key == -1) // 上
                {
                    if (catalogCursor == 0) {
                        catalogCursor = catalogRows.length - 1;
                    } else {
                        catalogCursor--;
                    }
                } else if (key == -2) // 下
                {
                    if (catalogCursor == catalogRows.length - 1) {
                        catalogCursor = 0;
                    } else {
                        catalogCursor++;
                    }
                } else if (key == -5 || key == -6) {
                    busy = true;
                    new CatalogOpenThread(this).start();
                }
                break;
            case 7:
                if (key == -7) {
                    contentCursor = 0;
                    // contentPages works like catalogLevels. pageNumber goes down with each pop in
                    // section 4, and it is reset to 1 when the stack is left.
                    if (this.contentPages.size() >= 2) {
                        this.contentRows = (String[][]) contentPages.elementAt(this.contentPages.size() - 2);
                        this.contentPages.removeElementAt(this.contentPages.size() - 1);
                        if (this.onlineSection == 4) {
                            pageNumber--;
                        }
                    } else {
                        if (contentPages.size() != 0) {
                            this.contentPages.removeAllElements();
                        }
                        if (this.onlineSection == 3) {
                            leftSoftLabel = "选项";
                            screenState = 10;
                        } else if (this.onlineSection == 4) {
                            screenState = 1;
                        } else {
                            screenState = 6;
                        }
                        pageNumber = 1;
                    }
                    // One crumb is popped per back press. A pending savedPageNumber is folded into
                    // pageNumber once, when pageNumber is back at 1.
                    if (contentCrumbs.size() > 0) {
                        contentCrumbs.removeElementAt(contentCrumbs.size() - 1);
                        if (savedPageNumber != 0 && pageNumber == 1) {
                            pageNumber = savedPageNumber + 1;
                            savedPageNumber = 0;
                        }
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }
                    catalogCursor = 0;
                    main.canvas.startTransition(this, 2);
                }
                // Navigation is ignored while the page is empty.
                if (key == -1 && contentRows != null) // 上
                {
                    if (contentCursor == 0) {
                        contentCursor = contentRows.length - 1;
                    } else {
                        contentCursor--;
                    }
                } else if (key == -2 && contentRows != null) // 下
                {
                    if (contentCursor == contentRows.length - 1) {
                        contentCursor = 0;
                    } else {
                        contentCursor++;
                    }
                } else if (key == -5 || key == -6) {
                    // With no rows, the left soft key shows a notice and confirm does nothing.
                    if (contentRows == null) {
                        if (key == -5) {
                            return;
                        }
                        Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                        main.showAlert(alert, main.canvas);
                        return;
                    }
                    busy = true;
                    // The worker receives the key, so confirm and the left soft key can act
                    // differently on the same row.
                    new ContentActionTask(this, key).start();
                }
                break;
            case 8:
                if (key == -7) {
                    // The return state depends on which online section is open. Any onlineSection
                    // value not listed leaves screenState at 8 while the transition still runs.
                    if (onlineSection == 0) {
                        screenState = 7;
                    } else if (onlineSection == 1 || onlineSection == 2) {
                        screenState = 9;
                    } else if (onlineSection == 3) {
                        screenState = 7;
                        leftSoftLabel = "删除";
                    } else if (onlineSection == 4) {
                        screenState = 7;
                    } else if (onlineSection == 6) {
                        screenState = 14;
                        leftSoftLabel = "删除";
                    }
                    main.canvas.startTransition(this, 2);
                    contentCursor = 0;
                } else if (key == -1 && detailRows != null) // 上
                {
                    if (detailCursor == 0) {
                        detailCursor = detailRows.length - 1;
                    } else {
                        detailCursor--;
                    }
                } else if (key == -2 && detailRows != null) // 下
                {
                    if (detailCursor == detailRows.length - 1) {
                        detailCursor = 0;
                    } else {
                        detailCursor++;
                    }
                } else if (key == -5 || key == -6) {
                    // With no rows, the left soft key shows a notice and confirm does nothing.
                    if (detailRows == null) {
                        if (key == -5) {
                            return;
                        }
                        Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                        main.showAlert(alert, main.canvas);
                        return;
                    }
                    // A non-empty giftSender sends every confirm to the price-check download,
                    // whatever row is selected.
                    if (!giftSender.equals("")) {
                        startDownload("&checkprice=1", 0);
                        return;
                    }
                    // The last six rows of detailRows are fixed actions and the rows before them
                    // are items. With 10 rows, rows 0 to 3 start a price-check download (fire's
                    // goes on to listen online, mode 2, screenState 12), row 4
                    // opens the dialog, row 5 downloads with mode 1, row 6 opens the online playlist
                    // picker, row 7 collects, row 8 lists the comments and row 9 downloads the lyrics.
                    if (detailCursor < detailRows.length - 6) {
                        startDownload("&checkprice=1", key == -5 ? 2 : 0);
                    } else if (detailCursor == detailRows.length - 6) {
                        DialogScreen dlg = new DialogScreen(this, 50, contentInfo[0], contentInfo[1]);
                        main.showScreen(dlg);
                    } else if (detailCursor == detailRows.length - 5) {
                        startDownload("&checkprice=1", 1);
                    } else if (detailCursor == detailRows.length - 4) {
                        busy = true;
                        new PlaylistLoader(this).start();
                    } else if (detailCursor == detailRows.length - 3) {
                        busy = true;
                        new CollectAddTask(this).start();
                    } else if (detailCursor == detailRows.length - 2) {
                        new CommentListThread(this).start();
                    } else if (detailCursor == detailRows.length - 1) {
                        busy = true;
                        downloadLyrics();
                    }
                }
                break;
            case 9:
                if (key == -7) {
                    // 返回键
                    screenState = 1;
                    main.canvas.startTransition(this, 2);
                } else if (recommendRows != null && key == -1) // 上
                {
                    if (recommendCursor == 0) {
                        recommendCursor = recommendRows.length - 1;
                    } else {
                        recommendCursor--;
                    }
                } else if (recommendRows != null && key == -2) // 下
                {
                    if (recommendCursor == recommendRows.length - 1) {
                        recommendCursor = 0;
                    } else {
                        recommendCursor++;
                    }
                } else if (key == -5 || key == -6) {
                    // With no rows, the left soft key shows a notice and confirm does nothing.
                    if (recommendRows == null) {
                        if (key == -5) {
                            return;
                        }
                        Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                        main.showAlert(alert, main.canvas);
                        return;
                    }
                    // onlineSection 1 opens the "赠送" dialog. Every other section recommends,
                    // passing column 9 of the selected row.
                    if (onlineSection == 1) // 赠送
                    {
                        DialogScreen dlg = new DialogScreen(this, "赠送", null);
                        main.showScreen(dlg);
                    } else {// 推荐
                        DialogScreen dlg = new DialogScreen(this, "推荐", recommendRows[recommendCursor][9]);
                        main.showScreen(dlg);
                    }
                }
                break;
            case 10:
                if (key == -7) { // 返回键
                    leftSoftLabel = "打开";
                    screenState = 1;
                    main.canvas.startTransition(this, 2);
                } else if (playlistRows != null && key == -1) // 上
                {
                    if (playlistCursor == 0) {
                        playlistCursor = playlistRows.length - 1;
                    } else {
                        playlistCursor--;
                    }
                } else if (playlistRows != null && key == -2) // 下
                {
                    if (playlistCursor == playlistRows.length - 1) {
                        playlistCursor = 0;
                    } else {
                        playlistCursor++;
                    }
                } else if (key == -5)
                {
                    if (playlistRows == null) {
                        return;
                    }
                    busy = true;
                    new CatalogPageThread(this).start();
                } else if (key == -6) {
                    menuIndex = 0;
                    menuOpen = true;
                    menuItems = Theme.favoriteMenu;
                }
                break;
            case 11:
                if (key == -7) {
                    // 返回键
                    screenState = 1;
                    main.canvas.startTransition(this, 2);
                } else if (productRows != null && key == -1) { // 上
                    if (productCursor == 0) {
                        productCursor = productRows.length - 1;
                    } else {
                        productCursor--;
                    }
                } else if (productRows != null && key == -2) {// 下
                    if (productCursor == productRows.length - 1) {
                        productCursor = 0;
                    } else {
                        productCursor++;
                    }
                } else if (key == -5 || key == -6) {
                    // With no rows, the left soft key shows a notice and confirm does nothing.
                    if (productRows == null) {
                        if (key == -5) {
                            return;
                        }
                        Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                        main.showAlert(alert, main.canvas);
                        return;
                    }
                    // The subscribe or unsubscribe action for the selected product runs on
                    // OrderThread.
                    new OrderThread(this).start();
                }
                break;
            case 12: // 播放器
                if (key == -7) {
                    // The player is stopped, closed and forgotten, so the next play builds a new
                    // one. screenState goes back to the saved returnState, which is then reset
                    // to -2.
                    keepPolling = true;
                    leftSoftLabel = "打开";
                    showVolume = false;
                    screenState = this.returnState;
                    returnState = -2;
                    main.canvas.startTransition(this, 2);

                    player.stop();
                    if (player.getPlayer() != null) {
                        player.getPlayer().close();
                        player.forgetPlayer();
                    }
                } else if (key == -1 || key == -13) { // 上
                    // Same volume steps as the player screen: up by 14 to at most 98, down by 14
                    // to at least 0, saved at once.
                    if (player.getVolume() == -1)
                        return;
                    volume = player.getVolume();
                    player.setVolume((volume + 14 > 98) ? 98 : (volume + 14));
                    settings[6] = player.getVolume() + "";
                    volume = player.getVolume();
                    showVolume = true;
                    PlaylistStore.save("musicset", settings);
                } else if (key == -2 || key == -14) { // 下
                    if (player.getVolume() == -1)
                        return;
                    player.setVolume((volume - 14 < 0) ? 0 : (volume - 14));
                    settings[6] = player.getVolume() + "";
                    volume = player.getVolume();
                    showVolume = true;
                    PlaylistStore.save("musicset", settings);
                } else if (key == -3) {
                    player.seekBy(-10000000L);
                } else if (key == -4) {
                    player.seekBy(10000000L);
                } else if (key == -5) {
                    // Confirm pauses a started player and resumes a prefetched one. Other states
                    // do nothing.
                    if (player.getPlayer() == null) {
                        return;
                    }
                    if (player.getPlayerState() == Player.PREFETCHED) {
                        player.resume();
                    } else if (player.getPlayerState() == Player.STARTED) {
                        player.pause();
                    }
                }
                break;
            case 13: // 下载设置
                // Back returns to the detail screen when it was opened from there, otherwise to
                // screen 1.
                if (key == -7) {
                    if (this.returnState == 8) {
                        screenState = 8;
                        returnState = -2;
                        leftSoftLabel = "打开";
                    } else {
                        screenState = 1;
                        leftSoftLabel = "选项";
                    }
                    main.canvas.startTransition(this, 6);
                } else if (key == -5) {
                    // Confirm opens a browser titled for the download folder.
                    DirectoryBrowser browser = new DirectoryBrowser("下载目录", main, main.canvas, true);
                    main.showScreen(browser);
                } else if (key == -6) {
                    // Saving returns the same way as back, then shows the notice.
                    PlaylistStore.save("musicset", settings);

                    if (this.returnState == 8) {
                        screenState = 8;
                        returnState = -2;
                    } else {
                        screenState = 1;
                    }
                    leftSoftLabel = "选项";
                    main.canvas.startTransition(this, 6);
                    // after the transition, which would otherwise replace the alert
                    Alert alert = new Alert("", "设置成功", null, AlertType.INFO);
                    main.showAlert(alert, main.canvas);
                }
                break;
            case 14:
                if (key == -7) {
                    leftSoftLabel = "打开";
                    screenState = 1;
                    main.canvas.startTransition(this, 2);
                } else if (collectRows != null && key == -1) // 上
                {
                    if (collectCursor == 0) {
                        collectCursor = collectRows.length - 1;
                    } else {
                        collectCursor--;
                    }
                } else if (collectRows != null && key == -2) // 下
                {
                    if (collectCursor == collectRows.length - 1) {
                        collectCursor = 0;
                    } else {
                        collectCursor++;
                    }
                } else if (key == -5) {
                    if (collectRows == null || collectRows.length == 0) {
                        return;
                    }
                    busy = true;
                    new ContentInfoThread(this).start();
                } else if (key == -6) {
                    if (collectRows == null || collectRows.length == 0) {
                        Alert alert = new Alert("温馨提示", "内容为空，操作无效", null, AlertType.INFO);
                        main.showAlert(alert, main.canvas);
                        return;
                    }
                    busy = true;
                    new CollectRemoveTask(this).start();
                }
                break;
            default:
                break;
        }

        if (key == -1) { // 上
            lyricShift--;
        } else if (key == -2) { // 下
            lyricShift++;
        }
        if (key == Canvas.KEY_NUM0) {
            this.debugOverlay = !this.debugOverlay;
        }

    }

	// Parses one LRC line; timestamps are [mm:ss], [mm:ss.x], [mm:ss.xx] or [mm:ss.xxx]
	private void parseLrcLine(String lrcLine) {
		// Lines beyond the 200 slots are dropped.
		if (lyricCount >= lyricLines.length || lyricCount >= lyricTimes.length) {
			return;
		}
		int openBracketIdx = lrcLine.indexOf("[");
		String label = null;

		// A timed line has ':' three characters after '[' and does not end with ']'. The position
		// of the first ']' picks the form: +9 [mm:ss.xx], +10 [mm:ss.xxx], +8 [mm:ss.x] or +6
		// [mm:ss].
		if (!lrcLine.endsWith("]") && lrcLine.indexOf(":") == openBracketIdx + 3) {
			if (lrcLine.indexOf("]") == openBracketIdx + 9) {
				lyricLines[lyricCount] = lrcLine.substring(lrcLine.lastIndexOf(']') + 1);
				// The fraction is at most 99, so dividing by 100 adds 0 and times are whole
				// seconds. "[01:02.50]text" gives 1 * 60 + 2 = 62.
				lyricTimes[lyricCount] = Integer.parseInt(lrcLine.substring(openBracketIdx + 1, openBracketIdx
						+ 3)) * 60 + Integer.parseInt(lrcLine.substring(openBracketIdx + 4, openBracketIdx
						+ 6)) + Integer.parseInt(lrcLine.substring(openBracketIdx + 7, openBracketIdx + 9)) / 100;
			} else if (lrcLine.indexOf("]") == openBracketIdx + 10) {
				lyricLines[lyricCount] = lrcLine.substring(lrcLine.lastIndexOf(']') + 1);
				lyricTimes[lyricCount] = Integer.parseInt(lrcLine.substring(openBracketIdx + 1, openBracketIdx
						+ 3)) * 60 + Integer.parseInt(lrcLine.substring(openBracketIdx + 4, openBracketIdx
						+ 6)) + Integer.parseInt(lrcLine.substring(openBracketIdx + 7, openBracketIdx + 10)) / 1000;
			} else if (lrcLine.indexOf("]") == openBracketIdx + 8) {
				lyricLines[lyricCount] = lrcLine.substring(lrcLine.lastIndexOf(']') + 1);
				lyricTimes[lyricCount] = Integer.parseInt(lrcLine.substring(openBracketIdx + 1, openBracketIdx
						+ 3)) * 60 + Integer.parseInt(lrcLine.substring(openBracketIdx + 4, openBracketIdx
						+ 6)) + Integer.parseInt(lrcLine.substring(openBracketIdx + 7, openBracketIdx + 8)) / 10;
			} else if (lrcLine.indexOf("]") == openBracketIdx + 6) {
				lyricLines[lyricCount] = lrcLine.substring(lrcLine.lastIndexOf(']') + 1);
				lyricTimes[lyricCount] = Integer.parseInt(lrcLine.substring(openBracketIdx + 1, openBracketIdx
						+ 3)) * 60 + Integer.parseInt(lrcLine.substring(openBracketIdx + 4, openBracketIdx + 6));
			}
		} else {
			// A line ending in ']' or with no timestamp is a header tag. Artist, title, album and
			// lyricist tags get a label; other tags give a null line.
			if (lrcLine.indexOf("[ar:") != -1) {
				label = "艺人：";
			} else if (lrcLine.indexOf("[ti:") != -1) {
				label = "歌曲：";
			} else if (lrcLine.indexOf("[al:") != -1) {
				label = "专辑：";
			} else if (lrcLine.indexOf("[by:") != -1) {
				label = "歌词制作：";
			}

			// The value of a known tag is taken from after its last ':' up to the closing bracket.
			if (lrcLine.lastIndexOf(']') > lrcLine.lastIndexOf('[')) {
				if (label != null) {
					lyricLines[lyricCount] = label
							+ lrcLine.substring(lrcLine.lastIndexOf(':') + 1, lrcLine.lastIndexOf(']'));
				} else {
					lyricLines[lyricCount] = null;
				}
			} else {
				// Text with no closing bracket is kept whole.
				lyricLines[lyricCount] = lrcLine;
			}

			if (lrcLine.indexOf("[offset:") != -1) {
				lyricLines[lyricCount] = "-------------";
			}

			// Header lines get time 0, so the sort puts them first.
			lyricTimes[lyricCount] = 0;
		}

		// The slot is used even when the line is null, so lyricCount counts header slots too.
		lyricCount++;
		// Handles lines with several timestamps. "[00:10][00:20]la" stores "la" at 10, then parses
		// "[00:20]la" and stores "la" again at 20.
		String remainingLine = lrcLine.substring(lrcLine.indexOf("]") + 1);

		if (remainingLine.indexOf("[") != -1) {
			parseLrcLine(remainingLine);
		}
	}

	/**
	 * Loads LRC lyrics from a file, or over HTTP for any other mode, into fresh arrays. Returns
	 * true when lines were read. Returns false when the source is missing, the reply is not 200,
	 * or an exception occurs.
	 */
	public final boolean loadLyrics(String source, String mode) {
		InputStream inputStream = null;
		FileConnection fileConn = null;
		HttpRequest httpReq = null;
		lyricCount = 0;
		lyricLines = new String[200];
		lyricTimes = new int[200];

		try {
			if (mode.equals("file")) {
				System.out.println(new StringBuffer("lrcUrl : ").append(source).toString());

				fileConn = (FileConnection) Connector.open("file:///" + source, Connector.READ);
				// A missing file shows the not-found message in the lyrics area.
				if (!fileConn.exists()) {
					errorMessage = "歌词未找到！";
					sortLyricsByTime(lyricTimes, lyricLines, lyricCount);
					return false;
				}

				errorMessage = null;
				inputStream = fileConn.openInputStream();
				byte[] buffer = new byte[3072];
				String lyricLine = null;
				boolean isUTF8 = false;
				// UTF-8 byte order mark
				if (inputStream.read() == 0xef && inputStream.read() == 0xbb && inputStream.read() == 0xbf) {
					System.out.println("urf-8");
					isUTF8 = true;
				} else {
					// No mark: the check has read the first line's opening bytes, so read from the start again.
					inputStream.close();
					inputStream = fileConn.openInputStream();
				}
				// Lines of one character or less are skipped.
				while ((lyricLine = DrawUtil.readLine(inputStream, buffer, isUTF8)) != null) {
					if (lyricLine.length() > 1) {
						parseLrcLine(lyricLine);
					}
				}
			}

			else {
				System.out.println(source);
				httpReq = new HttpRequest(source);
				httpReq.send(false);

				// Only a 200 reply is read; any other code shows the not-found message.
				if (httpReq.getResponseCode() == 200) {
					errorMessage = null;
					inputStream = httpReq.getInputStream();
					byte[] buffer = new byte[2048];
					String lyricLine = null;
					boolean isUTF8 = false;

					if (inputStream.read() == 239 && inputStream.read() == 187 && inputStream.read() == 191) {
						isUTF8 = true;
					} else {
						// No mark: the check has read the first line's opening bytes, so ask again.
						httpReq.close();
						httpReq = new HttpRequest(source);
						httpReq.send(false);
						inputStream = httpReq.getInputStream();
					}

					while ((lyricLine = DrawUtil.readLine(inputStream, buffer, isUTF8)) != null) {
						if (lyricLine.length() > 1) {
							parseLrcLine(lyricLine);
						}
					}
				} else {
					errorMessage = "歌词未找到！";
					sortLyricsByTime(lyricTimes, lyricLines, lyricCount);
					return false;
				}
			}

			// a line may carry several times, so the lines are put in time order
			sortLyricsByTime(lyricTimes, lyricLines, lyricCount);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The file, stream and request are closed on every path, including the early returns.
			if (fileConn != null) {
				try {
					fileConn.close();
				} catch (IOException e1) {
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e1) {
				}
			}

			if (httpReq != null) {
				httpReq.close();
			}
		}

		return false;
	}

	/**
	 * Bubble sort on the first n slots, moving times and lines together. Swaps happen only on a
	 * strictly greater time, so equal times keep file order and the header lines at 0 stay first.
	 */
	private static void sortLyricsByTime(int[] times, String[] lyrics, int n) {

		for (int i = n - 1; i > 0; --i) {
			for (int j = 0; j < i; ++j) {
				if (times[j] > times[j + 1]) {
					int tempTime = times[j];
					times[j] = times[j + 1];
					times[j + 1] = tempTime;
					String tempLyric = lyrics[j];
					lyrics[j] = lyrics[j + 1];
					lyrics[j + 1] = tempLyric;
				}
			}
		}
	}

	/**
	 * Starts LoadSlots on a new thread.
	 */
	public final void reloadCoversAsync() {
		LoadSlots task = new LoadSlots(this);
		task.start();
	}

	// First play of the run: the song starts before PlaybackLoop, whose first pass would
	// otherwise start the same song a second time.
	public final void startPlayback() {
		actionCount++;
		keepPolling = true;
		playIndex = currentIndex;
		playSong(currentIndex);
		new PlaybackLoop(this).start();
	}

	// Listen online (screenState 12): streams the detail page's song; back returns to the detail page.
	public final void playOnline(String url) {
		// The screen shown before is kept in returnState, so the player's back key can return to
		// it.
		returnState = screenState;
		screenState = 12;
		super.main.canvas.startTransition(this, 1);
		// Any current song is released before the stream starts.
		player.release();
		if (attachInfo != null) {
			// Lyrics come over HTTP from element 2 of attachInfo when the detail page supplied it.
			loadLyrics(attachInfo[2], "http");
		}
		player.playUrl(url, volume);
	}

	/**
	 * Downloads the lyrics of the current detail item. Without a lyric folder it opens the
	 * settings screen instead, and that screen's back key then returns to the player screen.
	 */
	public final void downloadLyrics() {
		actionCount++;
		if (settings[4].equals("0")) {
			busy = false;
			leftSoftLabel = "保存设置";
			rightSoftLabel = "返回";
			returnState = 0;
			screenState = 4;
			super.main.canvas.startTransition(this, 5);
			// after the transition, which would otherwise replace the alert
			Alert alert = new Alert("温馨提示", "请设置下歌词存储路径！", null, AlertType.INFO);
			super.main.showAlert(alert, super.main.canvas);
			return;
		}
		// The player wrapper is disabled before the download thread starts.
		player.enabled = false;
		LyricDownloadTask task = new LyricDownloadTask(this);
		task.start();
	}

	/**
	 * Starts a song by index and records it: the recent list, its lyrics from the lyric folder,
	 * the theme, and the saved position in "indexInfo".
	 */
	public final void playSong(int index) {
		// Waits through DrawUtil.pause(1000) before anything else.
		DrawUtil.pause(1000);
		// Next and previous are blocked until the end of this method.
		playbackReady = false;
		currentSong = (SongInfo) playlist.elementAt(index);
		String path = currentSong.getPath();
		int length = path.length();
		// A file is started only when no player exists, so callers release the old player first.
		if (player.getPlayer() != null) {
			System.out.println(new StringBuffer("playMusic.getState()").append(player.getPlayerState()).toString());
		} else {
			player.playFile(path, volume);
		}
		if (oftenPlayedPaths == null) {
			oftenPlayedPaths = new Vector();
		}
		// Trims, removes earlier copies of the path, then puts it at the front. The list holds at
		// most eleven paths.
		if (oftenPlayedPaths.size() > 10) {
			oftenPlayedPaths.removeElementAt(oftenPlayedPaths.size() - 1);
		}
		for (int i = 0; i < oftenPlayedPaths.size(); i++) {
			if (path.equals(oftenPlayedPaths.elementAt(i))) {
				oftenPlayedPaths.removeElementAt(i);
			}
		}
		oftenPlayedPaths.insertElementAt(path, 0);
		// The lyric file has the song's file name without its last four characters, with ".lrc"
		// added, in the folder settings[4]. "a/b/song.mp3" with folder "e:/lrc/" gives
		// "e:/lrc/song.lrc".
		loadLyrics(settings[4] + path.substring(path.lastIndexOf('/') + 1, length - 4) + ".lrc", "file");
		refreshTheme(playlist);
		playbackReady = true;
		// The position and list name are saved, and loadPlaylist reads them at the next start.
		String[] indexInfo = new String[2];
		indexInfo[0] = String.valueOf(currentIndex);
		indexInfo[1] = playingListName;
		PlaylistStore.save("indexInfo", indexInfo);
	}

	/**
	 * Returns the picture at url, or null for a reply other than 200 or any failure. A good reply
	 * also clears errorMessage.
	 */
	public final Image loadRemoteImage(String url) {
		Image image = null;
		HttpRequest httpReq = null;
		InputStream inputStream = null;
		System.out.println(url);
		try {
			httpReq = new HttpRequest(url);
			httpReq.send(false);
			if (httpReq.getResponseCode() == 200) {
				errorMessage = null;
				inputStream = httpReq.getInputStream();
				image = Image.createImage(inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (httpReq != null) {
					httpReq.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return image;
	}

	// Reads the picture of an APIC frame from the file's ID3v2 tag
	private static Image readAlbumArt(String path) {
		FileConnection fileConn = null;
		Image image = null;
		InputStream inputStream = null;
		try {
			fileConn = (FileConnection) Connector.open("file:///" + path, Connector.READ);
			inputStream = fileConn.openInputStream();
			// Only files starting with "ID3" are read. Version and flags (3 bytes) are skipped
			// before the tag size.
			if (inputStream.read() == 'I' && inputStream.read() == 'D' && inputStream.read() == '3') {
				inputStream.skip(3L);
				int tagSize = DrawUtil.readTagSize(inputStream);
				byte[] frameId = new byte[4];
				// Walks the frames. Each has a 10-byte header: a 4-byte id, a 4-byte size read by
				// DrawUtil.readFrameSize, and 2 flag bytes.
				while (tagSize > 0) {
					inputStream.read(frameId);
					int frameSize = DrawUtil.readFrameSize(inputStream);
					// A frame size of zero, or one that does not fit in the rest of the tag, ends
					// the search with no picture.
					if (frameSize <= 0 || frameSize >= tagSize) {
						return image;
					}
					tagSize -= frameSize + 10;
					try {
						// Skips the 2 flag bytes and the first data byte, leaving frameSize - 1
						// bytes of the frame.
						inputStream.skip(3L);
						byte[] frameData = new byte[frameSize - 1];
						if (new String(frameId).equals("APIC")) {
							if (frameSize > 13) {
								try {
									int descriptionLength = 0;
									// Skips 12 bytes, which covers a ten-character MIME type with
									// its zero byte plus the picture type, then counts the
									// description up to its zero byte.
									inputStream.skip(12L);
									do {
										descriptionLength++;
									} while (inputStream.read() > 0);
									// The picture is what is left. For frameSize 5013 and an empty
									// description: 5013 - 13 - 1 = 4999 bytes.
									byte[] picture = new byte[frameSize - 13 - descriptionLength];
									inputStream.read(picture);
									return Image.createImage(picture, 0, picture.length);
								} catch (Exception e) {
									e.printStackTrace();
									return image;
								}
							}
							// An APIC frame of 13 bytes or less has no picture, and the search
							// stops.
							inputStream.skip(frameSize - 1);
							return image;
						}
						// Other frames are read into a scratch buffer and discarded.
						inputStream.read(frameData);
					} catch (Exception e) {
					}
				}
				return image;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileConn != null) {
					fileConn.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return image;
	}

	/**
	 * Sets busy and loads the online playlists on PlaylistLoadTask.
	 */
	public final void loadPlaylistsAsync() {
		busy = true;
		PlaylistLoadTask task = new PlaylistLoadTask(this);
		task.start();
	}

	/**
	 * Checks the user, then loads the playlists. On success it shows them on screen 10 with the
	 * cursor at the top; on failure it shows the client's error if there is one.
	 */
	public final void loadPlaylists() {
		apiClient = new MusicApiClient();
		if (!authenticateUser()) {
			return;
		}
		if (apiClient.loadPlaylists("http://music.example/qryplaylist/")) {
			playlistRows = apiClient.getPlaylists();
			playlistCursor = 0;
			leftSoftLabel = "选项";
			menuIndex = 0;
			screenState = 10;
			super.main.canvas.startTransition(super.main.getMusicScreen(), 1);
			return;
		}
		if (apiClient.getErrorMessage() != null) {
			Alert alert = new Alert("错误提示", apiClient.getErrorMessage(), null, AlertType.INFO);
			super.main.showAlert(alert, super.main.canvas);
		}
	}

	/**
	 * The anonymous thread clears busy once loadCollects returns, whatever the result.
	 */
	public final void loadCollectsAsync() {
		busy = true;
		new Thread() {
			public final void run() {
				loadCollects();
				busy = false;
			}
		}.start();
	}

	/**
	 * Checks the user, then loads the collected items. On success it shows them on screen 14 with
	 * the delete label; otherwise it shows the client's error if there is one.
	 */
	public final void loadCollects() {
		apiClient = new MusicApiClient();
		if (!authenticateUser()) {
			return;
		}
		if (apiClient.loadCollects("http://api.music.example/qrycollect/")) {
			collectRows = apiClient.getCollects();
			collectCursor = 0;
			leftSoftLabel = "删除";
			screenState = 14;
			super.main.canvas.startTransition(super.main.getMusicScreen(), 1);
			return;
		}
		if (apiClient.getErrorMessage() != null) {
			Alert alert = new Alert("错误提示", apiClient.getErrorMessage(), null, AlertType.INFO);
			super.main.showAlert(alert, super.main.canvas);
		}
	}

	/**
	 * Sets busy and loads the recommend list on RecommendLoadTask.
	 */
	private void loadRecommendsAsync() {
		busy = true;
		RecommendLoadTask task = new RecommendLoadTask(this);
		task.start();
	}

	/**
	 * Sets busy and loads the products on ProductLoadTask.
	 */
	public final void loadProductsAsync() {
		busy = true;
		ProductLoadTask task = new ProductLoadTask(this);
		task.start();
	}

	/**
	 * Fetches the member info the first time it is called and stores the nickname. Returns false
	 * when an update notice or an error is shown; these branches also clear busy.
	 */
	public final boolean authenticateUser() {
		if (!userInfoLoaded) {
			userInfoLoaded = true;
			apiClient.fetchMemberInfo("http://music.example/getuserinfo/?version=1.10&plat=1&clienttype=100401");
			nickname = apiClient.getNickname();
			if (apiClient.getErrorMessage() == null) {
				// "1" shows the update dialog and stops the current load.
				if (apiClient.getNeedUpdate().equals("1")) {
					DialogScreen notice = new DialogScreen(super.main.getMusicScreen(), apiClient.getUpdateVersion(),
							apiClient.getUpdateInfo(), apiClient.getUpdateUrl());
					super.main.showScreen(notice);
					busy = false;
					return false;
				}
				// "2" asks the platform to open the update address, then ends the MIDlet.
				if (apiClient.getNeedUpdate().equals("2")) {
					try {
						((MIDlet) super.main).platformRequest(apiClient.getUpdateUrl());
					} catch (ConnectionNotFoundException e) {
						e.printStackTrace();
					}
					((MIDlet) super.main).notifyDestroyed();
				} else if (apiClient.getUpdateInfo().length() > 0) {
					DialogScreen notice = new DialogScreen(super.main.getMusicScreen(), apiClient.getUpdateVersion(),
							apiClient.getUpdateInfo(), apiClient.getUpdateUrl());
					super.main.showScreen(notice);
					busy = false;
					return false;
				}
			} else if (apiClient.getErrorMessage() != null) {
				Alert alert = new Alert("错误提示", apiClient.getErrorMessage(), null, AlertType.INFO);
				super.main.showAlert(alert, super.main.canvas);
				busy = false;
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the free space at the file url, or 0 when it cannot be read.
	 */
	public static long getAvailableSize(String url) {
		FileConnection fileConn = null;
		long size = 0L;
		try {
			fileConn = (FileConnection) Connector.open(url);
			size = fileConn.availableSize();
		} catch (Exception e) {
		} finally {
			try {
				if (fileConn != null) {
					fileConn.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return size;
	}

	/**
	 * Sets busy and runs the purchase or download on BuyTask, with the url text and a mode index
	 * (0, 1 or 2 from the detail screen).
	 */
	public final void startDownload(String url, int index) {
		busy = true;
		BuyTask task = new BuyTask(this, index, url);
		task.start();
	}

	/**
	 * Saves the HTTP body to directory + name + extension. Returns true only when the whole body
	 * was written.
	 */
	public static boolean downloadToFile(String url, String directory, String name, String extension) {
		FileConnection fileConn = null;
		OutputStream outputStream = null;
		HttpRequest httpReq = null;
		try {
			httpReq = new HttpRequest(url);
			httpReq.send(false);
			if (httpReq.getResponseCode() == 200) {
				// The file is written only for a good reply, and an older, longer one is emptied first.
				fileConn = (FileConnection) Connector.open("file:///" + directory + name + extension, Connector.READ_WRITE);
				if (fileConn.exists()) {
					fileConn.truncate(0);
				} else {
					fileConn.create();
				}
				outputStream = fileConn.openOutputStream();
				byte[] buffer = new byte[1024];
				int bytesRead;
				// Copies in 1 KB chunks until read returns 0 or less.
				while ((bytesRead = httpReq.read(buffer, 0, buffer.length)) > 0) {
					outputStream.write(buffer, 0, bytesRead);
				}
				// read closes the request when the transfer breaks off, and the part written is deleted
				if (!httpReq.isClosed()) {
					return true;
				}
				fileConn.delete();
			}
			// A reply other than 200 writes nothing and returns false.
			return false;
		} catch (Exception e) {
			return false;
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
			if (fileConn != null) {
				try {
					fileConn.close();
				} catch (IOException e) {
				}
			}
			if (httpReq != null) {
				httpReq.close();
			}
		}
	}

	/**
	 * Sends the product id from column 0 with opType, shows the returned text when the client
	 * reports an error, then reloads the products and returns to screen 11.
	 */
	public final void updateProduct(int opType) {
		busy = true;
		apiClient = new MusicApiClient();
		String result = apiClient.fetchMessage("http://music.example/updateproductinfo/?productid="
				+ productRows[productCursor][0] + "&optype=" + opType);
		if (apiClient.getErrorMessage() != null) {
			Alert alert = new Alert("", result, null, AlertType.INFO);
			super.main.showAlert(alert, super.main.canvas);
		}
		if (apiClient.loadProducts("http://music.example/getproductinfo/")) {
			productRows = apiClient.getProducts();
			productCursor = 0;
			screenState = 11;
			super.main.canvas.startTransition(super.main.getMusicScreen(), 1);
		} else if (apiClient.getErrorMessage() != null) {
			Alert alert = new Alert("错误提示", apiClient.getErrorMessage(), null, AlertType.INFO);
			super.main.showAlert(alert, super.main.canvas);
		}
		busy = false;
	}

	/**
	 * Static accessors for the random field.
	 */
	static void setRandom(MusicMenuScreen screen, Random random) {
		screen.random = random;
	}

	static Random getRandom(MusicMenuScreen screen) {
		return screen.random;
	}
}
