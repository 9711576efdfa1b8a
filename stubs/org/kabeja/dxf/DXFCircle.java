/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: CIRCLE entity (centre 10/20/30,
 * radius 40).
 */
package org.kabeja.dxf;

import org.kabeja.dxf.helpers.Point;

public class DXFCircle extends DXFEntity {

    @Override
    public String getType() {
        return "CIRCLE";
    }

    public double getRadius() {
        return number(40, 0);
    }

    public Point getCenterPoint() {
        return point(10);
    }

    @Override
    public Bounds getBounds() {
        final Point c = getCenterPoint();
        final double r = getRadius();
        final Bounds bounds = new Bounds();
        bounds.addToBounds(c.getX() - r, c.getY() - r, c.getZ());
        bounds.addToBounds(c.getX() + r, c.getY() + r, c.getZ());
        return bounds;
    }
}
