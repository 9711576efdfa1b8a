/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: ELLIPSE entity (centre 10/20/30,
 * major axis end 11/21/31 relative to the centre, ratio 40, parameters 41/42 in radians).
 */
package org.kabeja.dxf;

import org.kabeja.dxf.helpers.Point;

public class DXFEllipse extends DXFEntity {

    private static final int SAMPLES = 64;

    @Override
    public String getType() {
        return "ELLIPSE";
    }

    public Point getCenterPoint() {
        return point(10);
    }

    public double getHalfMajorAxisLength() {
        return Math.hypot(number(11, 0), number(21, 0));
    }

    public double getRatio() {
        return number(40, 1);
    }

    public double getStartParameter() {
        return number(41, 0);
    }

    public double getEndParameter() {
        final double end = number(42, 2 * Math.PI);
        return end < getStartParameter() ? end + 2 * Math.PI : end;
    }

    /**
     * Angle of the major axis, in radians.
     */
    public double getRotationAngle() {
        return Math.atan2(number(21, 0), number(11, 0));
    }

    @Override
    public Bounds getBounds() {
        final Bounds bounds = new Bounds();
        final Point c = getCenterPoint();
        final double a = getHalfMajorAxisLength();
        final double b = a * getRatio();
        final double cos = Math.cos(getRotationAngle());
        final double sin = Math.sin(getRotationAngle());
        final double start = getStartParameter();
        final double step = (getEndParameter() - start) / SAMPLES;
        for (int i = 0; i <= SAMPLES; i++) {
            final double x = a * Math.cos(start + i * step);
            final double y = b * Math.sin(start + i * step);
            bounds.addToBounds(c.getX() + x * cos - y * sin, c.getY() + x * sin + y * cos, c.getZ());
        }
        return bounds;
    }
}
