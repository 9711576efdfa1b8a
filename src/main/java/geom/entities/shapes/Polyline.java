package geom.entities.shapes;

import geom.entities.Entity;
import geom.utils.GeomUtils;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.util.Iterator;

import org.kabeja.dxf.DXFPolyline;
import org.kabeja.dxf.DXFVertex;

/**
 * Classe per la rappresentazione dell'entità DXF POLYLINE.
 * <p>
 * Tale classe genera un vettore {@link Path2D.Double} di punti a partire dal 
 * vettore di {@link DXFVertex} contenuti nell'oggetto delle librerie KABEJA, 
 * in modo da rappresentare il vettore con linee spezzate.
 * <p>
 * Tramite tale oggetto si possono operare le opportune trasformazioni grafiche 
 * sulla copia dell'oggetto di tipo {@link Shape} interno all'oggetto, in modo 
 * da non dover trattare con le classi DXF-implementative.
 * 
 * @see {@link org.kabeja.dxf.DXFPolyline}
 */
public class Polyline extends Entity<DXFPolyline> {

	public Polyline(DXFPolyline entity) {
		super(entity);
	}

	@Override 
	protected Shape makeShape() {
		Iterator<DXFVertex> it = getEntity().getVertexIterator();
		Path2D path2D = new Path2D.Double(
				Path2D.WIND_EVEN_ODD, 
				getEntity().getVertexCount());
		DXFVertex prevVtx = null;
		DXFVertex curVtx = null;
		DXFVertex firstVtx = getEntity().getVertex(0);
		boolean firstDraw = false;
		while (it.hasNext()) {
			curVtx = it.next();
			// Consecutive equal vertices are skipped, so no zero-length chord reaches createBulge,
			// where length l is a divisor.
			if (prevVtx != null && !GeomUtils.isEqual(prevVtx, curVtx) ) {
				// The bulge stored on a vertex shapes the segment leaving it.
				if (!GeomUtils.isZero(prevVtx.getBulge())) {
					path2D.append(createFlatBulge(prevVtx, curVtx, prevVtx.getBulge(), 10), firstDraw);
				} else {
					path2D.append(createLine(prevVtx, curVtx), firstDraw);
				}
				// The first segment starts the subpath; later ones connect to it.
				if (!firstDraw) {
					firstDraw = true;	
				}
			}
			prevVtx = curVtx;
		}
		if (getEntity().isClosed()) {
			/* If polyline is closed closePath */
			if (prevVtx != null && !GeomUtils.isEqual(prevVtx, firstVtx)) {
				if (!GeomUtils.isZero(prevVtx.getBulge())) {
					path2D.append(createFlatBulge(prevVtx, firstVtx, prevVtx.getBulge(), 10), true);
				}	
			}
			path2D.closePath();
		}
		return path2D;
	}

	private Line2D createLine(DXFVertex v1, DXFVertex v2) {
		return new Line2D.Double(v1.getX(), v1.getY(), v2.getX(), v2.getY());
	}
	
	private Arc2D createBulge(DXFVertex v1, DXFVertex v2, double b) {
		double x1 = v1.getX();
		double x2 = v2.getX();
		double y1 = v1.getY();
		double y2 = v2.getY();
		// Bulge is the tangent of a quarter of the included angle. Bulge 1 on a chord of 2 gives
		// alpha = π (half circle), r = 1 and h = 0, with the centre at the chord midpoint.
		int sign = b > 0 ? 1 : -1;
		double alpha = 4 * Math.atan(Math.abs(b));
		double l = Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
		double r = l / (2 * Math.sin(alpha / 2));
		double d = 2 * r;
		double h = l * (1 - Math.pow(b, 2)) / (4 * Math.abs(b));
		double u = (x2 - x1) / l;
		double v = (y2 - y1) / l;
		// The centre lies h along the chord's left normal (-v, u) for a positive bulge, and to the
		// right for a negative one.
		double cx = (x1 + x2) / 2 - sign * h * v;
		double cy = (y1 + y2) / 2 + sign * h * u;
		// Start angle of v1 about the centre; start and extent are negated for Arc2D as in Arc.
		double theta = Math.atan2(y1 - cy, x1 - cx);
		return new Arc2D.Double(
			cx - r, 
			cy - r,
			d, 
			d,
			- Math.toDegrees(theta),
			- sign * Math.toDegrees(alpha),
			Arc2D.OPEN);
	}
	
	private FlatteningPathIterator createFlatBulge(DXFVertex v1, DXFVertex v2, double bulge, double smoothness) {
		return getFlatteningPathIterator(createBulge(v1, v2, bulge), smoothness);
	}
	
	private FlatteningPathIterator getFlatteningPathIterator(Arc2D bulge, double smoothness) {
		// Flatness scales with arc size: width 4 and smoothness 10 give 0.4, so larger arcs get
		// coarser segments in drawing units.
		double flatness = bulge.getBounds2D().getWidth() / smoothness;
		return new FlatteningPathIterator(bulge.getPathIterator(null), flatness);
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
