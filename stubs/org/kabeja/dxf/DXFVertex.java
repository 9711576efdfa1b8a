/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: one vertex of a polyline. Its
 * bulge (42) shapes the segment that leaves it.
 */
package org.kabeja.dxf;

public class DXFVertex {

    private final double x;
    private final double y;
    private final double bulge;

    public DXFVertex(double x, double y, double bulge) {
        this.x = x;
        this.y = y;
        this.bulge = bulge;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getBulge() {
        return bulge;
    }
}
