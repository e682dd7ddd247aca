/*
 * Restarts playback at the cursor song on its own thread. A playing or prefetched player is
 * stopped first; with no prior action playback starts afresh; otherwise the cursor song is played.
 */
package com.sohu.ui;

import javax.microedition.media.Player;

 final class RetryThread extends Thread
 {

 	RetryThread(MusicMenuScreen s)
 	{
 		screen = s;
 	}

 	public final void run()
 	{
 		// 播放中或已预取
 		if (screen.player.getPlayer() != null && (screen.player.getPlayerState() == Player.STARTED || screen.player.getPlayerState() == Player.PREFETCHED))
 		{
 			// The player is stopped before playIndex moves to currentIndex, the reverse order of
 			// PlayRetryThread.
 			screen.player.stop();
 			screen.playIndex = screen.currentIndex;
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
