package com.sohu.ui;

 /**
  * Replays the song at currentIndex. A live player is stopped first; with actionCount 0, playback
  * goes through startPlayback instead.
  */
 final class PlayRetryThread extends Thread
 {

 	PlayRetryThread(MusicMenuScreen musicmenuscreen)
 	{
 		player = musicmenuscreen;
 	}

 	public final void run()
 	{
 		// 400/300：播放中或已预取
 		if (player.player.getPlayer() != null && (player.player.getPlayerState() == 400 || player.player.getPlayerState() == 300))
 		{
 			player.playIndex = player.currentIndex;
 			player.player.stop();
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
