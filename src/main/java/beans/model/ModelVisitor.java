/*
 * Declares one visit method each for Location, BurialPlot and Deceased.
 */
package beans.model;

public interface ModelVisitor {

    public void visit(Location location);

    public void visit(BurialPlot burialPlot);

    public void visit(Deceased deceased);
}
