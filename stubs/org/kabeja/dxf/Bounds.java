/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: an axis-aligned box, empty until
 * a point is added.
 */
package org.kabeja.dxf;

public class Bounds {

    double minX = Double.POSITIVE_INFINITY;
    double minY = Double.POSITIVE_INFINITY;
    double minZ = Double.POSITIVE_INFINITY;
    double maxX = Double.NEGATIVE_INFINITY;
    double maxY = Double.NEGATIVE_INFINITY;
    double maxZ = Double.NEGATIVE_INFINITY;

    public void addToBounds(double x, double y, double z) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        minZ = Math.min(minZ, z);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
        maxZ = Math.max(maxZ, z);
    }

    public void addToBounds(Bounds bounds) {
        if (bounds.isValid()) {
            addToBounds(bounds.minX, bounds.minY, bounds.minZ);
            addToBounds(bounds.maxX, bounds.maxY, bounds.maxZ);
        }
    }

    public boolean isValid() {
        return minX <= maxX && minY <= maxY;
    }

    public double getWidth() {
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }

    public double getCenterX() {
        return (minX + maxX) / 2;
    }

    public double getCenterY() {
        return (minY + maxY) / 2;
    }

    public double getCenterZ() {
        return (minZ + maxZ) / 2;
    }
}
