package geom.entities.shapes;

import geom.AbstractShape;
import geom.entities.CompositeEntity;
import geom.entities.Entity;
import geom.exceptions.DxfTypeNotFoundException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.kabeja.dxf.DXFEntity;
import org.kabeja.dxf.DXFHatch;
import org.kabeja.dxf.DXFLine;
import org.kabeja.dxf.helpers.HatchBoundaryLoop;
import org.kabeja.dxf.helpers.HatchLineFamily;
import org.kabeja.dxf.helpers.HatchLineIterator;
import org.kabeja.dxf.helpers.HatchLineSegment;
import org.kabeja.dxf.helpers.Point;

/**
 * Classe per la rappresentazione dell'entità DXF HATCH.
 * <p>
 * Un oggetto di tipo tratteggio viene rappresentato come un aggregato di shape 
 * in quanto presenta più enti.
 * <p>
 * Si possono operare le opportune trasformazioni grafiche sulla copia dell'oggetto 
 * di tipo {@link Shape} interno all'oggetto, in modo da non dover trattare con 
 * le classi DXF-implementative.
 * 
 * @see {@link org.kabeja.dxf.DXFHatch}
 */
public final class Hatch extends CompositeEntity<DXFHatch> {
	
	public static final Log LOGGER = LogFactory.getLog(Hatch.class);
	
	/**
	 * This is a cap per line family. The check follows the increment, so up to MAX_LINES + 1
	 * segments of one family are added.
	 */
	public static final int MAX_LINES = 1000;
	public static final String SOLID_FILL = "SOLID";
	
	/**
	 * Takes any DXFEntity and casts it; a non-hatch entity fails here with ClassCastException.
	 */
	public Hatch(DXFEntity entity) {
		super((DXFHatch) entity);
	}
	
	/* =================================================== *
	 * 				           CLIP BOUNDS
	 * =================================================== */
	
	/* Iteratore sulle linee di bordo conta il numero di vertici */
	private int countVertex() {
		// Total edges over all loops, used only as the clip path's initial capacity.
		int count = 0;
		Iterator<HatchBoundaryLoop> iterator = getEntity().getBoundaryLoops();
		while (iterator.hasNext()) {
			count += iterator.next().getEdgeCount();
		}
		return count;
		
	}

	private static Line2D createLine(DXFLine line) {
		Point p1 = line.getStartPoint();
		Point p2 = line.getEndPoint();
		return new Line2D.Double(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}

	/* Iteratore sulle linee di bordo crea la clipping area */
	private void iterateOnBoundaries(HatchBoundaryLoop loop, Path2D path2D) throws DxfTypeNotFoundException {
		Iterator<DXFEntity> iterator = loop.getBoundaryEdgesIterator();
		// Per loop, the first LINE starts a new subpath and later ones connect to it, so each loop
		// forms its own subpath.
		boolean firstDraw = false;
		while (iterator.hasNext()) {
			DXFEntity entity = iterator.next();
			switch (entity.getType()) {
				case "LINE": {
					path2D.append(createLine((DXFLine) entity), firstDraw);
					if (!firstDraw) {
						firstDraw = true;	
					}
					break;
				}
				case "POLYLINE": {
					try {
						// Polyline edges start their own subpath. A type the factory rejects is
						// logged and skipped.
						Entity shape = (Entity) AbstractShape.getShape(entity);
						path2D.append((Path2D) shape.getShape(), false);
					} catch (DxfTypeNotFoundException ex) {
						LOGGER.debug("[" + ex.getType() + "] type not supported");
					}
					break;
				}
				// Any other edge type aborts the whole clip.
				default: {
					throw new DxfTypeNotFoundException(entity.getType());
				}
			}
		}
	}

	@Override
	protected Path2D makeClip() {
		// Even-odd winding turns nested loops into holes.
		Path2D path2D = new Path2D.Double(Path2D.WIND_EVEN_ODD, countVertex());
		Iterator<HatchBoundaryLoop> iterator = getEntity().getBoundaryLoops();
		while (iterator.hasNext()) { 
			try {
				iterateOnBoundaries(iterator.next(), path2D);
			} catch (DxfTypeNotFoundException ex) {
				// makeClip declares no checked exception, so one unsupported edge makes the whole
				// clip fail with a RuntimeException.
				throw new RuntimeException(ex);
			}
		}
		// Only the last subpath is closed here.
		path2D.closePath();
		return path2D;
	}
	
	@Override
	public boolean contains(Point2D point) {
		// Hatches are never found by point.
		return false;
	}
		
	/* =================================================== *
	 *                   SHAPES CREATION                   *
	 * =================================================== */
	
	private void iterateOnLines(HatchLineFamily family) {
		HatchLineIterator iterator = new HatchLineIterator(getEntity(), family);
		int count = 0;
		while (iterator.hasNext()) {
			HatchLineSegment segment = (HatchLineSegment) iterator.next();
			if (segment.isSolid()) {
				addSingleLine(segment);
			} else {
				addMultipleLine(segment);
			}
			count++;
			if (count > MAX_LINES) {
				LOGGER.warn("Hatch max lines overflow");
				break;
			}
		}
	}
	
	/**
	 * Aggiunge una shape di tipo linea 
	 * tra due punti come parte del pattern.
	 * 
	 * @param p1 il primo punto
	 * @param p2 il secondo punto
	 */
	private void addLine(Point p1, Point p2) {
		// Pattern pieces are wrapped in a new DXFLine so they go through the same shape factory as
		// file entities.
		DXFLine line = new DXFLine();
		line.setStartPoint(p1);
		line.setEndPoint(p2);
		try {
			add(AbstractShape.getShape(line));
		} catch (DxfTypeNotFoundException ex) {
			LOGGER.debug("[" + ex.getType() + "] type not supported");
		}		
	}
	
	/* Aggiunge le shape dei pattern senza gli spazi vuoti */
	private void addSingleLine(HatchLineSegment segment) {
		addLine(segment.getStartPoint(), segment.getPointAt(segment.getLength()));
	}
	
	/* Aggiunge le shape dei pattern con gli spazi vuoti */
	private void addMultipleLine(HatchLineSegment segment) {
		// In a pattern, a positive length is a dash, a negative one a gap and zero a dot. Pattern
		// 2, -1, 0 gives a line from 0 to 2, a gap to 3, then a zero-length line at 3.
		Point p1 = segment.getStartPoint();
		double length = 0;
		while (segment.hasNext()) {
			double l = segment.next();
			length += Math.abs(l);
			Point p2 = segment.getPointAt(length);
			if (l >= 0) {
				addLine(p1, p2);
			}
			p1 = p2;
		}
	}

	@Override
	protected void addShapes() {
		// The pattern is looked up by its ID in the document; each line family adds its lines
		// separately.
		Iterator<HatchLineFamily> iterator = 
				getEntity().getDXFDocument()
						.getDXFHatchPattern(getEntity().getDXFHatchPatternID())
						.getLineFamilyIterator();
		while (iterator.hasNext()) {
			iterateOnLines(iterator.next());
		}	
	}

	@Override
	protected BasicStroke makeStroke() {
		return null;
	}

	@Override
	protected AffineTransform makeTransform() {
		return null;
	}
	
	@Override
	protected Color makeFillColor() {
		// Only the SOLID pattern is filled, with the entity colour; other patterns are drawn as
		// lines only.
		if (getEntity().getName().equals(SOLID_FILL)) {
			return getColor();
		}
		return null;
	}

}
