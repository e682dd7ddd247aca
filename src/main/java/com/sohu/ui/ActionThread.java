/*
 * Performs one DialogScreen choice off the UI thread. It switches the display to the main canvas,
 * sets app.busy, then branches on the exact actionKind string. Deletion removes the song file, its
 * store record and every playlist entry with the same title. Ordering, unsubscribing and fee
 * download hand off to the app, and the gift choice opens a new DialogScreen over detailRows. Any
 * other kind fetches content info for the current recommend row and shows it.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.FileUtil;
import unnamed.MusicInfoStore;
import unnamed.SongInfo;

 /**
  * Runs the action chosen in a DialogScreen on its own thread; actionKind picks deletion, order,
  * cancel, fee download, the gift dialog or a content lookup.
  */
 final class ActionThread extends Thread
 {

 	/**
 	 * Keeps the dialog whose actionKind and app state run reads.
 	 */
 	ActionThread(DialogScreen form)
 	{
 		this.form = form;
 	}

 	public final void run()
 	{
 		try {
 			// Shown first so the canvas is on screen while the chosen action runs.
 			form.app.main.showScreen(form.app.main.canvas);
 			form.app.busy = true;
 			if (form.actionKind.equals("删除"))
 			{
 				// Deletion clears busy at once and works on currentSongs.elementAt(itemIndex),
 				// which must still be the chosen song until currentSongs is reloaded below.
 				form.app.busy = false;
 				String path = (new StringBuffer("file:///")).append(((SongInfo)form.app.currentSongs.elementAt(form.app.itemIndex)).getPath()).toString();
 				FileUtil.deleteFile(path);
 				// A new store is opened here and closed only after currentSongs is reloaded from
 				// it, so the reload sees the list with the record already removed by title (column
 				// 0).
 				form.app.musicDb = new MusicInfoStore("musicInfo");
 				form.app.musicDb.remove(((SongInfo)form.app.currentSongs.elementAt(form.app.itemIndex)).getTitle(), 0);
                //如果该歌曲在播放列表中一起删除
 				for (int i = 0; i < form.app.playlist.size(); i++)
 				{
 					if (!((SongInfo)form.app.currentSongs.elementAt(form.app.itemIndex)).getTitle().equals(((SongInfo)form.app.playlist.elementAt(i)).getTitle()))
 						continue;
 					if (form.app.playIndex == i)
 					{
 						// The player is released only when the removed entry is the one playing
 						// and a player object exists.
 						if (form.app.player.getPlayer() != null)
 							form.app.player.release();
 					}
 					// A song before the playing one moves both indexes down first (the wrap below
 					// would otherwise be followed by -1, and PlaybackLoop catches currentIndex up to
 					// playIndex); only then does a cursor left on the last song wrap.
 					if (form.app.playIndex > i)
 						form.app.currentIndex = --form.app.playIndex;
 					if (form.app.currentIndex == form.app.playlist.size() - 1)
 						form.app.currentIndex = 0;
 					// Decrementing i after removal rechecks the same index, which now holds the
 					// next song, so consecutive entries with this title are all removed; songCount
 					// then follows the shrunken size.
 					form.app.playlist.removeElementAt(i--);
 					 form.app.songCount = form.app.playlist.size();
 				}

 				form.app.currentSongs = form.app.musicDb.load(0);
 				form.app.musicDb.close();
 				// Deleting the last row leaves itemIndex equal to the new size, so it resets to 0:
 				// with 5 songs and itemIndex 4, the size becomes 4 and itemIndex becomes 0.
 				if (form.app.itemIndex == form.app.currentSongs.size())
 					form.app.itemIndex = 0;
 			} else
 				if (form.actionKind.equals("订购"))
 				{
 					form.app.updateProduct(1);
 				} else if (form.actionKind.equals("退订")) {
 					form.app.updateProduct(2);
 				} else if (form.actionKind.equals("资费")) {
 					form.app.startDownload("", form.app.downloadMode);
 				} else if (form.actionKind.equals("赠送资费")) {
 					form.app.busy = false;
 					DialogScreen giftForm = new DialogScreen(form.app, form.app.detailRows);
 					form.app.main.showScreen(giftForm);
 				} else {
 					if (form.actionKind.equals("推荐"))
 					{
 						// A recommendation omits the sender parameter; other kinds add column 1 of
 						// the recommend row as sender.
 						form.orderUrl = (new StringBuffer("http://content.example/getcontentinfo/?contentid=")).append(form.app.recommendRows[form.app.recommendCursor][3]).append("&contenttype=").append(form.app.recommendRows[form.app.recommendCursor][4]).toString();
 					} else
 					{
 						form.orderUrl = (new StringBuffer("http://content.example/getcontentinfo/?contentid=")).append(form.app.recommendRows[form.app.recommendCursor][3]).append("&contenttype=").append(form.app.recommendRows[form.app.recommendCursor][4]).append("&sender=").append(form.app.recommendRows[form.app.recommendCursor][1]).toString();
 					}
 					// Columns 3 and 4 of the recommend row supply the content id and type in the
 					// URL, and columns 5 to 7 go to loadContentInfo with it.
 					if (form.app.apiClient.loadContentInfo(form.orderUrl, form.app.recommendRows[form.app.recommendCursor][5], form.app.recommendRows[form.app.recommendCursor][6], form.app.recommendRows[form.app.recommendCursor][7]))
 					{
 						form.app.leftSoftLabel = "打开";
 						form.app.detailRows = form.app.apiClient.getBuyOptions();
 						form.app.contentInfo = form.app.apiClient.getContentInfo();
 						form.app.attachInfo = form.app.apiClient.getAttach();
 						form.app.giftSender = form.app.apiClient.getSender();
 						form.app.detailCursor = 0;
 						// On success the fetched buy options, content info, attachment and sender
 						// replace the app's detail state, and detailCursor restarts at 0 before
 						// the transition.
 						form.app.screenState = 8;
 						form.app.main.canvas.startTransition(form.app.main.getMusicScreen(), 1);
 						if (form.app.attachInfo != null)
 						{
 							// Element 1 of the attachment is loaded as a remote image; a null URL
 							// clears albumArt, while a null attachment leaves the previous
 							// albumArt in place.
 							String url = form.app.attachInfo[1];
 							if (url != null)
 							{
 								form.app.albumArt = form.app.loadRemoteImage(url);
 							} else
 							{
 								form.app.albumArt = null;
 							}
 						}
 					} else
 						if (form.app.apiClient.getErrorMessage() != null)
 						{
 							// Shown only when an error message exists; a failure without one
 							// leaves the canvas on screen.
 							Alert alert = new Alert("错误提示", form.app.apiClient.getErrorMessage(), null, AlertType.INFO);
 							form.app.main.showAlert(alert, form.app.main.canvas);
 						}
 					form.app.busy = false;
 				}
 		} catch (Exception exception) {
 			// An exception in any branch still clears busy here.
 			exception.printStackTrace();
 			form.app.busy = false;
 		}
 	}

 	private DialogScreen form;
 }
