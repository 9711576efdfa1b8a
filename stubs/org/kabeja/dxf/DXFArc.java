/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: ARC entity, a circle with start
 * (50) and end (51) angles in degrees, drawn counter-clockwise in the file.
 */
package org.kabeja.dxf;

public class DXFArc extends DXFCircle {

    @Override
    public String getType() {
        return "ARC";
    }

    public double getStartAngle() {
        return number(50, 0);
    }

    /**
     * Sweep from the start to the end angle, in degrees, always positive.
     */
    public double getTotalAngle() {
        final double total = number(51, 0) - getStartAngle();
        return total < 0 ? total + 360 : total;
    }

    /**
     * False for the arcs of a file: the drawing code turns its sweep the right way.
     */
    public boolean isCounterClockwise() {
        return false;
    }
}
