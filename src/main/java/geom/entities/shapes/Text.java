/*
 * Places a DXF text entity in drawing space and draws it. The transform scales the default font so
 * that the text's visual bounds match the entity height. It then positions, rotates, shears, flips
 * and aligns the text. Drawing only renders the string at the origin of that transform. The class
 * has no shape, clip or stroke, and point hit tests always fail.
 */
package geom.entities.shapes;

import geom.entities.Entity;
import geom.utils.GeomUtils;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.kabeja.dxf.DXFText;
import org.kabeja.dxf.helpers.Point;

public class Text extends Entity<DXFText> {
    /** The font's height. */
    public static final int FONT_HEIGHT = 12;

    /**
     * Creates a new text object.
     * 
     * @param entity The underlying database entity.
     */
    public Text(DXFText entity) {
        super(entity);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AffineTransform makeTransform() {
        Rectangle2D b = GeomUtils.getTextBounds(getEntity().getText());
        // Font-to-drawing scale: a height of 2.5 with bounds 10 units tall gives 0.25.
        double scaleY = getEntity().getHeight()/b.getHeight();
        double scaleX = scaleY * getEntity().getScaleX();
        Point p = getEntity().calculateAlignmentPoint();
        AffineTransform at = AffineTransform.getTranslateInstance(p.getX(), p.getY());
        at.rotate(Math.toRadians(getEntity().getRotation()));
        at.shear(Math.tan(Math.toRadians(getEntity().getObliqueAngle())), 0);
        // The negative Y scale flips the text, whose Java2D y axis runs downward, into drawing
        // space, whose y axis runs upward.
        at.scale(scaleX, -scaleY);
        // The offsets are in font units, because they are applied after the scale.
        at.translate(getAlign(b.getWidth()), -getVAlign(b.getHeight()));
        return at;
    }

    /**
     * Align codes 1 and 4 shift the text by half its width (a width of 40 gives -20), and codes 2,
     * 3 and 5 shift it by the full width.
     */
    private double getAlign(double width) {
        switch (getEntity().getAlign()) {
        case 1:
        case 4:
            return -width/2;
        case 2:
        case 3:
        case 5:
            return -width;
        default:
            return 0;
        }
    }

    private double getVAlign(double height) {
        switch (getEntity().getValign()) {
        case 2:
            return -height/2;
        case 3:
            return -height;
        default:
            return 0;
        }
    }

    @Override
    protected void doDraw(Graphics2D g2d) {
        // Drawing at (0,0) is enough because the transform already positions the text.
        g2d.drawString(getEntity().getText(), 0, 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(Point2D point) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Shape makeShape() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Path2D makeClip() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BasicStroke makeStroke() {
        return null;
    }

}
