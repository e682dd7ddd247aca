package com.sohu.ui;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.DrawUtil;
import unnamed.ImageOps;
import unnamed.MediaPlayerWrapper;
import unnamed.SongInfo;
import unnamed.Theme;

public final class MusicMenuScreen extends BaseCanvas {
	private String loadingText = "正在接收数据，请稍后...";
	
	
	MediaPlayerWrapper player;
	int menuIndex = 0; //菜单标识
	String menuLabel = "功能菜单";
	String musicLabel = "我的音乐";
	private String currentTime = "00:00"; // 当前歌曲播放时间
	
	// 用于播放器界面的变量
	private ImageOps imageOps;
	
	String[] downloadPaths;
	int volume; // 音量
	private int coverSize = 90;
	private int buttonHeight;
	private int slideOffset; //滑动偏移值
	int pendingAction; // 0:none 1:left 2:right
	/**
	 * This runs after the BaseCanvas constructor, so super.height is already set. The result is
	 * two thirds of the height, e.g. 106 << 1 = 212 for height 320.
	 */
	private int buttonY = super.height / 3 << 1;
	private int themeIndex;
	
	// 通用变量
	private boolean dragging;
	private boolean cursorVisible; // 文本框光标开关
	private boolean animating;// 滑动动画开关
	private boolean active2;
	boolean busy; // 界面是否忙碌
	boolean isSearching = false, searchDone = false;
	private boolean inputCaseFlag;
	boolean searchMode, includeAllFields;
	private boolean settingsDirty;
	
	
	private boolean fadeEnabled; // 是否渐变绘图
	private boolean inputPending;
	private boolean[] selectedFlags; //监听是否处于选中项
	
	String[] menuItems;
	String[] listItems;
	String[] columnLabels;// 播放界面列表信息
	
	String extraInfo;
	String searchText;
	private int inputModeIndex;
	int itemIndex; // 当前界面选中项的索引
	int coverIndex;
	int screenState; // 0:播放界面 1:歌曲搜索 2:封面列表 3:系统设置 4:选项 5:列表
							   // 6:分类歌 7:歌曲 8:详细信息 9:排行榜 10:标签 11:列表 12:ID3 13:
							   //设置下载路径 14:播放历史
	
	private int charWidth;
	private int pageSize;
	
	/**
	 * Holds SongInfo elements; paint casts them directly.
	 */
	Vector playlist = new Vector(); //数据集合
	
	int songCount;
	
	int currentIndex;
	Vector currentSongs;
	private SongInfo currentSong;
	
	// 图片资源
	public Image iconFirst, iconSecond, iconThird, iconFourth, iconFifth;
	private Image[] coverImages;
	
	private Image backBuffer; //后台缓冲区
	
	Image albumArt; // 歌曲对应的专辑封面图片
	private int fadeStep; // 渐变绘图的步长
	
	
	
	
	/**
	 * Draw order matters: fade buffer, then the screen for screenState, then the volume overlay,
	 * busy bar and popup list.
	 */
	public final void paint(Graphics g) {
		g.setFont(smallFont);
		beginPaint(g);
		
		// The bubble index grows by 2 per frame (0..34), so a bubble is shown for 18 frames before
		// both bubble flags are cleared here.
		if (inputModeIndex >= 35) {
			inputPending = false;
			inputCaseFlag = false;
			inputModeIndex = 0;
		}
		
		if (this.backBuffer != null) {
			Graphics backBufferGraphics = this.backBuffer.getGraphics();
			backBufferGraphics.setColor(16777215);
			backBufferGraphics.fillRect(0, 0, super.width, super.height);
			backBufferGraphics.drawImage(
					super.main.resources.logoImage,
					super.width / 2, super.height / 2, 3);
		}
		
		// While fading, the white buffer with the logo replaces the whole screen and paint returns
		// early. The fade only steps when no dialog is open. Each frame lowers fadeStep by 5.
		if (fadeStep > 0 && super.main.activeDialog == null) {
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
		// Once the fade has finished, the buffer is released. From then on the check at the top
		// skips repainting it.
		if (fadeStep <= 0) {
			this.backBuffer = null;
		}
		g.setColor(Theme.backgroundColors[themeIndex]);
		
		g.fillRect(0, 0, super.width, super.height);
		
		switch (screenState) {
		case 0:
			ImageOps.drawGradientBackground(g, super.width,
					super.height, Theme.backgroundColors[themeIndex], 16777215,
					(super.height << 1) / 3);
			// With no songs, this returns before playlist.elementAt is reached. It also skips the
			// volume overlay, the busy bar and the popup list for this frame.
			if (this.songCount == 0) {
				drawStatusBar(g, this.menuLabel, this.musicLabel);
				return;
			}
			if(pendingAction == 1){
				active2 = false;
				// The step is width * 23 / 160 per frame and the stop is at width * 3 / 10. At
				// width 240 that is 34 px per frame, and the slide ends on the third frame (102 ≥
				// 72). coverSize falls 90, 60, 30, then is clamped at 0.
				slideOffset += (width * 23) / 10 / 16;
				coverSize -= 30;
				if (coverSize <= 0) {
					coverSize = 0;
				}
				if (slideOffset >= (width * 3) / 10) {
					slideOffset = 0;
					coverSize = 90;
					pendingAction = 0;
					if (currentIndex == 0) {
						currentIndex = songCount - 1;
					} else {
						currentIndex -= 1;
					}
					// Rotates the cover slots to the right. iconFifth, drawn off the left edge
					// during the slide, becomes iconThird. The rotation and the new currentIndex
					// are in place before the thread starts and before buildIcons.
					iconFourth = iconSecond;
					iconSecond = iconFirst;
					iconFirst = iconThird;
					iconThird = iconFifth;
					CoverReloadThread svc = new CoverReloadThread(this);

					svc.start();
					refreshTheme(playlist);
					buildIcons();
					active2 = true;
					animating = false;
				}
			}
			if(pendingAction == 2){
				active2 = false;
				slideOffset -= (width * 23) / 10 / 16;
				coverSize += 30;
				if (slideOffset <= -(width * 3) / 10) {
					slideOffset = 0;
					coverSize = 90;
					pendingAction = 0;
					if (currentIndex == songCount - 1) {
						currentIndex = 0;
					} else {
						currentIndex += 1;
					}
					// Mirror of the left slide. iconFourth, drawn off the right edge, moves in as
					// iconSecond. coverSize is not clamped here and grows by 30 per frame until
					// the slide ends.
					iconFifth = iconThird;
					iconThird = iconFirst;
					iconFirst = iconSecond;
					iconSecond = iconFourth;
					NextCoverTask Nsvc = new NextCoverTask(this);
					Nsvc.start();
					refreshTheme(playlist);
					buildIcons();
					active2 = true;
					animating = false;

				}
			}
			// Slot x positions: Fifth at -w/10, Third at w/5, First (centre) at w/2, Second at
			// 4w/5 and Fourth at 11w/10. The shade amount tracks coverSize, so covers change shade
			// as they move.
			if (animating) {
				if(pendingAction == 1){
					g.drawImage(
						this.imageOps.shade(this.imageOps.tint(
								Theme.backgroundColors[themeIndex], iconFifth), Math.abs(60)), -(width / 10)+slideOffset,
							buttonY - buttonHeight / 6, 3);
				}
					
				g.drawImage(
						this.imageOps.shade(this.imageOps.tint(
								Theme.backgroundColors[themeIndex], iconThird), Math.abs(pendingAction == 2 ? 60:coverSize - 30)),
						width / 5+slideOffset, buttonY - buttonHeight / 6, 3);
				g.drawImage(
						this.imageOps.shade(this.imageOps.tint(
								Theme.backgroundColors[themeIndex], iconSecond), Math.abs((pendingAction == 1 ? 90:coverSize) + 30)),
						(width << 2) / 5+slideOffset, buttonY - buttonHeight / 6, 3);
				g.drawImage(
						this.imageOps.shade(this.imageOps.tint(
								Theme.backgroundColors[themeIndex], iconFirst), Math.abs(pendingAction == 2 ? coverSize - 90:coverSize + 90)),
						width / 2+slideOffset, buttonY - buttonHeight / 6, 3);
				if(pendingAction == 2){
					g.drawImage(
							this.imageOps.shade(this.imageOps.tint(
									Theme.backgroundColors[themeIndex], iconFourth), Math.abs(120)),
							width*11 / 10+slideOffset, buttonY - buttonHeight / 6, 3);
				}
			} else {
				// coverImages are the prebuilt covers. Index 2 is the centre cover and is drawn
				// last, so it overlaps both neighbours.
				g.drawImage(this.coverImages[0], width / 5 + slideOffset, buttonY - buttonHeight / 6,3);
				g.drawImage(this.coverImages[1], (width << 2) / 5 + slideOffset, buttonY - buttonHeight / 6,3);
				g.drawImage(this.coverImages[2], width / 2 + slideOffset, buttonY - buttonHeight / 6,3);
			}

			if (this.player.getPlayer() != null) {
				// At state 0 currentTime keeps its last value instead of being reformatted.
				if(this.player.getPlayerState()!=0){
					this.currentTime = DrawUtil.formatTime(this.player
									.getPosition())
							+ "/"
							+ DrawUtil.formatTime(this.player
									.getDuration());
				}
			}else{
				this.currentTime = "00:00/00:00";
			}
			g.setColor(16777215);
			// currentIndex wraps on songCount, so songCount must equal playlist.size(), or this
			// elementAt goes out of range.
			this.currentSong = (SongInfo)this.playlist.elementAt(this.currentIndex);
			g.setFont(smallFont);
			drawMarquee(g, currentSong.getTitle(), smallFont, 0, 0, width / 2-5, 0,
					4, 16, 0, 0);
			drawMarquee(g, currentSong.getArtist(), smallFont, 0, 0, width / 2-5, textX+smallFontHeight, 4,
					16, 0, 0);
			drawMarquee(g, currentSong.getAlbum(), smallFont, 0, 0, width / 2-5, (textX+smallFontHeight)*2, 4,
					16, 0, 0);
			drawMarquee(g, extraInfo, smallFont, 0, 0, width / 2-5, (textX+smallFontHeight)*4, 4,
					16, 0, 0);
			g.drawString(this.currentTime, width / 2, (height << 1) / 3
					+ height / 8, 17);
			
			g.drawImage(
					super.main.resources.statusIcons[this.coverIndex], 0,
					(smallFontHeight + textX) * 5, 0);
			// Shows a 1-based position, e.g. "3/12". The x offset uses the width of statusIcons[0]
			// whatever coverIndex draws, so all status icons are expected to share that width.
			g.drawString(
					new StringBuffer(String.valueOf(this.currentIndex + 1))
							.append("/").append(this.songCount).toString(),
					super.main.resources.statusIcons[0].getWidth(),
					(smallFontHeight + textX) * 5, 0);
			drawLyrics(g);
			
			g.setColor(16777215);
			// Player state 400 is treated as playing and shows pause bars. Any other state, or no
			// player, shows the play triangle.
			if (this.player.getPlayer() == null
					|| this.player.getPlayerState() != 400) {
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
			// The theme-name bubble takes precedence over the mode-name bubble.
			if (this.inputCaseFlag) {
				ImageOps
						.drawBubble(g, 16777215, Theme.backgroundColors[themeIndex],
								this.inputModeIndex, Theme.themeNames[themeIndex],
								super.width / 2, super.height - super.lineHeight,
								33);
				inputModeIndex += 2;
			} else if (inputPending) {
				ImageOps
						.drawBubble(g, 16777215, Theme.backgroundColors[themeIndex],
								this.inputModeIndex, Theme.modeNames[this.coverIndex],
								super.width / 2, super.height - super.lineHeight,
								33);
				this.inputModeIndex += 2;
			}

			break;
		case 1:// 搜索界面
			paintSearchList(g);
			paintSearchBar(g);

			if (this.searchMode) {
				g.setColor(Theme.backgroundColors[themeIndex]);
				g.fillRect(0, super.height - lineHeight * 5, super.width,
						lineHeight * 4);
				g.setColor(16777215);
				g.drawLine(0, super.height - lineHeight * 5, super.width,
						super.height - lineHeight * 5);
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

				g.drawRect(lineHeight, super.height - lineHeight * 3, super.width
						- lineHeight * 2, lineHeight);

				// The cursor toggles once every 10 frames.
				if (super.main.getFrameCount() % 10 == 1) {
					this.cursorVisible = !this.cursorVisible;
				}

				if (this.cursorVisible) {
					drawMarquee(g, new StringBuffer(String
							.valueOf(this.searchText)).append("|").toString(),
							BaseCanvas.smallFont, lineHeight + 1, lineHeight + 1,
							lineHeight + 1 + super.width - lineHeight * 2,
							super.height - lineHeight * 3 + 3, 4, 16, 0, 0);
				} else {
					drawMarquee(g, new StringBuffer(String
							.valueOf(this.searchText)).toString(),
							BaseCanvas.smallFont, lineHeight + 1, lineHeight + 1,
							lineHeight + 1 + super.width - lineHeight * 2,
							super.height - lineHeight * 3 + 3, 4, 16, 0, 0);
				}
				DrawUtil.fillAlphaRect(0, 0, super.width,
						super.height - 5 * super.lineHeight, 1996488704, g);

				if (this.dragging) {
					DrawUtil.fillAlphaRect(lineHeight, super.height - lineHeight * 3,
							super.width - 2 * lineHeight, super.lineHeight,
							872415231, g);
				} else {
					DrawUtil.fillAlphaRect(super.width - 12 - lineHeight - 4
							* this.charWidth, super.height - lineHeight * 4,
							5 * this.charWidth, super.lineHeight, 872415231, g);
				}
				if (!this.includeAllFields) {
					g.drawString(Theme.searchScopeLabels[0], super.width - 2 * lineHeight,
							super.height - lineHeight * 4, 24);
				} else {
					g.drawString(Theme.searchScopeLabels[1], super.width - 2 * lineHeight,
							super.height - lineHeight * 4, 24);
				}
			}

			break;

		case 2:// 封面列表
			ImageOps.drawGradientBackground(g, super.width, super.height,
					Theme.backgroundColors[themeIndex], 16777215, (super.height * 42) / 120);
			paintCarousel(g);

			break;

		case 3:// 系统设置
			this.drawInfoPanel(g);
			break;

		case 4:// 选项 / 普通列表
			this.drawOptionMenu(g);
			break;
			
		case 5:
			this.drawSongList(g);
			break;
		case 6:
			paintCategoryList(g);
			break;
		case 7:
			paintSongList(g);
			break;
		case 8:
			paintDetailPage(g);
			break;
		case 9:
			paintOrderList(g);
			break;
		case 10:
			paintTagList(g);
			break;
		case 11:
			paintSubscriptionList(g);
			break;
		case 12:
			ImageOps.drawGradientBackground(g, super.width, super.height,
					Theme.backgroundColors[themeIndex], 16777215, (super.height << 1) / 3);

			if (this.player.getPlayer() != null) {
				this.player.getPlayerState();
				if (this.player.getPlayerState() != 0) {
					currentTime = DrawUtil.formatTime(this.player
							.getPosition())
							+ "/"
							+ DrawUtil.formatTime(this.player.getDuration());
				}
			}else{
				currentTime = "00:00/00:00";
			}
			if (this.albumArt != null) {
				// Only the height is checked. The scaled 60x60 image is stored back, so later
				// frames skip the scaling. The text rows below start at y 63, just under the
				// cover.
				if (this.albumArt.getHeight() != 60) {
					this.albumArt = this.imageOps.scale(this.albumArt,
							60, 60);
				}
				g.drawImage(this.albumArt, 0, 0, 0);
			} else {
				g.drawImage(this.main.resources.defaultCover, 0, 0, 0);
			}
			g.setColor(16777215);
			g.drawString(this.columnLabels[2], 0, 63, 0);
			g.drawString(this.columnLabels[3], 0, 63
					+ (smallFontHeight + textX), 0);
			g.drawString(this.columnLabels[4], 0, 63
					+ (smallFontHeight + textX) * 2, 0);
			g.drawString(currentTime, super.width / 2,
					(super.height << 1) / 3 + super.height / 8, 17);

			g.setColor(16777215);

			if (this.player.getPlayer() == null
					|| this.player.getPlayerState() != 400) {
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
			g.drawRect(super.margin - 1, super.lineHeight * 2,
					super.width - 2 * super.margin,
					super.smallFontHeight + super.textX);
			// Shows only the last entry of downloadPaths, so the array must not be empty. The
			// label is drawn after the marquee so that it sits on top.
			this.drawMarquee(g, downloadPaths[downloadPaths.length - 1], smallFont, margin+smallFont.stringWidth("下载路径: "), margin+smallFont.stringWidth("下载路径: "), width
					- margin, lineHeight * 2, 4, 16,
					0, 0);
			//下载路径：
			
			g.drawString("下载路径: ", super.margin, lineHeight * 2, 0);
			break;
		case 14:
			paintHistoryList(g);
			break;

		default:
			break;
		}
		
		// The volume overlay stays up until the frame count hits a multiple of 50, at most 50
		// frames. It is still drawn on the frame that clears it.
		if (settingsDirty) {
			if (super.main.getFrameCount() % 50 == 0) {
				settingsDirty = false;
			}
			g.setColor(16777215);
			g.drawString("+", super.width - super.lineHeight / 2, 3,
					17);
			g.drawString("-", super.width - super.lineHeight / 2, 4
					* super.lineHeight - 3,
					33);
			
			// 绘制音量条
			int x2=super.width - super.lineHeight;
			int y2=4 * super.lineHeight;
			int segmentCount=volume;
			int fillColor=Theme.backgroundColors[themeIndex];
			
			g.setColor(16777215);

			// Volume bar geometry. For example, with lineHeight 18: y2 starts at 72, y3 is 48, y2
			// becomes 60 and y4 is 60 - 48 * volume / 100. At volume 50, y4 is 36, so lines are
			// drawn from y 60 up to 37. The bar is 3 px wide (x1 to x3).
			int x1 = x2 + 12;
			int x3 = x1 + 2;
			int y3 = (y2 << 1) / 3;
			y2 = y3 + (y2 - y3) / 2;
			int y4 = y2 - y3 * segmentCount / 100;
			int oldRedColor = g.getRedComponent();
			int oldGreenColor = g.getGreenComponent();
			int oldBlueColor = g.getBlueComponent();
			g.setColor(fillColor);
			
			// The body divides by (y4 - y2), which is zero only when the bar height rounds to 0;
			// in that case y4 equals y2 and the loop never runs, so volume 0 cannot divide by
			// zero.
			for (int y = y2; y > y4; y--) {
				g.setColor(g.getRedComponent() - (oldRedColor - g.getRedComponent()) * (y2 - y) / (y4 - y2), 
						g.getGreenComponent() - (oldGreenColor - g.getGreenComponent()) * (y2 - y) / (y4 - y2), 
						g.getBlueComponent() - (oldBlueColor - g.getBlueComponent()) * (y2 - y) / (y4 - y2));
			
				g.drawLine(x1, y, x3, y);
			}
			DrawUtil.fillAlphaRect(super.width
					- super.lineHeight, 0, super.lineHeight,
					4 * super.lineHeight, 1728053247, g);
		}
		
		// The busy bar and popup list are painted after every screen so they stay on top.
		if (busy) {
			g.setColor(Theme.backgroundColors[themeIndex]);
			g.fillRect(0, super.height - 2 * super.lineHeight, super.width,
					1 * super.lineHeight);
			g.setColor(16777215);
			g.drawString(loadingText, super.textX, super.height - 2
					* super.lineHeight + 1, 0);
			//绘制进度条
			ImageOps.drawLoadingBar(g, super.width,
					super.height - super.lineHeight + 1, 16777215,
					Theme.backgroundColors[themeIndex], super.main.getFrameCount());
		}
		// 绘制PopupLists
		drawPopupList(g);
		
	}
	
	private void drawSongList(Graphics g) {
		g.setFont(smallFont);
		g.setColor(16777215);
		
		if (currentSongs == null)
		{
			g.drawString("<空内容>", super.width / 2, super.height / 2, 33);
		}
		else
		{
			g.drawString("歌曲", 15, 3, 0);
			g.drawString("艺术家", super.width / 2, 3, 0);
			// This shows the page that holds itemIndex. For example, itemIndex 13 with pageSize 6
			// draws rows 12 to 17. Rows past the list end get only a separator line.
			int startIdx = itemIndex / pageSize * pageSize;
			int endIdx = startIdx + pageSize;
			for (int n = startIdx; n < endIdx; n++)
			{
				int y = super.lineHeight
						+ super.lineHeight * (n - startIdx);

				g.setColor(8684676);
				g.drawLine(0, y + super.lineHeight, super.width, y
						+ super.lineHeight);
				if (n < currentSongs.size()) {
					// selectedFlags must have at least currentSongs.size() entries.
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
					if (BaseCanvas.smallFont.stringWidth(artistStr) > super.width / 2 - 15) {
						artistStr = new StringBuffer(String.valueOf(DrawUtil.splitLines(
								artistStr, super.width / 2 / this.charWidth - 1)[0]))
								.append("...").toString();
					}
					// On the highlighted row the text is drawn in black.
					if (n == itemIndex) {
						DrawUtil.fillAlphaRect(0, y, super.width, super.lineHeight,
								1728053247, g);
						g.setColor(0);
					} else {
						g.setColor(16777215);
					}
					g.drawString(nameStr, 15, y + 3, 20);
					g.drawString(artistStr, super.width / 2, y + 3, 20);
				}
			}
		}
	}
}
