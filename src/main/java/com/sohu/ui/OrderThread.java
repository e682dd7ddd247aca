package com.sohu.ui;

final class OrderThread extends Thread {

	OrderThread(MusicMenuScreen MusicMenuScreen) {
		this.player = MusicMenuScreen;
	}

	public final void run() {
		// Status "0" in column 3 opens the 订购 dialog and any other value opens 退订; column 1
		// supplies the dialog text.
		String status = this.player.productRows[this.player.productCursor][3];
	    String des = this.player.productRows[this.player.productCursor][1];
		if (status.equals("0")) {
			DialogScreen MenuScreen = new DialogScreen(
					((BaseCanvas) this.player).main.getMusicScreen(), "订购", des);
			((BaseCanvas) this.player).main.showScreen(MenuScreen);
		} else {
			DialogScreen MenuScreen = new DialogScreen(
					((BaseCanvas) this.player).main.getMusicScreen(), "退订", des);
			((BaseCanvas) this.player).main.showScreen(MenuScreen);
		}
	}

	private MusicMenuScreen player;
}
