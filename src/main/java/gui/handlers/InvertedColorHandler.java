/*
 * Color handler for a white background: after the parent fills rgbTable, entries 0, 7 and 255 are
 * overwritten with white or black.
 */
package gui.handlers;

import java.awt.Color;

public class InvertedColorHandler extends ColorHandler {
    
    public InvertedColorHandler () {
        super();
        rgbTable[0] = new int[]{255,255,255};
        rgbTable[7] = new int[]{0,0,0};
        rgbTable[255] = new int[]{0,0,0};
    }
    
    @Override
    public Color getBackgroundColor() {
        return Color.WHITE;
    }    

}
