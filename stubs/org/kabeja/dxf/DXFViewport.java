/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: VPORT table entry (name 2,
 * centre 12/22, height 40, aspect ratio 41, twist 51 in degrees), also built by hand.
 */
package org.kabeja.dxf;

import org.kabeja.dxf.helpers.Point;

public class DXFViewport extends DXFEntity {

    private Point centerPoint = new Point();
    private double width;
    private double height;
    private double aspectRatio;
    private double twistAngle;

    @Override
    public String getType() {
        return "VPORT";
    }

    @Override
    void endEntity() {
        centerPoint = new Point(number(12, 0), number(22, 0), 0);
        height = number(40, number(45, 0));
        aspectRatio = number(41, 0);
        twistAngle = number(51, 0);
    }

    public boolean isActive() {
        return "*ACTIVE".equalsIgnoreCase(string(2, ""));
    }

    public Point getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(Point centerPoint) {
        this.centerPoint = centerPoint;
    }

    /**
     * A VPORT entry has no width: 0 unless set by hand.
     */
    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public double getTwistAngle() {
        return twistAngle;
    }

    public void setTwistAngle(double twistAngle) {
        this.twistAngle = twistAngle;
    }

    @Override
    public Bounds getBounds() {
        final Bounds bounds = new Bounds();
        final double w = height * aspectRatio / 2;
        bounds.addToBounds(centerPoint.getX() - w, centerPoint.getY() - height / 2, 0);
        bounds.addToBounds(centerPoint.getX() + w, centerPoint.getY() + height / 2, 0);
        return bounds;
    }
}
