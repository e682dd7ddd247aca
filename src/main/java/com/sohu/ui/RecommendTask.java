package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Recommend post thread: posts the <recommendinfo> body built from the dialog's fields (song id
 * and type, receiver phone, message) and shows the reply
 */
final class RecommendTask extends Thread {

    private DialogScreen form;

    RecommendTask(DialogScreen f) {
        form = f;
    }

    public final void run() {
        form.app.main.showScreen(form.app.main.canvas);
        form.app.busy = true;
        String respText = form.app.apiClient.fetchEncryptedInfo("http://api.musicportal.example/recommend/", form.recommendXmlHead + form.contentId + form.recommendTypeAttr + form.contentType + form.recommendReceiverOpen + form.phoneField.getString() + form.recommendMsgOpen + form.inputField.getString() + form.recommendEnd);

        if (respText != null) {
            Alert rAlert = new Alert("", respText, null, AlertType.INFO);
            form.app.main.showAlert(rAlert, form.app.main.canvas);
        }
        form.app.busy = false;
    }
}
