/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: POLYLINE entity, whose VERTEX
 * entities follow it until SEQEND. Flag 70 bit 1 closes it.
 */
package org.kabeja.dxf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DXFPolyline extends DXFEntity {

    private static final int BULGE_SAMPLES = 8;

    final List<DXFVertex> vertices = new ArrayList<>();
    private boolean closed;

    @Override
    public String getType() {
        return "POLYLINE";
    }

    @Override
    void endEntity() {
        closed = (integer(70, 0) & 1) != 0;
    }

    void setClosed(boolean closed) {
        this.closed = closed;
    }

    public Iterator<DXFVertex> getVertexIterator() {
        return vertices.iterator();
    }

    public int getVertexCount() {
        return vertices.size();
    }

    public DXFVertex getVertex(int index) {
        return index >= 0 && index < vertices.size() ? vertices.get(index) : null;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * The vertices with each bulge arc replaced by points along it, as x, y pairs.
     */
    public List<double[]> getFlattenedPoints() {
        final List<double[]> points = new ArrayList<>();
        final int segments = closed ? vertices.size() : vertices.size() - 1;
        for (int i = 0; i < vertices.size(); i++) {
            final DXFVertex v1 = vertices.get(i);
            points.add(new double[] {v1.getX(), v1.getY()});
            if (i < segments && v1.getBulge() != 0) {
                final DXFVertex v2 = vertices.get((i + 1) % vertices.size());
                addBulgePoints(points, v1, v2);
            }
        }
        return points;
    }

    /**
     * Points strictly between v1 and v2 on the arc of v1's bulge, the tangent of a quarter of its
     * included angle; a positive bulge turns counter-clockwise.
     */
    private static void addBulgePoints(List<double[]> points, DXFVertex v1, DXFVertex v2) {
        final double dx = v2.getX() - v1.getX();
        final double dy = v2.getY() - v1.getY();
        final double chord = Math.hypot(dx, dy);
        if (chord == 0) {
            return;
        }
        final double angle = 4 * Math.atan(v1.getBulge());
        final double radius = chord / (2 * Math.sin(angle / 2));
        // Distance from the chord's midpoint to the centre, along the chord's left normal.
        final double h = radius * Math.cos(angle / 2);
        final double cx = (v1.getX() + v2.getX()) / 2 - h * dy / chord;
        final double cy = (v1.getY() + v2.getY()) / 2 + h * dx / chord;
        final double start = Math.atan2(v1.getY() - cy, v1.getX() - cx);
        final double r = Math.abs(radius);
        for (int k = 1; k < BULGE_SAMPLES; k++) {
            final double a = start + angle * k / BULGE_SAMPLES;
            points.add(new double[] {cx + r * Math.cos(a), cy + r * Math.sin(a)});
        }
    }

    @Override
    public Bounds getBounds() {
        final Bounds bounds = new Bounds();
        for (double[] p : getFlattenedPoints()) {
            bounds.addToBounds(p[0], p[1], 0);
        }
        return bounds;
    }
}
