package com.sohu.ui;

 final class PrevTrackThread extends Thread
 {

 	PrevTrackThread(MusicMenuScreen musicmenuscreen)
 	{
 		player = musicmenuscreen;
 	}

 	public final void run()
 	{
 		// Acts only while playing; from the first song it wraps to the last, songCount - 1. active
 		// stays false during the switch.
 		if (player.player.getPlayer() != null && player.player.getPlayerState() == 400)
 		{
 			player.active = false;
 			player.playbackReady = false;
 			if (player.currentIndex == 0)
 				player.playIndex = player.songCount - 1;
 			else
 				player.playIndex = player.currentIndex - 1;
 			player.player.stop();
 			player.playSong(player.playIndex);
 			player.active = true;
 		}
 	}

 	private MusicMenuScreen player;
 }
