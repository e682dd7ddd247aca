package com.sohu.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.DrawUtil;
import unnamed.HttpRequest;
import unnamed.MediaPlayerWrapper;
import unnamed.MusicApiClient;
import unnamed.PlaylistStore;
import unnamed.SongInfo;

public final class MusicMenuScreen extends BaseCanvas {
	private int currentTab = 0;
	boolean isSearching = false;
	String[] itemLabels;
	int menuIndex = 0;
	Vector playlist = new Vector();
	int currentIndex;
	String menuLabel = "功能菜单";
	String musicLabel = "我的音乐";
	private int buttonWidth;
	int screenState;
	int pendingCommand = -2;
	MediaPlayerWrapper player;
	private String[] lyricLines = new String[200];
	private int[] lyricTimes = new int[200];
	private int lyricCount = 0;
	private SongInfo currentSong;
	String[] downloadPaths;
	int volume;
	private String errorMessage;
	boolean playbackReady;
	private Random random;
	String playingListName;
	MusicApiClient apiClient;
	boolean busy;
	String[][] @@unusedDialogRows@@;
	String[][] fileRows;
	int fileScroll;
	String[][] dialogRows;
	int dialogCursor;
	Vector cachedList;
	private boolean userInfoLoaded;
	String extraInfo;
	int actionCount;

	// Parses one LRC line; timestamps are [mm:ss], [mm:ss.x], [mm:ss.xx] or [mm:ss.xxx]
	private void parseLrcLine(String lrcLine) {
		if (lyricCount >= lyricLines.length || lyricCount >= lyricTimes.length) {
			return;
		}
		int openBracketIdx = lrcLine.indexOf("[");
		String label = null;

		if (!lrcLine.endsWith("]") && lrcLine.indexOf(":") == openBracketIdx + 3) {
			if (lrcLine.indexOf("]") == openBracketIdx + 9) {
				lyricLines[lyricCount] = lrcLine.substring(lrcLine.lastIndexOf(']') + 1);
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
			if (lrcLine.indexOf("[ar:") != -1) {
				label = "艺人：";
			} else if (lrcLine.indexOf("[ti:") != -1) {
				label = "歌曲：";
			} else if (lrcLine.indexOf("[al:") != -1) {
				label = "专辑：";
			} else if (lrcLine.indexOf("[by:") != -1) {
				label = "歌词制作：";
			}

			if (lrcLine.lastIndexOf(']') > lrcLine.lastIndexOf('[')) {
				if (label != null) {
					lyricLines[lyricCount] = label
							+ lrcLine.substring(lrcLine.lastIndexOf(':') + 1, lrcLine.lastIndexOf(']'));
				} else {
					lyricLines[lyricCount] = null;
				}
			} else {
				lyricLines[lyricCount] = lrcLine;
			}

			if (lrcLine.indexOf("[offset:") != -1) {
				lyricLines[lyricCount] = "-------------";
			}

			lyricTimes[lyricCount] = 0;
		}

		lyricCount++;
		String remainingLine = lrcLine.substring(lrcLine.indexOf("]") + 1);

		if (remainingLine.indexOf("[") != -1) {
			parseLrcLine(remainingLine);
		}
	}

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
				if (!fileConn.exists()) {
					errorMessage = "歌词未找到！";
					sortLyricsByTime(lyricTimes, lyricLines);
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
				}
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

				if (httpReq.getResponseCode() == 200) {
					errorMessage = null;
					inputStream = httpReq.getInputStream();
					byte[] buffer = new byte[2048];
					String lyricLine = null;
					boolean isUTF8 = false;

					if (inputStream.read() == 239 && inputStream.read() == 187 && inputStream.read() == 191) {
						isUTF8 = true;
					}

					while ((lyricLine = DrawUtil.readLine(inputStream, buffer, isUTF8)) != null) {
						if (lyricLine.length() > 1) {
							parseLrcLine(lyricLine);
						}
					}
				} else {
					errorMessage = "歌词未找到！";
					sortLyricsByTime(lyricTimes, lyricLines);
					return false;
				}
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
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
				httpReq.close2();
			}
		}

		return false;
	}

	private static void sortLyricsByTime(int[] times, String[] lyrics) {
		int n = times.length;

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

	public final void startRefresh() {
		LoadSlots task = new LoadSlots(this);
		task.start();
	}

	public final void downloadLyrics() {
		actionCount++;
		if (downloadPaths[4].equals("0")) {
			Alert alert = new Alert("温馨提示", "请设置下歌词存储路径！", null, AlertType.INFO);
			super.main.showAlert(alert, super.main.canvas);
			menuLabel = "保存设置";
			musicLabel = "返回";
			pendingCommand = 0;
			screenState = 4;
			super.main.canvas.startTransition(this, 5);
			return;
		}
		player.enabled = false;
		LyricDownloadTask task = new LyricDownloadTask(this);
		task.start();
	}

	public final void playSong(int index) {
		DrawUtil.pause(1000);
		playbackReady = false;
		currentSong = (SongInfo) playlist.elementAt(index);
		String path = currentSong.getPath();
		int length = path.length();
		if (player.getPlayer() != null) {
			System.out.println(new StringBuffer("playMusic.getState()").append(player.getPlayerState()).toString());
		} else {
			player.playFile(path, volume);
		}
		if (cachedList == null) {
			cachedList = new Vector();
		}
		if (cachedList.size() > 10) {
			cachedList.removeElementAt(cachedList.size() - 1);
		}
		for (int i = 0; i < cachedList.size(); i++) {
			if (path.equals((String) cachedList.elementAt(i))) {
				cachedList.removeElementAt(i);
			}
		}
		cachedList.insertElementAt(path, 0);
		loadLyrics(downloadPaths[4] + path.substring(path.lastIndexOf('/') + 1, length - 4) + ".lrc", "file");
		refreshTheme(playlist);
		playbackReady = true;
		String[] indexInfo = new String[2];
		indexInfo[0] = String.valueOf(currentIndex);
		indexInfo[1] = playingListName;
		PlaylistStore.save("indexInfo", indexInfo);
	}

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
					httpReq.close2();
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
		Connection connection = null;
		Image image = null;
		InputStream inputStream = null;
		try {
			FileConnection fileConn = (FileConnection) Connector.open("file:///" + path, Connector.READ);
			connection = fileConn;
			inputStream = fileConn.openInputStream();
			if (inputStream.read() == 'I' && inputStream.read() == 'D' && inputStream.read() == '3') {
				inputStream.skip(3L);
				int tagSize = DrawUtil.readTagSize(inputStream);
				byte[] frameId = new byte[4];
				while (tagSize > 0) {
					inputStream.read(frameId);
					int frameSize = DrawUtil.readFrameSize(inputStream);
					if (frameSize <= 0 || frameSize >= tagSize) {
						return image;
					}
					tagSize -= frameSize + 10;
					try {
						inputStream.skip(3L);
						byte[] frameData = new byte[frameSize - 1];
						if (new String(frameId).equals("APIC")) {
							if (frameSize > 13) {
								try {
									int descriptionLength = 0;
									inputStream.skip(12L);
									do {
										descriptionLength++;
									} while (inputStream.read() != 0);
									byte[] picture = new byte[frameSize - 13 - descriptionLength];
									inputStream.read(picture);
									return Image.createImage(picture, 0, picture.length);
								} catch (Exception e) {
									e.printStackTrace();
									return image;
								}
							}
							inputStream.skip(frameSize - 1);
							return image;
						}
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
				if (connection != null) {
					connection.close();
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

	public final void loadPlaylistsAsync() {
		busy = true;
		PlaylistLoadTask task = new PlaylistLoadTask(this);
		task.start();
	}

	public final void loadPlaylists() {
		apiClient = new MusicApiClient();
		if (!authenticateUser()) {
			return;
		}
		if (apiClient.loadPlaylists("http://music.example/qryplaylist/")) {
			fileRows = apiClient.getPlaylists();
			fileScroll = 0;
			menuLabel = "选项";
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

	private void startListLoad() {
		busy = true;
		ListLoadTask task = new ListLoadTask(this);
		task.start();
	}

	public final void loadProductsAsync() {
		busy = true;
		ProductLoadTask task = new ProductLoadTask(this);
		task.start();
	}

	public final boolean authenticateUser() {
		if (!userInfoLoaded) {
			userInfoLoaded = true;
			apiClient.fetchMemberInfo("http://music.example/getuserinfo/?version=1.10&plat=1&clienttype=100401");
			extraInfo = apiClient.getNickname();
			if (apiClient.getErrorMessage() == null) {
				if (apiClient.getNeedUpdate().equals("1")) {
					DialogScreen notice = new DialogScreen(super.main.getMusicScreen(), apiClient.getUpdateVersion(),
							apiClient.getUpdateInfo(), apiClient.getUpdateUrl());
					super.main.showScreen(notice);
					busy = false;
					return false;
				}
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

	public static long getAvailableSize(String url) {
		Connection connection = null;
		long size = 0L;
		try {
			FileConnection fileConn = (FileConnection) Connector.open(url);
			connection = fileConn;
			size = fileConn.availableSize();
		} catch (Exception e) {
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return size;
	}

	public final void startDownload(String url, int index) {
		busy = true;
		DownloadTask task = new DownloadTask(this, index, url);
		task.start();
	}

	public static boolean downloadToFile(String url, String directory, String name, String extension) {
		FileConnection fileConn = null;
		OutputStream outputStream = null;
		HttpRequest httpReq = null;
		try {
			fileConn = (FileConnection) Connector.open("file:///" + directory + name + extension, Connector.READ_WRITE);
			if (!fileConn.exists()) {
				fileConn.create();
			}
			outputStream = fileConn.openOutputStream();
			httpReq = new HttpRequest(url);
			httpReq.send(false);
			if (httpReq.getResponseCode() == 200) {
				byte[] buffer = new byte[1024];
				int bytesRead;
				while ((bytesRead = httpReq.read(buffer, 0, buffer.length)) > 0) {
					outputStream.write(buffer, 0, bytesRead);
				}
				return true;
			}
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
				httpReq.close2();
			}
		}
	}

	public final void updateProduct(int opType) {
		busy = true;
		apiClient = new MusicApiClient();
		String result = apiClient.fetchMessage("http://music.example/updateproductinfo/?productid="
				+ dialogRows[dialogCursor][0] + "&optype=" + opType);
		if (apiClient.getErrorMessage() != null) {
			Alert alert = new Alert("", result, null, AlertType.INFO);
			super.main.showAlert(alert, super.main.canvas);
		}
		if (apiClient.loadProducts("http://music.example/getproductinfo/")) {
			dialogRows = apiClient.getProducts();
			dialogCursor = 0;
			screenState = 11;
			super.main.canvas.startTransition(super.main.getMusicScreen(), 1);
		} else if (apiClient.getErrorMessage() != null) {
			Alert alert = new Alert("错误提示", apiClient.getErrorMessage(), null, AlertType.INFO);
			super.main.showAlert(alert, super.main.canvas);
		}
		busy = false;
	}

	static void setRandom(MusicMenuScreen screen, Random random) {
		screen.random = random;
	}

	static Random getRandom(MusicMenuScreen screen) {
		return screen.random;
	}
}
