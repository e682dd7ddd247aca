/*
 * Steps back one song, only while the player exists and is in the STARTED state; otherwise it does
 * nothing.
 */
package com.sohu.ui;

import javax.microedition.media.Player;

 final class PrevTrackThread extends Thread
 {

 	PrevTrackThread(MusicMenuScreen s)
 	{
 		screen = s;
 	}

 	public final void run()
 	{
 		if (screen.player.getPlayer() != null && screen.player.getPlayerState() == Player.STARTED)
 		{
 			// Both flags are cleared during the switch, and active is restored after playSong
 			// returns.
 			screen.active = false;
 			screen.playbackReady = false;
 			// The first song wraps to the last: with songCount 5 and currentIndex 0, playIndex
 			// becomes 4.
 			if (screen.currentIndex == 0)
 				screen.playIndex = screen.songCount - 1;
 			else
 				screen.playIndex = screen.currentIndex - 1;
 			screen.player.stop();
 			screen.playSong(screen.playIndex);
 			screen.active = true;
 		}
 	}

 	private MusicMenuScreen screen;
 }
