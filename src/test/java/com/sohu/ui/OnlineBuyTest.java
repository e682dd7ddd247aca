/*
 * Drives the song detail page through the phone harness: each test searches a keyword, opens a
 * result into the detail page, acts on one of its rows, and checks the dialogs, alerts and stored
 * files that follow. One phone serves the whole class, so the tests share its state, and each test
 * ends with Online.showCanvas so the next search starts from the canvas. Billing is switched on
 * only inside try/finally, and teardown clears it again, so the other tests always see an unpaid
 * account.
 */
package com.sohu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.DrawUtil;
import unnamed.PlaylistStore;

/** Buying, gifts, recommending and adding to an online playlist on the song detail page (screenState 8), against the music-service stand-in. */
public class OnlineBuyTest {

    /**
     * Created once in startPhone and shared by every test; tests must leave it running.
     */
    private static Phone phone;

    @BeforeClass
    public static void startPhone() throws Exception {
        // The service is started first so it is already running when Online.start brings the phone
        // up.
        Phone.startService();
        phone = Online.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Clears billing here too, in case a test failed before reaching its own finally.
        Phone.setBillingPaid(false);
        // Shutdown runs in the reverse order of start-up: the phone first, then the service.
        phone.stop();
        Phone.stopService();
    }

    /**
     * Waits for screenState 7 before the key and for 8 after it, so the caller always starts on a
     * detail page.
     */
    private static void detail(String keyword) throws Exception {
        Online.search(phone, keyword);
        Online.waitState(phone, 7);
        phone.press(-5);
        Online.waitState(phone, 8);
    }

    /**
     * Joins the StringItem texts in order and skips every other item, such as choice groups; a
     * dialog with no StringItem gives "".
     */
    private static String text(DialogScreen d) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < d.size(); i++) {
            if (d.get(i) instanceof StringItem) {
                sb.append(((StringItem) d.get(i)).getText());
            }
        }
        return sb.toString();
    }

    /** Price check, "资费" dialog, 是: unpaid shows the billing answer; paid downloads into c/download/ and lists it. */
    @Test
    public void buyAndDownload() throws Exception {
        detail("城市");
        Online.detailRow(phone, "整曲下载", -6);
        DialogScreen fee = Online.dialog(phone);
        assertEquals("《城市晚风》整曲下载，资费：2元/首", text(fee));
        // Billing is still unpaid at this point, so answering yes brings up the refusal alert.
        Online.command(phone, fee, "yesCommand");
        assertEquals(": 整曲下载失败：您的账户尚未付费。", Online.alert(phone));
        Online.showCanvas(phone);
        new File(Phone.CARD, "download").mkdir(); // the folder the user chose in the settings
        Phone.setBillingPaid(true);
        try {
            // There is no detailRow call here because the cursor is still on the download row from
            // the first attempt.
            phone.press(-6);
            Online.command(phone, Online.dialog(phone), "yesCommand");
            assertEquals(": 已添加到下载列表", Online.alert(phone));
            final File file = new File(Phone.CARD, "download/城市晚风.wav");
            // Waits for the stored downList to name the card-relative path before it checks the
            // file length.
            phone.waitFor("the file", () -> {
                Vector list = PlaylistStore.loadVector("downList");
                return list != null && list.contains("c/download/城市晚风.wav");
            });
            // The expected length is 44 + 215 * 8000 = 1,720,044 bytes.
            assertEquals(44 + 215 * 8000, file.length());
            String item = (String) phone.screen().downloadQueue.getItems().elementAt(0);
            // DrawUtil.getField reads one field from the queue entry; field 3 holds the file name.
            assertEquals("城市晚风.wav", DrawUtil.getField(item, 3));
            assertEquals("100", DrawUtil.getField(item, 6));
        } finally {
            Phone.setBillingPaid(false);
        }
        Online.showCanvas(phone);
    }

    /** 赠送: fee dialog, the gift-type picker, the phone-number step, the order (unpaid). */
    @Test
    public void giftAsksTheTypeAndPhoneNumberThenOrders() throws Exception {
        detail("城市");
        Online.detailRow(phone, "赠送", -6);
        final DialogScreen fee = Online.dialog(phone);
        Online.command(phone, fee, "yesCommand");
        // The picker replaces the fee dialog, so the test waits until the current screen differs
        // from fee before it reads the picker.
        phone.waitFor("the gift picker", () -> phone.current() != fee);
        DialogScreen picker = Online.dialog(phone);
        ChoiceGroup types = (ChoiceGroup) picker.get(0);
        assertEquals(3, types.size());
        assertEquals("整曲下载", types.getString(0));
        // The first okCommand takes the selected type (index 0) to the phone-number step; the
        // second okCommand sends the order.
        Online.command(phone, picker, "okCommand");
        assertTrue(text(picker).contains("2元/首"));
        picker.phoneField.setString("13900001111");
        Online.command(phone, picker, "okCommand");
        assertEquals(": 赠送失败：您的账户尚未付费。", Online.alert(phone));
        Online.showCanvas(phone);
    }

    /** The order URL each gift type builds (the one the phone number is appended to). */
    @Test
    public void giftPickerOrderUrls() throws Exception {
        detail("城市");
        String[] expected = {
            "http://shop.example/order/?contentid=100101&contenttype=1&srctype=1&saletype=4&subcontentid=100101&productid=P01&receiver=",
            "http://shop.example/order/?contentid=100102&contenttype=1&srctype=2&saletype=4&subcontentid=100102&productid=P01&receiver=",
            "http://shop.example/order/?contentid=100103&contenttype=1&srctype=3&saletype=2&subcontentid=100103&productid=P02&receiver=" };
        for (int i = 0; i < 3; i++) {
            // Builds the picker directly from detailRows, without the fee dialog, so that each of
            // the three types can be selected in turn.
            DialogScreen picker = new DialogScreen(phone.screen(), phone.screen().detailRows);
            ((ChoiceGroup) picker.get(0)).setSelectedIndex(i, true);
            Online.command(phone, picker, "okCommand");
            // okCommand fills orderUrl up to "receiver=", where the phone number is later
            // appended.
            assertEquals(expected[i], picker.orderUrl);
        }
        Online.showCanvas(phone);
    }

    /** 推荐: phone and message POSTed as <recommendinfo>; the reply is shown. */
    @Test
    public void recommendPostsPhoneAndMessage() throws Exception {
        detail("城市");
        Online.detailRow(phone, "推荐", -6);
        DialogScreen form = Online.dialog(phone);
        form.phoneField.setString("13900001111");
        form.inputField.setString("好听");
        Online.command(phone, form, "okCommand");
        assertEquals(": 已将《城市晚风》推荐给13900001111", Online.alert(phone));
        Online.showCanvas(phone);
    }

    /** 添加到在线列表: the playlist picker, then the add. */
    @Test
    public void addToOnlinePlaylist() throws Exception {
        detail("雨后");
        Online.detailRow(phone, "添加到在线列表", -6);
        DialogScreen picker = Online.dialog(phone);
        // The first playlist is checked by name, and okCommand adds the song to it because it is
        // the selected entry.
        assertEquals("我的最爱", ((ChoiceGroup) picker.get(0)).getString(0));
        Online.command(phone, picker, "okCommand");
        assertEquals(": 已将《雨后的街》添加到“我的最爱”", Online.alert(phone));
        Online.showCanvas(phone);
    }
}
