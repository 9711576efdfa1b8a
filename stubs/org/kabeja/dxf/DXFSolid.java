/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: SOLID entity, four corners
 * 10/20/30 to 13/23/33; a missing fourth corner is the third.
 */
package org.kabeja.dxf;

import org.kabeja.dxf.helpers.Point;

public class DXFSolid extends DXFEntity {

    @Override
    public String getType() {
        return "SOLID";
    }

    public Point getPoint1() {
        return point(10);
    }

    public Point getPoint2() {
        return point(11);
    }

    public Point getPoint3() {
        return point(12);
    }

    public Point getPoint4() {
        return has(13) ? point(13) : point(12);
    }

    @Override
    public Bounds getBounds() {
        final Bounds bounds = new Bounds();
        for (Point p : new Point[] {getPoint1(), getPoint2(), getPoint3(), getPoint4()}) {
            bounds.addToBounds(p.getX(), p.getY(), p.getZ());
        }
        return bounds;
    }
}
