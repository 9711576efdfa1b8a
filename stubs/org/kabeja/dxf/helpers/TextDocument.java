/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: the plain lines of a TEXT or
 * MTEXT entity, with the MTEXT formatting codes removed.
 */
package org.kabeja.dxf.helpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextDocument {

    private static final String DROPPED_TOGGLES = "LlOoKk";
    private static final String DROPPED_PARAMETERS = "fFHWQTApc";

    private final List<StyledTextParagraph> paragraphs = new ArrayList<>();

    private TextDocument() {
    }

    /**
     * One paragraph holding the whole text.
     */
    public static TextDocument plain(String text, int color) {
        final TextDocument doc = new TextDocument();
        doc.paragraphs.add(new StyledTextParagraph(text, color));
        return doc;
    }

    /**
     * Splits an MTEXT string into paragraphs on \P and new lines, and strips its formatting codes.
     * A colour code \C before the first text of a paragraph sets that paragraph's colour.
     */
    public static TextDocument mtext(String raw, int color) {
        final TextDocument doc = new TextDocument();
        final StringBuilder text = new StringBuilder();
        int paragraphColor = color;
        final String s = raw.replace("^J", "\n");
        int i = 0;
        while (i < s.length()) {
            final char c = s.charAt(i++);
            if (c == '\n') {
                doc.paragraphs.add(new StyledTextParagraph(text.toString(), paragraphColor));
                text.setLength(0);
                paragraphColor = color;
            } else if (c == '\\' && i < s.length()) {
                final char code = s.charAt(i++);
                final int end = s.indexOf(';', i) < 0 ? s.length() : s.indexOf(';', i);
                if (code == 'P') {
                    doc.paragraphs.add(new StyledTextParagraph(text.toString(), paragraphColor));
                    text.setLength(0);
                    paragraphColor = color;
                } else if (code == '~') {
                    text.append(' ');
                } else if (code == 'C') {
                    if (text.length() == 0) {
                        paragraphColor = parseColor(s.substring(i, end), paragraphColor);
                    }
                    i = end + 1;
                } else if (code == 'S') {
                    text.append(s.substring(i, end).replace('^', '/').replace('#', '/'));
                    i = end + 1;
                } else if (code == 'U' && s.startsWith("+", i) && i + 5 <= s.length()
                        && s.substring(i + 1, i + 5).matches("[0-9A-Fa-f]{4}")) {
                    text.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 5;
                } else if (DROPPED_PARAMETERS.indexOf(code) >= 0) {
                    i = end + 1;
                } else if (DROPPED_TOGGLES.indexOf(code) < 0) {
                    text.append(code);
                }
            } else if (c != '{' && c != '}') {
                text.append(c);
            }
        }
        doc.paragraphs.add(new StyledTextParagraph(text.toString(), paragraphColor));
        return doc;
    }

    private static int parseColor(String value, int color) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ex) {
            return color;
        }
    }

    public Iterator<StyledTextParagraph> getStyledParagraphIterator() {
        return paragraphs.iterator();
    }

    /**
     * The paragraphs joined with new lines.
     */
    public String getText() {
        final StringBuilder result = new StringBuilder();
        for (StyledTextParagraph paragraph : paragraphs) {
            if (result.length() > 0) {
                result.append('\n');
            }
            result.append(paragraph.getText());
        }
        return result.toString();
    }

    public int getParagraphCount() {
        return paragraphs.size();
    }
}
