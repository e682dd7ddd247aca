package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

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
        if (((Displayable) list).getTitle().equals("下载目录")) {
            list.app.getMusicScreen().settings[7] = ((List) list).getString(((List) list).getSelectedIndex());
            list.app.showScreen(list.previous);
            PlaylistStore.save("musicset", list.app.getMusicScreen().settings);
        } else if (((Displayable) list).getTitle().equals("歌词目录")) {
            list.app.getMusicScreen().settings[4] = ((List) list).getString(((List) list).getSelectedIndex());
            list.app.showScreen(list.previous);
            PlaylistStore.save("musicset", list.app.getMusicScreen().settings);
        } else if (((Displayable) list).getTitle().equals("复制")) {
            list.app.showScreen(list.previous);
            boolean copyOk = FileUtil.copyFile("file:///" + ((SongInfo) list.app.getMusicScreen().currentSongs.elementAt(list.app.getMusicScreen().itemIndex)).getPath(), "file:///" + ((List) list).getString(((List) list).getSelectedIndex()));
            Alert result = new Alert("", copyOk ? "复制成功" : "复制失败", null, AlertType.INFO);
            list.app.showAlert(result, list.app.canvas);
            list.app.getMusicScreen().busy = false;
        } else if (((Displayable) list).getTitle().equals("移动到")) {
            list.app.showScreen(list.previous);
            boolean moveOk = false;
            String srcPath = ((SongInfo) list.app.getMusicScreen().currentSongs.elementAt(list.app.getMusicScreen().itemIndex)).getPath();
            String processedSrc = "file:///" + srcPath;

            String destDir = "file:///" + ((List) list).getString(((List) list).getSelectedIndex());
            String src = processedSrc;
            if (src != null && destDir != null && src.toLowerCase().startsWith("file://") && destDir.toLowerCase().startsWith("file://")) {
                String srcDir = src.substring(0, src.lastIndexOf('/') + 1);
                if (srcDir.equalsIgnoreCase(destDir)) {
                    moveOk = true;
                } else {
                    moveOk = false;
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
                list.app.getMusicScreen().musicDb = new MusicInfoStore("musicInfo");
                int songId = list.app.getMusicScreen().musicDb.indexOf(((SongInfo) list.app.getMusicScreen().currentSongs.elementAt(list.app.getMusicScreen().itemIndex)).getTitle(), 0);
                list.app.getMusicScreen().musicDb.update(((SongInfo) list.app.getMusicScreen().currentSongs.elementAt(list.app.getMusicScreen().itemIndex)).getTitle(), ((SongInfo) list.app.getMusicScreen().currentSongs.elementAt(list.app.getMusicScreen().itemIndex)).getArtist(), ((SongInfo) list.app.getMusicScreen().currentSongs.elementAt(list.app.getMusicScreen().itemIndex)).getGenre(), ((SongInfo) list.app.getMusicScreen().currentSongs.elementAt(list.app.getMusicScreen().itemIndex)).getAlbum(), ((SongInfo) list.app.getMusicScreen().currentSongs.elementAt(list.app.getMusicScreen().itemIndex)).getType(), ((SongInfo) list.app.getMusicScreen().currentSongs.elementAt(list.app.getMusicScreen().itemIndex)).getLevel(), ((List) list).getString(((List) list).getSelectedIndex()) + srcPath.substring(srcPath.lastIndexOf('/') + 1), ((SongInfo) list.app.getMusicScreen().currentSongs.elementAt(list.app.getMusicScreen().itemIndex)).getDuration(), songId);
                list.app.getMusicScreen().currentSongs = list.app.getMusicScreen().musicDb.load(0);

                for (int i = 0; i < list.app.getMusicScreen().playlist.size(); i++) {
                    if (((SongInfo) list.app.getMusicScreen().playlist.elementAt(i)).getPath().equals(srcPath)) {
                        SongInfo updated = list.app.getMusicScreen().musicDb.find(((List) list).getString(((List) list).getSelectedIndex()) + srcPath.substring(srcPath.lastIndexOf('/') + 1), 6);
                        list.app.getMusicScreen().playlist.setElementAt(updated, i);
                    }
                }
                list.app.getMusicScreen().musicDb.close();
                resultMsg = "移动成功";
            } else {
                resultMsg = "移动失败";
            }
            Alert result = new Alert("", resultMsg, null, AlertType.INFO);
            list.app.showAlert(result, list.app.canvas);
            list.app.getMusicScreen().busy = false;
        } else {
            list.app.getMusicScreen().busyLoading = true;
            list.app.showScreen(list.previous);
            list.app.appData.searcher.songCount = 0;
            list.app.appData.searcher.totalKb = 0;
            // a scan stopped earlier by back would otherwise end this one at its first entry
            list.app.appData.stopped = false;
            long startTime = System.currentTimeMillis();
            list.app.appData.search(((List) list).getString(((List) list).getSelectedIndex()), false, 0);
            long endTime = System.currentTimeMillis();
            int elapsed = (int) (endTime - startTime) / 1000;
            String summary = list.app.appData.searcher.totalKb < 1024 ? "找到" + list.app.appData.searcher.songCount + "首歌曲,累计" + list.app.appData.searcher.totalKb + "KB,耗时" + elapsed + "秒" : "找到" + list.app.appData.searcher.songCount + "首歌曲,累计" + (list.app.appData.searcher.totalKb / 1024) + "MB,耗时" + elapsed + "秒";
            if (list.app.appData.searcher.songCount == 0) {
                Alert result = new Alert("", summary, null, AlertType.INFO);
                list.app.showAlert(result, list.app.canvas);
            } else if (list.app.getMusicScreen().player.getPlayer() != null && list.app.getMusicScreen().player.getPlayerState() != 0) {
                DialogScreen previewForm = new DialogScreen(list.app.getMusicScreen(), 23, summary);
                list.app.showScreen(previewForm);
            } else {
                DialogScreen previewForm = new DialogScreen(list.app.getMusicScreen(), 22, summary);
                list.app.showScreen(previewForm);
            }

            list.app.getMusicScreen().busyLoading = false;
            list.app.getMusicScreen().busy = false;
        }
    }
}
