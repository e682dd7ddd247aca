package com.sohu.ui;

import unnamed.DrawUtil;

final class ItemRefresher extends Thread {
    private DialogScreen form;

    ItemRefresher(DialogScreen form) {
        this.form = form;
    }

    /**
     * Rebuilds one item as field 7 + field 2 + "/" + field 3. The item is 0 unless favoriteCursor
     * is on the last item. In that case the last item is used, and the cursor steps back unless it
     * is the only item.
     */
    public final void run() {
        int index = 0;
        if (this.form.app.favoriteCursor == this.form.app.downloadTask.getItems().size() - 1) {
            index = this.form.app.favoriteCursor;
            if (this.form.app.downloadTask.getItems().size() != 1) {
                --this.form.app.favoriteCursor;
            }
        }

        this.form.app.downloadTask.setItem(String.valueOf((new StringBuffer(String.valueOf(DrawUtil.getField((String)this.form.app.downloadTask.getItems().elementAt(index), 7)))).append(DrawUtil.getField((String)this.form.app.downloadTask.getItems().elementAt(index), 2)).append("/").append(DrawUtil.getField((String)this.form.app.downloadTask.getItems().elementAt(index), 3))), index);
    }
}
