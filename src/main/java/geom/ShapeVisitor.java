/*
 * Callbacks that receive entities, paragraphs and layers while a shape tree is visited.
 */
package geom;

import geom.entities.Entity;
import geom.entities.Layer;
import geom.entities.shapes.Paragraph;

public interface ShapeVisitor {

    void visit(Entity entity);

    void visit(Paragraph paragraph);

    void visit(Layer layer);

}
