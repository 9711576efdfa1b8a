/*
 * A leaf shape backed by one DXF entity. init builds the cached drawing state and then the Java2D
 * Shape from makeShape. Drawing, filling, containment and position all use that shape. Visiting
 * reports the entity itself. Matching by handle compares the entity ID, and matching by point
 * tests containment in the shape.
 */
package geom.entities;

import geom.AbstractShape;
import geom.ShapeVisitor;

import gui.handlers.ColorHandler;
import gui.panels.ToolBar;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.kabeja.dxf.DXFEntity;

/**
 * Represents a line, curve, polyline, ellipse etc.
 */
public abstract class Entity<T extends DXFEntity> extends AbstractShape {

    private final T entity;
    /**
     * Null until init runs, so draw, contains and getPosition fail before then.
     */
    private Shape shape;
    private ColorHandler colorHandler = ToolBar.getColorHandler(false);

    public static final int COLOR_BYBLOCK = 0;
    public static final int COLOR_BYLAYER = 256;

    protected Entity(T entity) {
        this.entity = entity;
    }

    @Override
    public final void accept(ShapeVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    protected final void init() {
        super.init();
        // The shape is built after the drawing state, so makeShape runs with transform, stroke,
        // clip and colors already cached.
        shape = makeShape();
    }

    @Override
    protected final Color makeColor() {
        // The by-block (0) and by-layer (256) indices give null, so the color inherited from the
        // context stays in force.
        if (entity.getColor() == COLOR_BYBLOCK || entity.getColor() == COLOR_BYLAYER) {
            return null;
        } else {
            return colorHandler.toColor(entity.getColor());
        }
    }

    @Override
    protected Color makeFillColor() {
        return null;
    }

    @Override
    protected void doFill(Graphics2D g2d) {
        g2d.fill(shape);
    }

    @Override
    protected void doDraw(Graphics2D g2d) {
        g2d.draw(shape);
    }

    @Override
    public boolean contains(Point2D p) {
        return shape.contains(p);
    }

    @Override
    public final AbstractShape doMatch(String handle) {
        if (getHandle().equals(handle)) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public final AbstractShape doMatch(Point2D p) {
        if (contains(p)) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public final String getHandle() {
        return entity.getID();
    }

    @Override
    public final Point2D getPosition() {
        // The center of the bounding box: bounds x 0..4 and y 2..6 give (2, 4).
        Rectangle2D b = shape.getBounds2D();
        return new Point2D.Double(b.getCenterX(), b.getCenterY());
    }

    /**
     * @return the shape
     */
    protected abstract Shape makeShape();

    /**
     * @return the entity
     */
    public final T getEntity() {
        return entity;
    }

    /**
     * @return the shape
     */
    public final Shape getShape() {
        return shape;
    }

    /**
     * @return the colorHandler
     */
    public ColorHandler getColorHandler() {
        return colorHandler;
    }

    /**
     * @param colorHandler the colorHandler to set
     */
    public void setColorHandler(ColorHandler colorHandler) {
        this.colorHandler = colorHandler;
    }

}
