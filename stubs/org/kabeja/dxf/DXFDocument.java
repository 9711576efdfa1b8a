/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: a parsed DXF file, with its
 * header, layers, viewports, blocks and hatch patterns.
 */
package org.kabeja.dxf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DXFDocument {

    private final DXFHeader header = new DXFHeader();
    private final Map<String, DXFLayer> layers = new LinkedHashMap<>();
    final List<DXFViewport> viewports = new ArrayList<>();
    final Map<String, DXFBlock> blocks = new HashMap<>();
    final Map<String, DXFHatchPattern> patterns = new HashMap<>();
    /**
     * Entities of the ENTITIES section, in file order.
     */
    final List<DXFEntity> entities = new ArrayList<>();

    public DXFHeader getDXFHeader() {
        return header;
    }

    void addDXFLayer(DXFLayer layer) {
        layers.putIfAbsent(layer.getName(), layer);
    }

    /**
     * The layer of that name, made with colour 7 if the LAYER table lacks it.
     */
    DXFLayer layerFor(String name) {
        return layers.computeIfAbsent(name, n -> new DXFLayer(n, 7, 0));
    }

    public Iterator<DXFLayer> getDXFLayerIterator() {
        return layers.values().iterator();
    }

    public DXFLayer getDXFLayer(String name) {
        return layers.get(name);
    }

    public Iterator<DXFViewport> getDXFViewportIterator() {
        return viewports.iterator();
    }

    public DXFBlock getDXFBlock(String name) {
        return blocks.get(name);
    }

    public DXFHatchPattern getDXFHatchPattern(String id) {
        return patterns.get(id);
    }

    /**
     * Extent of the ENTITIES section, inserts through their blocks.
     */
    public Bounds getBounds(boolean onlyModelSpace) {
        final Bounds bounds = new Bounds();
        for (DXFEntity entity : entities) {
            if (!onlyModelSpace || entity.isModelSpace()) {
                bounds.addToBounds(entity.getBounds());
            }
        }
        return bounds;
    }
}
