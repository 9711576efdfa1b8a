/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: ATTRIB entity that follows an
 * INSERT, read as a TEXT whose vertical justification is group 74.
 */
package org.kabeja.dxf;

public class DXFAttrib extends DXFText {

    @Override
    public String getType() {
        return "ATTRIB";
    }

    @Override
    public int getValign() {
        return integer(74, 0);
    }
}
