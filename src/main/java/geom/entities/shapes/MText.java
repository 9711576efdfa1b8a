/*
 * Turns a multi-line text entity into a stack of Paragraph shapes and maps that stack onto the
 * drawing. addShapes adds each non-empty paragraph at a growing vertical offset, all in one
 * colour. makeTransform then sizes the stack so the first non-empty paragraph's measured height
 * equals the entity height. It also places the stack by insert point, rotation, oblique angle, X
 * scale and alignment. Point hit-testing always reports false.
 */
package geom.entities.shapes;

import geom.entities.CompositeEntity;
import geom.utils.GeomUtils;

import java.awt.BasicStroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import org.kabeja.dxf.DXFMText;
import org.kabeja.dxf.helpers.StyledTextParagraph;

/**
 * Classe per la rappresentazione dell'entità DXF MTEXT.
 * <p>
 * Un testo viene rappresentato come un aggregato di shape 
 * e quindi al suo interno compariranno le righe di testo.
 * <p>
 * Le trasformazioni di shear e scaling vengono cambiate 
 * con la dimensione del testo. 
 * 
 * @see {@link org.kabeja.dxf.DXFMText}
 */
public final class MText extends CompositeEntity<DXFMText> {

	public MText(DXFMText entity) {
		super(entity);
	}

	@Override
	protected void addShapes() {
		Iterator<StyledTextParagraph> it = getParagraphIterator();
		int layerColor = getLayerColor();
		int textHeight = GeomUtils.getTextHeight();
		int offset = 0;
		int dxfColor = 0;
		boolean first = true;
		StyledTextParagraph p;
		while (it.hasNext()) {
			p = it.next();
			if (first) {
				// The colour is fixed by the first paragraph only, even an empty one; a by-layer
				// value becomes the layer's colour.
				dxfColor = p.getColor() == COLOR_BYLAYER
						? layerColor : p.getColor();
				first = false;
			}
			// Empty paragraphs take no line: texts A, "", B sit at offsets 0 and textHeight.
			if (!p.getText().equals("")) {
				add(new Paragraph(offset, p.getText(), dxfColor));
				offset += textHeight;
			}
		}
	}

	private int getLayerColor() {
		return getEntity().getDXFDocument()
				.getDXFLayer(getEntity().getLayerName()).getColor();	
	}
	
	private Iterator getParagraphIterator() {
		return getEntity().getTextDocument()
				.getStyledParagraphIterator();
	}

	@Override
	protected AffineTransform makeTransform() {
		// With every paragraph empty, a placeholder string is measured instead of empty text.
		Rectangle2D b = GeomUtils.getTextBounds(getFirstParagraph());
		double scaleY = getEntity().getHeight() / b.getHeight();
		double scaleX = scaleY * getEntity().getScaleX();
		AffineTransform at = AffineTransform.getTranslateInstance(
				getEntity().getInsertPoint().getX(), 
				getEntity().getInsertPoint().getY());
		at.rotate(Math.toRadians(getEntity().getRotation()));
		at.shear(Math.tan(Math.toRadians(getEntity().getObliqueAngle())), 0);
		// The negative Y scale flips the text, which is laid out with Y growing downward.
		at.scale(scaleX, -scaleY);
		at.translate(getAlign(b.getWidth()), - getVAlign(b.getHeight()));
		return at;
	}

	private String getFirstParagraph() {
		Iterator<StyledTextParagraph> it = getParagraphIterator();
		String text = "";
		while (it.hasNext()) {
			text = it.next().getText().trim();
			if (!text.equals("")) {
				break;
			}
		}
		return text.equals("") ? "Lorem ipsum" : text;
	}
	
	/**
	 * Codes 2, 5 and 8 centre and 3, 6 and 9 right-align; width 40 with code 5 gives -20.
	 */
	private double getAlign(double width) {
		switch (getEntity().getAlignment()) {
			case 2:
			case 5:
			case 8: {
				return - width / 2;
			}
			case 3:
			case 6:
			case 9: {
				return - width;
			}
			default: {
				return 0;
			}
		}
	}
	
	/**
	 * The caller negates this, so height 10 with code 1 shifts by +10 and codes 4-6 by +5.
	 */
	private double getVAlign(double height) {
		switch (getEntity().getAlignment()) {
			case 1:
			case 2:
			case 3: {
				return - height;
			}
			case 4:
			case 5:
			case 6: { 
				return - height / 2;
			}
			default: {
				return 0;
			}
		}
	}

	@Override
	public boolean contains(Point2D point) {
		return false;
	}
		
	@Override
	protected BasicStroke makeStroke() {
		return null;
	}

	@Override
	protected Path2D makeClip() {
		return null;
	}
	
}
