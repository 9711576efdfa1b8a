/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: TRACE entity, read as a SOLID.
 */
package org.kabeja.dxf;

public class DXFTrace extends DXFSolid {

    @Override
    public String getType() {
        return "TRACE";
    }
}
