/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: LINE entity (10/20/30 to
 * 11/21/31).
 */
package org.kabeja.dxf;

import org.kabeja.dxf.helpers.Point;

public class DXFLine extends DXFEntity {

    private Point start;
    private Point end;

    @Override
    public String getType() {
        return "LINE";
    }

    @Override
    void endEntity() {
        start = point(10);
        end = point(11);
    }

    public Point getStartPoint() {
        return start;
    }

    public void setStartPoint(Point start) {
        this.start = start;
    }

    public Point getEndPoint() {
        return end;
    }

    public void setEndPoint(Point end) {
        this.end = end;
    }

    @Override
    public Bounds getBounds() {
        final Bounds bounds = new Bounds();
        bounds.addToBounds(start.getX(), start.getY(), start.getZ());
        bounds.addToBounds(end.getX(), end.getY(), end.getZ());
        return bounds;
    }
}
