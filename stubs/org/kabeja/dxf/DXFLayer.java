/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: LAYER table entry (name 2,
 * colour 62, negative when off, flags 70) and the ENTITIES-section entities on it, by type.
 */
package org.kabeja.dxf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DXFLayer {

    private final String name;
    private final int color;
    private final int flags;
    private final Map<String, List<DXFEntity>> entities = new LinkedHashMap<>();

    DXFLayer(String name, int color, int flags) {
        this.name = name;
        this.color = color;
        this.flags = flags;
    }

    public String getName() {
        return name;
    }

    public int getColor() {
        return color;
    }

    public boolean isVisible() {
        return color >= 0;
    }

    public boolean isFrozen() {
        return (flags & 1) != 0;
    }

    void addDXFEntity(DXFEntity entity) {
        entities.computeIfAbsent(entity.getType(), type -> new ArrayList<>()).add(entity);
    }

    public Iterator<String> getDXFEntityTypeIterator() {
        return entities.keySet().iterator();
    }

    /**
     * The entities of that type in file order, or null if the layer has none.
     */
    @SuppressWarnings("unchecked")
    public <T extends DXFEntity> List<T> getDXFEntities(String type) {
        return (List<T>) entities.get(type);
    }
}
