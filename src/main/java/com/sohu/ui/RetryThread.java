package com.sohu.ui;

 final class RetryThread extends Thread
 {

 	RetryThread(MusicMenuScreen musicmenuscreen)
 	{
 		player = musicmenuscreen;
 	}

 	public final void run()
 	{
 		// 400/300：播放中或已预取
 		if (player.player.getPlayer() != null && (player.player.getPlayerState() == 400 || player.player.getPlayerState() == 300))
 		{
 			// Same choice as PlayRetryThread, except the live player is stopped before playIndex
 			// is set to currentIndex.
 			player.player.stop();
 			player.playIndex = player.currentIndex;
 			player.playSong(player.playIndex);
 		} else
 			if (player.actionCount == 0)
 			{
 				player.startPlayback();
 			} else {
 				player.playIndex = player.currentIndex;
 				player.playSong(player.currentIndex);
 			}
 	}

 	private MusicMenuScreen player;
 }
