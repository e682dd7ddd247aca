package com.sohu.ui;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.DrawUtil;
import unnamed.ImageOps;
import unnamed.SongInfo;
import unnamed.Theme;

/**
 * Music menu canvas. It draws a cover carousel with a page list, and a set of row lists that share
 * one paging scheme: the page holding the cursor row is shown, and that row is highlighted.
 */
public final class MusicMenuScreen extends BaseCanvas {
	private int columnsPerPage;
	/**
	 * Two thirds of the height, divided before the shift. For example, a height of 320 gives 106
	 * << 1 = 212. This is read from the inherited height when the object is built, so it does not
	 * follow later size changes.
	 */
	private int carouselHeight = this.height / 3 << 1;
	boolean isSearching = false;
	boolean busy2 = false;
	String[] listItems;
	String[] menuItems;
	int menuIndex = 0;
	private int charWidth;
	private int pageDirection;
	private int pageSize;
	Vector playlist = new Vector();
	int currentIndex2;
	String menuLabel = "功能菜单";
	String musicLabel = "我的音乐";
	private ImageOps imageOps;
	private int animOffset = 20;
	private int slideOffset;
	private int themeIndex;
	private int pageIndex;
	private String currentTitle;
	private int kindIndex;
	private int detailSlot;
	boolean busyLoading;
	public Image iconSecond;
	public Image iconThird;
	public Image iconFourth;
	public Image iconFifth;
	public Image iconFirst;
	private Image[] coverImages;
	int songCount;
	String[][] genreRows;
	int genreScroll;
	String[][] albumRows;
	int albumScroll;
	String[][] detailRows;
	int artistScroll;
	String[] columnLabels;
	String[][] folderRows;
	int folderScroll;
	Image albumArt;
	String[][] fileRows;
	int fileScroll;
	String[][] dialogRows;
	int dialogCursor;
	String[][] historyRows;
	int downloadCursor;
	private String[] messageLines;
	private boolean animating;
	private void paintSongList(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.setFont(smallFont);
		if (this.genreRows == null) {
			// Anchor 33 is HCENTER | BOTTOM, so the placeholder sits just above the vertical
			// middle.
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, 33);
			return;
		}

		// Finds the first row of the page that holds the cursor. With pageSize 8 and a scroll of
		// 13 it gives 8. pageSize must be positive.
		int first = this.genreScroll / this.pageSize * this.pageSize;

		for (int row = first; row < first + this.pageSize; ++row) {
			int y = (row - first) * this.lineHeight;
			graphics.setColor(8684676);
			graphics.drawLine(0, y + this.lineHeight, this.width, y + this.lineHeight);
			if (row < this.genreRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				String title = this.genreRows[row][3];
				// Titles are limited to the left half minus the 15 px indent. With width 240 and
				// charWidth 12, a title keeps (105 / 12) - 1 = 7 characters and then gets "...".
				if (smallFont.stringWidth(title) > this.width / 2 - 15) {
					String[] parts = DrawUtil.splitLines(title, (this.width / 2 - 15) / this.charWidth - 1);
					title = parts[0] + "...";
				}

				String info = this.genreRows[row][4];
				if (row == this.genreScroll) {
					// The selected row is drawn under a translucent band, so its text switches to
					// black to stay readable.
					DrawUtil.fillTranslucent(0, y, this.width, this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				graphics.drawString(title, 15, y + 3, 20);
				graphics.drawString(info, this.width / 2, y + 3, 20);
			}
		}
	}

	private void paintHistoryList(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.setFont(smallFont);
		if (this.historyRows == null) {
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, 33);
			return;
		}

		int first = this.downloadCursor / this.pageSize * this.pageSize;

		for (int row = first; row < first + this.pageSize; ++row) {
			int y = (row - first) * this.lineHeight;
			graphics.setColor(8684676);
			graphics.drawLine(0, y + this.lineHeight, this.width, y + this.lineHeight);
			if (row < this.historyRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				String title = this.historyRows[row][2];
				if (smallFont.stringWidth(title) > this.width / 2 - 15) {
					String[] parts = DrawUtil.splitLines(title, (this.width / 2 - 15) / this.charWidth - 1);
					title = parts[0] + "...";
				}

				String info = this.historyRows[row][3];
				if (row == this.downloadCursor) {
					DrawUtil.fillTranslucent(0, y, this.width, this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				graphics.drawString(title, 15, y + 3, 20);
				graphics.drawString(info, this.width / 2, y + 3, 20);
			}
		}
	}

	private void paintCategoryList(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.setFont(smallFont);
		if (this.albumRows == null) {
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, 33);
			return;
		}

		int first = this.albumScroll / this.pageSize * this.pageSize;

		for (int row = first; row < first + this.pageSize; ++row) {
			int y = (row - first) * this.lineHeight;
			graphics.setColor(8684676);
			graphics.drawLine(0, y + this.lineHeight, this.width, y + this.lineHeight);
			if (this.albumRows != null && row < this.albumRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				String title = this.albumRows[row][2];
				if (row == this.albumScroll) {
					DrawUtil.fillTranslucent(0, y, this.width, this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				graphics.drawString(title, 15, y + 3, 20);
			}
		}
	}

	private void paintDetailPage(Graphics graphics) {
		graphics.setFont(smallFont);
		graphics.setColor(0xFFFFFF);
		if (this.detailRows == null) {
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, 33);
			return;
		}

		int index;
		if (this.albumArt != null) {
			// Only the height is checked. The scaled copy replaces the field, so later repaints
			// skip scaling.
			if (this.albumArt.getHeight() != 60) {
				this.albumArt = this.imageOps.scale(this.albumArt, 60, 60);
			}

			graphics.drawImage(this.albumArt, 0, 0, 0);
		} else {
			graphics.drawImage(super.main.resources.defaultCover, 0, 0, 0);
		}

		// Label columns 2 to 4 sit beside the 60 px cover. Column 5 is the description, wrapped to
		// the full width below it.
		for (index = 2; index < 5; ++index) {
			graphics.drawString(this.columnLabels[index], 65, this.lineHeight * (index - 2), 0);
		}

		String[] descriptionLines = DrawUtil.splitLines(this.columnLabels[5], (this.width - 6) / this.charWidth);

		for (index = 0; index < descriptionLines.length; ++index) {
			graphics.drawString(descriptionLines[index], 3, 60 + this.smallFontHeight + index * this.lineHeight, 0);
		}

		// rows that still fit below the cover and the description
		this.columnsPerPage = (this.height - this.lineHeight - 60 - this.smallFontHeight - descriptionLines.length * this.lineHeight)
				/ this.lineHeight;
		graphics.setColor(0xFFFFFF);
		index = this.artistScroll / this.columnsPerPage * this.columnsPerPage;

		for (int row = index; row < index + this.columnsPerPage; ++row) {
			// Rows start below the cover (60 px), a one-font-height gap and the wrapped
			// description, matching the space used for columnsPerPage.
			int y = 60 + descriptionLines.length * this.lineHeight + this.smallFontHeight
					+ this.lineHeight * (row - index);
			graphics.setColor(8684676);
			graphics.drawLine(0, y + this.lineHeight, this.width, y + this.lineHeight);
			if (row < this.detailRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				String title = this.detailRows[row][4];
				if (row == this.artistScroll) {
					DrawUtil.fillTranslucent(0, y, this.width, this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				graphics.drawString(title, 15, y + 3, 20);
			}
		}

	}

	private void paintOrderList(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.setFont(smallFont);
		if (this.folderRows == null) {
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, 33);
			return;
		}

		// every entry takes two lines
		int entriesPerPage = this.pageSize / 2;

		// An odd pageSize wastes one line. For example, pageSize 7 shows 3 entries.
		int first = this.folderScroll / entriesPerPage * entriesPerPage;

		for (int row = first; row < first + entriesPerPage; ++row) {
			int y = (row - first) * 2 * this.lineHeight;
			graphics.setColor(8684676);
			graphics.drawLine(0, y + 2 * this.lineHeight, this.width, y + 2 * this.lineHeight);
			if (row < this.folderRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				String title = this.folderRows[row][5];
				String info = this.folderRows[row][6];
				if (row == this.folderScroll) {
					DrawUtil.fillTranslucent(0, y, this.width, 2 * this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				// Here the title column runs to two thirds of the width, where the info column
				// starts.
				if (smallFont.stringWidth(title) > (this.width << 1) / 3 - 15) {
					String[] parts = DrawUtil.splitLines(title, ((this.width << 1) / 3 - 15) / this.charWidth - 1);
					title = parts[0] + "...";
				}

				graphics.drawString(title, 15, y + 3, 20);
				// The second line of an entry joins columns 2 and 9.
				graphics.drawString(this.folderRows[row][2] + " " + this.folderRows[row][9], 15, y
						+ 3 + this.lineHeight, 20);
				graphics.drawString(info, (this.width << 1) / 3, y + 3, 20);
			}
		}

	}

	private void paintTagList(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.setFont(smallFont);
		if (this.fileRows == null) {
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, 33);
			return;
		}

		int first = this.fileScroll / this.pageSize * this.pageSize;

		for (int row = first; row < first + this.pageSize; ++row) {
			int y = (row - first) * this.lineHeight;
			graphics.setColor(8684676);
			graphics.drawLine(0, y + this.lineHeight, this.width, y + this.lineHeight);
			if (row < this.fileRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				String title = this.fileRows[row][1];
				if (row == this.fileScroll) {
					DrawUtil.fillTranslucent(0, y, this.width, this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				graphics.drawString(title, 15, y + 3, 20);
			}
		}
	}

	private void paintSubscriptionList(Graphics graphics) {
		graphics.setFont(smallFont);
		graphics.setColor(0xFFFFFF);
		if (this.dialogRows == null) {
			graphics.drawString("<空内容>", this.width / 2, this.height / 2, 33);
			return;
		}

		// every entry takes two lines
		int entriesPerPage = this.pageSize / 2;

		int first = this.dialogCursor / entriesPerPage * entriesPerPage;

		for (int row = first; row < first + entriesPerPage; ++row) {
			int y = (row - first) * 2 * this.lineHeight;
			graphics.setColor(8684676);
			graphics.drawLine(0, y + 2 * this.lineHeight, this.width, y + 2 * this.lineHeight);
			if (row < this.dialogRows.length) {
				graphics.setColor(13800983);
				graphics.drawLine(5, y + 5, 11, y + 1 + this.smallFontHeight / 2);
				graphics.drawLine(5, y + 1 + this.smallFontHeight, 11, y + 1 + this.smallFontHeight / 2);
				String title = this.dialogRows[row][1];
				String info = this.dialogRows[row][2];
				if (row == this.dialogCursor) {
					DrawUtil.fillTranslucent(0, y, this.width, 2 * this.lineHeight, 1728053247, graphics);
					graphics.setColor(0);
				} else {
					graphics.setColor(0xFFFFFF);
				}

				graphics.drawString(title, 15, y + 3, 20);

				// Column 3 equal to "0" shows the not-subscribed label. Any other value shows
				// subscribed. Anchor 24 right-aligns the label at the screen edge.
				if (this.dialogRows[row][3].equals("0")) {
					graphics.drawString("未订购", this.width, y + 3, 24);
				} else {
					graphics.drawString("已订购", this.width, y + 3, 24);
				}
				graphics.drawString(info, 15, y + 3 + this.lineHeight, 20);
			}
		}

	}

	private void paintMenuOverlay(Graphics graphics) {
		// When busy2 is false, only the status bar is drawn. When it is true, the popup menu is
		// drawn over a translucent screen.
		if (!this.busy2) {
			this.drawStatusBar(graphics, this.menuLabel, this.musicLabel);
		} else {
			this.drawStatusBar(graphics, "选择", "取消");
			int menuWidth = this.width;
			int menuHeight = this.lineHeight * this.menuItems.length;
			// The menu sits directly above the bottom status bar line.
			int top = this.height - menuHeight - this.lineHeight;
			graphics.setFont(smallFont);
			graphics.setColor(12040119);
			DrawUtil.fillTranslucent(0, 0, menuWidth, this.height - menuHeight, 872415231, graphics);
			graphics.fillRect(0, top - 2, menuWidth, menuHeight + 3);

			for (int index = 0; index < this.menuItems.length; ++index) {
				graphics.setColor(0);
				if (index != this.menuIndex) {
					// Anchor 36 is BOTTOM | LEFT, so index + 1 puts each baseline at the bottom of
					// its row.
					graphics.drawString(this.menuItems[index], 6, top + this.lineHeight * (index + 1), 36);
				} else {
					String item = this.menuItems[index];
					int y = top + this.lineHeight * (index + 1);
					// outline the selected entry, then draw it in white on top
					graphics.setColor(13386936);
					graphics.drawString(item, 5, y, 36);
					graphics.drawString(item, 7, y, 36);
					graphics.drawString(item, 6, y - 1, 36);
					graphics.drawString(item, 6, y + 1, 36);
					graphics.drawString(item, 5, y - 1, 36);
					graphics.drawString(item, 5, y + 1, 36);
					graphics.drawString(item, 7, y - 1, 36);
					graphics.drawString(item, 7, y + 1, 36);
					graphics.setColor(0xFFFFFF);
					graphics.drawString(item, 6, y, 36);
				}
			}

		}
	}

	private void paintCarousel(Graphics graphics) {
		// While loading, the carousel is replaced by progress and status text. The wrap length
		// uses the font height as a per-character width.
		if (this.busyLoading) {
			graphics.setFont(smallFont);
			graphics.setColor(0xFFFFFF);
			ImageOps.drawProgressBar(graphics, this.width, 2 * this.textX, 0xFFFFFF, Theme.themes[this.themeIndex], super.main.getProgress());
			this.messageLines = DrawUtil.splitLines(super.main.status.getText(), this.width / this.smallFontHeight);

			for (int line = 0; line < this.messageLines.length; ++line) {
				graphics.drawString(this.messageLines[line], this.width / 2, 2 * this.smallFontHeight + line * this.lineHeight, 33);
			}
		} else {
			String title;
			// Page 0 titles come from the playlist. With no songs the title is empty and the
			// carousel is not drawn, so currentIndex2 is never read from an empty playlist.
			if (this.pageIndex == 0) {
				if (this.songCount != 0) {
					title = ((SongInfo) this.playlist.elementAt(this.currentIndex2)).getTitle();
					this.currentTitle = title;
				} else {
					this.currentTitle = "";
				}
			} else if (this.pageIndex == 1) {
				title = Theme.kindNames[this.kindIndex];
				this.currentTitle = title;
			} else if (this.pageIndex == 2) {
				title = Theme.slotNames[this.detailSlot];
				this.currentTitle = title;
			} else {
				// Every page index above 2 uses the last page name.
				title = Theme.pageNames[Theme.pageNames.length - 1];
				this.currentTitle = title;
			}

			graphics.setFont(smallFont);
			graphics.setColor(0xFFFFFF);
			this.drawMarquee(graphics, this.currentTitle, smallFont, this.width / 2, 0, this.width, this.carouselHeight * 3 / 16, 32, 1, 0, 0);
			int slot;
			if (this.pageIndex != 0 || this.songCount != 0) {
				// slide towards the previous entry; once done, rotate the icons one place
				if (this.pageDirection == 1) {
					// Each frame moves a third of 3/10 of the width. For width 240 the step is 24
					// and the goal is 72, so it takes 3 frames, and animOffset goes 20, 14, 8, 2
					// before the reset. For width 176 the step is 17 and the goal is 52, so it
					// takes 4 frames because of integer division.
					this.slideOffset += this.width * 3 / 10 / 3;
					this.animOffset -= 6;
					if (this.slideOffset >= this.width * 3 / 10) {
						this.slideOffset = 0;
						this.animOffset = 20;
						this.pageDirection = 0;
						// Icons shift one place to the right, so the old fifth (the incoming left
						// icon) becomes the new left cover. A replacement fifth is then fetched
						// for pages 1 and 2.
						this.iconFourth = this.iconSecond;
						this.iconSecond = this.iconFirst;
						this.iconFirst = this.iconThird;
						this.iconThird = this.iconFifth;
						if (this.pageIndex == 0) {
							if (this.currentIndex2 == 0) {
								// songCount is non-zero here because of the guard above, so
								// songCount - 1 is a valid index.
								this.currentIndex2 = this.songCount - 1;
							} else {
								--this.currentIndex2;
							}

							(new CoverLoadThread(this)).start();
						}

						if (this.pageIndex == 1) {
							if (this.kindIndex == 0) {
								this.kindIndex = Theme.kindNames.length - 1;
							} else {
								--this.kindIndex;
							}

							slot = this.rotateIndex(4, this.kindIndex, super.main.resources.kindCovers.length);
							this.iconFifth = super.main.resources.kindCovers[slot];
						} else if (this.pageIndex == 2) {
							if (this.detailSlot == 0) {
								this.detailSlot = Theme.slotNames.length - 1;
							} else {
								--this.detailSlot;
							}

							slot = this.rotateIndex(4, this.detailSlot, super.main.resources.slotCovers.length);
							this.iconFifth = super.main.resources.slotCovers[slot];
						}

						// Rebuilds the cached covers only after animOffset is back at 20, so the
						// centre cover is cached at 40 + 20 by 70 + 20, that is 60x90.
						this.refreshCovers();
						// Once this is cleared, frames draw the cached coverImages instead of
						// composing and scaling every frame.
						this.animating = false;
					}
				}

				// slide towards the next entry; once done, rotate the icons the other way
				if (this.pageDirection == 2) {
					this.slideOffset -= this.width * 3 / 10 / 3;
					this.animOffset -= 6;
					if (this.slideOffset <= -this.width * 3 / 10) {
						this.slideOffset = 0;
						this.animOffset = 20;
						this.pageDirection = 0;
						// This is the mirror rotation: the old fourth (the incoming right icon)
						// moves in, and a new fourth is fetched for pages 1 and 2.
						this.iconFifth = this.iconThird;
						this.iconThird = this.iconFirst;
						this.iconFirst = this.iconSecond;
						this.iconSecond = this.iconFourth;
						if (this.pageIndex == 0) {
							if (this.currentIndex2 == this.songCount - 1) {
								this.currentIndex2 = 0;
							} else {
								++this.currentIndex2;
							}

							(new LoadSlotThree(this)).start();
						}

						if (this.pageIndex == 1) {
							if (this.kindIndex == Theme.kindNames.length - 1) {
								this.kindIndex = 0;
							} else {
								++this.kindIndex;
							}

							slot = this.rotateIndex(3, this.kindIndex, super.main.resources.kindCovers.length);
							this.iconFourth = super.main.resources.kindCovers[slot];
						} else if (this.pageIndex == 2) {
							if (this.detailSlot == Theme.slotNames.length - 1) {
								this.detailSlot = 0;
							} else {
								++this.detailSlot;
							}

							slot = this.rotateIndex(3, this.detailSlot, super.main.resources.slotCovers.length);
							this.iconFourth = super.main.resources.slotCovers[slot];
						}

						this.refreshCovers();
						this.animating = false;
					}
				}

				if (this.animating) {
					if (this.pageIndex == 3) {
						Image cover = this.imageOps.compose(Theme.themes[this.themeIndex], super.main.resources.lastPageCover);
						cover = this.imageOps.scale(cover, 60, 90);
						graphics.drawImage(cover, this.width / 2, this.carouselHeight / 2, 3);
					} else {
						Image composed;
						Image cover;
						if (this.pageDirection == 1) {
							composed = this.imageOps.compose(Theme.themes[this.themeIndex], this.iconFifth);
							cover = this.imageOps.scale(composed, 40, 70);
							// Starts a tenth of the width beyond the left edge and slides in.
							graphics.drawImage(cover, this.slideOffset - this.width / 10, this.carouselHeight / 2, 3);
						}

						if (this.pageDirection == 2) {
							composed = this.imageOps.compose(Theme.themes[this.themeIndex], this.iconThird);
							cover = this.imageOps.scale(composed, 40, 70);
							graphics.drawImage(cover, this.width / 5 + this.slideOffset, this.carouselHeight / 2, 3);
						} else {
							composed = this.imageOps.compose(Theme.themes[this.themeIndex], this.iconThird);
							// Side covers grow and the centre cover shrinks as animOffset falls.
							// At 14, the sides are 46x76 and the centre is 54x84. At 20, both
							// sides are 40x70, the same size as the cached ones.
							cover = this.imageOps.scale(composed, 60 - this.animOffset, 90 - this.animOffset);
							graphics.drawImage(cover, this.width / 5 + this.slideOffset, this.carouselHeight / 2, 3);
						}

						if (this.pageDirection == 1) {
							composed = this.imageOps.compose(Theme.themes[this.themeIndex], this.iconSecond);
							cover = this.imageOps.scale(composed, 40, 70);
							graphics.drawImage(cover, (this.width << 2) / 5 + this.slideOffset, this.carouselHeight / 2, 3);
						} else {
							composed = this.imageOps.compose(Theme.themes[this.themeIndex], this.iconSecond);
							cover = this.imageOps.scale(composed, 60 - this.animOffset, 90 - this.animOffset);
							graphics.drawImage(cover, (this.width << 2) / 5 + this.slideOffset, this.carouselHeight / 2, 3);
						}

						// The centre cover is drawn after the side covers so it lies on top of
						// them.
						composed = this.imageOps.compose(Theme.themes[this.themeIndex], this.iconFirst);
						cover = this.imageOps.scale(composed, 40 + this.animOffset, 70 + this.animOffset);
						graphics.drawImage(cover, this.width / 2 + this.slideOffset, this.carouselHeight / 2, 3);
						if (this.pageDirection == 2) {
							composed = this.imageOps.compose(Theme.themes[this.themeIndex], this.iconFourth);
							cover = this.imageOps.scale(composed, 40, 70);
							// Starts at 11/10 of the width, just off the right edge, and slides
							// in.
							graphics.drawImage(cover, this.width * 11 / 10 + this.slideOffset, this.carouselHeight / 2, 3);
						}
					}
				} else if (this.pageIndex == 3) {
					graphics.drawImage(this.coverImages[0], this.width / 2, this.carouselHeight / 2, 3);
				} else {
					graphics.drawImage(this.coverImages[0], this.width / 5 + this.slideOffset, this.carouselHeight / 2, 3);
					graphics.drawImage(this.coverImages[1], (this.width << 2) / 5 + this.slideOffset, this.carouselHeight / 2, 3);
					graphics.drawImage(this.coverImages[2], this.width / 2 + this.slideOffset, this.carouselHeight / 2, 3);
				}
			}
		}

		// page list below the carousel; one entry is left out when the screen is too short
		int skipped = 0;
		int count = Theme.pageNames.length;
		// The list needs count + 1 rows below three quarters of the carousel. For example, 5
		// pages, lineHeight 20 and carouselHeight 212 need 120 + 159 + 1 = 280, which fits on a
		// 320 px screen with a 16 px font (limit 304). When it does not fit, the first entry is
		// dropped if the selection is past page 1, otherwise the last, so the selected row stays
		// visible.
		if ((count - 1 + 2) * this.lineHeight + this.carouselHeight * 3 / 4 + 1 >= this.height - this.smallFontHeight) {
			if (this.pageIndex > 1) {
				++skipped;
			} else {
				--count;
			}
		}

		graphics.setColor(8684676);
		// The highlight bar must use the same skipped offset as the rows, or it lands one row off.
		graphics.fillRect(0, (this.pageIndex + 1 - skipped) * this.lineHeight + this.carouselHeight * 3 / 4, this.width, this.lineHeight);

		for (int page = skipped; page < count; ++page) {
			if (page == this.pageIndex) {
				graphics.setColor(0);
			} else {
				graphics.setColor(0xFFFFFF);
			}

			graphics.drawImage(super.main.resources.pageIcons[page], 2, (page - skipped + 1) * this.lineHeight + this.carouselHeight * 3 / 4 + 3, 0);
			graphics.drawString(Theme.pageNames[page], 30, (page - skipped + 1) * this.lineHeight + this.carouselHeight * 3 / 4 + 3, 0);
			graphics.setColor(8684676);
			graphics.drawLine(0, (page - skipped + 2) * this.lineHeight + this.carouselHeight * 3 / 4, this.width, (page - skipped + 2) * this.lineHeight + this.carouselHeight * 3 / 4);
		}
	}

	/**
	 * Caches the resting carousel: slot 0 is the left cover (iconThird), slot 1 the right
	 * (iconSecond) and slot 2 the centre (iconFirst). Slot 2 is drawn last. Page 3 fills only slot
	 * 0 with a single 60x90 cover.
	 */
	public final void refreshCovers() {
		if (this.pageIndex == 3) {
			Image cover = this.imageOps.compose(Theme.themes[this.themeIndex], super.main.resources.lastPageCover);
			this.coverImages[0] = this.imageOps.scale(cover, 60, 90);
		} else {
			this.coverImages[0] = this.imageOps.compose(Theme.themes[this.themeIndex], this.iconThird);
			this.coverImages[0] = this.imageOps.scale(this.coverImages[0], 40, 70);
			this.coverImages[1] = this.imageOps.compose(Theme.themes[this.themeIndex], this.iconSecond);
			this.coverImages[1] = this.imageOps.scale(this.coverImages[1], 40, 70);
			this.coverImages[2] = this.imageOps.compose(Theme.themes[this.themeIndex], this.iconFirst);
			this.coverImages[2] = this.imageOps.scale(this.coverImages[2], 40 + this.animOffset, 70 + this.animOffset);
		}

	}
}
