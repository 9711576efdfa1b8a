/*
 * Handles a DXF attribute entirely as Text, adding no behaviour of its own.
 */
package geom.entities.shapes;

import org.kabeja.dxf.DXFAttrib;

public final class Attrib extends Text {

	public Attrib(DXFAttrib entity) {
		super(entity);
	}

}
