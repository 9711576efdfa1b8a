/*
 * Groups the shapes of one DXF layer. Initial visibility comes from the layer's visible and frozen
 * flags. init runs in the constructor, so the layer's color index is resolved once at
 * construction. Transform, stroke, clip and fill are all null, so only the color is set on the
 * context for the children. A visitor sees the layer before its contents.
 */
package geom.entities;

import geom.CompositeShape;
import geom.ShapeVisitor;

import gui.handlers.ColorHandler;
import gui.panels.ToolBar;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

import org.kabeja.dxf.DXFLayer;

public final class Layer extends CompositeShape {

    private final DXFLayer layer;
    /**
     * The field initializer runs before the constructor body, so init can already use this
     * handler.
     */
    private ColorHandler colorHandler = ToolBar.getColorHandler(false);

    public Layer(DXFLayer layer) {
        this.layer = layer;
        // A hidden layer skips drawing its children, and match returns null for all of them.
        setVisible(getDefaultVisibility());
        init();
    }

    public boolean getDefaultVisibility() {
        // A frozen layer counts as hidden even when its visible flag is set.
        return layer.isVisible() && !layer.isFrozen();
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        // The layer is visited first, then each child in list order.
        visitor.visit(this);
        super.accept(visitor);
    }

    public String getName() {
        return layer.getName();
    }

    @Override
    protected Color makeColor() {
        return colorHandler.toColor(layer.getColor());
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
