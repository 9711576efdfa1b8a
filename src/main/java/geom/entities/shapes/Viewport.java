package geom.entities.shapes;

import geom.entities.Entity;
import geom.utils.GeomUtils;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

import org.kabeja.dxf.Bounds;
import org.kabeja.dxf.DXFViewport;
import org.kabeja.dxf.helpers.Point;

public final class Viewport extends Entity<DXFViewport> {

    /**
     * Creates a new viewport.
     * 
     * @param entity The viewport database entity.
     */
    public Viewport(DXFViewport entity) {
        super(entity);
    }

    /**
     * Helper for viewports startup.
     * 
     * @param bounds The drawing bounds.
     * @return A point in the center of the drawing corresponding to the view
     *         target point.
     */
    public static Point boundsToPoint(Bounds bounds) {
        return new Point(bounds.getCenterX(), bounds.getCenterY(), bounds.getCenterZ());
    }

    /**
     * Converts drawing bounds to a viewport.
     * 
     * @param bounds The drawing bounds.
     * @return A viewport object initialized with the specified bounds.
     */
    public static DXFViewport convert(Bounds bounds) {
        DXFViewport viewport = new DXFViewport();
        viewport.setCenterPoint(boundsToPoint(bounds));
        viewport.setWidth(bounds.getWidth());
        viewport.setHeight(bounds.getHeight());
        // A zero bounds height makes this ratio infinite or NaN.
        viewport.setAspectRatio(bounds.getWidth()/bounds.getHeight());
        viewport.setTwistAngle(0);
        return viewport;
    }

    /**
     * Converts the specified viewport to {@link Bounds} in world coordinates.
     * 
     * @param viewport The viewport.
     * @return The bounds enclosing the specified viewport.
     */
    public static Bounds convert(DXFViewport viewport) {
        double h = viewport.getHeight()/2;
        // Width comes from height and aspect ratio, not the stored width, e.g. height 10 and ratio
        // 1.5 give half-sizes 5 and 7.5.
        double w = viewport.getHeight()*viewport.getAspectRatio()/2;
        Bounds bounds = new Bounds();
        // Two opposite corners at the center's Z are enough to span the whole rectangle.
        bounds.addToBounds(viewport.getCenterPoint().getX()+w, viewport.getCenterPoint().getY()+h,
            viewport.getCenterPoint().getZ());
        bounds.addToBounds(viewport.getCenterPoint().getX()-w, viewport.getCenterPoint().getY()-h,
            viewport.getCenterPoint().getZ());
        return bounds;
    }

    /**
     * @return The aspect ratio.
     */
    public double getAspectRatio() {
        return getEntity().getAspectRatio();
    }

    /**
     * @return The twist angle in radians.
     */
    public double getTwistAngle() {
        // The entity stores the angle in degrees.
        return Math.toRadians(getEntity().getTwistAngle());
    }

    /**
     * @return The width, or the height times the aspect ratio.
     */
    public double getWidth() {
        // The test is exact, so only a width of exactly zero falls back to height times aspect
        // ratio.
        if (GeomUtils.isZero(getEntity().getWidth())) {
            return getEntity().getHeight()*getEntity().getAspectRatio();
        }

        return getEntity().getWidth();
    }

    /**
     * @return The height, or the width divided by the aspect ratio.
     */
    public double getHeight() {
        // The aspect ratio check keeps the fallback from dividing by zero; with both zero the raw
        // zero height is returned.
        if (GeomUtils.isZero(getEntity().getHeight())
                && !GeomUtils.isZero(getEntity().getAspectRatio())) {
            return getEntity().getWidth()/getEntity().getAspectRatio();
        }

        return getEntity().getHeight();
    }

    /**
     * @return The viewport X coordinate.
     */
    public double getCenterX() {
        return getEntity().getCenterPoint().getX();
    }

    /**
     * @return The viewport Y coordinate.
     */
    public double getCenterY() {
        return getEntity().getCenterPoint().getY();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Shape makeShape() {
        // Uses the raw entity height and aspect ratio rather than getWidth and getHeight, so their
        // zero fallbacks do not apply here.
        double h = getEntity().getHeight();
        double w = getEntity().getHeight()*getEntity().getAspectRatio();
        double x = getEntity().getCenterPoint().getX()-w/2;
        double y = getEntity().getCenterPoint().getY()-h/2;
        return new Rectangle2D.Double(x, y, w, h);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Path2D makeClip() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BasicStroke makeStroke() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected AffineTransform makeTransform() {
        return null;
    }

}
