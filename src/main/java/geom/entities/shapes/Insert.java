package geom.entities.shapes;

import geom.AbstractShape;
import geom.entities.CompositeEntity;
import geom.exceptions.DxfTypeNotFoundException;

import java.awt.BasicStroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.kabeja.dxf.DXFBlock;
import org.kabeja.dxf.DXFEntity;
import org.kabeja.dxf.DXFInsert;
import org.kabeja.dxf.helpers.Point;

/**
 * Classe per la rappresentazione dell'entità DXF INSERT.
 * <p>
 * Un oggetto di tipo inserimento viene rappresentato come un aggregato di shape 
 * in quanto presenta più enti contenuti nel blocco in esso inserito.
 * <p>
 * Il blocco viene inserito nella posizione scelta con scalatura e rotazione
 * uguale a quelle impostate dall'utente.
 *  	
 * @see {@link org.kabeja.dxf.DXFInsert}
 */
public final class Insert extends CompositeEntity<DXFInsert> {

	public static final Log LOGGER = LogFactory.getLog(Insert.class);
	
	public Insert(DXFInsert entity) {
		super(entity);
		// Row or column arrays are refused at construction with an Error.
		if (getEntity().getColumns() > 1 || getEntity().getRows() > 1) {
			/* TODO: manage multi inserts */
			throw new Error("Not supported yet");
		}
	}
	
	private DXFBlock getDXFBlock() {
		return getEntity().getDXFDocument().getDXFBlock(getEntity().getBlockID());
	}
	
	@Override
	protected void addShapes() {
		// Block members the factory does not support are logged and skipped; the rest are kept.
		Iterator<DXFEntity> iterator = getDXFBlock().getDXFEntitiesIterator();
		while (iterator.hasNext()) {
			try {
				add(AbstractShape.getShape(iterator.next()));
			} catch (DxfTypeNotFoundException ex) {
				LOGGER.debug("[" + ex.getType() + "] type not supported");
			}
		}
	}

	@Override
	protected AffineTransform makeTransform() {
		// Steps apply to points in reverse order: shift the block reference point to the origin,
		// scale, rotate (DXF degrees), then move to the insert point. With reference (1,1), insert
		// (10,0), scale 2 and no rotation, (2,1) becomes (12,0).
		Point p = getDXFBlock().getReferencePoint();
		AffineTransform at = AffineTransform.getTranslateInstance(
				getEntity().getPoint().getX(), 
				getEntity().getPoint().getY());
		at.rotate(Math.toRadians(getEntity().getRotate()));
		at.scale(getEntity().getScaleX(), getEntity().getScaleY());
		at.translate(- p.getX(), - p.getY());
		return at;
	}

	@Override
	protected Path2D makeClip() {
		return null;
	}
	
	/* =================================================== *
	 * 				           STROKE
	 * =================================================== */
	
	private double getEntityScale() {
		double scaleX = Math.abs(getEntity().getScaleX());
		double scaleY = Math.abs(getEntity().getScaleY());
		return scaleX + scaleY;
	}
	
	@Override
	protected BasicStroke makeStroke() {
		// Width is 2 / (|sx| + |sy|): scale 1,1 gives 1.0 and scale 5,5 gives 0.2. A zero or NaN
		// sum leaves width 0 instead of dividing.
		double scale = getEntityScale();
		double width = 0;
		if (scale > 0 || scale < 0) {
			width = 2 / scale;
		}
		return new BasicStroke((float)  width);
	}

}
