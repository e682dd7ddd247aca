package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Send command thread: texts the song on the detail page (title and singer) by SMS to the
 * recipient entered in the dialog, and shows whether it was sent.
 */
final class SmsSender extends Thread {
    private DialogScreen form;

    SmsSender(DialogScreen form) {
        this.form = form;
    }

    public final void run() {
        boolean sent = Main.sendSms(this.form.inputField.getString(), this.form.app.contentInfo[2] + " " + this.form.app.contentInfo[3]);
        Alert alert = new Alert("", sent ? "发送成功" : "发送失败", null, AlertType.INFO);
        this.form.app.main.showAlert(alert, this.form.app.main.canvas);
    }
}
