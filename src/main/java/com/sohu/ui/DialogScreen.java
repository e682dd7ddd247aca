/*
 * Builds one of several small MIDP dialogs on a single Form subclass and handles every command
 * from them in one listener. The constructor that is called picks the items, commands and a mode
 * value. commandAction then branches first on the command that fired and then on mode. Short
 * results run inline on the shared MusicMenuScreen state: tag edits, search text, creating and
 * renaming lists, and switching back to the full song list. Longer work goes to helper objects
 * that are started with this dialog as their only argument. The gift-type picker turns itself into
 * a phone-entry step on the same object by clearing the form and changing mode from 10 to 15, so
 * OK is pressed twice on one instance.
 */
package com.sohu.ui;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.DrawUtil;
import unnamed.MusicInfoStore;
import unnamed.PlaylistStore;

public final class DialogScreen
        extends Form
        implements CommandListener {
    /**
     * Shared screen state that every command path reads or writes; app.main supplies showScreen,
     * showAlert, platformRequest and notifyDestroyed. Every constructor assigns it inside its body
     * block, so it is set before any command can arrive. The helper objects started from
     * commandAction receive this dialog, and this field is how they can reach the same shared
     * state.
     */
    MusicMenuScreen app;
    /**
     * A dialog shows only the commands its constructor adds.
     */
    private Command okCommand;
    /**
     * Added only by the version-notice constructor. Firing it passes orderUrl to platformRequest
     * and then ends the MIDlet.
     */
    private Command upgradeCommand;
    private Command sendCommand;
    /**
     * The only field whose command type is Command.BACK. On the upgrade notice (mode 5) it also
     * clears app.busy before going home. In every other mode it only shows the canvas and changes
     * no state.
     */
    private Command backCommand;
    /**
     * Added only by the comment-list constructor. It opens a new text-entry dialog in mode 20 that
     * carries this dialog's contentId and contentType.
     */
    private Command commentCommand;
    /**
     * Yes and no are both Command.OK with priority 1, so the device decides where they appear. The
     * two confirmation constructors add them in opposite orders. commandAction tells them apart
     * only by identity with these instance fields.
     */
    private Command yesCommand;
    private Command noCommand;
    /**
     * Created by the recommendation, generic text-entry and tag-editing constructors and null in
     * every other dialog. The OK paths for modes 3 and 4, and the send path, read it, so those
     * paths depend on the dialog having come from one of those constructors.
     */
    TextField inputField;
    /**
     * Built as an exclusive choice in every constructor. Only the playlist and gift-type pickers
     * append it to the form.
     */
    ChoiceGroup playlistGroup;
    /**
     * Set up twice in the code: with a 100-character limit on the recommendation form, and with a
     * 20-character limit when the gift-type step becomes phone entry. Both use the
     * TextField.PHONENUMBER constraint.
     */
    TextField phoneField;
    /**
     * Holds one of two things. It is either the address given to the version-notice constructor,
     * used by the upgrade command, or the order query built in mode 10. The mode-10 query ends
     * with the receiver parameter name and no value after it.
     */
    String orderUrl;
    /**
     * Five fixed pieces of a recommendinfo XML document, in document order. They are: the head up
     * to the opening quote of contentid; the contenttype attribute opener; the close of the start
     * tag with the receiver opener; the joint from receiver to msg; and the closing tags. Putting
     * four values in the gaps between them gives one well-formed element. Changing a piece can
     * break the attribute quoting.
     */
    String recommendXmlHead;
    String recommendTypeAttr;
    String recommendReceiverOpen;
    String recommendMsgOpen;
    String recommendEnd;
    /**
     * The same scheme for a commentinfo document: head, contenttype opener, start-tag close with
     * the comm opener, and closing tags. That leaves three gaps, for the content id, the content
     * type and the comment text.
     */
    String commentXmlHead;
    String commentTypeAttr;
    String commentBodyOpen;
    String commentEnd;
    /**
     * Selects the OK/yes behaviour. 1 is the recommendation form, 3 is song-tag editing, 5 is the
     * upgrade notice, 10 is the gift-type picker, 11 is the playlist picker, 15 is phone entry
     * after a gift type is chosen, 20 is comment entry, and 22, 23 and 33 are confirmations. The
     * generic text-entry constructor stores any value its caller passes, such as 2, 4, 6 or 9. The
     * help/version, action-kind and comment-list constructors leave mode at 0.
     */
    private int mode;
    /**
     * Used only in mode 3. Values 0 to 3 choose title, artist, album or genre; any other value
     * edits nothing but still returns home.
     */
    private int tagIndex;
    /**
     * Set by the comment-list and recommendation constructors. The comment command copies it, with
     * contentType, onto the mode-20 entry dialog. Every other dialog leaves both fields null.
     */
    String contentId;
    String contentType;
    /**
     * Kept only by the action-kind confirmation. commandAction never reads it: yes there goes to
     * ActionThread because mode stays 0.
     */
    String actionKind;
    /**
     * Items are strings with fields separated by pipes, filled only by the gift-type picker. Every
     * other constructor leaves all three vectors as separate empty vectors.
     */
    private Vector ringtoneItems;
    private Vector colorRingItems;
    private Vector wholeSongItems;
    /**
     * Multi-line text that every constructor assigns, but only the help/version constructor
     * appends to the form, and only when showHelp is true.
     */
    private String helpText;
    /**
     * Name-and-build text shown in place of helpText when showHelp is false.
     */
    private String versionText;

    /**
     * Read-only page that holds either helpText or versionText as one text item, with back as its
     * only command. mode stays 0, and back is the only command on the page, so the only thing the
     * page can do is return to the canvas.
     */
    public DialogScreen(MusicMenuScreen musicMenuScreen, boolean showHelp) {
        // Empty title; the text appended below is the only content.
        super("");
        new Command("\u63d0\u4ea4", Command.OK, 1);
        // Every constructor creates its own set of command objects. commandAction compares
        // commands with ==, so a command object from another DialogScreen instance never matches
        // these fields, even when it has the same label and type.
        this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
        this.upgradeCommand = new Command("\u5347\u7ea7", Command.OK, 1);
        this.sendCommand = new Command("\u53d1\u9001", Command.OK, 1);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
        this.commentCommand = new Command("\u53d1\u8868\u8bc4\u8bba", Command.OK, 1);
        this.yesCommand = new Command("\u662f", Command.OK, 1);
        this.noCommand = new Command("\u5426", Command.OK, 1);
        this.playlistGroup = new ChoiceGroup("\u64ad\u653e\u5217\u8868", Choice.EXCLUSIVE);
        // The XML fragments are assigned in each constructor and not at their declarations.
        // Whichever constructor built the dialog supplies them, so the values have to stay
        // identical in all ten constructors.
        this.recommendXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><recommendinfo contentid=\"";
        this.recommendTypeAttr = "\" contenttype=\"";
        this.recommendReceiverOpen = "\"><receiver>";
        this.recommendMsgOpen = "</receiver><msg>";
        this.recommendEnd = "</msg></recommendinfo>";
        this.commentXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><commentinfo contentid=\"";
        this.commentTypeAttr = "\" contenttype=\"";
        this.commentBodyOpen = "\"><comm>";
        this.commentEnd = "</comm></commentinfo>";
        // Three separate empty vectors here. Only the gift-type picker later makes all three names
        // refer to ringtoneItems.
        this.ringtoneItems = new Vector();
        this.colorRingItems = new Vector();
        this.wholeSongItems = new Vector();
        this.helpText = "\u5e2e\u52a9\u4e2d\u5fc3\n" +
                "\u5e2e\u52a9\n" +
                "\u6b22\u8fce\u4f7f\u7528\u624b\u673a\u97f3\u4e50\n" +
                "1\u3001\u201c\u4e3b\u754c\u9762\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u64ad\u653e\u6b4c\u66f2\uff1a\n" +
                "\u5728\u4e3b\u754c\u9762\u901a\u8fc7\u5de6\u53f3\u5bfc\u822a\u952e\u9009\u62e9\u8981\u64ad\u653e\u7684\u6b4c\u66f2\uff0c\u6309\u786e\u5b9a\u952e\u64ad\u653e\u6b4c\u66f2\u3002\n" +
                "\u6309\u952e\u64cd\u4f5c\u4f9d\u6b21\u4e3a:\n" +
                "\u786e\u5b9a\u952e--\u64ad\u653e/\u6682\u505c\n" +
                "\u5de6\u5bfc\u822a\u952e--\u4e0a\u4e00\u9996\n" +
                "\u53f3\u5bfc\u822a\u952e--\u4e0b\u4e00\u9996\n" +
                "\u4e0a\u5bfc\u822a\u952e--\u97f3\u91cf\u52a0\n" +
                "\u4e0b\u5bfc\u822a\u952e--\u97f3\u91cf\u51cf\n" +
                "\u201c*\u201d\u952e--\u9009\u62e9\u64ad\u653e\u6a21\u5f0f\n" +
                "\u201c#\u201d\u952e--\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\n" +
                "\u64ad\u653e\u6a21\u5f0f\u652f\u6301\u5faa\u73af\u64ad\u653e\u3001\u968f\u673a\u64ad\u653e\u3001\u5355\u66f2\u5faa\u73af\u3002\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u652f\u6301\u6697\u591c\u4f20\u8bf4\u3001\u5e7b\u7ea2\u72c2\u60f3\u3001\u7eff\u8272\u548c\u98ce\u3001\u84dd\u8c03\u8282\u594f\u548c\u70ab\u7d2b\u8ff7\u60c5\u3002\n" +
                "2\u3001\u201c\u6211\u7684\u97f3\u4e50\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u4f7f\u7528\u201c\u6211\u7684\u97f3\u4e50\u201d\u97f3\u4e50\u5e93\uff1a\n" +
                "\u97f3\u4e50\u5e93\u5305\u62ec\u5404\u79cd\u81ea\u52a8\u6574\u7406\u51fa\u6765\u7684\u5217\u8868\uff0c\u4ee5\u53ca\u7528\u6237\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fdb\u5165\u5230\u5404\u5217\u8868\u6d4f\u89c8\u5217\u8868\u4e2d\u7684\u6b4c\u66f2\uff0c\u6216\u8005\u70b9\u51fb\u201c\u9009\u9879\u201d\u4e2d\u7684\u201c\u64ad\u653e\u201d\u76f4\u63a5\u64ad\u653e\u5217\u8868\uff1b\n" +
                "\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff0c\u7528\u6237\u53ef\u4ee5\u8fdb\u884c\u4fee\u6539\u3001\u5220\u9664\u3001\u65b0\u5efa\u7b49\u7ef4\u62a4\u3002\n" +
                "2 \u5982\u679c\u4fee\u6539\u97f3\u4e50\u5fc3\u60c5\uff1a\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u4e2d\u6709\u4e0d\u540c\u7684\u7c7b\u522b\uff0c\u7528\u6237\u53ef\u4ee5\u6839\u636e\u81ea\u8eab\u559c\u597d\u8bbe\u7f6e\u6b4c\u66f2\u7684\u97f3\u4e50\u5fc3\u60c5\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fd4\u56de\u4e3b\u754c\u9762\u6309\u5de6\u8f6f\u4ef6\u8fdb\u5165\u529f\u80fd\u83dc\u5355\uff0c\u5728\u97f3\u4e50\u4fe1\u606f\u4e2d\u66f4\u6539\u6b4c\u66f2\u7684\u5fc3\u60c5\uff1b\n" +
                "\u624b\u673a\u97f3\u4e50\u7684\u76ae\u80a4\u4f1a\u968f\u7740\u4e0d\u540c\u7684\u97f3\u4e50\u5fc3\u60c5\u800c\u53d8\u6362\u989c\u8272\u3002\n" +
                "3 \u5982\u4f55\u67e5\u627e\u672c\u5730\u6b4c\u66f2\uff1a\n" +
                "\u8fdb\u5165\u201c\u67e5\u627e\u201d\uff0c\u5728\u641c\u7d22\u8f93\u5165\u6846\u4e2d\u8f93\u5165\u60f3\u8981\u641c\u7d22\u6b4c\u66f2\u7684\u5173\u952e\u8bcd\uff1a\u5982\u6b4c\u66f2\u540d\u3001\u6b4c\u624b\u540d\u6216\u8005\u4e13\u8f91\u540d\uff0c\u6309\u201c\u641c\u7d22\u201d\u6309\u94ae\u6216\u8005\u786e\u5b9a\u952e\u5373\u53ef\u8fdb\u5165\u67e5\u627e\u3002\n" +
                "3\u3001\u201c\u529f\u80fd\u83dc\u5355\u201d\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u66f4\u65b0\u97f3\u4e50\u5e93:\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u201c\u529f\u80fd\u83dc\u5355\u201d\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u9009\u62e9\u9002\u5f53\u7684\u6dfb\u52a0\u65b9\u5f0f\u66f4\u65b0\u97f3\u4e50\u5e93\uff1b\n" +
                "\u6dfb\u52a0\u65b9\u5f0f\u652f\u6301\u6dfb\u52a0\u6587\u4ef6\u548c\u6dfb\u52a0\u6587\u4ef6\u5939\u3002\n" +
                "2 \u5982\u4f55\u7ba1\u7406\u97f3\u4e50\u5e93\uff1a\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u529f\u80fd\u83dc\u5355\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u4e2d\u7684\u97f3\u4e50\u6587\u4ef6\u7ba1\u7406\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u590d\u5236\u3001\u79fb\u52a8\u548c\u5220\u9664\u97f3\u4e50\u3002\n" +
                "4\u3001\u5176\u4ed6\u4f7f\u7528\u5e2e\u52a9\n" +
                "1 \u5982\u4f55\u8fdb\u884c\u8f6f\u4ef6\u66f4\u65b0\uff1a\n" +
                "\u624b\u673a\u97f3\u4e50\u9646\u7eed\u63a8\u51fa\u529f\u80fd\u66f4\u5f3a\u5927\u3001\u4f7f\u7528\u66f4\u65b9\u4fbf\u7684\u65b0\u7248\u672c\uff1b\n" +
                "\u6b63\u5e38\u60c5\u51b5\uff0c\u4f1a\u63d0\u793a\u201c\u7248\u672c\u66f4\u65b0\u201d\u901a\u77e5\uff0c\u8bf7\u9009\u62e9\u66f4\u65b0\u5373\u53ef;\n" +
                "\u7528\u6237\u4e5f\u53ef\u4ee5\u901a\u8fc7\u529f\u80fd\u83dc\u5355\u754c\u9762\u4e2d\u7684\u66f4\u591a\u529f\u80fd\u680f\u76ee\u9009\u62e9\u201c\u8f6f\u4ef6\u66f4\u65b0\u201d\uff0c\u68c0\u6d4b\u662f\u5426\u6709\u65b0\u7248\u672c\u3002\n" +
                "\u5feb\u6377\u952e\u8bf4\u660e\n" +
                "* \u53ef\u5207\u6362\u64ad\u653e\u6a21\u5f0f\uff0c\n" +
                "# \u53ef\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\uff1b";
        this.versionText = "\u624b\u673a\u97f3\u4e50v1.10\n" +
                "build\uff1a20090422";

        {

            // The body block runs after the shared field setup above, so the choice of helpText or
            // versionText below sees both strings already assigned.
            this.app = musicMenuScreen;
            // Back alone is offered. With mode 0, commandAction's back branch only shows the
            // canvas, because busy is cleared only in mode 5.
            this.addCommand(this.backCommand);
            this.setCommandListener(this);

            // Form.append(String) wraps the text in a string item. A true flag shows the long
            // help, a false flag the short version text.
            if (showHelp) {
                this.append(this.helpText);
            } else {
                this.append(this.versionText);
            }
            return;
        }
    }

    /**
     * Yes/no confirmation. Only modes 22, 23 and 33 add any text. For other modes the form is
     * empty and dialogString is dropped, yet yes still falls through to ActionThread in
     * commandAction.
     */
    public DialogScreen(MusicMenuScreen musicMenuScreen, int mode, String dialogString) {
        // Untitled confirmation. The body text depends on mode alone, and the mode value is stored
        // at the end of the block.
        super("");
        new Command("\u63d0\u4ea4", Command.OK, 1);
        this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
        this.upgradeCommand = new Command("\u5347\u7ea7", Command.OK, 1);
        this.sendCommand = new Command("\u53d1\u9001", Command.OK, 1);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
        this.commentCommand = new Command("\u53d1\u8868\u8bc4\u8bba", Command.OK, 1);
        this.yesCommand = new Command("\u662f", Command.OK, 1);
        this.noCommand = new Command("\u5426", Command.OK, 1);
        this.playlistGroup = new ChoiceGroup("\u64ad\u653e\u5217\u8868", Choice.EXCLUSIVE);
        this.recommendXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><recommendinfo contentid=\"";
        this.recommendTypeAttr = "\" contenttype=\"";
        this.recommendReceiverOpen = "\"><receiver>";
        this.recommendMsgOpen = "</receiver><msg>";
        this.recommendEnd = "</msg></recommendinfo>";
        this.commentXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><commentinfo contentid=\"";
        this.commentTypeAttr = "\" contenttype=\"";
        this.commentBodyOpen = "\"><comm>";
        this.commentEnd = "</comm></commentinfo>";
        this.ringtoneItems = new Vector();
        this.colorRingItems = new Vector();
        this.wholeSongItems = new Vector();
        this.helpText = "\u5e2e\u52a9\u4e2d\u5fc3\n" +
                "\u5e2e\u52a9\n" +
                "\u6b22\u8fce\u4f7f\u7528\u624b\u673a\u97f3\u4e50\n" +
                "1\u3001\u201c\u4e3b\u754c\u9762\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u64ad\u653e\u6b4c\u66f2\uff1a\n" +
                "\u5728\u4e3b\u754c\u9762\u901a\u8fc7\u5de6\u53f3\u5bfc\u822a\u952e\u9009\u62e9\u8981\u64ad\u653e\u7684\u6b4c\u66f2\uff0c\u6309\u786e\u5b9a\u952e\u64ad\u653e\u6b4c\u66f2\u3002\n" +
                "\u6309\u952e\u64cd\u4f5c\u4f9d\u6b21\u4e3a:\n" +
                "\u786e\u5b9a\u952e--\u64ad\u653e/\u6682\u505c\n" +
                "\u5de6\u5bfc\u822a\u952e--\u4e0a\u4e00\u9996\n" +
                "\u53f3\u5bfc\u822a\u952e--\u4e0b\u4e00\u9996\n" +
                "\u4e0a\u5bfc\u822a\u952e--\u97f3\u91cf\u52a0\n" +
                "\u4e0b\u5bfc\u822a\u952e--\u97f3\u91cf\u51cf\n" +
                "\u201c*\u201d\u952e--\u9009\u62e9\u64ad\u653e\u6a21\u5f0f\n" +
                "\u201c#\u201d\u952e--\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\n" +
                "\u64ad\u653e\u6a21\u5f0f\u652f\u6301\u5faa\u73af\u64ad\u653e\u3001\u968f\u673a\u64ad\u653e\u3001\u5355\u66f2\u5faa\u73af\u3002\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u652f\u6301\u6697\u591c\u4f20\u8bf4\u3001\u5e7b\u7ea2\u72c2\u60f3\u3001\u7eff\u8272\u548c\u98ce\u3001\u84dd\u8c03\u8282\u594f\u548c\u70ab\u7d2b\u8ff7\u60c5\u3002\n" +
                "2\u3001\u201c\u6211\u7684\u97f3\u4e50\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u4f7f\u7528\u201c\u6211\u7684\u97f3\u4e50\u201d\u97f3\u4e50\u5e93\uff1a\n" +
                "\u97f3\u4e50\u5e93\u5305\u62ec\u5404\u79cd\u81ea\u52a8\u6574\u7406\u51fa\u6765\u7684\u5217\u8868\uff0c\u4ee5\u53ca\u7528\u6237\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fdb\u5165\u5230\u5404\u5217\u8868\u6d4f\u89c8\u5217\u8868\u4e2d\u7684\u6b4c\u66f2\uff0c\u6216\u8005\u70b9\u51fb\u201c\u9009\u9879\u201d\u4e2d\u7684\u201c\u64ad\u653e\u201d\u76f4\u63a5\u64ad\u653e\u5217\u8868\uff1b\n" +
                "\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff0c\u7528\u6237\u53ef\u4ee5\u8fdb\u884c\u4fee\u6539\u3001\u5220\u9664\u3001\u65b0\u5efa\u7b49\u7ef4\u62a4\u3002\n" +
                "2 \u5982\u679c\u4fee\u6539\u97f3\u4e50\u5fc3\u60c5\uff1a\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u4e2d\u6709\u4e0d\u540c\u7684\u7c7b\u522b\uff0c\u7528\u6237\u53ef\u4ee5\u6839\u636e\u81ea\u8eab\u559c\u597d\u8bbe\u7f6e\u6b4c\u66f2\u7684\u97f3\u4e50\u5fc3\u60c5\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fd4\u56de\u4e3b\u754c\u9762\u6309\u5de6\u8f6f\u4ef6\u8fdb\u5165\u529f\u80fd\u83dc\u5355\uff0c\u5728\u97f3\u4e50\u4fe1\u606f\u4e2d\u66f4\u6539\u6b4c\u66f2\u7684\u5fc3\u60c5\uff1b\n" +
                "\u624b\u673a\u97f3\u4e50\u7684\u76ae\u80a4\u4f1a\u968f\u7740\u4e0d\u540c\u7684\u97f3\u4e50\u5fc3\u60c5\u800c\u53d8\u6362\u989c\u8272\u3002\n" +
                "3 \u5982\u4f55\u67e5\u627e\u672c\u5730\u6b4c\u66f2\uff1a\n" +
                "\u8fdb\u5165\u201c\u67e5\u627e\u201d\uff0c\u5728\u641c\u7d22\u8f93\u5165\u6846\u4e2d\u8f93\u5165\u60f3\u8981\u641c\u7d22\u6b4c\u66f2\u7684\u5173\u952e\u8bcd\uff1a\u5982\u6b4c\u66f2\u540d\u3001\u6b4c\u624b\u540d\u6216\u8005\u4e13\u8f91\u540d\uff0c\u6309\u201c\u641c\u7d22\u201d\u6309\u94ae\u6216\u8005\u786e\u5b9a\u952e\u5373\u53ef\u8fdb\u5165\u67e5\u627e\u3002\n" +
                "3\u3001\u201c\u529f\u80fd\u83dc\u5355\u201d\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u66f4\u65b0\u97f3\u4e50\u5e93:\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u201c\u529f\u80fd\u83dc\u5355\u201d\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u9009\u62e9\u9002\u5f53\u7684\u6dfb\u52a0\u65b9\u5f0f\u66f4\u65b0\u97f3\u4e50\u5e93\uff1b\n" +
                "\u6dfb\u52a0\u65b9\u5f0f\u652f\u6301\u6dfb\u52a0\u6587\u4ef6\u548c\u6dfb\u52a0\u6587\u4ef6\u5939\u3002\n" +
                "2 \u5982\u4f55\u7ba1\u7406\u97f3\u4e50\u5e93\uff1a\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u529f\u80fd\u83dc\u5355\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u4e2d\u7684\u97f3\u4e50\u6587\u4ef6\u7ba1\u7406\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u590d\u5236\u3001\u79fb\u52a8\u548c\u5220\u9664\u97f3\u4e50\u3002\n" +
                "4\u3001\u5176\u4ed6\u4f7f\u7528\u5e2e\u52a9\n" +
                "1 \u5982\u4f55\u8fdb\u884c\u8f6f\u4ef6\u66f4\u65b0\uff1a\n" +
                "\u624b\u673a\u97f3\u4e50\u9646\u7eed\u63a8\u51fa\u529f\u80fd\u66f4\u5f3a\u5927\u3001\u4f7f\u7528\u66f4\u65b9\u4fbf\u7684\u65b0\u7248\u672c\uff1b\n" +
                "\u6b63\u5e38\u60c5\u51b5\uff0c\u4f1a\u63d0\u793a\u201c\u7248\u672c\u66f4\u65b0\u201d\u901a\u77e5\uff0c\u8bf7\u9009\u62e9\u66f4\u65b0\u5373\u53ef;\n" +
                "\u7528\u6237\u4e5f\u53ef\u4ee5\u901a\u8fc7\u529f\u80fd\u83dc\u5355\u754c\u9762\u4e2d\u7684\u66f4\u591a\u529f\u80fd\u680f\u76ee\u9009\u62e9\u201c\u8f6f\u4ef6\u66f4\u65b0\u201d\uff0c\u68c0\u6d4b\u662f\u5426\u6709\u65b0\u7248\u672c\u3002\n" +
                "\u5feb\u6377\u952e\u8bf4\u660e\n" +
                "* \u53ef\u5207\u6362\u64ad\u653e\u6a21\u5f0f\uff0c\n" +
                "# \u53ef\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\uff1b";
        this.versionText = "\u624b\u673a\u97f3\u4e50v1.10\n" +
                "build\uff1a20090422";

        {
            this.app = musicMenuScreen;
            // Yes is added before no here, the reverse of the action-kind confirmation further
            // down.
            this.addCommand(this.yesCommand);
            this.addCommand(this.noCommand);
            // Modes 22 and 23 put the caller's dialogString on a line above a fixed question. Mode
            // 33 ignores dialogString and shows only a fixed question. With no other mode
            // matching, the form holds no items, yet still offers yes and no.
            if (mode == 22) {
                this.append(dialogString + "\n" +
                        "\u662f\u5426\u5c06\u5f53\u524d\u64ad\u653e\u5217\u8868\u5207\u6362\u4e3a\u201c\u5168\u90e8\u66f2\u76ee\u201d\u4ee5\u8fdb\u884c\u540c\u6b65\u66f4\u65b0?");
            } else if (mode == 23) {
                this.append(dialogString + "\n" + "\u662f\u5426\u505c\u6b62\u5f53\u524d\u64ad\u653e\u7684\u97f3\u4e50\uff0c\u5c06\u5f53\u524d\u64ad\u653e\u5217\u8868\u5207\u6362\u4e3a\u201c\u5168\u90e8\u66f2\u76ee\u201d\u4ee5\u8fdb\u884c\u540c\u6b65\u66f4\u65b0?");
            } else if (mode == 33) {
                this.append("\u786e\u8ba4\u5220\u9664\u4efb\u52a1\u548c\u6587\u4ef6\u5417\uff1f");
            }
            // The listener is registered and mode stored after the items. commandAction reads mode
            // only on yes: no returns to the canvas for every mode.
            this.setCommandListener(this);
            this.mode = mode;
            return;
        }
    }

    /**
     * Confirmation chosen by actionKind, titled with a fixed detail heading. actionKind must be
     * non-null, since each branch calls equals on it. mode is never set here, so it stays 0: yes
     * starts ActionThread and no just returns home.
     */
    public DialogScreen(MusicMenuScreen musicMenuScreen, String actionKind, String message) {
        // Unlike the other dialogs, this one carries a fixed heading as its title. mode is not
        // assigned anywhere in this constructor.
        super("\u8be6\u7ec6\u4fe1\u606f");
        new Command("\u63d0\u4ea4", Command.OK, 1);
        this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
        this.upgradeCommand = new Command("\u5347\u7ea7", Command.OK, 1);
        this.sendCommand = new Command("\u53d1\u9001", Command.OK, 1);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
        this.commentCommand = new Command("\u53d1\u8868\u8bc4\u8bba", Command.OK, 1);
        this.yesCommand = new Command("\u662f", Command.OK, 1);
        this.noCommand = new Command("\u5426", Command.OK, 1);
        this.playlistGroup = new ChoiceGroup("\u64ad\u653e\u5217\u8868", Choice.EXCLUSIVE);
        this.recommendXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><recommendinfo contentid=\"";
        this.recommendTypeAttr = "\" contenttype=\"";
        this.recommendReceiverOpen = "\"><receiver>";
        this.recommendMsgOpen = "</receiver><msg>";
        this.recommendEnd = "</msg></recommendinfo>";
        this.commentXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><commentinfo contentid=\"";
        this.commentTypeAttr = "\" contenttype=\"";
        this.commentBodyOpen = "\"><comm>";
        this.commentEnd = "</comm></commentinfo>";
        this.ringtoneItems = new Vector();
        this.colorRingItems = new Vector();
        this.wholeSongItems = new Vector();
        this.helpText = "\u5e2e\u52a9\u4e2d\u5fc3\n" +
                "\u5e2e\u52a9\n" +
                "\u6b22\u8fce\u4f7f\u7528\u624b\u673a\u97f3\u4e50\n" +
                "1\u3001\u201c\u4e3b\u754c\u9762\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u64ad\u653e\u6b4c\u66f2\uff1a\n" +
                "\u5728\u4e3b\u754c\u9762\u901a\u8fc7\u5de6\u53f3\u5bfc\u822a\u952e\u9009\u62e9\u8981\u64ad\u653e\u7684\u6b4c\u66f2\uff0c\u6309\u786e\u5b9a\u952e\u64ad\u653e\u6b4c\u66f2\u3002\n" +
                "\u6309\u952e\u64cd\u4f5c\u4f9d\u6b21\u4e3a:\n" +
                "\u786e\u5b9a\u952e--\u64ad\u653e/\u6682\u505c\n" +
                "\u5de6\u5bfc\u822a\u952e--\u4e0a\u4e00\u9996\n" +
                "\u53f3\u5bfc\u822a\u952e--\u4e0b\u4e00\u9996\n" +
                "\u4e0a\u5bfc\u822a\u952e--\u97f3\u91cf\u52a0\n" +
                "\u4e0b\u5bfc\u822a\u952e--\u97f3\u91cf\u51cf\n" +
                "\u201c*\u201d\u952e--\u9009\u62e9\u64ad\u653e\u6a21\u5f0f\n" +
                "\u201c#\u201d\u952e--\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\n" +
                "\u64ad\u653e\u6a21\u5f0f\u652f\u6301\u5faa\u73af\u64ad\u653e\u3001\u968f\u673a\u64ad\u653e\u3001\u5355\u66f2\u5faa\u73af\u3002\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u652f\u6301\u6697\u591c\u4f20\u8bf4\u3001\u5e7b\u7ea2\u72c2\u60f3\u3001\u7eff\u8272\u548c\u98ce\u3001\u84dd\u8c03\u8282\u594f\u548c\u70ab\u7d2b\u8ff7\u60c5\u3002\n" +
                "2\u3001\u201c\u6211\u7684\u97f3\u4e50\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u4f7f\u7528\u201c\u6211\u7684\u97f3\u4e50\u201d\u97f3\u4e50\u5e93\uff1a\n" +
                "\u97f3\u4e50\u5e93\u5305\u62ec\u5404\u79cd\u81ea\u52a8\u6574\u7406\u51fa\u6765\u7684\u5217\u8868\uff0c\u4ee5\u53ca\u7528\u6237\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fdb\u5165\u5230\u5404\u5217\u8868\u6d4f\u89c8\u5217\u8868\u4e2d\u7684\u6b4c\u66f2\uff0c\u6216\u8005\u70b9\u51fb\u201c\u9009\u9879\u201d\u4e2d\u7684\u201c\u64ad\u653e\u201d\u76f4\u63a5\u64ad\u653e\u5217\u8868\uff1b\n" +
                "\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff0c\u7528\u6237\u53ef\u4ee5\u8fdb\u884c\u4fee\u6539\u3001\u5220\u9664\u3001\u65b0\u5efa\u7b49\u7ef4\u62a4\u3002\n" +
                "2 \u5982\u679c\u4fee\u6539\u97f3\u4e50\u5fc3\u60c5\uff1a\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u4e2d\u6709\u4e0d\u540c\u7684\u7c7b\u522b\uff0c\u7528\u6237\u53ef\u4ee5\u6839\u636e\u81ea\u8eab\u559c\u597d\u8bbe\u7f6e\u6b4c\u66f2\u7684\u97f3\u4e50\u5fc3\u60c5\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fd4\u56de\u4e3b\u754c\u9762\u6309\u5de6\u8f6f\u4ef6\u8fdb\u5165\u529f\u80fd\u83dc\u5355\uff0c\u5728\u97f3\u4e50\u4fe1\u606f\u4e2d\u66f4\u6539\u6b4c\u66f2\u7684\u5fc3\u60c5\uff1b\n" +
                "\u624b\u673a\u97f3\u4e50\u7684\u76ae\u80a4\u4f1a\u968f\u7740\u4e0d\u540c\u7684\u97f3\u4e50\u5fc3\u60c5\u800c\u53d8\u6362\u989c\u8272\u3002\n" +
                "3 \u5982\u4f55\u67e5\u627e\u672c\u5730\u6b4c\u66f2\uff1a\n" +
                "\u8fdb\u5165\u201c\u67e5\u627e\u201d\uff0c\u5728\u641c\u7d22\u8f93\u5165\u6846\u4e2d\u8f93\u5165\u60f3\u8981\u641c\u7d22\u6b4c\u66f2\u7684\u5173\u952e\u8bcd\uff1a\u5982\u6b4c\u66f2\u540d\u3001\u6b4c\u624b\u540d\u6216\u8005\u4e13\u8f91\u540d\uff0c\u6309\u201c\u641c\u7d22\u201d\u6309\u94ae\u6216\u8005\u786e\u5b9a\u952e\u5373\u53ef\u8fdb\u5165\u67e5\u627e\u3002\n" +
                "3\u3001\u201c\u529f\u80fd\u83dc\u5355\u201d\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u66f4\u65b0\u97f3\u4e50\u5e93:\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u201c\u529f\u80fd\u83dc\u5355\u201d\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u9009\u62e9\u9002\u5f53\u7684\u6dfb\u52a0\u65b9\u5f0f\u66f4\u65b0\u97f3\u4e50\u5e93\uff1b\n" +
                "\u6dfb\u52a0\u65b9\u5f0f\u652f\u6301\u6dfb\u52a0\u6587\u4ef6\u548c\u6dfb\u52a0\u6587\u4ef6\u5939\u3002\n" +
                "2 \u5982\u4f55\u7ba1\u7406\u97f3\u4e50\u5e93\uff1a\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u529f\u80fd\u83dc\u5355\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u4e2d\u7684\u97f3\u4e50\u6587\u4ef6\u7ba1\u7406\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u590d\u5236\u3001\u79fb\u52a8\u548c\u5220\u9664\u97f3\u4e50\u3002\n" +
                "4\u3001\u5176\u4ed6\u4f7f\u7528\u5e2e\u52a9\n" +
                "1 \u5982\u4f55\u8fdb\u884c\u8f6f\u4ef6\u66f4\u65b0\uff1a\n" +
                "\u624b\u673a\u97f3\u4e50\u9646\u7eed\u63a8\u51fa\u529f\u80fd\u66f4\u5f3a\u5927\u3001\u4f7f\u7528\u66f4\u65b9\u4fbf\u7684\u65b0\u7248\u672c\uff1b\n" +
                "\u6b63\u5e38\u60c5\u51b5\uff0c\u4f1a\u63d0\u793a\u201c\u7248\u672c\u66f4\u65b0\u201d\u901a\u77e5\uff0c\u8bf7\u9009\u62e9\u66f4\u65b0\u5373\u53ef;\n" +
                "\u7528\u6237\u4e5f\u53ef\u4ee5\u901a\u8fc7\u529f\u80fd\u83dc\u5355\u754c\u9762\u4e2d\u7684\u66f4\u591a\u529f\u80fd\u680f\u76ee\u9009\u62e9\u201c\u8f6f\u4ef6\u66f4\u65b0\u201d\uff0c\u68c0\u6d4b\u662f\u5426\u6709\u65b0\u7248\u672c\u3002\n" +
                "\u5feb\u6377\u952e\u8bf4\u660e\n" +
                "* \u53ef\u5207\u6362\u64ad\u653e\u6a21\u5f0f\uff0c\n" +
                "# \u53ef\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\uff1b";
        this.versionText = "\u624b\u673a\u97f3\u4e50v1.10\n" +
                "build\uff1a20090422";

        {
            // Stored for the helper started on yes. Note that the unrecognised-kind branch below
            // also puts actionKind into the visible text.
            this.actionKind = actionKind;
            this.app = musicMenuScreen;
            // Branch order matters. The first branch accepts either of two literals and shows
            // message unchanged. The next literals get fixed wording, with message embedded or
            // ignored. Any unrecognised kind reaches the last branch, which puts actionKind itself
            // into the text.
            if (actionKind.equals("\u8d44\u8d39") || actionKind.equals("\u8d60\u9001\u8d44\u8d39")) {
                // For the first two literals, message is the whole body, shown with no framing
                // text.
                this.append(message);
            } else if (actionKind.equals("\u8d60\u9001")) {
                // message is not shown in this branch; actionKind is placed inside the sentence
                // instead.
                this.append("\u60a8\u7684\u670b\u53cb" + actionKind + "\uff1a");
                // The lone newline item separates the line that contains actionKind from the
                // question after it. Each append adds its own string item.
                this.append("\n");
                this.append("\u662f\u5426\u9a6c\u4e0a\u4f7f\u7528\u8d60\u9001\uff1f");

            } else if (actionKind.equals("\u8ba2\u8d2d")) {
                // message is embedded between a fixed prefix and suffix through string
                // concatenation. A null message would therefore appear as the text null, not cause
                // an exception.
                this.append("\u60a8\u8981\u8ba2\u8d2d\u7684\u4e1a\u52a1\u662f\uff1a" +
                        message +
                        "\u3002\u662f\u5426\u786e\u8ba4\u8ba2\u8d2d\u8be5\u4e1a\u52a1\uff01");
            } else if (actionKind.equals("\u9000\u8ba2")) {
                // Same framing as the previous branch with different fixed wording; message is
                // again embedded in the middle.
                this.append("\u60a8\u8981\u9000\u8ba2\u7684\u4e1a\u52a1\u662f\uff1a" +
                        message +
                        "\u3002\u662f\u5426\u786e\u8ba4\u9000\u8ba2\u8be5\u4e1a\u52a1\uff01");
            } else if (actionKind.equals("\u5220\u9664")) {
                // message is ignored here; the body is one fixed question.
                this.append("\u60a8\u786e\u5b9a\u5220\u9664\u8fd9\u9996\u6b4c\u66f2\u5417\uff1f");
            }
            else {
                // In this branch message follows the question as a separate item, after the
                // actionKind line.
                this.append("\u60a8\u7684\u670b\u53cb" + actionKind + "\uff1a");
                this.append("\n");
                this.append("\u662f\u5426\u67e5\u770b\u6b4c\u66f2\u8be6\u60c5\uff1f");
                this.append(message);
            }
            // No is added before yes, the opposite order from the mode-driven confirmation. No
            // returns to the canvas with no state change, and only yes starts work.
            this.addCommand(this.noCommand);
            this.addCommand(this.yesCommand);
            this.setCommandListener(this);
            return;
        }
    }

    /**
     * Comment list. Each element of comments must be a String holding the fields
     * DrawUtil.getField reads as 1, 2 and 3. Each field becomes its own item followed by a line
     * break. An empty vector gives a page with only back and the comment command. contentId and
     * contentType are kept for the comment post started later in mode 20.
     */
    public DialogScreen(MusicMenuScreen musicMenuScreen, Vector comments, String contentId, String contentType) {
        // Untitled page that lists comment text. back and the comment command are the only
        // commands, so OK-based modes never apply here.
        super("");
        new Command("\u63d0\u4ea4", Command.OK, 1);
        this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
        this.upgradeCommand = new Command("\u5347\u7ea7", Command.OK, 1);
        this.sendCommand = new Command("\u53d1\u9001", Command.OK, 1);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
        this.commentCommand = new Command("\u53d1\u8868\u8bc4\u8bba", Command.OK, 1);
        this.yesCommand = new Command("\u662f", Command.OK, 1);
        this.noCommand = new Command("\u5426", Command.OK, 1);
        this.playlistGroup = new ChoiceGroup("\u64ad\u653e\u5217\u8868", Choice.EXCLUSIVE);
        this.recommendXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><recommendinfo contentid=\"";
        this.recommendTypeAttr = "\" contenttype=\"";
        this.recommendReceiverOpen = "\"><receiver>";
        this.recommendMsgOpen = "</receiver><msg>";
        this.recommendEnd = "</msg></recommendinfo>";
        this.commentXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><commentinfo contentid=\"";
        this.commentTypeAttr = "\" contenttype=\"";
        this.commentBodyOpen = "\"><comm>";
        this.commentEnd = "</comm></commentinfo>";
        this.ringtoneItems = new Vector();
        this.colorRingItems = new Vector();
        this.wholeSongItems = new Vector();
        this.helpText = "\u5e2e\u52a9\u4e2d\u5fc3\n" +
                "\u5e2e\u52a9\n" +
                "\u6b22\u8fce\u4f7f\u7528\u624b\u673a\u97f3\u4e50\n" +
                "1\u3001\u201c\u4e3b\u754c\u9762\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u64ad\u653e\u6b4c\u66f2\uff1a\n" +
                "\u5728\u4e3b\u754c\u9762\u901a\u8fc7\u5de6\u53f3\u5bfc\u822a\u952e\u9009\u62e9\u8981\u64ad\u653e\u7684\u6b4c\u66f2\uff0c\u6309\u786e\u5b9a\u952e\u64ad\u653e\u6b4c\u66f2\u3002\n" +
                "\u6309\u952e\u64cd\u4f5c\u4f9d\u6b21\u4e3a:\n" +
                "\u786e\u5b9a\u952e--\u64ad\u653e/\u6682\u505c\n" +
                "\u5de6\u5bfc\u822a\u952e--\u4e0a\u4e00\u9996\n" +
                "\u53f3\u5bfc\u822a\u952e--\u4e0b\u4e00\u9996\n" +
                "\u4e0a\u5bfc\u822a\u952e--\u97f3\u91cf\u52a0\n" +
                "\u4e0b\u5bfc\u822a\u952e--\u97f3\u91cf\u51cf\n" +
                "\u201c*\u201d\u952e--\u9009\u62e9\u64ad\u653e\u6a21\u5f0f\n" +
                "\u201c#\u201d\u952e--\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\n" +
                "\u64ad\u653e\u6a21\u5f0f\u652f\u6301\u5faa\u73af\u64ad\u653e\u3001\u968f\u673a\u64ad\u653e\u3001\u5355\u66f2\u5faa\u73af\u3002\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u652f\u6301\u6697\u591c\u4f20\u8bf4\u3001\u5e7b\u7ea2\u72c2\u60f3\u3001\u7eff\u8272\u548c\u98ce\u3001\u84dd\u8c03\u8282\u594f\u548c\u70ab\u7d2b\u8ff7\u60c5\u3002\n" +
                "2\u3001\u201c\u6211\u7684\u97f3\u4e50\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u4f7f\u7528\u201c\u6211\u7684\u97f3\u4e50\u201d\u97f3\u4e50\u5e93\uff1a\n" +
                "\u97f3\u4e50\u5e93\u5305\u62ec\u5404\u79cd\u81ea\u52a8\u6574\u7406\u51fa\u6765\u7684\u5217\u8868\uff0c\u4ee5\u53ca\u7528\u6237\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fdb\u5165\u5230\u5404\u5217\u8868\u6d4f\u89c8\u5217\u8868\u4e2d\u7684\u6b4c\u66f2\uff0c\u6216\u8005\u70b9\u51fb\u201c\u9009\u9879\u201d\u4e2d\u7684\u201c\u64ad\u653e\u201d\u76f4\u63a5\u64ad\u653e\u5217\u8868\uff1b\n" +
                "\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff0c\u7528\u6237\u53ef\u4ee5\u8fdb\u884c\u4fee\u6539\u3001\u5220\u9664\u3001\u65b0\u5efa\u7b49\u7ef4\u62a4\u3002\n" +
                "2 \u5982\u679c\u4fee\u6539\u97f3\u4e50\u5fc3\u60c5\uff1a\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u4e2d\u6709\u4e0d\u540c\u7684\u7c7b\u522b\uff0c\u7528\u6237\u53ef\u4ee5\u6839\u636e\u81ea\u8eab\u559c\u597d\u8bbe\u7f6e\u6b4c\u66f2\u7684\u97f3\u4e50\u5fc3\u60c5\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fd4\u56de\u4e3b\u754c\u9762\u6309\u5de6\u8f6f\u4ef6\u8fdb\u5165\u529f\u80fd\u83dc\u5355\uff0c\u5728\u97f3\u4e50\u4fe1\u606f\u4e2d\u66f4\u6539\u6b4c\u66f2\u7684\u5fc3\u60c5\uff1b\n" +
                "\u624b\u673a\u97f3\u4e50\u7684\u76ae\u80a4\u4f1a\u968f\u7740\u4e0d\u540c\u7684\u97f3\u4e50\u5fc3\u60c5\u800c\u53d8\u6362\u989c\u8272\u3002\n" +
                "3 \u5982\u4f55\u67e5\u627e\u672c\u5730\u6b4c\u66f2\uff1a\n" +
                "\u8fdb\u5165\u201c\u67e5\u627e\u201d\uff0c\u5728\u641c\u7d22\u8f93\u5165\u6846\u4e2d\u8f93\u5165\u60f3\u8981\u641c\u7d22\u6b4c\u66f2\u7684\u5173\u952e\u8bcd\uff1a\u5982\u6b4c\u66f2\u540d\u3001\u6b4c\u624b\u540d\u6216\u8005\u4e13\u8f91\u540d\uff0c\u6309\u201c\u641c\u7d22\u201d\u6309\u94ae\u6216\u8005\u786e\u5b9a\u952e\u5373\u53ef\u8fdb\u5165\u67e5\u627e\u3002\n" +
                "3\u3001\u201c\u529f\u80fd\u83dc\u5355\u201d\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u66f4\u65b0\u97f3\u4e50\u5e93:\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u201c\u529f\u80fd\u83dc\u5355\u201d\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u9009\u62e9\u9002\u5f53\u7684\u6dfb\u52a0\u65b9\u5f0f\u66f4\u65b0\u97f3\u4e50\u5e93\uff1b\n" +
                "\u6dfb\u52a0\u65b9\u5f0f\u652f\u6301\u6dfb\u52a0\u6587\u4ef6\u548c\u6dfb\u52a0\u6587\u4ef6\u5939\u3002\n" +
                "2 \u5982\u4f55\u7ba1\u7406\u97f3\u4e50\u5e93\uff1a\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u529f\u80fd\u83dc\u5355\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u4e2d\u7684\u97f3\u4e50\u6587\u4ef6\u7ba1\u7406\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u590d\u5236\u3001\u79fb\u52a8\u548c\u5220\u9664\u97f3\u4e50\u3002\n" +
                "4\u3001\u5176\u4ed6\u4f7f\u7528\u5e2e\u52a9\n" +
                "1 \u5982\u4f55\u8fdb\u884c\u8f6f\u4ef6\u66f4\u65b0\uff1a\n" +
                "\u624b\u673a\u97f3\u4e50\u9646\u7eed\u63a8\u51fa\u529f\u80fd\u66f4\u5f3a\u5927\u3001\u4f7f\u7528\u66f4\u65b9\u4fbf\u7684\u65b0\u7248\u672c\uff1b\n" +
                "\u6b63\u5e38\u60c5\u51b5\uff0c\u4f1a\u63d0\u793a\u201c\u7248\u672c\u66f4\u65b0\u201d\u901a\u77e5\uff0c\u8bf7\u9009\u62e9\u66f4\u65b0\u5373\u53ef;\n" +
                "\u7528\u6237\u4e5f\u53ef\u4ee5\u901a\u8fc7\u529f\u80fd\u83dc\u5355\u754c\u9762\u4e2d\u7684\u66f4\u591a\u529f\u80fd\u680f\u76ee\u9009\u62e9\u201c\u8f6f\u4ef6\u66f4\u65b0\u201d\uff0c\u68c0\u6d4b\u662f\u5426\u6709\u65b0\u7248\u672c\u3002\n" +
                "\u5feb\u6377\u952e\u8bf4\u660e\n" +
                "* \u53ef\u5207\u6362\u64ad\u653e\u6a21\u5f0f\uff0c\n" +
                "# \u53ef\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\uff1b";
        this.versionText = "\u624b\u673a\u97f3\u4e50v1.10\n" +
                "build\uff1a20090422";

        {
            // contentId and contentType are stored before the list is built. They are only passed
            // on later by the comment command and are not shown on this page.
            this.app = musicMenuScreen;
            this.contentId = contentId;
            this.contentType = contentType;
            // Each comment adds three text items and three line-break items, so n comments give 6n
            // items. For example, 2 comments give 12 items, with the commands added after the
            // loop.
            for (int loop = 0; loop < comments.size(); ++loop) {
                // Each element is cast to String, so a non-String element throws
                // ClassCastException while the dialog is being built. What each field number
                // returns is decided by DrawUtil.getField.
                this.append(DrawUtil.getField((String) comments.elementAt(loop), 1));
                this.append("\n");
                this.append(DrawUtil.getField((String) comments.elementAt(loop), 2));
                this.append("\n");
                this.append(DrawUtil.getField((String) comments.elementAt(loop), 3));
                this.append("\n");
            }
            // Back first, then the comment command. The comment command creates a separate entry
            // dialog instead of adding a field to this form.
            this.addCommand(this.backCommand);
            // The comment command opens an input form for a new comment.
            this.addCommand(this.commentCommand);
            this.setCommandListener(this);
            return;
        }
    }

    /**
     * Playlist picker with one exclusive choice per row of playlists, labelled with column 1. Each
     * row therefore needs at least two entries, and the choice index equals the row index. In mode
     * 11, OK starts PlaylistAddTask.
     */
    public DialogScreen(MusicMenuScreen musicMenuScreen, String[][] playlists, byte flag) {
        // Untitled picker. The flag argument does not affect what is built.
        super("");
        new Command("\u63d0\u4ea4", Command.OK, 1);
        this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
        this.upgradeCommand = new Command("\u5347\u7ea7", Command.OK, 1);
        this.sendCommand = new Command("\u53d1\u9001", Command.OK, 1);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
        this.commentCommand = new Command("\u53d1\u8868\u8bc4\u8bba", Command.OK, 1);
        this.yesCommand = new Command("\u662f", Command.OK, 1);
        this.noCommand = new Command("\u5426", Command.OK, 1);
        this.playlistGroup = new ChoiceGroup("\u64ad\u653e\u5217\u8868", Choice.EXCLUSIVE);
        this.recommendXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><recommendinfo contentid=\"";
        this.recommendTypeAttr = "\" contenttype=\"";
        this.recommendReceiverOpen = "\"><receiver>";
        this.recommendMsgOpen = "</receiver><msg>";
        this.recommendEnd = "</msg></recommendinfo>";
        this.commentXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><commentinfo contentid=\"";
        this.commentTypeAttr = "\" contenttype=\"";
        this.commentBodyOpen = "\"><comm>";
        this.commentEnd = "</comm></commentinfo>";
        this.ringtoneItems = new Vector();
        this.colorRingItems = new Vector();
        this.wholeSongItems = new Vector();
        this.helpText = "\u5e2e\u52a9\u4e2d\u5fc3\n" +
                "\u5e2e\u52a9\n" +
                "\u6b22\u8fce\u4f7f\u7528\u624b\u673a\u97f3\u4e50\n" +
                "1\u3001\u201c\u4e3b\u754c\u9762\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u64ad\u653e\u6b4c\u66f2\uff1a\n" +
                "\u5728\u4e3b\u754c\u9762\u901a\u8fc7\u5de6\u53f3\u5bfc\u822a\u952e\u9009\u62e9\u8981\u64ad\u653e\u7684\u6b4c\u66f2\uff0c\u6309\u786e\u5b9a\u952e\u64ad\u653e\u6b4c\u66f2\u3002\n" +
                "\u6309\u952e\u64cd\u4f5c\u4f9d\u6b21\u4e3a:\n" +
                "\u786e\u5b9a\u952e--\u64ad\u653e/\u6682\u505c\n" +
                "\u5de6\u5bfc\u822a\u952e--\u4e0a\u4e00\u9996\n" +
                "\u53f3\u5bfc\u822a\u952e--\u4e0b\u4e00\u9996\n" +
                "\u4e0a\u5bfc\u822a\u952e--\u97f3\u91cf\u52a0\n" +
                "\u4e0b\u5bfc\u822a\u952e--\u97f3\u91cf\u51cf\n" +
                "\u201c*\u201d\u952e--\u9009\u62e9\u64ad\u653e\u6a21\u5f0f\n" +
                "\u201c#\u201d\u952e--\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\n" +
                "\u64ad\u653e\u6a21\u5f0f\u652f\u6301\u5faa\u73af\u64ad\u653e\u3001\u968f\u673a\u64ad\u653e\u3001\u5355\u66f2\u5faa\u73af\u3002\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u652f\u6301\u6697\u591c\u4f20\u8bf4\u3001\u5e7b\u7ea2\u72c2\u60f3\u3001\u7eff\u8272\u548c\u98ce\u3001\u84dd\u8c03\u8282\u594f\u548c\u70ab\u7d2b\u8ff7\u60c5\u3002\n" +
                "2\u3001\u201c\u6211\u7684\u97f3\u4e50\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u4f7f\u7528\u201c\u6211\u7684\u97f3\u4e50\u201d\u97f3\u4e50\u5e93\uff1a\n" +
                "\u97f3\u4e50\u5e93\u5305\u62ec\u5404\u79cd\u81ea\u52a8\u6574\u7406\u51fa\u6765\u7684\u5217\u8868\uff0c\u4ee5\u53ca\u7528\u6237\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fdb\u5165\u5230\u5404\u5217\u8868\u6d4f\u89c8\u5217\u8868\u4e2d\u7684\u6b4c\u66f2\uff0c\u6216\u8005\u70b9\u51fb\u201c\u9009\u9879\u201d\u4e2d\u7684\u201c\u64ad\u653e\u201d\u76f4\u63a5\u64ad\u653e\u5217\u8868\uff1b\n" +
                "\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff0c\u7528\u6237\u53ef\u4ee5\u8fdb\u884c\u4fee\u6539\u3001\u5220\u9664\u3001\u65b0\u5efa\u7b49\u7ef4\u62a4\u3002\n" +
                "2 \u5982\u679c\u4fee\u6539\u97f3\u4e50\u5fc3\u60c5\uff1a\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u4e2d\u6709\u4e0d\u540c\u7684\u7c7b\u522b\uff0c\u7528\u6237\u53ef\u4ee5\u6839\u636e\u81ea\u8eab\u559c\u597d\u8bbe\u7f6e\u6b4c\u66f2\u7684\u97f3\u4e50\u5fc3\u60c5\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fd4\u56de\u4e3b\u754c\u9762\u6309\u5de6\u8f6f\u4ef6\u8fdb\u5165\u529f\u80fd\u83dc\u5355\uff0c\u5728\u97f3\u4e50\u4fe1\u606f\u4e2d\u66f4\u6539\u6b4c\u66f2\u7684\u5fc3\u60c5\uff1b\n" +
                "\u624b\u673a\u97f3\u4e50\u7684\u76ae\u80a4\u4f1a\u968f\u7740\u4e0d\u540c\u7684\u97f3\u4e50\u5fc3\u60c5\u800c\u53d8\u6362\u989c\u8272\u3002\n" +
                "3 \u5982\u4f55\u67e5\u627e\u672c\u5730\u6b4c\u66f2\uff1a\n" +
                "\u8fdb\u5165\u201c\u67e5\u627e\u201d\uff0c\u5728\u641c\u7d22\u8f93\u5165\u6846\u4e2d\u8f93\u5165\u60f3\u8981\u641c\u7d22\u6b4c\u66f2\u7684\u5173\u952e\u8bcd\uff1a\u5982\u6b4c\u66f2\u540d\u3001\u6b4c\u624b\u540d\u6216\u8005\u4e13\u8f91\u540d\uff0c\u6309\u201c\u641c\u7d22\u201d\u6309\u94ae\u6216\u8005\u786e\u5b9a\u952e\u5373\u53ef\u8fdb\u5165\u67e5\u627e\u3002\n" +
                "3\u3001\u201c\u529f\u80fd\u83dc\u5355\u201d\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u66f4\u65b0\u97f3\u4e50\u5e93:\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u201c\u529f\u80fd\u83dc\u5355\u201d\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u9009\u62e9\u9002\u5f53\u7684\u6dfb\u52a0\u65b9\u5f0f\u66f4\u65b0\u97f3\u4e50\u5e93\uff1b\n" +
                "\u6dfb\u52a0\u65b9\u5f0f\u652f\u6301\u6dfb\u52a0\u6587\u4ef6\u548c\u6dfb\u52a0\u6587\u4ef6\u5939\u3002\n" +
                "2 \u5982\u4f55\u7ba1\u7406\u97f3\u4e50\u5e93\uff1a\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u529f\u80fd\u83dc\u5355\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u4e2d\u7684\u97f3\u4e50\u6587\u4ef6\u7ba1\u7406\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u590d\u5236\u3001\u79fb\u52a8\u548c\u5220\u9664\u97f3\u4e50\u3002\n" +
                "4\u3001\u5176\u4ed6\u4f7f\u7528\u5e2e\u52a9\n" +
                "1 \u5982\u4f55\u8fdb\u884c\u8f6f\u4ef6\u66f4\u65b0\uff1a\n" +
                "\u624b\u673a\u97f3\u4e50\u9646\u7eed\u63a8\u51fa\u529f\u80fd\u66f4\u5f3a\u5927\u3001\u4f7f\u7528\u66f4\u65b9\u4fbf\u7684\u65b0\u7248\u672c\uff1b\n" +
                "\u6b63\u5e38\u60c5\u51b5\uff0c\u4f1a\u63d0\u793a\u201c\u7248\u672c\u66f4\u65b0\u201d\u901a\u77e5\uff0c\u8bf7\u9009\u62e9\u66f4\u65b0\u5373\u53ef;\n" +
                "\u7528\u6237\u4e5f\u53ef\u4ee5\u901a\u8fc7\u529f\u80fd\u83dc\u5355\u754c\u9762\u4e2d\u7684\u66f4\u591a\u529f\u80fd\u680f\u76ee\u9009\u62e9\u201c\u8f6f\u4ef6\u66f4\u65b0\u201d\uff0c\u68c0\u6d4b\u662f\u5426\u6709\u65b0\u7248\u672c\u3002\n" +
                "\u5feb\u6377\u952e\u8bf4\u660e\n" +
                "* \u53ef\u5207\u6362\u64ad\u653e\u6a21\u5f0f\uff0c\n" +
                "# \u53ef\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\uff1b";
        this.versionText = "\u624b\u673a\u97f3\u4e50v1.10\n" +
                "build\uff1a20090422";

        {
            this.app = musicMenuScreen;
            // An empty playlists array gives a choice group with no entries. OK still starts
            // PlaylistAddTask, because the mode-11 branch does not check for a selection.
            for (int loop = 0; loop < playlists.length; ++loop) {
                // Only the column-1 text is shown, with no image. The row index, not this text, is
                // what lines up with the selection index.
                this.playlistGroup.append(playlists[loop][1], null);
            }
            this.addCommand(this.okCommand);
            this.append(this.playlistGroup);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            // With mode 11, OK shows the canvas, sets app.busy and starts PlaylistAddTask. Back
            // just returns.
            this.mode = 11;
            return;
        }
    }

    /**
     * Recommendation form. The phone field takes up to 100 characters under TextField.PHONENUMBER.
     * The message takes up to 50 under TextField.ANY. In mode 1, OK starts RecommendTask; contentId
     * and contentType are kept for it.
     */
    public DialogScreen(MusicMenuScreen musicMenuScreen, int type, String contentId, String contentType) {
        // Untitled form with two fields, phone number first and message second. The type argument
        // is not read.
        super("");
        new Command("\u63d0\u4ea4", Command.OK, 1);
        this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
        this.upgradeCommand = new Command("\u5347\u7ea7", Command.OK, 1);
        this.sendCommand = new Command("\u53d1\u9001", Command.OK, 1);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
        this.commentCommand = new Command("\u53d1\u8868\u8bc4\u8bba", Command.OK, 1);
        this.yesCommand = new Command("\u662f", Command.OK, 1);
        this.noCommand = new Command("\u5426", Command.OK, 1);
        this.playlistGroup = new ChoiceGroup("\u64ad\u653e\u5217\u8868", Choice.EXCLUSIVE);
        this.recommendXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><recommendinfo contentid=\"";
        this.recommendTypeAttr = "\" contenttype=\"";
        this.recommendReceiverOpen = "\"><receiver>";
        this.recommendMsgOpen = "</receiver><msg>";
        this.recommendEnd = "</msg></recommendinfo>";
        this.commentXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><commentinfo contentid=\"";
        this.commentTypeAttr = "\" contenttype=\"";
        this.commentBodyOpen = "\"><comm>";
        this.commentEnd = "</comm></commentinfo>";
        this.ringtoneItems = new Vector();
        this.colorRingItems = new Vector();
        this.wholeSongItems = new Vector();
        this.helpText = "\u5e2e\u52a9\u4e2d\u5fc3\n" +
                "\u5e2e\u52a9\n" +
                "\u6b22\u8fce\u4f7f\u7528\u624b\u673a\u97f3\u4e50\n" +
                "1\u3001\u201c\u4e3b\u754c\u9762\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u64ad\u653e\u6b4c\u66f2\uff1a\n" +
                "\u5728\u4e3b\u754c\u9762\u901a\u8fc7\u5de6\u53f3\u5bfc\u822a\u952e\u9009\u62e9\u8981\u64ad\u653e\u7684\u6b4c\u66f2\uff0c\u6309\u786e\u5b9a\u952e\u64ad\u653e\u6b4c\u66f2\u3002\n" +
                "\u6309\u952e\u64cd\u4f5c\u4f9d\u6b21\u4e3a:\n" +
                "\u786e\u5b9a\u952e--\u64ad\u653e/\u6682\u505c\n" +
                "\u5de6\u5bfc\u822a\u952e--\u4e0a\u4e00\u9996\n" +
                "\u53f3\u5bfc\u822a\u952e--\u4e0b\u4e00\u9996\n" +
                "\u4e0a\u5bfc\u822a\u952e--\u97f3\u91cf\u52a0\n" +
                "\u4e0b\u5bfc\u822a\u952e--\u97f3\u91cf\u51cf\n" +
                "\u201c*\u201d\u952e--\u9009\u62e9\u64ad\u653e\u6a21\u5f0f\n" +
                "\u201c#\u201d\u952e--\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\n" +
                "\u64ad\u653e\u6a21\u5f0f\u652f\u6301\u5faa\u73af\u64ad\u653e\u3001\u968f\u673a\u64ad\u653e\u3001\u5355\u66f2\u5faa\u73af\u3002\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u652f\u6301\u6697\u591c\u4f20\u8bf4\u3001\u5e7b\u7ea2\u72c2\u60f3\u3001\u7eff\u8272\u548c\u98ce\u3001\u84dd\u8c03\u8282\u594f\u548c\u70ab\u7d2b\u8ff7\u60c5\u3002\n" +
                "2\u3001\u201c\u6211\u7684\u97f3\u4e50\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u4f7f\u7528\u201c\u6211\u7684\u97f3\u4e50\u201d\u97f3\u4e50\u5e93\uff1a\n" +
                "\u97f3\u4e50\u5e93\u5305\u62ec\u5404\u79cd\u81ea\u52a8\u6574\u7406\u51fa\u6765\u7684\u5217\u8868\uff0c\u4ee5\u53ca\u7528\u6237\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fdb\u5165\u5230\u5404\u5217\u8868\u6d4f\u89c8\u5217\u8868\u4e2d\u7684\u6b4c\u66f2\uff0c\u6216\u8005\u70b9\u51fb\u201c\u9009\u9879\u201d\u4e2d\u7684\u201c\u64ad\u653e\u201d\u76f4\u63a5\u64ad\u653e\u5217\u8868\uff1b\n" +
                "\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff0c\u7528\u6237\u53ef\u4ee5\u8fdb\u884c\u4fee\u6539\u3001\u5220\u9664\u3001\u65b0\u5efa\u7b49\u7ef4\u62a4\u3002\n" +
                "2 \u5982\u679c\u4fee\u6539\u97f3\u4e50\u5fc3\u60c5\uff1a\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u4e2d\u6709\u4e0d\u540c\u7684\u7c7b\u522b\uff0c\u7528\u6237\u53ef\u4ee5\u6839\u636e\u81ea\u8eab\u559c\u597d\u8bbe\u7f6e\u6b4c\u66f2\u7684\u97f3\u4e50\u5fc3\u60c5\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fd4\u56de\u4e3b\u754c\u9762\u6309\u5de6\u8f6f\u4ef6\u8fdb\u5165\u529f\u80fd\u83dc\u5355\uff0c\u5728\u97f3\u4e50\u4fe1\u606f\u4e2d\u66f4\u6539\u6b4c\u66f2\u7684\u5fc3\u60c5\uff1b\n" +
                "\u624b\u673a\u97f3\u4e50\u7684\u76ae\u80a4\u4f1a\u968f\u7740\u4e0d\u540c\u7684\u97f3\u4e50\u5fc3\u60c5\u800c\u53d8\u6362\u989c\u8272\u3002\n" +
                "3 \u5982\u4f55\u67e5\u627e\u672c\u5730\u6b4c\u66f2\uff1a\n" +
                "\u8fdb\u5165\u201c\u67e5\u627e\u201d\uff0c\u5728\u641c\u7d22\u8f93\u5165\u6846\u4e2d\u8f93\u5165\u60f3\u8981\u641c\u7d22\u6b4c\u66f2\u7684\u5173\u952e\u8bcd\uff1a\u5982\u6b4c\u66f2\u540d\u3001\u6b4c\u624b\u540d\u6216\u8005\u4e13\u8f91\u540d\uff0c\u6309\u201c\u641c\u7d22\u201d\u6309\u94ae\u6216\u8005\u786e\u5b9a\u952e\u5373\u53ef\u8fdb\u5165\u67e5\u627e\u3002\n" +
                "3\u3001\u201c\u529f\u80fd\u83dc\u5355\u201d\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u66f4\u65b0\u97f3\u4e50\u5e93:\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u201c\u529f\u80fd\u83dc\u5355\u201d\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u9009\u62e9\u9002\u5f53\u7684\u6dfb\u52a0\u65b9\u5f0f\u66f4\u65b0\u97f3\u4e50\u5e93\uff1b\n" +
                "\u6dfb\u52a0\u65b9\u5f0f\u652f\u6301\u6dfb\u52a0\u6587\u4ef6\u548c\u6dfb\u52a0\u6587\u4ef6\u5939\u3002\n" +
                "2 \u5982\u4f55\u7ba1\u7406\u97f3\u4e50\u5e93\uff1a\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u529f\u80fd\u83dc\u5355\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u4e2d\u7684\u97f3\u4e50\u6587\u4ef6\u7ba1\u7406\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u590d\u5236\u3001\u79fb\u52a8\u548c\u5220\u9664\u97f3\u4e50\u3002\n" +
                "4\u3001\u5176\u4ed6\u4f7f\u7528\u5e2e\u52a9\n" +
                "1 \u5982\u4f55\u8fdb\u884c\u8f6f\u4ef6\u66f4\u65b0\uff1a\n" +
                "\u624b\u673a\u97f3\u4e50\u9646\u7eed\u63a8\u51fa\u529f\u80fd\u66f4\u5f3a\u5927\u3001\u4f7f\u7528\u66f4\u65b9\u4fbf\u7684\u65b0\u7248\u672c\uff1b\n" +
                "\u6b63\u5e38\u60c5\u51b5\uff0c\u4f1a\u63d0\u793a\u201c\u7248\u672c\u66f4\u65b0\u201d\u901a\u77e5\uff0c\u8bf7\u9009\u62e9\u66f4\u65b0\u5373\u53ef;\n" +
                "\u7528\u6237\u4e5f\u53ef\u4ee5\u901a\u8fc7\u529f\u80fd\u83dc\u5355\u754c\u9762\u4e2d\u7684\u66f4\u591a\u529f\u80fd\u680f\u76ee\u9009\u62e9\u201c\u8f6f\u4ef6\u66f4\u65b0\u201d\uff0c\u68c0\u6d4b\u662f\u5426\u6709\u65b0\u7248\u672c\u3002\n" +
                "\u5feb\u6377\u952e\u8bf4\u660e\n" +
                "* \u53ef\u5207\u6362\u64ad\u653e\u6a21\u5f0f\uff0c\n" +
                "# \u53ef\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\uff1b";
        this.versionText = "\u624b\u673a\u97f3\u4e50v1.10\n" +
                "build\uff1a20090422";

        {
            this.app = musicMenuScreen;
            this.contentId = contentId;
            this.contentType = contentType;
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            // Both fields start empty. The TextField constraints only limit what can be typed;
            // nothing here checks that either field has content before OK starts RecommendTask.
            this.inputField = new TextField("\u63a8\u8350\u8d60\u8bed", "", 50, TextField.ANY);
            this.phoneField = new TextField("\u7535\u8bdd\u53f7\u7801", "", 100, TextField.PHONENUMBER);
            // Appended in this order, so the receiver number appears above the message on the
            // form.
            this.append(this.phoneField);
            this.append(this.inputField);
            this.mode = 1;
            return;
        }
    }

    /**
     * Gift-type picker built from product rows. Every cell of every row is compared with three
     * fixed type literals. Each match adds one choice and one pipe-joined item taken from that
     * row. A row holding two of the literals adds two choices from the same row, and a row with
     * none adds nothing. A matched row must have at least six cells, since column 5 is read. mode
     * 10 makes the first OK turn this form into phone entry.
     */
    public DialogScreen(MusicMenuScreen musicMenuScreen, String[][] products) {
        // Untitled. The choice group's own label, set below, acts as the prompt.
        super("");
        new Command("\u63d0\u4ea4", Command.OK, 1);
        this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
        this.upgradeCommand = new Command("\u5347\u7ea7", Command.OK, 1);
        this.sendCommand = new Command("\u53d1\u9001", Command.OK, 1);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
        this.commentCommand = new Command("\u53d1\u8868\u8bc4\u8bba", Command.OK, 1);
        this.yesCommand = new Command("\u662f", Command.OK, 1);
        this.noCommand = new Command("\u5426", Command.OK, 1);
        this.playlistGroup = new ChoiceGroup("\u64ad\u653e\u5217\u8868", Choice.EXCLUSIVE);
        this.recommendXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><recommendinfo contentid=\"";
        this.recommendTypeAttr = "\" contenttype=\"";
        this.recommendReceiverOpen = "\"><receiver>";
        this.recommendMsgOpen = "</receiver><msg>";
        this.recommendEnd = "</msg></recommendinfo>";
        this.commentXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><commentinfo contentid=\"";
        this.commentTypeAttr = "\" contenttype=\"";
        this.commentBodyOpen = "\"><comm>";
        this.commentEnd = "</comm></commentinfo>";
        this.ringtoneItems = new Vector();
        this.colorRingItems = new Vector();
        this.wholeSongItems = new Vector();
        this.helpText = "\u5e2e\u52a9\u4e2d\u5fc3\n" +
                "\u5e2e\u52a9\n" +
                "\u6b22\u8fce\u4f7f\u7528\u624b\u673a\u97f3\u4e50\n" +
                "1\u3001\u201c\u4e3b\u754c\u9762\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u64ad\u653e\u6b4c\u66f2\uff1a\n" +
                "\u5728\u4e3b\u754c\u9762\u901a\u8fc7\u5de6\u53f3\u5bfc\u822a\u952e\u9009\u62e9\u8981\u64ad\u653e\u7684\u6b4c\u66f2\uff0c\u6309\u786e\u5b9a\u952e\u64ad\u653e\u6b4c\u66f2\u3002\n" +
                "\u6309\u952e\u64cd\u4f5c\u4f9d\u6b21\u4e3a:\n" +
                "\u786e\u5b9a\u952e--\u64ad\u653e/\u6682\u505c\n" +
                "\u5de6\u5bfc\u822a\u952e--\u4e0a\u4e00\u9996\n" +
                "\u53f3\u5bfc\u822a\u952e--\u4e0b\u4e00\u9996\n" +
                "\u4e0a\u5bfc\u822a\u952e--\u97f3\u91cf\u52a0\n" +
                "\u4e0b\u5bfc\u822a\u952e--\u97f3\u91cf\u51cf\n" +
                "\u201c*\u201d\u952e--\u9009\u62e9\u64ad\u653e\u6a21\u5f0f\n" +
                "\u201c#\u201d\u952e--\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\n" +
                "\u64ad\u653e\u6a21\u5f0f\u652f\u6301\u5faa\u73af\u64ad\u653e\u3001\u968f\u673a\u64ad\u653e\u3001\u5355\u66f2\u5faa\u73af\u3002\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u652f\u6301\u6697\u591c\u4f20\u8bf4\u3001\u5e7b\u7ea2\u72c2\u60f3\u3001\u7eff\u8272\u548c\u98ce\u3001\u84dd\u8c03\u8282\u594f\u548c\u70ab\u7d2b\u8ff7\u60c5\u3002\n" +
                "2\u3001\u201c\u6211\u7684\u97f3\u4e50\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u4f7f\u7528\u201c\u6211\u7684\u97f3\u4e50\u201d\u97f3\u4e50\u5e93\uff1a\n" +
                "\u97f3\u4e50\u5e93\u5305\u62ec\u5404\u79cd\u81ea\u52a8\u6574\u7406\u51fa\u6765\u7684\u5217\u8868\uff0c\u4ee5\u53ca\u7528\u6237\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fdb\u5165\u5230\u5404\u5217\u8868\u6d4f\u89c8\u5217\u8868\u4e2d\u7684\u6b4c\u66f2\uff0c\u6216\u8005\u70b9\u51fb\u201c\u9009\u9879\u201d\u4e2d\u7684\u201c\u64ad\u653e\u201d\u76f4\u63a5\u64ad\u653e\u5217\u8868\uff1b\n" +
                "\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff0c\u7528\u6237\u53ef\u4ee5\u8fdb\u884c\u4fee\u6539\u3001\u5220\u9664\u3001\u65b0\u5efa\u7b49\u7ef4\u62a4\u3002\n" +
                "2 \u5982\u679c\u4fee\u6539\u97f3\u4e50\u5fc3\u60c5\uff1a\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u4e2d\u6709\u4e0d\u540c\u7684\u7c7b\u522b\uff0c\u7528\u6237\u53ef\u4ee5\u6839\u636e\u81ea\u8eab\u559c\u597d\u8bbe\u7f6e\u6b4c\u66f2\u7684\u97f3\u4e50\u5fc3\u60c5\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fd4\u56de\u4e3b\u754c\u9762\u6309\u5de6\u8f6f\u4ef6\u8fdb\u5165\u529f\u80fd\u83dc\u5355\uff0c\u5728\u97f3\u4e50\u4fe1\u606f\u4e2d\u66f4\u6539\u6b4c\u66f2\u7684\u5fc3\u60c5\uff1b\n" +
                "\u624b\u673a\u97f3\u4e50\u7684\u76ae\u80a4\u4f1a\u968f\u7740\u4e0d\u540c\u7684\u97f3\u4e50\u5fc3\u60c5\u800c\u53d8\u6362\u989c\u8272\u3002\n" +
                "3 \u5982\u4f55\u67e5\u627e\u672c\u5730\u6b4c\u66f2\uff1a\n" +
                "\u8fdb\u5165\u201c\u67e5\u627e\u201d\uff0c\u5728\u641c\u7d22\u8f93\u5165\u6846\u4e2d\u8f93\u5165\u60f3\u8981\u641c\u7d22\u6b4c\u66f2\u7684\u5173\u952e\u8bcd\uff1a\u5982\u6b4c\u66f2\u540d\u3001\u6b4c\u624b\u540d\u6216\u8005\u4e13\u8f91\u540d\uff0c\u6309\u201c\u641c\u7d22\u201d\u6309\u94ae\u6216\u8005\u786e\u5b9a\u952e\u5373\u53ef\u8fdb\u5165\u67e5\u627e\u3002\n" +
                "3\u3001\u201c\u529f\u80fd\u83dc\u5355\u201d\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u66f4\u65b0\u97f3\u4e50\u5e93:\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u201c\u529f\u80fd\u83dc\u5355\u201d\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u9009\u62e9\u9002\u5f53\u7684\u6dfb\u52a0\u65b9\u5f0f\u66f4\u65b0\u97f3\u4e50\u5e93\uff1b\n" +
                "\u6dfb\u52a0\u65b9\u5f0f\u652f\u6301\u6dfb\u52a0\u6587\u4ef6\u548c\u6dfb\u52a0\u6587\u4ef6\u5939\u3002\n" +
                "2 \u5982\u4f55\u7ba1\u7406\u97f3\u4e50\u5e93\uff1a\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u529f\u80fd\u83dc\u5355\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u4e2d\u7684\u97f3\u4e50\u6587\u4ef6\u7ba1\u7406\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u590d\u5236\u3001\u79fb\u52a8\u548c\u5220\u9664\u97f3\u4e50\u3002\n" +
                "4\u3001\u5176\u4ed6\u4f7f\u7528\u5e2e\u52a9\n" +
                "1 \u5982\u4f55\u8fdb\u884c\u8f6f\u4ef6\u66f4\u65b0\uff1a\n" +
                "\u624b\u673a\u97f3\u4e50\u9646\u7eed\u63a8\u51fa\u529f\u80fd\u66f4\u5f3a\u5927\u3001\u4f7f\u7528\u66f4\u65b9\u4fbf\u7684\u65b0\u7248\u672c\uff1b\n" +
                "\u6b63\u5e38\u60c5\u51b5\uff0c\u4f1a\u63d0\u793a\u201c\u7248\u672c\u66f4\u65b0\u201d\u901a\u77e5\uff0c\u8bf7\u9009\u62e9\u66f4\u65b0\u5373\u53ef;\n" +
                "\u7528\u6237\u4e5f\u53ef\u4ee5\u901a\u8fc7\u529f\u80fd\u83dc\u5355\u754c\u9762\u4e2d\u7684\u66f4\u591a\u529f\u80fd\u680f\u76ee\u9009\u62e9\u201c\u8f6f\u4ef6\u66f4\u65b0\u201d\uff0c\u68c0\u6d4b\u662f\u5426\u6709\u65b0\u7248\u672c\u3002\n" +
                "\u5feb\u6377\u952e\u8bf4\u660e\n" +
                "* \u53ef\u5207\u6362\u64ad\u653e\u6a21\u5f0f\uff0c\n" +
                "# \u53ef\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\uff1b";
        this.versionText = "\u624b\u673a\u97f3\u4e50v1.10\n" +
                "build\uff1a20090422";

        {
            // OK then back, then the listener; the vectors are aliased next, before any item is
            // added.
            this.app = musicMenuScreen;
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            // One vector in choice order, as OK reads it at the choice's index.
            this.wholeSongItems = this.colorRingItems = this.ringtoneItems;
            // Each row: [0] product id, [3] fee text, [5] sub content id; any column may name the gift type
            for (int loop = 0; loop < products.length; ++loop) {
                // Cells are scanned left to right, so within one row the choices follow the order
                // in which the literals appear in the cells.
                for (int i = 0; i < products[loop].length; ++i) {
                    // equals is called on each cell, so a null cell throws NullPointerException.
                    // The match is exact and case-sensitive, and a cell with extra spaces does not
                    // match.
                    if (products[loop][i].equals("\u632f\u94c3\u4e0b\u8f7d")) {
                        this.playlistGroup.append("\u632f\u94c3\u4e0b\u8f7d", null);
                        // Each item is stored as "column 3|column 0|column 5" of the product row.
                        // For example, the row {P7, x, y, fee, z, S9} gives "fee|P7|S9". In mode
                        // 10, commandAction reads fields 3, 2 and 1 of this string through
                        // DrawUtil.getField as the description, subcontentid and productid, so
                        // this field order and those reads must change together.
                        this.ringtoneItems.addElement(products[loop][3] + "|" +
                                products[loop][0] +
                                "|" + products[loop][5]);
                    } else if (products[loop][i].equals("\u6574\u66f2\u4e0b\u8f7d")) {
                        // Same item layout as the branch above. Because all three names refer to
                        // one vector, the new item lands at the same index as the choice just
                        // appended.
                        this.playlistGroup.append("\u6574\u66f2\u4e0b\u8f7d", null);
                        this.wholeSongItems.addElement(products[loop][3] + "|" +
                                products[loop][0] +
                                "|" + products[loop][5]);
                    } else if (products[loop][i].equals("\u70ab\u94c3\u8ba2\u8d2d")) {
                        this.playlistGroup.append("\u70ab\u94c3\u8ba2\u8d2d", null);
                        this.colorRingItems.addElement(products[loop][3] + "|" +
                                products[loop][0] +
                                "|" + products[loop][5]);
                    }
                }
            }
            // Replaces the label the group was created with, which is the one the playlist picker
            // keeps.
            this.playlistGroup.setLabel("\u8bf7\u9009\u62e9\u8d60\u9001\u7c7b\u522b\uff01");
            this.append(this.playlistGroup);
            this.mode = 10;
            return;
        }
    }

    /**
     * Generic single-field entry. The caller's mode decides what OK does. Mode 4 runs the
     * list-naming or search logic inline. Modes 6 and 9 start helper threads, and 20 posts a
     * comment. For mode 2, and for any value without a branch, OK does nothing and the dialog
     * stays up. TextField throws IllegalArgumentException if maxSize is not positive or text is
     * longer than maxSize.
     */
    public DialogScreen(MusicMenuScreen musicMenuScreen, String label, int mode, int maxSize, String text) {
        super("");
        new Command("\u63d0\u4ea4", Command.OK, 1);
        this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
        this.upgradeCommand = new Command("\u5347\u7ea7", Command.OK, 1);
        this.sendCommand = new Command("\u53d1\u9001", Command.OK, 1);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
        this.commentCommand = new Command("\u53d1\u8868\u8bc4\u8bba", Command.OK, 1);
        this.yesCommand = new Command("\u662f", Command.OK, 1);
        this.noCommand = new Command("\u5426", Command.OK, 1);
        this.playlistGroup = new ChoiceGroup("\u64ad\u653e\u5217\u8868", Choice.EXCLUSIVE);
        this.recommendXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><recommendinfo contentid=\"";
        this.recommendTypeAttr = "\" contenttype=\"";
        this.recommendReceiverOpen = "\"><receiver>";
        this.recommendMsgOpen = "</receiver><msg>";
        this.recommendEnd = "</msg></recommendinfo>";
        this.commentXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><commentinfo contentid=\"";
        this.commentTypeAttr = "\" contenttype=\"";
        this.commentBodyOpen = "\"><comm>";
        this.commentEnd = "</comm></commentinfo>";
        this.ringtoneItems = new Vector();
        this.colorRingItems = new Vector();
        this.wholeSongItems = new Vector();
        this.helpText = "\u5e2e\u52a9\u4e2d\u5fc3\n" +
                "\u5e2e\u52a9\n" +
                "\u6b22\u8fce\u4f7f\u7528\u624b\u673a\u97f3\u4e50\n" +
                "1\u3001\u201c\u4e3b\u754c\u9762\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u64ad\u653e\u6b4c\u66f2\uff1a\n" +
                "\u5728\u4e3b\u754c\u9762\u901a\u8fc7\u5de6\u53f3\u5bfc\u822a\u952e\u9009\u62e9\u8981\u64ad\u653e\u7684\u6b4c\u66f2\uff0c\u6309\u786e\u5b9a\u952e\u64ad\u653e\u6b4c\u66f2\u3002\n" +
                "\u6309\u952e\u64cd\u4f5c\u4f9d\u6b21\u4e3a:\n" +
                "\u786e\u5b9a\u952e--\u64ad\u653e/\u6682\u505c\n" +
                "\u5de6\u5bfc\u822a\u952e--\u4e0a\u4e00\u9996\n" +
                "\u53f3\u5bfc\u822a\u952e--\u4e0b\u4e00\u9996\n" +
                "\u4e0a\u5bfc\u822a\u952e--\u97f3\u91cf\u52a0\n" +
                "\u4e0b\u5bfc\u822a\u952e--\u97f3\u91cf\u51cf\n" +
                "\u201c*\u201d\u952e--\u9009\u62e9\u64ad\u653e\u6a21\u5f0f\n" +
                "\u201c#\u201d\u952e--\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\n" +
                "\u64ad\u653e\u6a21\u5f0f\u652f\u6301\u5faa\u73af\u64ad\u653e\u3001\u968f\u673a\u64ad\u653e\u3001\u5355\u66f2\u5faa\u73af\u3002\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u652f\u6301\u6697\u591c\u4f20\u8bf4\u3001\u5e7b\u7ea2\u72c2\u60f3\u3001\u7eff\u8272\u548c\u98ce\u3001\u84dd\u8c03\u8282\u594f\u548c\u70ab\u7d2b\u8ff7\u60c5\u3002\n" +
                "2\u3001\u201c\u6211\u7684\u97f3\u4e50\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u4f7f\u7528\u201c\u6211\u7684\u97f3\u4e50\u201d\u97f3\u4e50\u5e93\uff1a\n" +
                "\u97f3\u4e50\u5e93\u5305\u62ec\u5404\u79cd\u81ea\u52a8\u6574\u7406\u51fa\u6765\u7684\u5217\u8868\uff0c\u4ee5\u53ca\u7528\u6237\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fdb\u5165\u5230\u5404\u5217\u8868\u6d4f\u89c8\u5217\u8868\u4e2d\u7684\u6b4c\u66f2\uff0c\u6216\u8005\u70b9\u51fb\u201c\u9009\u9879\u201d\u4e2d\u7684\u201c\u64ad\u653e\u201d\u76f4\u63a5\u64ad\u653e\u5217\u8868\uff1b\n" +
                "\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff0c\u7528\u6237\u53ef\u4ee5\u8fdb\u884c\u4fee\u6539\u3001\u5220\u9664\u3001\u65b0\u5efa\u7b49\u7ef4\u62a4\u3002\n" +
                "2 \u5982\u679c\u4fee\u6539\u97f3\u4e50\u5fc3\u60c5\uff1a\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u4e2d\u6709\u4e0d\u540c\u7684\u7c7b\u522b\uff0c\u7528\u6237\u53ef\u4ee5\u6839\u636e\u81ea\u8eab\u559c\u597d\u8bbe\u7f6e\u6b4c\u66f2\u7684\u97f3\u4e50\u5fc3\u60c5\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fd4\u56de\u4e3b\u754c\u9762\u6309\u5de6\u8f6f\u4ef6\u8fdb\u5165\u529f\u80fd\u83dc\u5355\uff0c\u5728\u97f3\u4e50\u4fe1\u606f\u4e2d\u66f4\u6539\u6b4c\u66f2\u7684\u5fc3\u60c5\uff1b\n" +
                "\u624b\u673a\u97f3\u4e50\u7684\u76ae\u80a4\u4f1a\u968f\u7740\u4e0d\u540c\u7684\u97f3\u4e50\u5fc3\u60c5\u800c\u53d8\u6362\u989c\u8272\u3002\n" +
                "3 \u5982\u4f55\u67e5\u627e\u672c\u5730\u6b4c\u66f2\uff1a\n" +
                "\u8fdb\u5165\u201c\u67e5\u627e\u201d\uff0c\u5728\u641c\u7d22\u8f93\u5165\u6846\u4e2d\u8f93\u5165\u60f3\u8981\u641c\u7d22\u6b4c\u66f2\u7684\u5173\u952e\u8bcd\uff1a\u5982\u6b4c\u66f2\u540d\u3001\u6b4c\u624b\u540d\u6216\u8005\u4e13\u8f91\u540d\uff0c\u6309\u201c\u641c\u7d22\u201d\u6309\u94ae\u6216\u8005\u786e\u5b9a\u952e\u5373\u53ef\u8fdb\u5165\u67e5\u627e\u3002\n" +
                "3\u3001\u201c\u529f\u80fd\u83dc\u5355\u201d\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u66f4\u65b0\u97f3\u4e50\u5e93:\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u201c\u529f\u80fd\u83dc\u5355\u201d\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u9009\u62e9\u9002\u5f53\u7684\u6dfb\u52a0\u65b9\u5f0f\u66f4\u65b0\u97f3\u4e50\u5e93\uff1b\n" +
                "\u6dfb\u52a0\u65b9\u5f0f\u652f\u6301\u6dfb\u52a0\u6587\u4ef6\u548c\u6dfb\u52a0\u6587\u4ef6\u5939\u3002\n" +
                "2 \u5982\u4f55\u7ba1\u7406\u97f3\u4e50\u5e93\uff1a\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u529f\u80fd\u83dc\u5355\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u4e2d\u7684\u97f3\u4e50\u6587\u4ef6\u7ba1\u7406\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u590d\u5236\u3001\u79fb\u52a8\u548c\u5220\u9664\u97f3\u4e50\u3002\n" +
                "4\u3001\u5176\u4ed6\u4f7f\u7528\u5e2e\u52a9\n" +
                "1 \u5982\u4f55\u8fdb\u884c\u8f6f\u4ef6\u66f4\u65b0\uff1a\n" +
                "\u624b\u673a\u97f3\u4e50\u9646\u7eed\u63a8\u51fa\u529f\u80fd\u66f4\u5f3a\u5927\u3001\u4f7f\u7528\u66f4\u65b9\u4fbf\u7684\u65b0\u7248\u672c\uff1b\n" +
                "\u6b63\u5e38\u60c5\u51b5\uff0c\u4f1a\u63d0\u793a\u201c\u7248\u672c\u66f4\u65b0\u201d\u901a\u77e5\uff0c\u8bf7\u9009\u62e9\u66f4\u65b0\u5373\u53ef;\n" +
                "\u7528\u6237\u4e5f\u53ef\u4ee5\u901a\u8fc7\u529f\u80fd\u83dc\u5355\u754c\u9762\u4e2d\u7684\u66f4\u591a\u529f\u80fd\u680f\u76ee\u9009\u62e9\u201c\u8f6f\u4ef6\u66f4\u65b0\u201d\uff0c\u68c0\u6d4b\u662f\u5426\u6709\u65b0\u7248\u672c\u3002\n" +
                "\u5feb\u6377\u952e\u8bf4\u660e\n" +
                "* \u53ef\u5207\u6362\u64ad\u653e\u6a21\u5f0f\uff0c\n" +
                "# \u53ef\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\uff1b";
        this.versionText = "\u624b\u673a\u97f3\u4e50v1.10\n" +
                "build\uff1a20090422";

        {
            this.app = musicMenuScreen;
            // Nothing in the constructor depends on mode. The same form serves search, list naming
            // and comment entry; commandAction tells them apart by mode and, in mode 4, also by
            // the label.
            this.mode = mode;
            this.addCommand(this.okCommand);
            // Any characters are allowed.
            this.inputField = new TextField(label, text, maxSize, TextField.ANY);
            // The label passed in is kept on the field. Mode 4 compares it with fixed literals, so
            // callers must pass exactly those strings to reach search or rename.
            this.append(this.inputField);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            return;
        }
    }

    /**
     * Upgrade notice titled with a fixed prefix followed by the new version string. It shows
     * message, keeps url in orderUrl for platformRequest, and sets mode 5 so that back also clears
     * app.busy. Only upgrade and back are offered.
     */
    public DialogScreen(MusicMenuScreen musicMenuScreen, String version, String message, String url) {
        // StringBuffer.append turns a null version into the text null in the title, without an
        // exception.
        super(new StringBuffer("\u6700\u65b0\u7248\u672c\u53f7\uff1a").append(version).toString());
        new Command("\u63d0\u4ea4", Command.OK, 1);
        this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
        this.upgradeCommand = new Command("\u5347\u7ea7", Command.OK, 1);
        this.sendCommand = new Command("\u53d1\u9001", Command.OK, 1);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
        this.commentCommand = new Command("\u53d1\u8868\u8bc4\u8bba", Command.OK, 1);
        this.yesCommand = new Command("\u662f", Command.OK, 1);
        this.noCommand = new Command("\u5426", Command.OK, 1);
        this.playlistGroup = new ChoiceGroup("\u64ad\u653e\u5217\u8868", Choice.EXCLUSIVE);
        this.recommendXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><recommendinfo contentid=\"";
        this.recommendTypeAttr = "\" contenttype=\"";
        this.recommendReceiverOpen = "\"><receiver>";
        this.recommendMsgOpen = "</receiver><msg>";
        this.recommendEnd = "</msg></recommendinfo>";
        this.commentXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><commentinfo contentid=\"";
        this.commentTypeAttr = "\" contenttype=\"";
        this.commentBodyOpen = "\"><comm>";
        this.commentEnd = "</comm></commentinfo>";
        this.ringtoneItems = new Vector();
        this.colorRingItems = new Vector();
        this.wholeSongItems = new Vector();
        this.helpText = "\u5e2e\u52a9\u4e2d\u5fc3\n" +
                "\u5e2e\u52a9\n" +
                "\u6b22\u8fce\u4f7f\u7528\u624b\u673a\u97f3\u4e50\n" +
                "1\u3001\u201c\u4e3b\u754c\u9762\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u64ad\u653e\u6b4c\u66f2\uff1a\n" +
                "\u5728\u4e3b\u754c\u9762\u901a\u8fc7\u5de6\u53f3\u5bfc\u822a\u952e\u9009\u62e9\u8981\u64ad\u653e\u7684\u6b4c\u66f2\uff0c\u6309\u786e\u5b9a\u952e\u64ad\u653e\u6b4c\u66f2\u3002\n" +
                "\u6309\u952e\u64cd\u4f5c\u4f9d\u6b21\u4e3a:\n" +
                "\u786e\u5b9a\u952e--\u64ad\u653e/\u6682\u505c\n" +
                "\u5de6\u5bfc\u822a\u952e--\u4e0a\u4e00\u9996\n" +
                "\u53f3\u5bfc\u822a\u952e--\u4e0b\u4e00\u9996\n" +
                "\u4e0a\u5bfc\u822a\u952e--\u97f3\u91cf\u52a0\n" +
                "\u4e0b\u5bfc\u822a\u952e--\u97f3\u91cf\u51cf\n" +
                "\u201c*\u201d\u952e--\u9009\u62e9\u64ad\u653e\u6a21\u5f0f\n" +
                "\u201c#\u201d\u952e--\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\n" +
                "\u64ad\u653e\u6a21\u5f0f\u652f\u6301\u5faa\u73af\u64ad\u653e\u3001\u968f\u673a\u64ad\u653e\u3001\u5355\u66f2\u5faa\u73af\u3002\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u652f\u6301\u6697\u591c\u4f20\u8bf4\u3001\u5e7b\u7ea2\u72c2\u60f3\u3001\u7eff\u8272\u548c\u98ce\u3001\u84dd\u8c03\u8282\u594f\u548c\u70ab\u7d2b\u8ff7\u60c5\u3002\n" +
                "2\u3001\u201c\u6211\u7684\u97f3\u4e50\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u4f7f\u7528\u201c\u6211\u7684\u97f3\u4e50\u201d\u97f3\u4e50\u5e93\uff1a\n" +
                "\u97f3\u4e50\u5e93\u5305\u62ec\u5404\u79cd\u81ea\u52a8\u6574\u7406\u51fa\u6765\u7684\u5217\u8868\uff0c\u4ee5\u53ca\u7528\u6237\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fdb\u5165\u5230\u5404\u5217\u8868\u6d4f\u89c8\u5217\u8868\u4e2d\u7684\u6b4c\u66f2\uff0c\u6216\u8005\u70b9\u51fb\u201c\u9009\u9879\u201d\u4e2d\u7684\u201c\u64ad\u653e\u201d\u76f4\u63a5\u64ad\u653e\u5217\u8868\uff1b\n" +
                "\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff0c\u7528\u6237\u53ef\u4ee5\u8fdb\u884c\u4fee\u6539\u3001\u5220\u9664\u3001\u65b0\u5efa\u7b49\u7ef4\u62a4\u3002\n" +
                "2 \u5982\u679c\u4fee\u6539\u97f3\u4e50\u5fc3\u60c5\uff1a\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u4e2d\u6709\u4e0d\u540c\u7684\u7c7b\u522b\uff0c\u7528\u6237\u53ef\u4ee5\u6839\u636e\u81ea\u8eab\u559c\u597d\u8bbe\u7f6e\u6b4c\u66f2\u7684\u97f3\u4e50\u5fc3\u60c5\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fd4\u56de\u4e3b\u754c\u9762\u6309\u5de6\u8f6f\u4ef6\u8fdb\u5165\u529f\u80fd\u83dc\u5355\uff0c\u5728\u97f3\u4e50\u4fe1\u606f\u4e2d\u66f4\u6539\u6b4c\u66f2\u7684\u5fc3\u60c5\uff1b\n" +
                "\u624b\u673a\u97f3\u4e50\u7684\u76ae\u80a4\u4f1a\u968f\u7740\u4e0d\u540c\u7684\u97f3\u4e50\u5fc3\u60c5\u800c\u53d8\u6362\u989c\u8272\u3002\n" +
                "3 \u5982\u4f55\u67e5\u627e\u672c\u5730\u6b4c\u66f2\uff1a\n" +
                "\u8fdb\u5165\u201c\u67e5\u627e\u201d\uff0c\u5728\u641c\u7d22\u8f93\u5165\u6846\u4e2d\u8f93\u5165\u60f3\u8981\u641c\u7d22\u6b4c\u66f2\u7684\u5173\u952e\u8bcd\uff1a\u5982\u6b4c\u66f2\u540d\u3001\u6b4c\u624b\u540d\u6216\u8005\u4e13\u8f91\u540d\uff0c\u6309\u201c\u641c\u7d22\u201d\u6309\u94ae\u6216\u8005\u786e\u5b9a\u952e\u5373\u53ef\u8fdb\u5165\u67e5\u627e\u3002\n" +
                "3\u3001\u201c\u529f\u80fd\u83dc\u5355\u201d\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u66f4\u65b0\u97f3\u4e50\u5e93:\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u201c\u529f\u80fd\u83dc\u5355\u201d\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u9009\u62e9\u9002\u5f53\u7684\u6dfb\u52a0\u65b9\u5f0f\u66f4\u65b0\u97f3\u4e50\u5e93\uff1b\n" +
                "\u6dfb\u52a0\u65b9\u5f0f\u652f\u6301\u6dfb\u52a0\u6587\u4ef6\u548c\u6dfb\u52a0\u6587\u4ef6\u5939\u3002\n" +
                "2 \u5982\u4f55\u7ba1\u7406\u97f3\u4e50\u5e93\uff1a\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u529f\u80fd\u83dc\u5355\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u4e2d\u7684\u97f3\u4e50\u6587\u4ef6\u7ba1\u7406\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u590d\u5236\u3001\u79fb\u52a8\u548c\u5220\u9664\u97f3\u4e50\u3002\n" +
                "4\u3001\u5176\u4ed6\u4f7f\u7528\u5e2e\u52a9\n" +
                "1 \u5982\u4f55\u8fdb\u884c\u8f6f\u4ef6\u66f4\u65b0\uff1a\n" +
                "\u624b\u673a\u97f3\u4e50\u9646\u7eed\u63a8\u51fa\u529f\u80fd\u66f4\u5f3a\u5927\u3001\u4f7f\u7528\u66f4\u65b9\u4fbf\u7684\u65b0\u7248\u672c\uff1b\n" +
                "\u6b63\u5e38\u60c5\u51b5\uff0c\u4f1a\u63d0\u793a\u201c\u7248\u672c\u66f4\u65b0\u201d\u901a\u77e5\uff0c\u8bf7\u9009\u62e9\u66f4\u65b0\u5373\u53ef;\n" +
                "\u7528\u6237\u4e5f\u53ef\u4ee5\u901a\u8fc7\u529f\u80fd\u83dc\u5355\u754c\u9762\u4e2d\u7684\u66f4\u591a\u529f\u80fd\u680f\u76ee\u9009\u62e9\u201c\u8f6f\u4ef6\u66f4\u65b0\u201d\uff0c\u68c0\u6d4b\u662f\u5426\u6709\u65b0\u7248\u672c\u3002\n" +
                "\u5feb\u6377\u952e\u8bf4\u660e\n" +
                "* \u53ef\u5207\u6362\u64ad\u653e\u6a21\u5f0f\uff0c\n" +
                "# \u53ef\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\uff1b";
        this.versionText = "\u624b\u673a\u97f3\u4e50v1.10\n" +
                "build\uff1a20090422";

        {
            this.app = musicMenuScreen;
            this.orderUrl = url;
            this.addCommand(this.upgradeCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            // message becomes the only item, appended after the commands are in place.
            this.append(message);
            this.mode = 5;
            return;
        }
    }

    /**
     * Song-tag editor: a text field prefilled with text, holding up to 100 characters. text must
     * not exceed 100 characters, or TextField throws IllegalArgumentException. tagIndex picks
     * which tag of app.editingSong the OK command overwrites.
     */
    public DialogScreen(MusicMenuScreen musicMenuScreen, String text, String label, int tagIndex) {
        // Untitled editor whose single field is prefilled with the current tag text.
        super("");
        new Command("\u63d0\u4ea4", Command.OK, 1);
        this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
        this.upgradeCommand = new Command("\u5347\u7ea7", Command.OK, 1);
        this.sendCommand = new Command("\u53d1\u9001", Command.OK, 1);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
        this.commentCommand = new Command("\u53d1\u8868\u8bc4\u8bba", Command.OK, 1);
        this.yesCommand = new Command("\u662f", Command.OK, 1);
        this.noCommand = new Command("\u5426", Command.OK, 1);
        this.playlistGroup = new ChoiceGroup("\u64ad\u653e\u5217\u8868", Choice.EXCLUSIVE);
        this.recommendXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><recommendinfo contentid=\"";
        this.recommendTypeAttr = "\" contenttype=\"";
        this.recommendReceiverOpen = "\"><receiver>";
        this.recommendMsgOpen = "</receiver><msg>";
        this.recommendEnd = "</msg></recommendinfo>";
        this.commentXmlHead = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><commentinfo contentid=\"";
        this.commentTypeAttr = "\" contenttype=\"";
        this.commentBodyOpen = "\"><comm>";
        this.commentEnd = "</comm></commentinfo>";
        this.ringtoneItems = new Vector();
        this.colorRingItems = new Vector();
        this.wholeSongItems = new Vector();
        this.helpText = "\u5e2e\u52a9\u4e2d\u5fc3\n" +
                "\u5e2e\u52a9\n" +
                "\u6b22\u8fce\u4f7f\u7528\u624b\u673a\u97f3\u4e50\n" +
                "1\u3001\u201c\u4e3b\u754c\u9762\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u64ad\u653e\u6b4c\u66f2\uff1a\n" +
                "\u5728\u4e3b\u754c\u9762\u901a\u8fc7\u5de6\u53f3\u5bfc\u822a\u952e\u9009\u62e9\u8981\u64ad\u653e\u7684\u6b4c\u66f2\uff0c\u6309\u786e\u5b9a\u952e\u64ad\u653e\u6b4c\u66f2\u3002\n" +
                "\u6309\u952e\u64cd\u4f5c\u4f9d\u6b21\u4e3a:\n" +
                "\u786e\u5b9a\u952e--\u64ad\u653e/\u6682\u505c\n" +
                "\u5de6\u5bfc\u822a\u952e--\u4e0a\u4e00\u9996\n" +
                "\u53f3\u5bfc\u822a\u952e--\u4e0b\u4e00\u9996\n" +
                "\u4e0a\u5bfc\u822a\u952e--\u97f3\u91cf\u52a0\n" +
                "\u4e0b\u5bfc\u822a\u952e--\u97f3\u91cf\u51cf\n" +
                "\u201c*\u201d\u952e--\u9009\u62e9\u64ad\u653e\u6a21\u5f0f\n" +
                "\u201c#\u201d\u952e--\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\n" +
                "\u64ad\u653e\u6a21\u5f0f\u652f\u6301\u5faa\u73af\u64ad\u653e\u3001\u968f\u673a\u64ad\u653e\u3001\u5355\u66f2\u5faa\u73af\u3002\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u652f\u6301\u6697\u591c\u4f20\u8bf4\u3001\u5e7b\u7ea2\u72c2\u60f3\u3001\u7eff\u8272\u548c\u98ce\u3001\u84dd\u8c03\u8282\u594f\u548c\u70ab\u7d2b\u8ff7\u60c5\u3002\n" +
                "2\u3001\u201c\u6211\u7684\u97f3\u4e50\u201d\u4f7f\u7528\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u4f7f\u7528\u201c\u6211\u7684\u97f3\u4e50\u201d\u97f3\u4e50\u5e93\uff1a\n" +
                "\u97f3\u4e50\u5e93\u5305\u62ec\u5404\u79cd\u81ea\u52a8\u6574\u7406\u51fa\u6765\u7684\u5217\u8868\uff0c\u4ee5\u53ca\u7528\u6237\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fdb\u5165\u5230\u5404\u5217\u8868\u6d4f\u89c8\u5217\u8868\u4e2d\u7684\u6b4c\u66f2\uff0c\u6216\u8005\u70b9\u51fb\u201c\u9009\u9879\u201d\u4e2d\u7684\u201c\u64ad\u653e\u201d\u76f4\u63a5\u64ad\u653e\u5217\u8868\uff1b\n" +
                "\u81ea\u5efa\u7684\u201c\u6211\u7684\u5217\u8868\u201d\uff0c\u7528\u6237\u53ef\u4ee5\u8fdb\u884c\u4fee\u6539\u3001\u5220\u9664\u3001\u65b0\u5efa\u7b49\u7ef4\u62a4\u3002\n" +
                "2 \u5982\u679c\u4fee\u6539\u97f3\u4e50\u5fc3\u60c5\uff1a\n" +
                "\u97f3\u4e50\u5fc3\u60c5\u4e2d\u6709\u4e0d\u540c\u7684\u7c7b\u522b\uff0c\u7528\u6237\u53ef\u4ee5\u6839\u636e\u81ea\u8eab\u559c\u597d\u8bbe\u7f6e\u6b4c\u66f2\u7684\u97f3\u4e50\u5fc3\u60c5\uff1b\n" +
                "\u7528\u6237\u53ef\u4ee5\u8fd4\u56de\u4e3b\u754c\u9762\u6309\u5de6\u8f6f\u4ef6\u8fdb\u5165\u529f\u80fd\u83dc\u5355\uff0c\u5728\u97f3\u4e50\u4fe1\u606f\u4e2d\u66f4\u6539\u6b4c\u66f2\u7684\u5fc3\u60c5\uff1b\n" +
                "\u624b\u673a\u97f3\u4e50\u7684\u76ae\u80a4\u4f1a\u968f\u7740\u4e0d\u540c\u7684\u97f3\u4e50\u5fc3\u60c5\u800c\u53d8\u6362\u989c\u8272\u3002\n" +
                "3 \u5982\u4f55\u67e5\u627e\u672c\u5730\u6b4c\u66f2\uff1a\n" +
                "\u8fdb\u5165\u201c\u67e5\u627e\u201d\uff0c\u5728\u641c\u7d22\u8f93\u5165\u6846\u4e2d\u8f93\u5165\u60f3\u8981\u641c\u7d22\u6b4c\u66f2\u7684\u5173\u952e\u8bcd\uff1a\u5982\u6b4c\u66f2\u540d\u3001\u6b4c\u624b\u540d\u6216\u8005\u4e13\u8f91\u540d\uff0c\u6309\u201c\u641c\u7d22\u201d\u6309\u94ae\u6216\u8005\u786e\u5b9a\u952e\u5373\u53ef\u8fdb\u5165\u67e5\u627e\u3002\n" +
                "3\u3001\u201c\u529f\u80fd\u83dc\u5355\u201d\u5e2e\u52a9\uff1a\n" +
                "1 \u5982\u4f55\u66f4\u65b0\u97f3\u4e50\u5e93:\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u201c\u529f\u80fd\u83dc\u5355\u201d\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u9009\u62e9\u9002\u5f53\u7684\u6dfb\u52a0\u65b9\u5f0f\u66f4\u65b0\u97f3\u4e50\u5e93\uff1b\n" +
                "\u6dfb\u52a0\u65b9\u5f0f\u652f\u6301\u6dfb\u52a0\u6587\u4ef6\u548c\u6dfb\u52a0\u6587\u4ef6\u5939\u3002\n" +
                "2 \u5982\u4f55\u7ba1\u7406\u97f3\u4e50\u5e93\uff1a\n" +
                "\u7528\u6237\u53ef\u4ee5\u5728\u529f\u80fd\u83dc\u5355\u754c\u9762\u9009\u62e9\u66f4\u65b0\u97f3\u4e50\u5e93\u4e2d\u7684\u97f3\u4e50\u6587\u4ef6\u7ba1\u7406\u680f\u76ee\uff0c\u6839\u636e\u9700\u8981\u590d\u5236\u3001\u79fb\u52a8\u548c\u5220\u9664\u97f3\u4e50\u3002\n" +
                "4\u3001\u5176\u4ed6\u4f7f\u7528\u5e2e\u52a9\n" +
                "1 \u5982\u4f55\u8fdb\u884c\u8f6f\u4ef6\u66f4\u65b0\uff1a\n" +
                "\u624b\u673a\u97f3\u4e50\u9646\u7eed\u63a8\u51fa\u529f\u80fd\u66f4\u5f3a\u5927\u3001\u4f7f\u7528\u66f4\u65b9\u4fbf\u7684\u65b0\u7248\u672c\uff1b\n" +
                "\u6b63\u5e38\u60c5\u51b5\uff0c\u4f1a\u63d0\u793a\u201c\u7248\u672c\u66f4\u65b0\u201d\u901a\u77e5\uff0c\u8bf7\u9009\u62e9\u66f4\u65b0\u5373\u53ef;\n" +
                "\u7528\u6237\u4e5f\u53ef\u4ee5\u901a\u8fc7\u529f\u80fd\u83dc\u5355\u754c\u9762\u4e2d\u7684\u66f4\u591a\u529f\u80fd\u680f\u76ee\u9009\u62e9\u201c\u8f6f\u4ef6\u66f4\u65b0\u201d\uff0c\u68c0\u6d4b\u662f\u5426\u6709\u65b0\u7248\u672c\u3002\n" +
                "\u5feb\u6377\u952e\u8bf4\u660e\n" +
                "* \u53ef\u5207\u6362\u64ad\u653e\u6a21\u5f0f\uff0c\n" +
                "# \u53ef\u5207\u6362\u97f3\u4e50\u5fc3\u60c5\uff1b";
        this.versionText = "\u624b\u673a\u97f3\u4e50v1.10\n" +
                "build\uff1a20090422";

        {
            this.app = musicMenuScreen;
            // Stored without a range check; commandAction's switch decides what each value does.
            this.tagIndex = tagIndex;
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            // A fixed 100-character limit, unlike the generic entry dialog, which takes its limit
            // from the caller.
            this.inputField = new TextField(label, text, 100, TextField.ANY);
            this.append(this.inputField);
            this.mode = 3;
            return;
        }
    }

    /**
     * Commands are dispatched first by which command fired, then by mode. Yes handles modes 22, 23
     * and 33 inline and starts ActionThread for every other mode. Longer work is started on new
     * objects via start(), each given this dialog, and this callback returns right after.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // OK handling. Every branch that acts ends in return. Mode 2 and any mode without a branch
        // fall through to the end of the method with no effect, leaving the dialog on screen.
        if (command == this.okCommand) {
            if (this.mode == 3) {
                // Each case writes the field text into one tag of app.editingSong, which must be
                // non-null. Empty text is written as it is, not rejected.
                switch (tagIndex) {

                    case 0: {
                        this.app.editingSong.setTitle(this.inputField.getString());
                        break;
                    }

                    case 1: {
                        this.app.editingSong.setArtist(this.inputField.getString());
                        break;
                    }

                    case 2: {
                        this.app.editingSong.setAlbum(this.inputField.getString());
                        break;
                    }

                    case 3: {
                        this.app.editingSong.setGenre(this.inputField.getString());
                        break;
                    }
                }

                // Every tagIndex ends here, including one outside 0 to 3 that edits nothing.
                this.app.main.showScreen(this.app.main.canvas);
                return;

            }

            // Mode 4 is the shared name-entry form. Its label chooses one of three jobs: search
            // text, renaming a list, or adding a list. The label comparisons are exact, so a label
            // that matches neither literal is treated as adding a list.
            if (this.mode == 4) {
                // Search: the text is stored unchecked, even when empty, and the canvas is shown
                // at once. No list or store state changes.
                if (this.inputField.getLabel().equals("\u641c\u7d22\u6761\u4ef6")) {
                    this.app.searchText = this.inputField.getString();
                    this.app.main.showScreen(this.app.main.canvas);

                    return;

                }

                // Both list paths reject an empty name with an alert whose next screen is the
                // canvas. A name made only of spaces has non-zero length and passes.
                if (this.inputField.getString().length() == 0) {
                    Alert alert = new Alert("\u6e29\u99a8\u63d0\u793a", "\u8bf7\u8f93\u5165\u5217\u8868\u540d\uff01", null, AlertType.INFO);
                    this.app.main.showAlert(alert, this.app.main.canvas);
                    return;

                }

                // The flag is shared by the rename and add paths and read again after both. It
                // decides whether the canvas is shown, but the names array is saved either way.
                boolean duplicate = false;
                if (this.inputField.getLabel().equals("\u8bf7\u8f93\u5165\u91cd\u547d\u540d\u5217\u8868\u540d")) {
                    // Every existing entry is compared, including the fixed last one and the entry
                    // being renamed. Renaming a list to its current name therefore counts as a
                    // duplicate.
                    for (int loop = 0; loop < this.app.listItems.length; ++loop) {
                        if (this.app.listItems[loop].equals(this.inputField.getString())) {
                            duplicate = true;
                        }
                    }
                    // On success the song-view state is reset: item index 0, a new empty song
                    // vector and the two soft-key labels. This happens before any store work.
                    if (!duplicate) {
                        this.app.itemIndex = 0;
                        this.app.currentSongs = new Vector();
                        this.app.leftSoftLabel = "\u9009\u9879";
                        this.app.rightSoftLabel = "\u8fd4\u56de";
                        this.app.itemIndex = 0;
                        // The loop stops before the last entry, so the fixed last entry can never
                        // be renamed. Only the entry at firstVisible + listCursor changes.
                        for (int loop = 0; loop < this.app.listItems.length - 1; ++loop) {
                            // The target index is firstVisible + listCursor. For example,
                            // firstVisible 3 and listCursor 1 rename index 4, as long as 4 is
                            // below listItems.length - 1.
                            if (loop == this.app.firstVisible + this.app.listCursor) {
                                // Move the stored songs of the renamed list to the new key
                                if (PlaylistStore.exists(this.app.listKeyMapper.keyOf(this.app.selectedListName))) {
                                    // Both keys come from listKeyMapper.keyOf: the old one from
                                    // selectedListName, which is still the old name here, and the
                                    // new one from the field text. The store move happens only if
                                    // songs were saved under the old key.
                                    String[] songs = PlaylistStore.load(this.app.listKeyMapper.keyOf(this.app
                                            .selectedListName));
                                    PlaylistStore.delete(this.app.listKeyMapper.keyOf(this.app.selectedListName));
                                    PlaylistStore.save(this.app.listKeyMapper.keyOf(this.inputField.getString()), songs);
                                }
                                // If the renamed list is the one now playing, playingListName
                                // follows the new name so the two names stay equal.
                                if (this.app.playingListName.equals(this.app.selectedListName)) {
                                    this.app.playingListName = this.inputField.getString();
                                }
                                // selectedListName is changed only after the store move, because
                                // the move above finds the old key through it.
                                this.app.listItems[loop] = this.inputField.getString();
                                this.app.selectedListName = this.app.listItems[loop];
                            }
                        }
                        // Runs even if no index matched in the loop. In that case selectedListName
                        // is unchanged and the old list is reloaded.
                        this.app.loadList(this.app.listKeyMapper.keyOf(this.app.selectedListName));
                    } else {
                        Alert alert = new Alert("", "\u5217\u8868\u5df2\u5b58\u5728", null, AlertType.INFO);
                        this.app.main.showAlert(alert, this.app.main.canvas);
                    }
                } else {
                    // The add path uses the same exact, all-entries comparison as the rename path.
                    for (int loop = 0; loop < this.app.listItems.length; ++loop) {
                        if (this.app.listItems[loop].equals(this.inputField.getString())) {
                            duplicate = true;
                        }
                    }
                    if (!duplicate) {
                        this.app.itemIndex = 0;
                        this.app.currentSongs = new Vector();
                        this.app.leftSoftLabel = "\u9009\u9879";
                        this.app.rightSoftLabel = "\u8fd4\u56de";
                        this.app.itemIndex = 0;
                        // Grows the list by one and keeps the fixed last entry last. For example,
                        // listItems {A, B, N}, with N the fixed entry, gives newItems of
                        // length 4. A and B are copied, the new name goes to index 2 and N to
                        // index 3, giving {A, B, new, N}. listItems must not be empty: with length
                        // 0 the new array has length 1 and the write at length - 2 fails.
                        String[] newItems = new String[this.app.listItems.length + 1];

                        // Copies every entry except the last. The last slot of the grown array
                        // gets the fixed literal written below, not the old value.
                        for (int loop = 0; loop < this.app.listItems.length - 1; ++loop) {
                            newItems[loop] = this.app.listItems[loop];
                        }
                        this.app.listItems = new String[newItems.length];
                        this.app.listItems = newItems;
                        this.app.listItems[this.app.listItems.length - 2] = this.inputField.getString();
                        this.app.listItems[this.app.listItems.length - 1] = "\u65b0\u5efa\u5217\u8868";
                        // Only the add path sets returnState 1 and screenState 5. The rename path
                        // leaves both as they were.
                        this.app.selectedListName = this.inputField.getString();
                        this.app.returnState = 1;
                        this.app.screenState = 5;
                    } else {
                        Alert alert = new Alert("", "\u5217\u8868\u5df2\u5b58\u5728", null, AlertType.INFO);
                        this.app.main.showAlert(alert, this.app.main.canvas);
                    }
                }

                // Saved under a fixed key on every path that reaches here, including a duplicate,
                // where the unchanged array is written again. The empty-name and search paths
                // returned earlier and never save.
                PlaylistStore.save("mylist", this.app.listItems);
                // The canvas is shown only once the names are written: its paint of the parked side
                // list clears listItems, and it runs on another thread than this command.
                if (!duplicate) {
                    this.app.main.showScreen(this.app.main.canvas);
                }
                // Whatever the outcome, the side list is marked closed and listX is set to
                // app.width. After a duplicate, the alert shown earlier is still up and the canvas
                // is its next screen.
                this.app.subListOpen = false;
                this.app.listX = this.app.width;
                return;
            }
            // The canvas is shown and app.busy set before PlaybackLoader starts, so busy is
            // already true when the loader begins.
            if (this.mode == 6) {
                this.app.main.showScreen(this.app.main.canvas);
                this.app.busy = true;
                PlaybackLoader loader = new PlaybackLoader(this);
                loader.start();
                return;
            }
            // Unlike modes 6, 11 and 15, this starts PlaylistNameTask without switching screens or
            // setting busy.
            if (this.mode == 9) {
                PlaylistNameTask task = new PlaylistNameTask(this);
                task.start();
                return;
            }
            // Guard for mode 2: every remaining OK branch sits inside it, so OK on a mode-2 dialog
            // does nothing.
            if (this.mode != 2) {
                // RecommendTask starts while this form stays displayed; no screen change or busy
                // flag is set here.
                if (this.mode == 1) {
                    RecommendTask recommendTask = new RecommendTask(this);
                    recommendTask.start();
                    return;
                }
                // The gift type is chosen in the first of two steps. The chosen text picks the
                // branch, but with the vectors aliased all three branches read the same list at
                // the same index. Only the query flags differ: srctype 2 and saletype 4 for the
                // first type, 1 and 4 for the whole-song type, and 3 and 2 for the color-ring
                // type.
                if (this.mode == 10) {
                    // Build the order URL for the chosen gift type, then ask for the phone number
                    String description = null;
                    // The group holds only the three literals, so one branch always matches when a
                    // choice exists and description is set before it is used. With no products
                    // matched, getSelectedIndex returns -1 and getString throws.
                    if (this.playlistGroup.getString(this.playlistGroup.getSelectedIndex()).equals("\u632f\u94c3\u4e0b\u8f7d")) {
                        // Field 3 of the item is the fee text. The field order within items is set
                        // where the items are built.
                        description = DrawUtil.getField((String) this.ringtoneItems.elementAt(this.playlistGroup.getSelectedIndex()), 3);
                        // When contentInfo[1] is "1", the content id comes from field 2 of the
                        // selected item; otherwise it is contentInfo[0]. contentInfo[1] is also
                        // written as contenttype just below, so both lookups depend on the same
                        // column.
                        String contentId = this.app.contentInfo[1].equals("1") ?
                                           DrawUtil.getField((String) this.ringtoneItems
                                                .elementAt(this.playlistGroup.getSelectedIndex()), 2) : this.app.contentInfo
                                           [0];
                        // The address starts with contentid and contenttype. For example, with
                        // contentInfo[1] equal to 2, contentid is contentInfo[0] and the query
                        // then reads contenttype=2&srctype=2&saletype=4, followed by subcontentid,
                        // productid and an empty receiver.
                        this.orderUrl = new StringBuffer("http://shop.example/order/?contentid=").append
                                        (contentId)
                                        .append("&contenttype=").toString();
                        this.orderUrl += this.app.contentInfo[1];
                        this.orderUrl += "&srctype=2";
                        this.orderUrl += "&saletype=4";
                        this.orderUrl += "&subcontentid=";
                        this.orderUrl += DrawUtil.getField((String) this.ringtoneItems.elementAt(this.playlistGroup.getSelectedIndex()), 2);
                        this.orderUrl += "&productid=";
                        this.orderUrl += DrawUtil.getField((String) this.ringtoneItems.elementAt(this.playlistGroup.getSelectedIndex()), 1);
                        this.orderUrl += "&receiver=";
                    } else if (this.playlistGroup.getString(this.playlistGroup.getSelectedIndex()).equals("\u6574\u66f2\u4e0b\u8f7d")) {
                        description = DrawUtil.getField((String) this.wholeSongItems.elementAt(this.playlistGroup.getSelectedIndex()), 3);
                        String contentId = this.app.contentInfo[1].equals("1") ?
                                           DrawUtil.getField((String) this.wholeSongItems
                                                .elementAt(this.playlistGroup.getSelectedIndex()), 2) : this.app.contentInfo
                                           [0];
                        this.orderUrl = new StringBuffer("http://shop.example/order/?contentid=").append
                                        (contentId)
                                        .append("&contenttype=").toString();
                        this.orderUrl += this.app.contentInfo[1];
                        this.orderUrl += "&srctype=1";
                        this.orderUrl += "&saletype=4";
                        this.orderUrl += "&subcontentid=";
                        this.orderUrl += DrawUtil.getField((String) this.wholeSongItems.elementAt(this.playlistGroup.getSelectedIndex()), 2);
                        this.orderUrl += "&productid=";
                        this.orderUrl += DrawUtil.getField((String) this.wholeSongItems.elementAt(this.playlistGroup.getSelectedIndex()), 1);
                        this.orderUrl += "&receiver=";
                    } else if (this.playlistGroup.getString(this.playlistGroup.getSelectedIndex()).equals("\u70ab\u94c3\u8ba2\u8d2d")) {
                        description = DrawUtil.getField((String) this.colorRingItems.elementAt(this.playlistGroup.getSelectedIndex()), 3);
                        String contentId = this.app.contentInfo[1].equals("1") ?
                                           DrawUtil.getField((String) this.colorRingItems
                                                .elementAt(this.playlistGroup.getSelectedIndex()), 2) : this.app
                                           .contentInfo[0];
                        this.orderUrl = new StringBuffer("http://shop.example/order/?contentid=").append
                                        (contentId)
                                        .append("&contenttype=").toString();
                        this.orderUrl += this.app.contentInfo[1];
                        this.orderUrl += "&srctype=3";
                        this.orderUrl += "&saletype=2";
                        this.orderUrl += "&subcontentid=";
                        this.orderUrl += DrawUtil.getField((String) this.colorRingItems.elementAt(this.playlistGroup.getSelectedIndex()), 2);
                        this.orderUrl += "&productid=";
                        this.orderUrl += DrawUtil.getField((String) this.colorRingItems.elementAt(this.playlistGroup.getSelectedIndex()), 1);
                        this.orderUrl += "&receiver=";
                    }
                    // The form is cleared and reused for step two. The choice group goes away, but
                    // orderUrl already holds everything taken from the selection. The second OK in
                    // mode 15 submits the order.
                    this.deleteAll();
                    // The fee heading appears only for non-empty fee text. The fee line itself is
                    // always appended, so empty fee text still adds a line holding just a newline.
                    if (description.length() > 0) {
                        this.append("\u8d44\u8d39\u63d0\u793a:\n");
                    }
                    this.append(new StringBuffer(String.valueOf(description)).append("\n").toString());
                    // The picker constructor never created a phone field, so this is the first
                    // phoneField on this object. It allows at most 20 characters.
                    this.phoneField = new TextField("\u7535\u8bdd\u53f7\u7801", "", 20, TextField.PHONENUMBER);
                    this.append(this.phoneField);
                    this.mode = 15;
                    return;
                }
                // Canvas first, then busy, then PlaylistAddTask, the same order as modes 6 and 15.
                if (this.mode == 11) {
                    this.app.main.showScreen(this.app.main.canvas);
                    this.app.busy = true;
                    PlaylistAddTask chartSaver = new PlaylistAddTask(this);
                    chartSaver.start();
                    return;
                }
                // CommentPostThread starts while the entry form stays displayed, with no busy flag
                // set.
                if (this.mode == 20) {
                    CommentPostThread commentThread = new CommentPostThread(this);
                    commentThread.start();
                    return;
                }
                // Second step after a gift type: orderUrl was built by the previous OK on this
                // same object, and phoneField is the 20-character field added then.
                if (this.mode == 15) {
                    this.app.main.showScreen(this.app.main.canvas);
                    this.app.busy = true;
                    OrderSubmitter submitter = new OrderSubmitter(this);
                    submitter.start();
                    return;
                }
            }
        } else {
            // Back needs no mode checks beyond 5, since no other mode keeps state that must be
            // undone here.
            if (command == this.backCommand) {
                if (this.mode == 5) {
                    this.app.busy = false;
                }
                this.app.main.showScreen(this.app.main.canvas);
                return;
            }
            if (command == this.upgradeCommand) {
                try {
                    // Receives the address given to the version-notice constructor. If the
                    // platform cannot handle it, ConnectionNotFoundException is only printed.
                    this.app.main.platformRequest(this.orderUrl);

                } catch (ConnectionNotFoundException e) {
                    e.printStackTrace();
                }
                // Runs whether or not platformRequest succeeded, so pressing upgrade always ends
                // the application.
                this.app.main.notifyDestroyed();

                return;
            } else if (command == this.commentCommand) {
                // The comment list is followed by a new form with an input of up to 70 characters
                // (MicroEmulator gives no input focus to a field appended to the form on screen).
                // Its OK goes to mode 20, back stays; contentId and contentType go with it for the
                // post.
                DialogScreen input = new DialogScreen(this.app, "\u53d1\u8868\u8bc4\u8bba", 20, 70, "");
                // The generic constructor sets neither content field, so both are copied in before
                // the new dialog is shown.
                input.contentId = this.contentId;
                input.contentType = this.contentType;
                this.app.main.showScreen(input);
                return;

            } else if (command == this.yesCommand) {
                // The home screen is shown, then DrawUtil.pause(1000) runs inside this callback
                // before DownloadRemoveTask starts.
                if (this.mode == 33) {
                    this.app.main.showScreen(this.app.main.canvas);
                    DrawUtil.pause(1000);
                    DownloadRemoveTask refresher = new DownloadRemoveTask(this);
                    refresher.start();
                    return;
                } else if (this.mode == 22) {
                    this.app.main.showScreen(this.app.main.canvas);
                    this.app.musicDb = new MusicInfoStore("musicInfo");
                    this.app.playlist = this.app.musicDb.load(0);
                    this.app.musicDb.close();
                    this.app.songCount = this.app.playlist.size();
                    this.app.currentIndex = 0;
                    this.app.playingListName = "\u5168\u90e8\u6b4c\u66f2";
                    return;
                } else if (this.mode == 23) {
                    this.app.main.showScreen(this.app.main.canvas);
                    this.app.player.stop();
                    this.app.player.stopped = true;
                    this.app.musicDb = new MusicInfoStore("musicInfo");
                    this.app.playlist = this.app.musicDb.load(0);
                    this.app.musicDb.close();
                    this.app.songCount = this.app.playlist.size();
                    this.app.playingListName = "\u5168\u90e8\u6b4c\u66f2";
                    this.app.currentIndex = 0;
                    return;
                } else {
                    // Every other mode lands here, including the action-kind confirmations at mode
                    // 0 and a confirmation built with an unrecognised mode.
                    ActionThread actionThread = new ActionThread(this);
                    actionThread.start();
                    return;
                }
            } else if (command == this.noCommand) {
                // No behaves the same in every mode: the canvas is shown and no state changes.
                this.app.main.showScreen(this.app.main.canvas);
                return;

            } else if (command == this.sendCommand) {
                this.app.main.showScreen(this.app.main.canvas);
                // Reads inputField, so this path needs a dialog that created one. An empty
                // receiver shows an alert whose next screen is this dialog, although the canvas
                // was requested just before.
                if (this.inputField.getString().length() == 0) {
                    Alert alert = new Alert("\u6e29\u99a8\u63d0\u793a", "\u8bf7\u8f93\u5165\u6536\u4ef6\u4eba\uff01", null, AlertType.INFO);
                    this.app.main.showAlert(alert, this);
                    return;

                }

                // SmsSender starts only when the field is non-empty, after the canvas was
                // requested above.
                SmsSender sender = new SmsSender(this);
                sender.start();
                return;

            }

        }
    }
}
