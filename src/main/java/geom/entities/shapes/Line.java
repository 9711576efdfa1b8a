package geom.entities.shapes;

import geom.entities.Entity;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

import org.kabeja.dxf.DXFLine;
import org.kabeja.dxf.helpers.Point;

/**
 * Classe per la rappresentazione dell'entità DXF LINE.
 * <p>
 * Un oggetto di tipo linea viene rappresentato in una forma ridotta 
 * tramite un oggetto di tipo {@link Line2D.Double}, ottenuto a 
 * partire dalle proprietà dell'oggetto di tipo {@link DXFLine}.
 * <p>
 * Tramite tale oggetto si possono operare le opportune trasformazioni grafiche 
 * sulla copia dell'oggetto di tipo {@link Shape} interno all'oggetto, in modo 
 * da non dover trattare con le classi DXF-implementative.
 * 
 * @see {@link org.kabeja.dxf.DXFLine}
 */
public final class Line extends Entity<DXFLine> {

	public Line(DXFLine entity) {
		super(entity);
	}
	
	@Override
	protected Shape makeShape() {
		// Endpoints go into Line2D as they are. The line is already in drawing coordinates, so no
		// clip, stroke or transform is made and all three return null.
		Point p1 = getEntity().getStartPoint();
		Point p2 = getEntity().getEndPoint();
		return new Line2D.Double(
				p1.getX(), 
				p1.getY(), 
				p2.getX(), 
				p2.getY());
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
