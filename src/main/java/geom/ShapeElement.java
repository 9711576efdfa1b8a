/*
 * Contract for elements that take part in ShapeVisitor traversal.
 */
package geom;

public interface ShapeElement {

    public abstract void accept(ShapeVisitor visitor);

}
