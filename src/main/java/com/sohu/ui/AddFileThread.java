package com.sohu.ui;

 final class AddFileThread extends Thread
 {

 	AddFileThread(MusicMenuScreen musicmenuscreen)
 	{
 		player = musicmenuscreen;
 	}

 	public final void run()
 	{
 		// The browser is built on this thread and then set as the current screen.
 		DirectoryBrowser directorybrowser = new DirectoryBrowser("添加文件", player.main, player.main.canvas, false);
 		player.main.showScreen(directorybrowser);
 	}

 	private MusicMenuScreen player;
 }
