/*
 * A shape made of child shapes kept in an ordered list. Drawing, visiting, containment and
 * matching all walk the children in list order, and the first child that matches wins. Each child
 * draws through its own draw, so its state is applied on top of the transform, color and stroke
 * the composite has already installed.
 */
package geom;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class CompositeShape extends AbstractShape implements Iterable<AbstractShape> {

    private final List<AbstractShape> shapes;

    {
        shapes = new ArrayList<>();
    }

    @Override
    protected final void doDraw(Graphics2D g2d) {
        for (AbstractShape shape : shapes) {
            shape.draw(g2d);
        }
    }

    @Override
    protected void doFill(Graphics2D g2d) {
        // Fills only the composite's clip region, so a composite without a clip paints no fill.
        if (getClip() != null) {
            g2d.fill(getClip());
        }
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        for (AbstractShape shape : shapes) {
            shape.accept(visitor);
        }
    }

    @Override
    public boolean contains(Point2D p) {
        for (AbstractShape shape : shapes) {
            if (shape.contains(p)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public AbstractShape doMatch(String handle) {
        // Children are matched through match, so hidden or non-interactive children are skipped.
        for (AbstractShape shape : shapes) {
            AbstractShape match = shape.match(handle);
            if (match != null) {
                return match;
            }
        }
        return null;
    }

    @Override
    public AbstractShape doMatch(Point2D p) {
        for (AbstractShape shape : shapes) {
            AbstractShape match = shape.match(p);
            if (match != null) {
                return match;
            }
        }
        return null;
    }

    @Override
    public String getHandle() {
        // Joins the children's handles with commas, for example "1A,1B". An empty composite throws
        // IndexOutOfBoundsException here.
        StringBuilder sb = new StringBuilder(shapes.get(0).getHandle());
        for (int i = 1; i < shapes.size(); i++) {
            sb.append(",");
            sb.append(shapes.get(i).getHandle());
        }
        return sb.toString();
    }

    @Override
    public Point2D getPosition() {
        double x = 0;
        double y = 0;
        for (AbstractShape shape : shapes) {
            Point2D p = shape.getPosition();
            x += p.getX();
            y += p.getY();
        }
        // The mean of the children's positions; with no children both coordinates are 0/0, which
        // is NaN.
        return new Point2D.Double(x / shapes.size(), y / shapes.size());
    }

    public final void add(AbstractShape shape) {
        shapes.add(shape);
    }

    public final void addAll(CompositeShape container) {
        // Adds the same child instances, so afterwards both composites hold them.
        for (AbstractShape shape : container) {
            shapes.add(shape);
        }
    }

    public final void remove(AbstractShape shape) {
        shapes.remove(shape);
    }

    public final void clear() {
        shapes.clear();
    }

    public final int size() {
        return shapes.size();
    }

    public final AbstractShape get(int i) {
        return shapes.get(i);
    }

    @Override
    public Iterator<AbstractShape> iterator() {
        return shapes.iterator();
    }

    /**
     * Reordering changes the draw order, so later children paint over earlier ones, and it also
     * changes which child wins a match.
     */
    public void sort(Comparator comp) {
        Collections.sort(shapes, comp);
    }

}
