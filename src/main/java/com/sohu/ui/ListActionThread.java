/*
 * Acts on the entry picked in a directory browser, choosing the action from the browser's title.
 * Two titles store the picked directory in the saved "musicset" settings. Two more copy or move
 * the music screen's current song, the one at itemIndex in currentSongs, into it. Any other title
 * scans the directory for music and reports the count, size and time taken. The file and scan
 * branches return to the previous screen first and clear busy when done.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.FileUtil;
import unnamed.MusicInfoStore;
import unnamed.PlaylistStore;
import unnamed.SongInfo;

/**
 * List action thread - handles menu item selection logic
 * Handles: download directory, lyrics directory, copy, move,
 * and folder search
 */
final class ListActionThread extends Thread {

    private DirectoryBrowser list;

    ListActionThread(DirectoryBrowser l) {
        list = l;
    }

    public final void run() {
        if (list.getTitle().equals("下载目录")) {
            // Slot 7 holds the download folder and slot 4 below holds the lyrics folder; each is
            // saved at once under the key Main reads at start.
            list.main.getMusicScreen().settings[7] = list.getString(list.getSelectedIndex());
            list.main.showScreen(list.previous);
            PlaylistStore.save("musicset", list.main.getMusicScreen().settings);
        } else if (list.getTitle().equals("歌词目录")) {
            list.main.getMusicScreen().settings[4] = list.getString(list.getSelectedIndex());
            list.main.showScreen(list.previous);
            PlaylistStore.save("musicset", list.main.getMusicScreen().settings);
        } else if (list.getTitle().equals("复制")) {
            list.main.showScreen(list.previous);
            // The source file stays where it is, so the music database is not updated here.
            boolean copyOk = FileUtil.copyFile("file:///" + ((SongInfo) list.main.getMusicScreen().currentSongs.elementAt(list.main.getMusicScreen().itemIndex)).getPath(), "file:///" + list.getString(list.getSelectedIndex()));
            Alert result = new Alert("", copyOk ? "复制成功" : "复制失败", null, AlertType.INFO);
            list.main.showAlert(result, list.main.canvas);
            list.main.getMusicScreen().busy = false;
        } else if (list.getTitle().equals("移动到")) {
            list.main.showScreen(list.previous);
            boolean moveOk = false;
            String srcPath = ((SongInfo) list.main.getMusicScreen().currentSongs.elementAt(list.main.getMusicScreen().itemIndex)).getPath();
            String src = "file:///" + srcPath;

            String destDir = "file:///" + list.getString(list.getSelectedIndex());
            if (src != null && destDir != null && src.toLowerCase().startsWith("file://") && destDir.toLowerCase().startsWith("file://")) {
                String srcDir = src.substring(0, src.lastIndexOf('/') + 1);
                if (srcDir.equalsIgnoreCase(destDir)) {
                    moveOk = true;
                } else {
                    moveOk = false;
                    // The source is deleted only after the copy succeeds, so moveOk ends up
                    // reporting whether that delete worked.
                    if (FileUtil.copyFile(src, destDir)) {
                        moveOk = FileUtil.deleteFile(src);
                    }
                }
            } else {
                System.out.println("moveFile: filePath is error.");
                moveOk = false;
            }

            String resultMsg;
            if (moveOk) {
                list.main.getMusicScreen().musicDb = new MusicInfoStore("musicInfo");
                // The record is found by title and rewritten with every field kept except the
                // path, which becomes the picked directory plus the old file name; these reads use
                // currentSongs before the next line reloads it.
                int songId = list.main.getMusicScreen().musicDb.indexOf(((SongInfo) list.main.getMusicScreen().currentSongs.elementAt(list.main.getMusicScreen().itemIndex)).getTitle(), 0);
                list.main.getMusicScreen().musicDb.update(((SongInfo) list.main.getMusicScreen().currentSongs.elementAt(list.main.getMusicScreen().itemIndex)).getTitle(), ((SongInfo) list.main.getMusicScreen().currentSongs.elementAt(list.main.getMusicScreen().itemIndex)).getArtist(), ((SongInfo) list.main.getMusicScreen().currentSongs.elementAt(list.main.getMusicScreen().itemIndex)).getGenre(), ((SongInfo) list.main.getMusicScreen().currentSongs.elementAt(list.main.getMusicScreen().itemIndex)).getAlbum(), ((SongInfo) list.main.getMusicScreen().currentSongs.elementAt(list.main.getMusicScreen().itemIndex)).getType(), ((SongInfo) list.main.getMusicScreen().currentSongs.elementAt(list.main.getMusicScreen().itemIndex)).getLevel(), list.getString(list.getSelectedIndex()) + srcPath.substring(srcPath.lastIndexOf('/') + 1), ((SongInfo) list.main.getMusicScreen().currentSongs.elementAt(list.main.getMusicScreen().itemIndex)).getListName(), songId);
                list.main.getMusicScreen().currentSongs = list.main.getMusicScreen().musicDb.load(0);

                // Playlist entries still holding the old path are replaced by the record found by
                // the new path in field 6; srcPath was captured before the reload, so the
                // comparison still matches the old location.
                for (int i = 0; i < list.main.getMusicScreen().playlist.size(); i++) {
                    if (((SongInfo) list.main.getMusicScreen().playlist.elementAt(i)).getPath().equals(srcPath)) {
                        SongInfo updated = list.main.getMusicScreen().musicDb.find(list.getString(list.getSelectedIndex()) + srcPath.substring(srcPath.lastIndexOf('/') + 1), 6);
                        list.main.getMusicScreen().playlist.setElementAt(updated, i);
                    }
                }
                list.main.getMusicScreen().musicDb.close();
                resultMsg = "移动成功";
            } else {
                resultMsg = "移动失败";
            }
            Alert result = new Alert("", resultMsg, null, AlertType.INFO);
            list.main.showAlert(result, list.main.canvas);
            list.main.getMusicScreen().busy = false;
        } else {
            list.main.getMusicScreen().busyLoading = true;
            list.main.showScreen(list.previous);
            // The counters are reset so that the summary covers this scan alone.
            list.main.appData.searcher.songCount = 0;
            list.main.appData.searcher.totalKb = 0;
            // a scan stopped earlier by back would otherwise end this one at its first entry
            list.main.appData.stopped = false;
            long startTime = System.currentTimeMillis();
            list.main.appData.search(list.getString(list.getSelectedIndex()), false, 0);
            long endTime = System.currentTimeMillis();
            // The cast applies to the millisecond difference before the division, so 2500 ms
            // reports as 2 seconds.
            int elapsed = (int) (endTime - startTime) / 1000;
            // Below 1024 KB the size is shown in KB, otherwise in whole MB by integer division:
            // 3000 KB shows as 2MB.
            String summary = list.main.appData.searcher.totalKb < 1024 ? "找到" + list.main.appData.searcher.songCount + "首歌曲,累计" + list.main.appData.searcher.totalKb + "KB,耗时" + elapsed + "秒" : "找到" + list.main.appData.searcher.songCount + "首歌曲,累计" + (list.main.appData.searcher.totalKb / 1024) + "MB,耗时" + elapsed + "秒";
            if (list.main.appData.searcher.songCount == 0) {
                Alert result = new Alert("", summary, null, AlertType.INFO);
                list.main.showAlert(result, list.main.canvas);
            } else if (list.main.getMusicScreen().player.getPlayer() != null && list.main.getMusicScreen().player.getPlayerState() != 0) {
                DialogScreen switchForm = new DialogScreen(list.main.getMusicScreen(), 23, summary);
                list.main.showScreen(switchForm);
            } else {
                DialogScreen switchForm = new DialogScreen(list.main.getMusicScreen(), 22, summary);
                list.main.showScreen(switchForm);
            }

            list.main.getMusicScreen().busyLoading = false;
            list.main.getMusicScreen().busy = false;
        }
    }
}
