package com.sohu.ui;

/**
 * OK thread of a mode 6 dialog: plays the song at currentIndex the way PlayRetryThread does, on
 * this thread, then clears the busy flag the dialog set.
 */
final class PlaybackLoader extends Thread {
    private DialogScreen form;

    PlaybackLoader(DialogScreen form) {
        this.form = form;
    }

    public final void run() {
        new PlayRetryThread(this.form.app).run();
        this.form.app.busy = false;
    }
}
