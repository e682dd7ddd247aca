/*
 * Restarts playback at the cursor song on its own thread: a playing or prefetched player is
 * stopped and replaced, no prior action starts playback afresh, otherwise the cursor song is
 * played.
 */
package com.sohu.ui;

import javax.microedition.media.Player;

 final class PlayRetryThread extends Thread
 {

 	PlayRetryThread(MusicMenuScreen s)
 	{
 		screen = s;
 	}

 	public final void run()
 	{
 		// 播放中或已预取
 		if (screen.player.getPlayer() != null && (screen.player.getPlayerState() == Player.STARTED || screen.player.getPlayerState() == Player.PREFETCHED))
 		{
 			// playIndex is set to currentIndex before stopping, so the cursor song becomes the
 			// playing one.
 			screen.playIndex = screen.currentIndex;
 			screen.player.stop();
 			screen.playSong(screen.playIndex);
 		} else
 			if (screen.actionCount == 0)
 			{
 				screen.startPlayback();
 			} else {
 				screen.playIndex = screen.currentIndex;
 				screen.playSong(screen.currentIndex);
 			}
 	}

 	private MusicMenuScreen screen;
 }
