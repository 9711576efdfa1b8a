/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: one pattern line of a HATCH
 * (angle 53 in degrees, base 43/44, offset to the next line 45/46, dashes 49), already scaled and
 * turned in the file.
 */
package org.kabeja.dxf.helpers;

import java.util.ArrayList;
import java.util.List;

public class HatchLineFamily {

    double angle;
    double baseX;
    double baseY;
    double offsetX;
    double offsetY;
    final List<Double> dashes = new ArrayList<>();

    public void set(int code, double value) {
        switch (code) {
            case 53:
                angle = value;
                break;
            case 43:
                baseX = value;
                break;
            case 44:
                baseY = value;
                break;
            case 45:
                offsetX = value;
                break;
            case 46:
                offsetY = value;
                break;
            case 49:
                dashes.add(value);
                break;
            default:
                break;
        }
    }
}
