package com.sohu.ui;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import unnamed.MusicApiClient;

/**
 * Gift order thread (mode 15): sends the order URL built from the chosen gift type, which ends
 * in "&receiver=", with the phone number entered, and shows the reply.
 */
final class OrderSubmitter extends Thread {
    private DialogScreen form;

    OrderSubmitter(DialogScreen form) {
        this.form = form;
    }

    public final void run() {
        try {
            this.form.app.apiClient = new MusicApiClient();
            String info = this.form.app.apiClient.fetchInfo(this.form.orderUrl + this.form.phoneField.getString());
            if (this.form.app.apiClient.getErrorMessage() != null) {
                Alert alert = new Alert("", info, null, AlertType.INFO);
                this.form.app.main.showAlert(alert, this.form.app.main.canvas);
            }

            this.form.app.busy = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
