/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: TEXT entity (text 1, insert
 * 10/20/30, alignment point 11/21/31, height 40, width factor 41, rotation 50 and oblique 51 in
 * degrees, justification 72 and 73).
 */
package org.kabeja.dxf;

import org.kabeja.dxf.helpers.Point;
import org.kabeja.dxf.helpers.TextDocument;

public class DXFText extends DXFEntity {

    /**
     * Width of a character relative to the text height, to size the text box.
     */
    static final double CHAR_WIDTH = 0.7;

    @Override
    public String getType() {
        return "TEXT";
    }

    /**
     * Group 1 with the %% control codes replaced.
     */
    public String getText() {
        return string(1, "").replaceAll("(?i)%%[uo]", "").replaceAll("(?i)%%d", "\u00b0")
                .replaceAll("(?i)%%c", "\u2300").replaceAll("(?i)%%p", "\u00b1").replace("%%%", "%");
    }

    public double getHeight() {
        return number(40, 0);
    }

    public double getScaleX() {
        return number(41, 1);
    }

    public double getRotation() {
        return number(50, 0);
    }

    public double getObliqueAngle() {
        return number(51, 0);
    }

    public int getAlign() {
        return integer(72, 0);
    }

    public int getValign() {
        return integer(73, 0);
    }

    public Point getInsertPoint() {
        return point(10);
    }

    public Point calculateAlignmentPoint() {
        if (getAlign() == 0 && getValign() == 0 || !has(11)) {
            return point(10);
        }
        return point(11);
    }

    public TextDocument getTextDocument() {
        return TextDocument.plain(getText(), getColor());
    }

    @Override
    public Bounds getBounds() {
        final double width = getText().length() * getHeight() * getScaleX() * CHAR_WIDTH;
        final double height = getHeight();
        double x = 0;
        double y = 0;
        switch (getAlign()) {
            case 1:
            case 4:
                x = -width / 2;
                break;
            case 2:
            case 3:
            case 5:
                x = -width;
                break;
            default:
                break;
        }
        if (getValign() == 2) {
            y = -height / 2;
        } else if (getValign() == 3) {
            y = -height;
        }
        return rotatedBox(calculateAlignmentPoint(), x, y, width, height, getRotation());
    }

    /**
     * Box of the rectangle (x, y, width, height) given relative to the anchor, turned by rotation
     * degrees around it.
     */
    static Bounds rotatedBox(Point anchor, double x, double y, double width, double height, double rotation) {
        final Bounds bounds = new Bounds();
        final double cos = Math.cos(Math.toRadians(rotation));
        final double sin = Math.sin(Math.toRadians(rotation));
        for (double[] c : new double[][] {{x, y}, {x + width, y}, {x, y + height}, {x + width, y + height}}) {
            bounds.addToBounds(anchor.getX() + c[0] * cos - c[1] * sin,
                    anchor.getY() + c[0] * sin + c[1] * cos, anchor.getZ());
        }
        return bounds;
    }
}
