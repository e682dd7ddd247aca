/*
 * Posts a user comment, then reloads the comment list. It first returns the display to the
 * transition canvas and marks the screen busy. It sends an XML body built from the dialog's fixed
 * fragments and its escaped input text, and shows any reply text as an alert. Finally it clears
 * busy and starts a CommentListThread to refresh the list.
 */
package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

import unnamed.DrawUtil;

/**
 * Comment post thread
 */
final class CommentPostThread extends Thread {

    private DialogScreen form;

    CommentPostThread(DialogScreen f) {
        form = f;
    }

    public final void run() {
        form.app.main.showScreen(form.app.main.canvas);
        form.app.busy = true;
        String respText = form.app.apiClient.fetchEncryptedInfo("http://api.musicportal.example/comment/", form.commentXmlHead + form.contentId + form.commentTypeAttr + form.contentType + form.commentBodyOpen + DrawUtil.escapeXml(form.inputField.getString()) + form.commentEnd);

        if (respText != null && respText != "异常") {
            System.out.println(respText);
            Alert cAlert = new Alert("", respText, null, AlertType.INFO);
            form.app.main.showAlert(cAlert, form.app.main.canvas);
        }
        form.app.busy = false;
        new CommentListThread(form.app).start();
    }
}
