/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: a pattern line clipped to the
 * boundary of its HATCH. It hands out its signed dash lengths (dash > 0, gap < 0, dot 0) from the
 * pattern's phase at its start until its length is used up.
 */
package org.kabeja.dxf.helpers;

import java.util.List;

public class HatchLineSegment {

    private final Point start;
    private final double dx;
    private final double dy;
    private final double length;
    private final List<Double> dashes;
    private final double patternLength;
    private int index;
    private double firstPart;
    private double used;

    HatchLineSegment(Point start, double dx, double dy, double length, List<Double> dashes, double phase) {
        this.start = start;
        this.dx = dx;
        this.dy = dy;
        this.length = length;
        this.dashes = dashes;
        double sum = 0;
        for (double dash : dashes) {
            sum += Math.abs(dash);
        }
        patternLength = sum;
        if (!isSolid()) {
            double position = ((phase % sum) + sum) % sum;
            while (position >= Math.abs(dashes.get(index))) {
                position -= Math.abs(dashes.get(index));
                index = (index + 1) % dashes.size();
            }
            firstPart = Math.abs(dashes.get(index)) - position;
        }
    }

    public boolean isSolid() {
        return dashes.isEmpty() || patternLength == 0;
    }

    public Point getStartPoint() {
        return start;
    }

    public double getLength() {
        return length;
    }

    public Point getPointAt(double d) {
        return new Point(start.getX() + d * dx, start.getY() + d * dy, start.getZ());
    }

    public boolean hasNext() {
        return used < length;
    }

    public double next() {
        final double dash = dashes.get(index);
        final double part = Math.min(firstPart, length - used);
        index = (index + 1) % dashes.size();
        firstPart = Math.abs(dashes.get(index));
        used += part;
        return dash < 0 ? -part : part;
    }
}
