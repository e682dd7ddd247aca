package com.sohu.ui;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Folder (or file) chooser over FileConnection, starting at the roots. Every entry is the full
 * path without "file:///", a folder ending in "/", which is the form ListActionThread reads from
 * the selected entry. Fire opens a folder and hands a file over; "确定" hands over the selected
 * entry, folder or file, to ListActionThread, which acts on the title. "返回" goes up one level,
 * and from the roots back to previous. With foldersOnly set only folders are listed.
 */
public final class DirectoryBrowser extends List implements CommandListener {
    public Main main;
    public Displayable previous;
    private boolean foldersOnly;
    /** The folder listed now, or null while the roots are listed. */
    private String folder;
    private Command okCommand = new Command("确定", Command.OK, 1);
    private Command backCommand = new Command("返回", Command.BACK, 1);

    public DirectoryBrowser(String title, Main main, Displayable previous, boolean foldersOnly) {
        super(title, List.IMPLICIT);
        this.main = main;
        this.previous = previous;
        this.foldersOnly = foldersOnly;
        this.addCommand(this.okCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
        this.open(null);
    }

    /**
     * Lists the roots (path null) or the entries of one folder.
     */
    private void open(String path) {
        this.deleteAll();
        this.folder = path;
        if (path == null) {
            Enumeration roots = FileSystemRegistry.listRoots();
            while (roots.hasMoreElements()) {
                this.append((String) roots.nextElement(), null);
            }
            return;
        }
        FileConnection fileConn = null;
        try {
            fileConn = (FileConnection) Connector.open("file:///" + path, Connector.READ);
            Enumeration names = fileConn.list();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                if (!this.foldersOnly || name.endsWith("/")) {
                    this.append(path + name, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileConn != null) {
                    fileConn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            if (this.folder == null) {
                // Nothing was chosen: what the callers set before showing the browser ends here,
                // the request bar of 复制 / 移动到 and the scan progress of 扫描歌曲.
                this.main.getMusicScreen().busy = false;
                this.main.getMusicScreen().busyLoading = false;
                this.main.showScreen(this.previous);
            } else {
                // "a/b/" goes up to "a/"; a root such as "a/" goes up to the roots.
                int cut = this.folder.lastIndexOf('/', this.folder.length() - 2);
                this.open(cut < 0 ? null : this.folder.substring(0, cut + 1));
            }
        } else if (this.size() != 0) {
            String entry = this.getString(this.getSelectedIndex());
            if (command == List.SELECT_COMMAND && entry.endsWith("/")) {
                this.open(entry);
            } else {
                new ListActionThread(this).start();
            }
        }
    }
}
