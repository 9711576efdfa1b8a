package geom.entities.shapes;

import geom.entities.Entity;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

import org.kabeja.dxf.DXFSolid;
import org.kabeja.dxf.helpers.Point;

/**
 * Classe per la rappresentazione dell'entità DXF SOLID.
 * <p>
 * Il solido non è coniderato come un insieme di triangoli
 * ma come una figura semplice composta dai 4 vertici.
 * 
 * @see {@link org.kabeja.dxf.DXFSolid}
 */
public class Solid extends Entity<DXFSolid> {

	public Solid(DXFSolid entity) {
		super(entity);
	}

	@Override
	protected Shape makeShape() {
		Point p1 = getEntity().getPoint1();
		Point p2 = getEntity().getPoint2();
		Point p3 = getEntity().getPoint3();
		Point p4 = getEntity().getPoint4();
		// The file stores the third and fourth corners swapped, so the points are joined 1-2-4-3
		// and the path is closed back to point 1. The default non-zero winding applies.
		Path2D path2D = new Path2D.Double();
		path2D.moveTo(p1.getX(), p1.getY());
		path2D.lineTo(p2.getX(), p2.getY());
		path2D.lineTo(p4.getX(), p4.getY());
		path2D.lineTo(p3.getX(), p3.getY());
		path2D.closePath();
		return path2D;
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
