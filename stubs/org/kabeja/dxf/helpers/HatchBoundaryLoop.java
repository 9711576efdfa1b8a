/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: one boundary path of a HATCH,
 * given as closed polylines.
 */
package org.kabeja.dxf.helpers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.kabeja.dxf.DXFEntity;

public class HatchBoundaryLoop {

    private final List<DXFEntity> edges = new ArrayList<>();

    public void addBoundaryEdge(DXFEntity edge) {
        edges.add(edge);
    }

    public int getEdgeCount() {
        return edges.size();
    }

    public Iterator<DXFEntity> getBoundaryEdgesIterator() {
        return edges.iterator();
    }
}
