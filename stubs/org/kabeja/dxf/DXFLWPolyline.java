/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: LWPOLYLINE entity, whose
 * vertices are its repeated 10/20 groups, each followed by an optional bulge 42.
 */
package org.kabeja.dxf;

public class DXFLWPolyline extends DXFPolyline {

    private double x;
    private double y;
    private double bulge;
    private boolean pending;

    @Override
    public String getType() {
        return "LWPOLYLINE";
    }

    @Override
    void addGroup(int code, String value) {
        switch (code) {
            case 10:
                addPendingVertex();
                x = Double.parseDouble(value);
                y = 0;
                bulge = 0;
                pending = true;
                break;
            case 20:
                y = Double.parseDouble(value);
                break;
            case 42:
                bulge = Double.parseDouble(value);
                break;
            default:
                super.addGroup(code, value);
        }
    }

    private void addPendingVertex() {
        if (pending) {
            vertices.add(new DXFVertex(x, y, bulge));
            pending = false;
        }
    }

    @Override
    void endEntity() {
        addPendingVertex();
        super.endEntity();
    }
}
