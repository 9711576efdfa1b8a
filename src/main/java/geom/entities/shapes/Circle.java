package geom.entities.shapes;

import geom.entities.Entity;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;

import org.kabeja.dxf.DXFCircle;

/**
 * Classe per la rappresentazione dell'entità DXF CIRCLE.
 * <p>
 * Un oggetto di tipo cerchio viene rappresentato in una forma di rotazione 
 * tramite un oggetto di tipo {@link Ellipse2D.Double}. Tale cerchio viene 
 * ottenuto a partire dalle proprietà dell'oggetto di tipo {@link DXFCircle}.
 * <p>
 * Tramite tale oggetto si possono operare le opportune trasformazioni grafiche 
 * sulla copia dell'oggetto di tipo {@link Shape} interno all'oggetto, in modo 
 * da non dover trattare con le classi DXF-implementative.
 * 
 * @see {@link org.kabeja.dxf.DXFCircle}
 */
public final class Circle extends Entity<DXFCircle> {

	public Circle(DXFCircle entity) {
		super(entity);
	}

	@Override
	protected Shape makeShape() {
		// Ellipse2D takes the bounding square, not the centre: centre (10,4) and radius 3 give a
		// frame at (7,1) sized 6×6.
		double radius = getEntity().getRadius();
		double diameter = radius * 2;
		return new Ellipse2D.Double(
		    getEntity().getCenterPoint().getX() - radius, 
		    getEntity().getCenterPoint().getY() - radius, 
		    diameter, 
		    diameter);
	}

	/**
	 * The circle is built directly in drawing coordinates, so clip, stroke and transform stay
	 * null.
	 */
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
