/*
 * A plain grouping composite: every make method returns null, so draw changes nothing on the
 * graphics context and children draw with whatever state is present. Visiting goes straight to the
 * children.
 */
package geom.entities;

import geom.CompositeShape;
import geom.ShapeVisitor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

/**
 * Only a container containing several shapes, but that does nothing in
 * particular
 */
public final class ShapesContainer extends CompositeShape {

    @Override
    public void accept(ShapeVisitor visitor) {
        // The container itself is never reported to the visitor; only its children are.
        super.accept(visitor);
    }

    @Override
    protected Color makeColor() {
        return null;
    }

    @Override
    protected Color makeFillColor() {
        return null;
    }
    
    @Override
    protected Path2D makeClip() {
        return null;
    }

    @Override
    protected BasicStroke makeStroke() {
        return null;
    }

    @Override
    protected AffineTransform makeTransform() {
        return null;
    }

}
