/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: BLOCK of the BLOCKS section,
 * with its base point (10/20/30) and its entities.
 */
package org.kabeja.dxf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.kabeja.dxf.helpers.Point;

public class DXFBlock {

    private final Point referencePoint;
    final List<DXFEntity> entities = new ArrayList<>();

    DXFBlock(Point referencePoint) {
        this.referencePoint = referencePoint;
    }

    public Point getReferencePoint() {
        return referencePoint;
    }

    public Iterator<DXFEntity> getDXFEntitiesIterator() {
        return entities.iterator();
    }
}
