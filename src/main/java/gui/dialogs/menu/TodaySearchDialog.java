/*
 * Prepares a JOptionPane option dialog whose text, buttons and icon depend on a count given to the
 * constructor, and shows it modally over the main frame. The constructor sets every field once;
 * show only displays them and returns the index of the chosen button.
 */
package gui.dialogs.menu;

import context.Context;

import java.awt.Frame;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Today deceased search dialog
 *
 */
public final class TodaySearchDialog {
    // Dialog title
    private final String title;
    // Dialog message
    private final String message;
    // Dialog type
    private final int optionType;
    private final int messageType;
    // Button labels
    private final Object[] options;
    // Parent component
    private final Frame owner;

    /**
     * Create new dialog
     *
     * @param context Context
     * @param count Count
     */
    public TodaySearchDialog(Context context, int count) {
        // Get i18n
        ResourceBundle rb = context.getResourceBundle();
        // Parent
        owner = context.getMainFrame();
        // Title
        title = rb.getString("search.today.title");

        // A count of 0 gives an information message and a single close button. A count of 1 gives
        // a warning with show and close buttons. Any other value, negatives included, is prefixed
        // to the many text; for example, 5 gives "5 " followed by that text.
        switch (count) {
            case 0:
                message = rb.getString("search.today.none");

                options = new Object[1];
                options[0] = rb.getString("search.today.close");

                optionType = JOptionPane.YES_NO_OPTION;
                messageType = JOptionPane.INFORMATION_MESSAGE;
                break;
            case 1:
                message = rb.getString("search.today.one");

                options = new Object[2];
                options[0] = rb.getString("search.today.show");
                options[1] = rb.getString("search.today.close");

                optionType = JOptionPane.YES_NO_OPTION;
                messageType = JOptionPane.WARNING_MESSAGE;
                break;
            default:
                message = count + " " + rb.getString("search.today.many");

                options = new Object[2];
                options[0] = rb.getString("search.today.show");
                options[1] = rb.getString("search.today.close");

                optionType = JOptionPane.YES_NO_OPTION;
                messageType = JOptionPane.WARNING_MESSAGE;
                break;
        }
    }

    /**
     * Show dialog
     *
     * @return index of the chosen option
     */
    public int show() {
        // Because options is non-null, the buttons come from it rather than from optionType. Index
        // 0 is the default and means show whenever count is not 0. Closing the window returns
        // JOptionPane.CLOSED_OPTION (-1).
        return JOptionPane.showOptionDialog(
                owner,
                message,
                title,
                optionType,
                messageType,
                null,
                options,
                options[0]
        );
    }
}
