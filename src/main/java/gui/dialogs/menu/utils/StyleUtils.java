/*
 * Writes icon-led, colored message lines into a Swing StyledDocument. addStyles must run on a
 * document first, because every MessageStyle looks up its icon and text styles by name from that
 * same document. Each insert appends an optional prefix, an icon placeholder character and the
 * text with a newline at the end of the document. For ValidationMessage input, the severity and
 * the I18nValidationResult placeholder choose which style is used.
 */
package gui.dialogs.menu.utils;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationMessage;

import gui.components.JIcon;
import gui.components.factory.component.ComponentFactory;
import gui.dialogs.menu.i18n.I18nValidationResult;

import java.awt.Color;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Utility class for styled message output.
 */
public final class StyleUtils {

    /**
     * Registers six named styles based on the default style; the names must match the strings
     * passed by the MessageStyle subclasses below, since those are fetched with getStyle.
     */
    public static void addStyles(final ComponentFactory componentFactory, final StyledDocument doc) {
        final Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

        Style style = doc.addStyle("red", def);
        StyleConstants.setForeground(style, Color.RED);

        style = doc.addStyle("black", def);
        StyleConstants.setForeground(style, Color.BLACK);

        style = doc.addStyle("ok", def);
        StyleConstants.setIcon(style, componentFactory.imageIcon(new JIcon("tick.png")));

        style = doc.addStyle("error", def);
        StyleConstants.setIcon(style, componentFactory.imageIcon(new JIcon("cross.png")));

        style = doc.addStyle("info", def);
        StyleConstants.setIcon(style, componentFactory.imageIcon(new JIcon("about.png")));

        style = doc.addStyle("validation", def);
        StyleConstants.setIcon(style, componentFactory.imageIcon(new JIcon("cross-small.png")));
    }

    public static void insertOk(final StyledDocument doc, final String message) {
        insertMessage(message, new OkStyle(doc));
    }

    public static void insertError(final StyledDocument doc, final String message) {
        insertMessage(message, new ErrorStyle(doc));
    }

    public static void insertValidation(final StyledDocument doc, final String message) {
        insertMessage(message, new ValidationStyle(doc));
    }

    public static void insertInfo(final StyledDocument doc, final String message) {
        insertMessage(message, new InfoStyle(doc));
    }

    private static boolean isValidation(final String text) {
        return text.startsWith(I18nValidationResult.PLACEHOLDER);
    }

    /**
     * Removes the marker by its length, so it is only meaningful after isValidation returned true.
     */
    private static String getValidation(final String text) {
        return text.substring(I18nValidationResult.PLACEHOLDER.length());
    }

    /**
     * Any non-error severity is written with the ok style and tick icon; errors carrying the
     * placeholder are shown indented with the small cross after the marker is removed, and other
     * errors with the red cross.
     */
    public static void insertMessage(final StyledDocument document, final ValidationMessage message) {
        if (message.severity() == Severity.ERROR) {
            if (isValidation(message.formattedText())) {
                insertValidation(document, getValidation(message.formattedText()));
            } else {
                insertError(document, message.formattedText());
            }
            return;
        }
        insertOk(document, message.formattedText());
    }

    /**
     * Pairs an icon style name and a text style name with a target document and an optional
     * leading string; both names refer to styles registered by addStyles.
     */
    public abstract static class MessageStyle {

        private final String icon;
        private final String text;
        private final String prefix;
        private final StyledDocument doc;

        public MessageStyle(final String icon, final String text, final StyledDocument doc) {
            this(icon, text, doc, "");
        }

        public MessageStyle(final String icon, final String text, final StyledDocument doc, final String prefix) {
            this.icon = icon;
            this.text = text;
            this.doc = doc;
            this.prefix = prefix;
        }

        public void insertMessage(final String message) throws BadLocationException {
            doc.insertString(doc.getLength(), message.concat("\n"), doc.getStyle(text));
        }

        public void insertIcon() throws BadLocationException {
            // The object replacement character U+FFFC gives the icon attribute a single character
            // to attach to, so the icon appears at that spot in the text.
            doc.insertString(doc.getLength(), "\uFFFC", doc.getStyle(icon));
        }

        /**
         * The prefix is drawn in the text style; an empty prefix inserts nothing.
         */
        public void insertPrefix() throws BadLocationException {
            if (!prefix.isEmpty()) {
                doc.insertString(doc.getLength(), prefix, doc.getStyle(text));
            }
        }
    }

    public static final class OkStyle extends MessageStyle {

        public OkStyle(final StyledDocument doc) {
            super("ok", "black", doc);
        }
    }

    public static final class ErrorStyle extends MessageStyle {

        public ErrorStyle(final StyledDocument doc) {
            super("error", "red", doc);
        }
    }

    public static final class InfoStyle extends MessageStyle {

        public InfoStyle(final StyledDocument doc) {
            super("info", "black", doc);
        }
    }

    /**
     * The four-space prefix indents validation lines relative to the other message kinds, which
     * have no prefix.
     */
    private static final class ValidationStyle extends MessageStyle {

        public ValidationStyle(final StyledDocument doc) {
            super("validation", "red", doc, "    ");
        }
    }

    /**
     * Each step appends at the current document length, so this order yields prefix, icon, then
     * text and newline. BadLocationException is rethrown unchecked so callers need no throws
     * clause.
     */
    public static void insertMessage(final String message, final MessageStyle style) {
        try {
            style.insertPrefix();
            style.insertIcon();
            style.insertMessage(message);
        } catch (BadLocationException ex) {
            throw new RuntimeException(ex);
        }
    }
}
