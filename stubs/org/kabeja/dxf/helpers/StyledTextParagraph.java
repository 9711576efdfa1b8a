/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: one line of a text, with its
 * colour.
 */
package org.kabeja.dxf.helpers;

public class StyledTextParagraph {

    private final String text;
    private final int color;

    public StyledTextParagraph(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
