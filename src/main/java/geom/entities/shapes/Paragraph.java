package geom.entities.shapes;

import geom.AbstractShape;
import geom.ShapeVisitor;
import geom.entities.CompositeEntity;

import gui.handlers.ColorHandler;
import gui.panels.ToolBar;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * Classe per la rappresentazione di un paragrafo 
 * gestito con oggetti di tipo {@link AbstractShape}.
 * <p>  
 * Un oggetto di tipo testo viene generalmente scomposto 
 * in più righe ognuna delle quali viene rappresentata come 
 * un oggetto di questa classe.
 * <p>
 * Questa classe si rende necessaria per la gestione della 
 * stampa del testo nella finestra grafica.
 * 
 * @see {@link AbstractShape}
 * @see {@link Text}
 */
public final class Paragraph extends AbstractShape {
	/**
	 * Baseline y in text units; MText steps it by one text height per non-empty line.
	 */
	private final int offset;
	private final int dxfColor;
	private final String text;
	
	/**
	 * The colour handler is taken at construction and can be replaced through the setter.
	 */
	private ColorHandler colorHandler = ToolBar.getColorHandler(false);
	
	public Paragraph(int offset, String text, int dxfColor) {
		this.offset = offset;
		this.text = text;
		this.dxfColor = dxfColor;
	}
	
	@Override
	public void accept(ShapeVisitor visitor) {
		visitor.visit(this);
	}
	
	@Override
	protected Color makeColor() {
		if (dxfColor != CompositeEntity.COLOR_BYBLOCK) {
			// Any non-zero DXF index is converted by the handler in place when the colour is made.
			return colorHandler.toColor(dxfColor);
		}
		return null;
	}
	
	@Override
	protected Color makeFillColor() {
		return null;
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

	@Override
	protected void doDraw(Graphics2D g2d) {
		// Drawn at x 0 with the baseline at offset; placement, scale and rotation are not set
		// here.
		g2d.drawString(text, 0, offset);
	}

	@Override
	protected void doFill(Graphics2D g2d) { }

	@Override
	public boolean contains(Point2D p) {
		// A paragraph is never found by point or handle, and has no handle or position.
		return false;
	}

	@Override
	public AbstractShape doMatch(String handle) {
		return null;
	}

	@Override
	public AbstractShape doMatch(Point2D p) {
		return null;
	}

	@Override
	public String getHandle() {
		return null;
	}

	@Override
	public Point2D getPosition() {
		return null;
	}
	
	public ColorHandler getColorHandler() {
		return colorHandler;
	}
	
	public void setColorHandler(ColorHandler colorHandler) {
		this.colorHandler = colorHandler;
	}

}
