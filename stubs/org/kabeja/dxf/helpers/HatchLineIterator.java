/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: the lines of one pattern family
 * of a HATCH, clipped to its boundary by the even-odd rule.
 */
package org.kabeja.dxf.helpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.kabeja.dxf.DXFEntity;
import org.kabeja.dxf.DXFHatch;
import org.kabeja.dxf.DXFPolyline;

public class HatchLineIterator implements Iterator<HatchLineSegment> {

    private static final double EPSILON = 1e-9;

    private final HatchLineFamily family;
    private final List<List<double[]>> polygons = new ArrayList<>();
    private final Deque<HatchLineSegment> segments = new ArrayDeque<>();
    private final double dx;
    private final double dy;
    private final double nx;
    private final double ny;
    private long k;
    private long lastK = -1;

    public HatchLineIterator(DXFHatch hatch, HatchLineFamily family) {
        this.family = family;
        dx = Math.cos(Math.toRadians(family.angle));
        dy = Math.sin(Math.toRadians(family.angle));
        nx = -dy;
        ny = dx;
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (Iterator<HatchBoundaryLoop> loops = hatch.getBoundaryLoops(); loops.hasNext();) {
            for (Iterator<DXFEntity> edges = loops.next().getBoundaryEdgesIterator(); edges.hasNext();) {
                // This stub casts every boundary edge to a polyline and takes its flattened points
                // as one closed polygon, while a DXF HATCH boundary path can also be built from
                // line, circular arc, elliptic arc and spline edges.
                final List<double[]> polygon = ((DXFPolyline) edges.next()).getFlattenedPoints();
                polygons.add(polygon);
                for (double[] p : polygon) {
                    min = Math.min(min, p[0] * nx + p[1] * ny);
                    max = Math.max(max, p[0] * nx + p[1] * ny);
                }
            }
        }
        // Line k passes through base + k * offset, at distance base.n + k * spacing along n.
        final double spacing = family.offsetX * nx + family.offsetY * ny;
        if (Math.abs(spacing) > EPSILON && min <= max) {
            final double base = family.baseX * nx + family.baseY * ny;
            final double k1 = (min - base) / spacing;
            final double k2 = (max - base) / spacing;
            k = (long) Math.ceil(Math.min(k1, k2));
            lastK = (long) Math.floor(Math.max(k1, k2));
        }
    }

    @Override
    public boolean hasNext() {
        while (segments.isEmpty() && k <= lastK) {
            addSegments(k++);
        }
        return !segments.isEmpty();
    }

    @Override
    public HatchLineSegment next() {
        hasNext();
        return segments.poll();
    }

    private void addSegments(long line) {
        final double px = family.baseX + line * family.offsetX;
        final double py = family.baseY + line * family.offsetY;
        final List<Double> crossings = new ArrayList<>();
        for (List<double[]> polygon : polygons) {
            for (int i = 0; i < polygon.size(); i++) {
                final double[] a = polygon.get(i);
                final double[] b = polygon.get((i + 1) % polygon.size());
                final double na = (a[0] - px) * nx + (a[1] - py) * ny;
                final double nb = (b[0] - px) * nx + (b[1] - py) * ny;
                if ((na > 0) != (nb > 0)) {
                    final double f = na / (na - nb);
                    crossings.add((a[0] + f * (b[0] - a[0]) - px) * dx + (a[1] + f * (b[1] - a[1]) - py) * dy);
                }
            }
        }
        Collections.sort(crossings);
        for (int i = 0; i + 1 < crossings.size(); i += 2) {
            final double t = crossings.get(i);
            final double length = crossings.get(i + 1) - t;
            if (length > EPSILON) {
                segments.add(new HatchLineSegment(new Point(px + t * dx, py + t * dy, 0), dx, dy,
                        length, family.dashes, t));
            }
        }
    }
}
