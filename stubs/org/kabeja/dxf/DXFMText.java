/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: MTEXT entity (text chunks 3 then
 * 1, insert 10/20/30, direction 11/21/31, height 40, line spacing 44, rotation 50 in degrees,
 * attachment point 71).
 */
package org.kabeja.dxf;

import java.util.Iterator;

import org.kabeja.dxf.helpers.StyledTextParagraph;
import org.kabeja.dxf.helpers.TextDocument;

public class DXFMText extends DXFText {

    private final StringBuilder chunks = new StringBuilder();

    @Override
    public String getType() {
        return "MTEXT";
    }

    @Override
    void addGroup(int code, String value) {
        if (code == 3) {
            chunks.append(value);
        } else {
            super.addGroup(code, value);
        }
    }

    @Override
    public String getText() {
        return chunks + string(1, "");
    }

    @Override
    public double getScaleX() {
        return 1.0;
    }

    @Override
    public double getRotation() {
        if (has(11)) {
            return Math.toDegrees(Math.atan2(number(21, 0), number(11, 0)));
        }
        return number(50, 0);
    }

    @Override
    public double getObliqueAngle() {
        return 0;
    }

    public int getAlignment() {
        return integer(71, 1);
    }

    @Override
    public TextDocument getTextDocument() {
        return TextDocument.mtext(getText(), getColor());
    }

    @Override
    public Bounds getBounds() {
        final TextDocument doc = getTextDocument();
        int chars = 0;
        for (Iterator<StyledTextParagraph> it = doc.getStyledParagraphIterator(); it.hasNext();) {
            chars = Math.max(chars, it.next().getText().length());
        }
        final double width = chars * getHeight() * CHAR_WIDTH;
        final double height = doc.getParagraphCount() * getHeight() * 5 / 3 * number(44, 1);
        final int column = (getAlignment() - 1) % 3;
        final int row = (getAlignment() - 1) / 3;
        return rotatedBox(getInsertPoint(), -width * column / 2, -height + height * row / 2,
                width, height, getRotation());
    }
}
