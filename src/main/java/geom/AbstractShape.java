/*
 * Base for shapes drawn from DXF entities read with the Kabeja library. Subclasses supply factory
 * methods for transform, stroke, clip, color and fill color, and init caches their results.
 * getShape builds the concrete subclass from the DXF type string and only then calls init, so
 * these fields are null during construction. draw installs the cached state on the Graphics2D
 * around doFill and doDraw, then restores what it changed. match delegates to doMatch only when
 * the shape is both visible and interactive.
 */
package geom;

import geom.entities.shapes.Arc;
import geom.entities.shapes.Attrib;
import geom.entities.shapes.Circle;
import geom.entities.shapes.Ellipse;
import geom.entities.shapes.Hatch;
import geom.entities.shapes.Insert;
import geom.entities.shapes.LWPolyline;
import geom.entities.shapes.Line;
import geom.entities.shapes.MText;
import geom.entities.shapes.Polyline;
import geom.entities.shapes.Solid;
import geom.entities.shapes.Text;
import geom.entities.shapes.Trace;
import geom.exceptions.DxfTypeNotFoundException;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

import org.kabeja.dxf.DXFArc;
import org.kabeja.dxf.DXFAttrib;
import org.kabeja.dxf.DXFCircle;
import org.kabeja.dxf.DXFEllipse;
import org.kabeja.dxf.DXFEntity;
import org.kabeja.dxf.DXFInsert;
import org.kabeja.dxf.DXFLWPolyline;
import org.kabeja.dxf.DXFLine;
import org.kabeja.dxf.DXFMText;
import org.kabeja.dxf.DXFPolyline;
import org.kabeja.dxf.DXFSolid;
import org.kabeja.dxf.DXFText;
import org.kabeja.dxf.DXFTrace;

public abstract class AbstractShape implements ShapeElement {

    private boolean visible = true;
    /**
     * False by default, so match returns null until setInteractive(true) is called.
     */
    private boolean interactive;

    private Color color;
    private Color fillColor;
    /**
     * A null value in any of these cached fields leaves the graphics context's own setting
     * untouched during draw.
     */
    private AffineTransform transform;
    private BasicStroke stroke;
    private Shape clip;

    /**
     * Subclasses override this to build more state after calling super, such as Entity's shape or
     * CompositeEntity's children.
     */
    protected void init() {
        transform = makeTransform();
        stroke = makeStroke();
        clip = makeClip();
        color = makeColor();
        fillColor = makeFillColor();
    }

    /**
     * Recomputes only the color, overwriting any value set through setColor.
     */
    public void initColor() {
        color = makeColor();
    }

    protected abstract AffineTransform makeTransform();

    protected abstract BasicStroke makeStroke();

    protected abstract Path2D makeClip();

    protected abstract Color makeColor();
    
    protected abstract Color makeFillColor();

    protected abstract void doDraw(Graphics2D g2d);

    protected abstract void doFill(Graphics2D g2d);

    protected abstract AbstractShape doMatch(String handle);

    protected abstract AbstractShape doMatch(Point2D p);

    public abstract boolean contains(Point2D p);

    public abstract String getHandle();

    public abstract Point2D getPosition();

    @Override
    public abstract void accept(ShapeVisitor visitor);

    /**
     * Returns the topmost element which is a match for the point
     *
     * @param p the point
     * @return the shape which is a match for the point
     */
    public final AbstractShape match(Point2D p) {
        // A hidden or non-interactive shape hides its whole subtree from matching, because
        // composites match through this method.
        if (visible && interactive) {
            return doMatch(p);
        } else {
            return null;
        }
    }

    /**
     * Returns the element which is identified by the handle
     *
     * @param handle the handle of the element
     * @return the element which is identified by the handle
     */
    public final AbstractShape match(String handle) {
        if (visible && interactive) {
            return doMatch(handle);
        } else {
            return null;
        }
    }

    /**
     * The fill is painted under the shape's transform and color but before its stroke and clip are
     * installed, so the own clip does not limit it.
     */
    public final void draw(Graphics2D g2d) {
        AffineTransform oat = null;
        BasicStroke ostroke = null;
        Color ocolor = null;
        Shape oclip = null;
        if (transform != null) {
            oat = g2d.getTransform();
            g2d.transform(transform);
        }
        if (color != null) {
            ocolor = g2d.getColor();
            g2d.setColor(color);
        }
        if (fillColor != null) {
            Color c = g2d.getColor();
            g2d.setColor(fillColor);
            doFill(g2d);
            g2d.setColor(c);
        }
        if (stroke != null) {
            // The current stroke must be a BasicStroke, or this cast throws ClassCastException.
            ostroke = (BasicStroke) g2d.getStroke();
            g2d.setStroke(new CompositeStroke(ostroke, stroke));
        }
        if (clip != null) {
            oclip = g2d.getClip();
            g2d.clip(clip);
        }
        if (visible) {
            doDraw(g2d);
        }
        // Each saved value is restored only when it was replaced, so state left unset by this
        // shape is never touched.
        if (clip != null) {
            g2d.setClip(oclip);
        }
        if (ostroke != null) {
            g2d.setStroke(ostroke);
        }
        if (oat != null) {
            g2d.setTransform(oat);
        }
        if (ocolor != null) {
            g2d.setColor(ocolor);
        }
    }

    /**
     * Line width multiplies the current width by the shape's width, for example 2 and 0.5 give 1.
     * Cap, join, miter limit and dash pattern come from the shape's stroke alone.
     */
    public static final class CompositeStroke extends BasicStroke {

        public CompositeStroke(BasicStroke a, BasicStroke b) {
            super(a.getLineWidth() * b.getLineWidth(),
                    b.getEndCap(),
                    b.getLineJoin(),
                    b.getMiterLimit(),
                    b.getDashArray(),
                    b.getDashPhase());
        }
    }

    /**
     * Chooses the subclass by the entity's type string and casts to the matching Kabeja type;
     * HATCH passes the entity uncast. An unknown type throws DxfTypeNotFoundException.
     */
    public static AbstractShape getShape(org.kabeja.dxf.DXFEntity entity) throws DxfTypeNotFoundException {
        AbstractShape shape;
        switch (entity.getType()) {
            case "POLYLINE":
                shape = new Polyline((DXFPolyline) entity);
                break;
            case "LWPOLYLINE":
                shape = new LWPolyline((DXFLWPolyline) entity);
                break;
            case "LINE":
                shape = new Line((DXFLine) entity);
                break;
            case "CIRCLE":
                shape = new Circle((DXFCircle) entity);
                break;
            case "ELLIPSE":
                shape = new Ellipse((DXFEllipse) entity);
                break;
            case "ARC":
                shape = new Arc((DXFArc) entity);
                break;
            case "TEXT":
                shape = new Text((DXFText) entity);
                break;
            case "MTEXT":
                shape = new MText((DXFMText) entity);
                break;
            case "INSERT":
                shape = new Insert((DXFInsert) entity);
                break;
            case "HATCH":
                shape = new Hatch(entity);
                break;
            case "TRACE":
                shape = new Trace((DXFTrace) entity);
                break;
            case "SOLID":
                shape = new Solid((DXFSolid) entity);
                break;
            case "ATTRIB":
                shape = new Attrib((DXFAttrib) entity);
                break;
            default:
                throw new DxfTypeNotFoundException(entity.getType());
        }
        // Runs after the constructor, so the make methods can read fields the subclass constructor
        // has set.
        shape.init();
        return shape;
    }

    /**
     * @return the color
     */
    public final Color getColor() {
        return color;
    }

    /**
     * @return the fillColor
     */
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * @param fillColor the fillColor to set
     */
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }
    
    /**
     * @param color the color to set
     */
    public void setColor(Color color) {
        this.color = color;
    }

    public BasicStroke getStroke() {
        return stroke;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public Shape getClip() {
        return clip;
    }
    
}
