/*
 * Thread that acts on the selected row of an online content list on the shared MusicMenuScreen,
 * choosing one of three paths from the left soft label, the key code and column 2 of the row. With
 * the label "删除" and code -6 it removes the content from the selected playlist and starts a
 * CatalogPageThread. When column 2 is "1" it loads the item's details and buy options and moves to
 * screenState 8. Otherwise it browses the catalog: it pushes a "catalogid|catalogtype|page" crumb
 * onto contentCrumbs, and loadContents then reads that crumb back to request the page into
 * contentRows and contentPages. screen.busy is cleared at the end of each path.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import unnamed.DrawUtil;

final class ContentActionTask extends Thread {
    private MusicMenuScreen screen;
    /**
     * Key code of the press that started this task; only the value -6 is tested, and only together
     * with the soft label.
     */
    private final int code;

    ContentActionTask(MusicMenuScreen screen, int code) {
        this.screen = screen;
        this.code = code;
    }

    public final void run() {
        // Removal needs both the "删除" label and code -6; any other key falls through to opening or
        // browsing the row.
        if (this.screen.leftSoftLabel.equals("删除") && this.code == -6) {
            // Sends column 1 of the content row as the content id and column 0 of the playlist row
            // as the playlist id.
            String info = this.screen.apiClient.fetchInfo("http://api.music.example/playlist/?contentid=" + this.screen.contentRows[this.screen.contentCursor][1] + "&optype=2&playlistid=" + this.screen.playlistRows[this.screen.playlistCursor][0]);
            if (this.screen.apiClient.getErrorMessage() != null) {
                Alert alert = new Alert("", info, null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
            }

            // Reloads the list on its own thread; this thread goes on to clear busy without
            // waiting for it.
            new CatalogPageThread(this.screen).start();
        } else if (this.screen.contentRows[this.screen.contentCursor][2].equals("1")) {
            // Columns 1 and 2 go into the URL, and columns 3, 4 and 5 are passed to
            // loadContentInfo as separate arguments.
            if (this.screen.apiClient.loadContentInfo("http://api.music.example/getcontentinfo/?contentid=" + this.screen.contentRows[this.screen.contentCursor][1] + "&contenttype=" + this.screen.contentRows[this.screen.contentCursor][2], this.screen.contentRows[this.screen.contentCursor][3], this.screen.contentRows[this.screen.contentCursor][4], this.screen.contentRows[this.screen.contentCursor][5])) {
                this.screen.detailRows = this.screen.apiClient.getBuyOptions();
                this.screen.contentInfo = this.screen.apiClient.getContentInfo();
                this.screen.attachInfo = this.screen.apiClient.getAttach();
                this.screen.giftSender = this.screen.apiClient.getSender();
                this.screen.detailCursor = 0;
                this.screen.leftSoftLabel = "打开";
                this.screen.screenState = 8;
                this.screen.main.canvas.startTransition(this.screen.main.getMusicScreen(), 1);
                if (this.screen.attachInfo != null) {
                    String url = this.screen.attachInfo[1];
                    // Without a URL, the controller's default art is used. When attachInfo is
                    // null, albumArt keeps its previous value.
                    if (url != null) {
                        this.screen.albumArt = this.screen.loadRemoteImage(url);
                    } else {
                        this.screen.albumArt = this.screen.main.controller.defaultCover;
                    }
                }
            } else if (this.screen.apiClient.getErrorMessage() != null) {
                Alert alert = new Alert("错误提示", this.screen.apiClient.getErrorMessage(), null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
            }
        } else {
            // Only the last row is checked for the pager label; selecting any other row enters it
            // as a sub-catalog.
            if (this.screen.contentCursor == this.screen.contentRows.length - 1) {
                System.out.println(String.valueOf((new StringBuffer(String.valueOf(this.screen.contentRows[this.screen.contentCursor][3]))).append("page")));
                if (this.screen.contentRows[this.screen.contentCursor][3].equals("下一页")) {
                    System.out.println(String.valueOf((new StringBuffer(String.valueOf(this.screen.pageNumber))).append("  k")));
                    // Column 0 of the pager row holds the current page, so the next page is one
                    // more: "2" gives pageNumber 3. A value that is not numeric makes parseInt
                    // throw, and nothing here catches it.
                    this.screen.pageNumber = Integer.parseInt(this.screen.contentRows[this.screen.contentCursor][0]) + 1;
                    // onlineSection 4 pages through search results using the saved keyword and
                    // type. It returns without touching contentCrumbs.
                    if (this.screen.onlineSection == 4) {
                        if (this.screen.apiClient.loadPagedContents("http://api.music.example/search/", this.screen.searchKeyword, this.screen.searchType, this.screen.pageNumber)) {
                            this.screen.contentRows = this.screen.apiClient.getPagedContents();
                            if (this.screen.contentRows != null) {
                                this.screen.contentPages.addElement(this.screen.contentRows);
                            }

                            this.screen.contentCursor = 0;
                            this.screen.screenState = 7;
                            this.screen.main.canvas.startTransition(this.screen.main.getMusicScreen(), 1);
                        } else if (this.screen.apiClient.getErrorMessage() != null) {
                            Alert alert = new Alert("错误提示", this.screen.apiClient.getErrorMessage(), null, AlertType.INFO);
                            this.screen.main.showAlert(alert, this.screen.main.canvas);
                        }

                        this.screen.busy = false;
                        return;
                    }

                    // Copies the catalog id and type from fields 1 and 2 of the newest crumb and
                    // adds the new page number, so "12|3|2" is followed by "12|3|3".
                    this.screen.contentCrumbs.addElement(String.valueOf((new StringBuffer(String.valueOf(DrawUtil.getField((String)this.screen.contentCrumbs.lastElement(), 1)))).append("|").append(DrawUtil.getField((String)this.screen.contentCrumbs.lastElement(), 2)).append("|").append(this.screen.pageNumber)));
                } else {
                    // A last row that is not a pager is pushed using the current pageNumber,
                    // which is not reset to 1.
                    this.screen.contentCrumbs.addElement(String.valueOf((new StringBuffer(String.valueOf(this.screen.contentRows[this.screen.contentCursor][1]))).append("|").append(this.screen.contentRows[this.screen.contentCursor][2]).append("|").append(this.screen.pageNumber)));
                }
            } else {
                System.out.println(String.valueOf((new StringBuffer(String.valueOf(this.screen.pageNumber))).append("  s")));
                // Entering a sub-catalog keeps the current page in savedPageNumber and restarts at page
                // 1.
                this.screen.savedPageNumber = this.screen.pageNumber;
                this.screen.pageNumber = 1;
                this.screen.contentCrumbs.addElement(String.valueOf((new StringBuffer(String.valueOf(this.screen.contentRows[this.screen.contentCursor][1]))).append("|").append(this.screen.contentRows[this.screen.contentCursor][2]).append("|").append(this.screen.pageNumber)));
            }

            int count = this.screen.contentCrumbs.size();
            System.out.println(String.valueOf((new StringBuffer(String.valueOf(count))).append(" d ")));
            // The newest crumb supplies catalogid, catalogtype and pageno, and its page field is
            // also passed to loadContents as the second argument.
            if (this.screen.apiClient.loadContents("http://api.music.example/getcontents/?catalogid=" + DrawUtil.getField((String)this.screen.contentCrumbs.lastElement(), 1) + "&catalogtype=" + DrawUtil.getField((String)this.screen.contentCrumbs.lastElement(), 2) + "&pageno=" + DrawUtil.getField((String)this.screen.contentCrumbs.lastElement(), 3), DrawUtil.getField((String)this.screen.contentCrumbs.lastElement(), 3))) {
                this.screen.contentRows = this.screen.apiClient.getContents();
                // contentRows is replaced even when null, but only non-null pages go onto
                // contentPages.
                if (this.screen.contentRows != null) {
                    this.screen.contentPages.addElement(this.screen.contentRows);
                }

                // Each successful load starts at the first row and shows the list as screenState
                // 7.
                this.screen.contentCursor = 0;
                this.screen.screenState = 7;
                this.screen.main.canvas.startTransition(this.screen.main.getMusicScreen(), 1);
            } else if (this.screen.apiClient.getErrorMessage() != null) {
                Alert alert = new Alert("错误提示", this.screen.apiClient.getErrorMessage(), null, AlertType.INFO);
                this.screen.main.showAlert(alert, this.screen.main.canvas);
            }
        }

        // Reached by the removal, detail and catalog paths; the search-paging branch clears busy
        // and returns earlier.
        this.screen.busy = false;
    }
}
