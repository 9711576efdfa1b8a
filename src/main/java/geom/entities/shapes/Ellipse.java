package geom.entities.shapes;

import geom.entities.Entity;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;

import org.kabeja.dxf.DXFEllipse;

/**
 * Classe per la rappresentazione dell'entità DXF ELLIPSE.
 * <p>
 * Un oggetto di tipo ellisse viene rappresentato in una forma di rotazione 
 * tramite un oggetto di tipo {@link Arc2D.Double}. Tale ellisse viene ottenuta 
 * a partire dalle proprietà dell'oggetto di tipo {@link DXFEllipse}.
 * <p>
 * Tramite tale oggetto si possono operare le opportune trasformazioni grafiche 
 * sulla copia dell'oggetto di tipo {@link Shape} interno all'oggetto, in modo 
 * da non dover trattare con le classi DXF-implementative.
 * 
 * @see {@link org.kabeja.dxf.DXFEllipse}
 */
public final class Ellipse extends Entity<DXFEllipse> {

	public Ellipse(DXFEllipse entity) {
		super(entity);
	}

	@Override
	protected Shape makeShape() {
		// The half minor axis comes from the ratio: half major 4 and ratio 0.5 give an 8×4 frame
		// before rotation.
		double halfXLength = getEntity().getHalfMajorAxisLength();
		double halfYLength = halfXLength * getEntity().getRatio();
		double start = getEntity().getStartParameter();
		// Parameters are radians; they become degrees and are negated for Arc2D as in Arc. The
		// arc runs counter-clockwise from start to end, so an end below start wraps past zero.
		double extent = getEntity().getEndParameter() - start;
		if (extent < 0) {
			extent += 2 * Math.PI;
		}
		return new Arc2D.Double(
		    getEntity().getCenterPoint().getX() - halfXLength,
		    getEntity().getCenterPoint().getY() - halfYLength,
		    halfXLength * 2,
		    halfYLength * 2,
		    - Math.toDegrees(start),
		    - Math.toDegrees(extent),
		    Arc2D.OPEN);
	}

	/**
	 * The frame is axis aligned, so the major axis direction is applied here as a rotation, in
	 * radians, about the centre.
	 */
	@Override
	protected AffineTransform makeTransform() {
		return AffineTransform.getRotateInstance(
		    getEntity().getRotationAngle(), 
		    getEntity().getCenterPoint().getX(), 
		    getEntity().getCenterPoint().getY());
	}

	@Override
	protected Path2D makeClip() {
		return null;
	}

	@Override
	protected BasicStroke makeStroke() {
		return null;
	}
	
}
