package geom.utils;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;

import org.kabeja.dxf.DXFVertex;

/**
 * Utilities class for internal use.
 */
public final class GeomUtils {

    /**
     * Compares floating point numbers for exact equality.
     * 
     * @param d1 The first number to compare.
     * @param d2 The second number to compare.
     * @return <code>true</code> if the numbers are equal.
     */
    public static boolean isEqual(double d1, double d2) {
        // BigDecimal keeps the exact binary value, so there is no tolerance: 0.1 + 0.2 is not
        // equal to 0.3. NaN or infinite input throws NumberFormatException.
        BigDecimal b1 = new BigDecimal(d1);
        BigDecimal b2 = new BigDecimal(d2);
        // compareTo ignores scale, and -0.0 converts to zero, so it equals 0.0.
        return b1.compareTo(b2) == 0;
    }

    /**
     * Calculates if the specified number is zero.
     * 
     * @param d The number to compare.
     * @return <code>true</code> if the specified number is zero.
     */
    public static boolean isZero(double d) {
        return isEqual(d, 0);
    }

    /**
     * Calculates equality of two vertices.
     * 
     * @param v1 The first vertex.
     * @param v2 The second vertex.
     * @return <code>true</code> if the two vertices are equal.
     */
    public static boolean isEqual(DXFVertex v1, DXFVertex v2) {
        // Only X and Y are compared; Z is ignored.
        return isEqual(v1.getX(), v2.getX()) && isEqual(v1.getY(), v2.getY());
    }

    /**
     * Creates a temporary graphics context for calculations only.
     * 
     * @return A Graphics context.
     */
    public static Graphics2D createGraphics() {
        // The 1x1 image exists only to obtain font metrics and a render context; nothing is drawn
        // to it.
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
    }

    /**
     * Computes the line height of the default font.
     * 
     * @return The text height.
     */
    public static int getTextHeight() {
        Graphics2D g2d = createGraphics();
        FontMetrics metrics = g2d.getFontMetrics();
        return metrics.getHeight();
    }

    /**
     * Computes the bounds of the specified text.
     *
     * @param text The text to compute the size for.
     * @return The visual bounds of the text (tight).
     */
    public static Rectangle2D getTextBounds(String text) {
        Graphics2D g2d = createGraphics();
        // The text is measured in the default font of a fresh context, not in any font used for
        // actual drawing.
        GlyphVector gv = g2d.getFont().createGlyphVector(g2d.getFontRenderContext(), text);
        return gv.getVisualBounds();
    }

}
