/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: the pattern lines of a HATCH,
 * none for a solid fill.
 */
package org.kabeja.dxf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.kabeja.dxf.helpers.HatchLineFamily;

public class DXFHatchPattern {

    final List<HatchLineFamily> families = new ArrayList<>();

    public Iterator<HatchLineFamily> getLineFamilyIterator() {
        return families.iterator();
    }
}
