/*
 * A composite shape backed by one DXF entity. Its children come from addShapes, which init calls
 * after the cached drawing state is built. The handle is the entity's ID, and the color comes from
 * the entity's color index via the color handler.
 */
package geom.entities;

import geom.CompositeShape;

import gui.handlers.ColorHandler;
import gui.panels.ToolBar;

import java.awt.Color;

import org.kabeja.dxf.DXFEntity;

public abstract class CompositeEntity<T extends DXFEntity> extends CompositeShape {

    private final T entity;
    /**
     * Field initializers run before any init call, so makeColor can use this handler.
     */
    private ColorHandler colorHandler = ToolBar.getColorHandler(false);
    public static final int COLOR_BYBLOCK = 0;
    public static final int COLOR_BYLAYER = 256;

    protected CompositeEntity(T entity) {
        this.entity = entity;
    }

    @Override
    protected final void init() {
        super.init();
        addShapes();
    }

    @Override
    public final String getHandle() {
        return entity.getID();
    }

    @Override
    protected final Color makeColor() {
        // The by-block (0) and by-layer (256) indices give null, so draw keeps the color already
        // set on the context, such as a Layer's color.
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

    protected abstract void addShapes();

    /**
     * @return the entity
     */
    public final T getEntity() {
        return entity;
    }

    public ColorHandler getColorHandler() {
        return colorHandler;
    }

    public void setColorHandler(ColorHandler colorHandler) {
        this.colorHandler = colorHandler;
    }

}
