package com.sohu.ui;

import unnamed.DrawUtil;

final class DownloadRemoveTask extends Thread {
    private DialogScreen form;

    DownloadRemoveTask(DialogScreen form) {
        this.form = form;
    }

    /**
     * Deletes the task under downloadListCursor and its file, whose path is field 7 + field 2 + "/" +
     * field 3. When that is the last task, the cursor steps back unless it is the only one.
     */
    public final void run() {
        int index = this.form.app.downloadListCursor;
        if (this.form.app.downloadListCursor == this.form.app.downloadQueue.getItems().size() - 1) {
            if (this.form.app.downloadQueue.getItems().size() != 1) {
                --this.form.app.downloadListCursor;
            }
        }

        this.form.app.downloadQueue.removeItem(String.valueOf((new StringBuffer(String.valueOf(DrawUtil.getField((String)this.form.app.downloadQueue.getItems().elementAt(index), 7)))).append(DrawUtil.getField((String)this.form.app.downloadQueue.getItems().elementAt(index), 2)).append("/").append(DrawUtil.getField((String)this.form.app.downloadQueue.getItems().elementAt(index), 3))), index);
    }
}
