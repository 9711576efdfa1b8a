/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: HATCH entity (pattern name 2,
 * boundary paths after 91, pattern lines after 78). Every boundary path becomes one closed
 * polyline: line, arc, ellipse and spline edges are turned into its vertices.
 */
package org.kabeja.dxf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.kabeja.dxf.helpers.HatchBoundaryLoop;
import org.kabeja.dxf.helpers.HatchLineFamily;

/**
 * Once the entity ends, the HATCH groups are read again in file order. Each boundary path becomes
 * one closed DXFPolyline of sampled vertices. The groups from the first 53 onward become pattern
 * line families. In this stub each loop holds that single polyline, unlike Kabeja, whose loops
 * keep one edge entity for each line, arc, ellipse or spline edge of the path.
 */
public class DXFHatch extends DXFEntity {

    private static final int ARC_SAMPLES = 16;

    private final List<Integer> codes = new ArrayList<>();
    private final List<String> values = new ArrayList<>();
    private final List<HatchBoundaryLoop> loops = new ArrayList<>();
    private final DXFHatchPattern pattern = new DXFHatchPattern();
    private String patternID;
    private int pos;

    @Override
    public String getType() {
        return "HATCH";
    }

    @Override
    void addGroup(int code, String value) {
        super.addGroup(code, value);
        codes.add(code);
        values.add(value);
    }

    public String getName() {
        return string(2, "");
    }

    public String getDXFHatchPatternID() {
        return patternID;
    }

    void setDXFHatchPatternID(String patternID) {
        this.patternID = patternID;
    }

    DXFHatchPattern getPattern() {
        return pattern;
    }

    public Iterator<HatchBoundaryLoop> getBoundaryLoops() {
        return loops.iterator();
    }

    private int code() {
        return pos < codes.size() ? codes.get(pos) : -1;
    }

    private double take() {
        return Double.parseDouble(values.get(pos++));
    }

    /**
     * Skips to the next group of that code and reads it.
     */
    private double take(int code) {
        while (pos < codes.size() && code() != code) {
            pos++;
        }
        return pos < codes.size() ? take() : 0;
    }

    @Override
    void endEntity() {
        pos = 0;
        final int loopCount = (int) take(91);
        for (int i = 0; i < loopCount && pos < codes.size(); i++) {
            final DXFPolyline boundary = new DXFPolyline();
            boundary.setDXFDocument(getDXFDocument());
            boundary.setClosed(true);
            if (((int) take(92) & 2) != 0) {
                readPolylinePath(boundary.vertices);
            } else {
                final int edges = (int) take(93);
                for (int e = 0; e < edges; e++) {
                    readEdge(boundary.vertices);
                }
            }
            final int sources = code() == 97 ? (int) take() : 0;
            pos += sources;
            final HatchBoundaryLoop loop = new HatchBoundaryLoop();
            loop.addBoundaryEdge(boundary);
            loops.add(loop);
        }
        HatchLineFamily family = null;
        for (; pos < codes.size(); pos++) {
            final int code = code();
            if (code == 53) {
                family = new HatchLineFamily();
                pattern.families.add(family);
            }
            if (family != null && code >= 43 && code <= 53) {
                family.set(code, Double.parseDouble(values.get(pos)));
            }
        }
    }

    private void readPolylinePath(List<DXFVertex> vertices) {
        final boolean bulges = take(72) != 0;
        take(73);
        final int count = (int) take(93);
        for (int v = 0; v < count; v++) {
            final double x = take(10);
            final double y = take(20);
            vertices.add(new DXFVertex(x, y, bulges && code() == 42 ? take() : 0));
        }
    }

    private void readEdge(List<DXFVertex> vertices) {
        switch ((int) take(72)) {
            case 1:
                addPoint(vertices, take(10), take(20));
                addPoint(vertices, take(11), take(21));
                break;
            case 2: {
                final double cx = take(10);
                final double cy = take(20);
                final double r = take(40);
                addArc(vertices, cx, cy, r, r, 0, take(50), take(51), take(73) != 0);
                break;
            }
            case 3: {
                final double cx = take(10);
                final double cy = take(20);
                final double mx = take(11);
                final double my = take(21);
                final double a = Math.hypot(mx, my);
                addArc(vertices, cx, cy, a, a * take(40), Math.atan2(my, mx), take(50), take(51), take(73) != 0);
                break;
            }
            case 4:
                readSpline(vertices);
                break;
            default:
                break;
        }
    }

    /**
     * Adds the control points of a spline edge, and skips its fit data.
     */
    private void readSpline(List<DXFVertex> vertices) {
        final int knots = (int) take(95);
        final int controls = (int) take(96);
        pos += knots;
        for (int c = 0; c < controls; c++) {
            addPoint(vertices, take(10), take(20));
            if (code() == 42) {
                pos++;
            }
        }
        final int next = pos + 1 < codes.size() ? codes.get(pos + 1) : -1;
        if (code() == 97 && (next == 11 || next == 12 || next == 97 || next == 92 || next == 72)) {
            pos += 1 + 2 * (int) take();
            while (code() >= 12 && code() <= 23) {
                pos++;
            }
        }
    }

    private static void addPoint(List<DXFVertex> vertices, double x, double y) {
        final DXFVertex last = vertices.isEmpty() ? null : vertices.get(vertices.size() - 1);
        if (last == null || last.getX() != x || last.getY() != y) {
            vertices.add(new DXFVertex(x, y, 0));
        }
    }

    /**
     * Points along an elliptic arc from start to end degrees, counter-clockwise, or clockwise
     * with both angles negated as the file writes them.
     */
    private static void addArc(List<DXFVertex> vertices, double cx, double cy, double a, double b,
            double rotation, double start, double end, boolean counterClockwise) {
        double from = Math.toRadians(counterClockwise ? start : -start);
        double sweep = Math.toRadians(end - start);
        if (sweep <= 0) {
            sweep += 2 * Math.PI;
        }
        if (!counterClockwise) {
            sweep = -sweep;
        }
        for (int i = 0; i <= ARC_SAMPLES; i++) {
            final double t = from + sweep * i / ARC_SAMPLES;
            final double x = a * Math.cos(t);
            final double y = b * Math.sin(t);
            addPoint(vertices, cx + x * Math.cos(rotation) - y * Math.sin(rotation),
                    cy + x * Math.sin(rotation) + y * Math.cos(rotation));
        }
    }

    @Override
    public Bounds getBounds() {
        final Bounds bounds = new Bounds();
        for (HatchBoundaryLoop loop : loops) {
            for (Iterator<DXFEntity> it = loop.getBoundaryEdgesIterator(); it.hasNext();) {
                bounds.addToBounds(it.next().getBounds());
            }
        }
        return bounds;
    }
}
