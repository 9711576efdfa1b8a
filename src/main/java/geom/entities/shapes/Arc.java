package geom.entities.shapes;

import geom.entities.Entity;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;

import org.kabeja.dxf.DXFArc;

/**
 * Classe per la rappresentazione dell'entità DXF ARC.
 * <p>
 * Un oggetto di tipo arco viene rappresentato in una forma di rotazione 
 * tramite un oggetto di tipo {@link Arc2D.Double}. Tale arco viene ottenuto 
 * a partire dalle proprietà dell'oggetto di tipo {@link DXFArc}.
 * <p>
 * Tramite tale oggetto si possono operare le opportune trasformazioni grafiche 
 * sulla copia dell'oggetto di tipo {@link Shape} interno all'oggetto, in modo 
 * da non dover trattare con le classi DXF-implementative.
 * 
 * @see {@link org.kabeja.dxf.DXFArc}
 */
public final class Arc extends Entity<DXFArc> {

	public Arc(DXFArc entity) {
		super(entity);
	}

	@Override
	protected Shape makeShape() {
		// Arc2D angles are in degrees and turn counterclockwise as seen with y pointing down, so
		// the DXF start angle is negated. The extent keeps the total angle, signed by the arc
		// direction.
		int sign = getEntity().isCounterClockwise() ? 1 : -1;
		double radius = getEntity().getRadius();
		// Arc2D is framed by the circle's bounding square: centre (5,5) and radius 2 give a frame
		// at (3,3) sized 4×4.
		double diameter = radius * 2;
		return new Arc2D.Double(
		    getEntity().getCenterPoint().getX() - radius,
		    getEntity().getCenterPoint().getY() - radius, 
		    diameter,
		    diameter,
		    - getEntity().getStartAngle(),
		    sign * getEntity().getTotalAngle(),
		    Arc2D.OPEN);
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
