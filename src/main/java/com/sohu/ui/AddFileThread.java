/*
 * Opens a directory browser for adding files, on its own thread, over the main canvas.
 */
package com.sohu.ui;

 final class AddFileThread extends Thread
 {

 	AddFileThread(MusicMenuScreen s)
 	{
 		screen = s;
 	}

 	public final void run()
 	{
 		DirectoryBrowser browser = new DirectoryBrowser("添加文件", screen.main, screen.main.canvas, false);
 		screen.main.showScreen(browser);
 	}

 	private MusicMenuScreen screen;
 }
