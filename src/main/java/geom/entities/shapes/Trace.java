package geom.entities.shapes;

import org.kabeja.dxf.DXFTrace;

/**
 * Drawn exactly as a Solid; it adds only the DXFTrace constructor.
 */
public final class Trace extends Solid {

    /**
     * Creates a new Trace object.
     * 
     * @param entity The underlying database entity.
     */
    public Trace(DXFTrace entity) {
        super(entity);
    }

}
