package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.FileUtil;
import unnamed.MusicInfoStore;
import unnamed.SongInfo;

 /**
  * Runs the action chosen in a DialogScreen on its own thread; giftKind picks deletion, order,
  * cancel, fee download, the gift dialog or a content lookup.
  */
 final class ActionThread extends Thread
 {

 	ActionThread(DialogScreen dialogscreen)
 	{
 		task = dialogscreen;
 	}

 	public final void run()
 	{
 		try {
 			((BaseCanvas) task.app).main.showScreen(((BaseCanvas) task.app).main.canvas);
 			task.app.busy = true;
 			if (task.giftKind.equals("删除"))
 			{
 				// Deletion clears busy at once; the gift and lookup branches clear it only after
 				// their work.
 				task.app.busy = false;
 				String s1 = (new StringBuffer("file:///")).append(((SongInfo)task.app.currentSongs.elementAt(task.app.itemIndex)).getPath()).toString();
 				FileUtil.deleteFile(s1);
 				task.app.musicDb = new MusicInfoStore("musicInfo");
 				// The store record is removed by title, column 0, not by path.
 				task.app.musicDb.remove(((SongInfo)task.app.currentSongs.elementAt(task.app.itemIndex)).getTitle(), 0);
                //如果该歌曲在播放列表中一起删除
 				for (int i1 = 0; i1 < task.app.playlist.size(); i1++)
 				{
 					if (!((SongInfo)task.app.currentSongs.elementAt(task.app.itemIndex)).getTitle().equals(((SongInfo)task.app.playlist.elementAt(i1)).getTitle()))
 						continue;
 					if (task.app.playIndex == i1)
 					{
 						if (task.app.player.getPlayer() != null)
 							task.app.player.release();
 					}
 					// A song before the playing one moves both indexes down first (the wrap below
 					// would otherwise be followed by -1, and PlaybackLoop catches currentIndex up to
 					// playIndex); only then does a cursor left on the last song wrap.
 					if (task.app.playIndex > i1)
 						task.app.currentIndex = --task.app.playIndex;
 					if (task.app.currentIndex == task.app.playlist.size() - 1)
 						task.app.currentIndex = 0;
 					task.app.playlist.removeElementAt(i1--);
 					 task.app.songCount = task.app.playlist.size();
 				}

 				// Reloading from the store makes currentSongs match the store after the record is
 				// gone.
 				task.app.currentSongs = task.app.musicDb.load(0);
 				task.app.musicDb.close();
 				// Deleting the last row leaves itemIndex one past the end, so it wraps to the
 				// first row.
 				if (task.app.itemIndex == task.app.currentSongs.size())
 					task.app.itemIndex = 0;
 			} else
 				if (task.giftKind.equals("订购"))
 				{
 					task.app.updateProduct(1);
 				} else if (task.giftKind.equals("退订")) {
 					task.app.updateProduct(2);
 				} else if (task.giftKind.equals("资费")) {
 					task.app.startDownload("", task.app.downloadMode);
 				} else if (task.giftKind.equals("赠送资费")) {
 					task.app.busy = false;
 					DialogScreen dialogscreen1 = new DialogScreen(task.app, task.app.detailRows);
 					((BaseCanvas) task.app).main.showScreen(dialogscreen1);
 				} else {
 					if (task.giftKind.equals("推荐"))
 					{
 						// A recommendation omits the sender parameter; other kinds add column 1 of
 						// the folder row as sender.
 						task.orderUrl = (new StringBuffer("http://content.example/getcontentinfo/?contentid=")).append(task.app.recommendRows[task.app.recommendCursor][3]).append("&contenttype=").append(task.app.recommendRows[task.app.recommendCursor][4]).toString();
 					} else
 					{
 						task.orderUrl = (new StringBuffer("http://content.example/getcontentinfo/?contentid=")).append(task.app.recommendRows[task.app.recommendCursor][3]).append("&contenttype=").append(task.app.recommendRows[task.app.recommendCursor][4]).append("&sender=").append(task.app.recommendRows[task.app.recommendCursor][1]).toString();
 					}
 					// On failure an alert appears only when the client reports a message.
 					if (task.app.apiClient.loadContentInfo(task.orderUrl, task.app.recommendRows[task.app.recommendCursor][5], task.app.recommendRows[task.app.recommendCursor][6], task.app.recommendRows[task.app.recommendCursor][7]))
 					{
 						task.app.leftSoftLabel = "打开";
 						task.app.detailRows = task.app.apiClient.getBuyOptions();
 						task.app.contentInfo = task.app.apiClient.getContentInfo();
 						task.app.attachInfo = task.app.apiClient.getAttach();
 						task.app.giftSender = task.app.apiClient.getSender();
 						task.app.detailCursor = 0;
 						task.app.screenState = 8;
 						((BaseCanvas) task.app).main.canvas.startTransition(((BaseCanvas) task.app).main.getMusicScreen(), 1);
 						if (task.app.attachInfo != null)
 						{
 							String s = task.app.attachInfo[1];
 							if (s != null)
 							{
 								task.app.albumArt = task.app.loadRemoteImage(s);
 							} else
 							{
 								task.app.albumArt = null;
 							}
 						}
 					} else
 						if (task.app.apiClient.getErrorMessage() != null)
 						{
 							Alert alert = new Alert("错误提示", task.app.apiClient.getErrorMessage(), null, AlertType.INFO);
 							((BaseCanvas) task.app).main.showAlert(alert, ((BaseCanvas) task.app).main.canvas);
 						}
 					task.app.busy = false;
 				}
 		} catch (Exception exception) {
 			exception.printStackTrace();
 			task.app.busy = false;
 		}
 	}

 	private DialogScreen task;
 }
