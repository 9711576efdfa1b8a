/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: INSERT entity, a block (2)
 * placed at 10/20/30, scaled by 41/42 and turned by 50 degrees.
 */
package org.kabeja.dxf;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.Iterator;

import org.kabeja.dxf.helpers.Point;

public class DXFInsert extends DXFEntity {

    @Override
    public String getType() {
        return "INSERT";
    }

    public int getColumns() {
        return integer(70, 1);
    }

    public int getRows() {
        return integer(71, 1);
    }

    public String getBlockID() {
        return string(2, "");
    }

    public Point getPoint() {
        return point(10);
    }

    public double getRotate() {
        return number(50, 0);
    }

    public double getScaleX() {
        return number(41, 1);
    }

    public double getScaleY() {
        return number(42, 1);
    }

    /**
     * The block's entity boxes, each with its corners moved as the insert moves the block.
     */
    @Override
    public Bounds getBounds() {
        final Bounds bounds = new Bounds();
        final DXFBlock block = getDXFDocument().getDXFBlock(getBlockID());
        if (block == null) {
            return bounds;
        }
        final AffineTransform at = AffineTransform.getTranslateInstance(getPoint().getX(), getPoint().getY());
        at.rotate(Math.toRadians(getRotate()));
        at.scale(getScaleX(), getScaleY());
        at.translate(-block.getReferencePoint().getX(), -block.getReferencePoint().getY());
        for (Iterator<DXFEntity> it = block.getDXFEntitiesIterator(); it.hasNext();) {
            final Bounds b = it.next().getBounds();
            if (b.isValid()) {
                for (double[] c : new double[][] {{b.minX, b.minY}, {b.maxX, b.minY}, {b.minX, b.maxY}, {b.maxX, b.maxY}}) {
                    final Point2D p = at.transform(new Point2D.Double(c[0], c[1]), null);
                    bounds.addToBounds(p.getX(), p.getY(), getPoint().getZ());
                }
            }
        }
        return bounds;
    }
}
