/*
 * Reads the selected product row and, on its own thread, shows a DialogScreen offering either
 * ordering or unsubscribing, with the row's description.
 */
package com.sohu.ui;

final class OrderThread extends Thread {

	OrderThread(MusicMenuScreen s) {
		this.screen = s;
	}

	public final void run() {
		String status = this.screen.productRows[this.screen.productCursor][3];
	    String description = this.screen.productRows[this.screen.productCursor][1];
		// Column 3 is the status: only exactly "0" offers ordering, and any other value offers
		// unsubscribing.
		if (status.equals("0")) {
			DialogScreen dialog = new DialogScreen(
					this.screen.main.getMusicScreen(), "订购", description);
			this.screen.main.showScreen(dialog);
		} else {
			DialogScreen dialog = new DialogScreen(
					this.screen.main.getMusicScreen(), "退订", description);
			this.screen.main.showScreen(dialog);
		}
	}

	private MusicMenuScreen screen;
}
