/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: base of every DXF entity. It
 * keeps the last value of each group code read for it; subclasses read their fields from there.
 */
package org.kabeja.dxf;

import java.util.HashMap;
import java.util.Map;

import org.kabeja.dxf.helpers.Point;

public abstract class DXFEntity {

    private final Map<Integer, String> groups = new HashMap<>();
    private DXFDocument document;

    public abstract String getType();

    /**
     * Called for each group of the entity, in file order.
     */
    void addGroup(int code, String value) {
        groups.put(code, value);
    }

    /**
     * Called once all the groups of the entity are read.
     */
    void endEntity() {
    }

    final boolean has(int code) {
        return groups.containsKey(code);
    }

    final String string(int code, String defaultValue) {
        return groups.getOrDefault(code, defaultValue);
    }

    final double number(int code, double defaultValue) {
        final String value = groups.get(code);
        return value == null ? defaultValue : Double.parseDouble(value);
    }

    final int integer(int code, int defaultValue) {
        return (int) number(code, defaultValue);
    }

    /**
     * The point of group codes code, code + 10 and code + 20, e.g. 10/20/30.
     */
    final Point point(int code) {
        return new Point(number(code, 0), number(code + 10, 0), number(code + 20, 0));
    }

    public int getColor() {
        return integer(62, 256);
    }

    public String getID() {
        return string(5, null);
    }

    public String getLayerName() {
        return string(8, "0");
    }

    public boolean isModelSpace() {
        return integer(67, 0) != 1;
    }

    public DXFDocument getDXFDocument() {
        return document;
    }

    void setDXFDocument(DXFDocument document) {
        this.document = document;
    }

    /**
     * Extent of the entity in drawing space.
     */
    public abstract Bounds getBounds();
}
