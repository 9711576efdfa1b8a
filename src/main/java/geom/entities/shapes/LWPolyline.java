package geom.entities.shapes;

import org.kabeja.dxf.DXFLWPolyline;

/**
 * Classe per la rappresentazione dell'entità DXF LWPOLYLINE.
 * <p>
 * Un oggetto di tipo linea poligonale viene rappresentato come un oggetto 
 * classe {@link Polyline}.
 * 
 * @see {@link org.kabeja.dxf.DXFLWPolyline}
 * @see {@link Polyline}
 */
public final class LWPolyline extends Polyline {

	/**
	 * Reuses Polyline's vertex and bulge handling unchanged; the lightweight type is passed on as
	 * a DXFPolyline.
	 */
	public LWPolyline(DXFLWPolyline entity) {
		super(entity);
	}

}
