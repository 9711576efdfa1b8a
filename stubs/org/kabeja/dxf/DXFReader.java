/*
 * Stand-in for Kabeja 0.4's DXF parser, which no registry serves: reads the group code and value
 * pairs of an ASCII DXF text into a DXFDocument (HEADER, LAYER and VPORT tables, BLOCKS,
 * ENTITIES); other sections and tables are skipped.
 */
package org.kabeja.dxf;

import java.util.List;

import org.kabeja.parser.ParseException;

public class DXFReader {

    private final int[] codes;
    private final String[] values;
    private final DXFDocument document = new DXFDocument();
    private int index;
    private int generatedIds;

    /**
     * Group values of a table entry, block header or vertex.
     */
    private static final class Record extends DXFEntity {
        @Override
        public String getType() {
            return "RECORD";
        }

        @Override
        public Bounds getBounds() {
            return new Bounds();
        }
    }

    public DXFReader(String text) throws ParseException {
        final String[] lines = text.replace("\uFEFF", "").split("\r\n|\r|\n", -1);
        final int count = lines.length / 2;
        codes = new int[count];
        values = new String[count];
        for (int i = 0; i < count; i++) {
            final String line = lines[2 * i].trim();
            try {
                codes[i] = Integer.parseInt(line);
                values[i] = codes[i] == 1 || codes[i] == 3 ? lines[2 * i + 1] : lines[2 * i + 1].trim();
                if (isNumeric(codes[i])) {
                    Double.parseDouble(values[i]);
                }
            } catch (NumberFormatException ex) {
                throw new ParseException("Invalid group at line " + (2 * i + 1) + ": " + line, ex);
            }
        }
    }

    private static boolean isNumeric(int code) {
        return code >= 10 && code <= 99 || code >= 110 && code <= 149 || code >= 160 && code <= 179
                || code >= 210 && code <= 239 || code >= 270 && code <= 289 || code >= 370 && code <= 389
                || code >= 400 && code <= 409 || code >= 420 && code <= 429 || code >= 440 && code <= 469;
    }

    private boolean more() {
        return index < codes.length;
    }

    private boolean at(int code, String value) {
        return more() && codes[index] == code && values[index].equals(value);
    }

    public DXFDocument read() throws ParseException {
        while (more() && !at(0, "EOF")) {
            if (at(0, "SECTION")) {
                index++;
                final String name = more() && codes[index] == 2 ? values[index++] : "";
                switch (name) {
                    case "HEADER":
                        readHeader();
                        break;
                    case "TABLES":
                        readTables();
                        break;
                    case "BLOCKS":
                        readBlocks();
                        break;
                    case "ENTITIES":
                        readEntities(document.entities);
                        break;
                    default:
                        break;
                }
                while (more() && !at(0, "ENDSEC")) {
                    index++;
                }
            }
            index++;
        }
        for (DXFBlock block : document.blocks.values()) {
            for (DXFEntity entity : block.entities) {
                document.layerFor(entity.getLayerName());
            }
        }
        for (DXFEntity entity : document.entities) {
            document.layerFor(entity.getLayerName()).addDXFEntity(entity);
        }
        return document;
    }

    private void readHeader() {
        while (more() && codes[index] != 0) {
            if (codes[index] == 9) {
                final DXFVariable variable = document.getDXFHeader().addVariable(values[index++]);
                while (more() && codes[index] != 9 && codes[index] != 0) {
                    variable.setValue(String.valueOf(codes[index]), values[index]);
                    index++;
                }
            } else {
                index++;
            }
        }
    }

    private void readTables() {
        while (at(0, "TABLE")) {
            index++;
            readGroups(null);
            while (more() && codes[index] == 0 && !at(0, "ENDTAB") && !at(0, "ENDSEC")) {
                final String type = values[index++];
                if ("LAYER".equals(type)) {
                    final Record layer = new Record();
                    readGroups(layer);
                    document.addDXFLayer(new DXFLayer(layer.string(2, ""), layer.integer(62, 7), layer.integer(70, 0)));
                } else if ("VPORT".equals(type)) {
                    final DXFViewport viewport = new DXFViewport();
                    viewport.setDXFDocument(document);
                    readGroups(viewport);
                    document.viewports.add(viewport);
                } else {
                    readGroups(null);
                }
            }
            if (at(0, "ENDTAB")) {
                index++;
                readGroups(null);
            }
        }
    }

    private void readBlocks() {
        while (at(0, "BLOCK")) {
            index++;
            final Record header = new Record();
            readGroups(header);
            final DXFBlock block = new DXFBlock(header.point(10));
            readEntities(block.entities);
            document.blocks.put(header.string(2, ""), block);
            if (at(0, "ENDBLK")) {
                index++;
                readGroups(null);
            }
        }
    }

    /**
     * Reads entities up to ENDBLK or ENDSEC. The VERTEX entities of a POLYLINE and the ATTRIB
     * entities of an INSERT are read up to their SEQEND; the attributes are entities of their own.
     */
    private void readEntities(List<DXFEntity> target) {
        while (more() && !at(0, "ENDBLK") && !at(0, "ENDSEC")) {
            final String type = values[index++];
            final DXFEntity entity = create(type);
            readGroups(entity);
            if (entity == null) {
                continue;
            }
            target.add(entity);
            if (entity instanceof DXFHatch) {
                final DXFHatch hatch = (DXFHatch) entity;
                hatch.setDXFHatchPatternID("pattern" + document.patterns.size());
                document.patterns.put(hatch.getDXFHatchPatternID(), hatch.getPattern());
            }
            final boolean polyline = "POLYLINE".equals(type);
            final boolean attributes = entity instanceof DXFInsert && entity.integer(66, 0) == 1;
            while (polyline && at(0, "VERTEX") || attributes && at(0, "ATTRIB")) {
                index++;
                final DXFEntity item = polyline ? new Record() : create("ATTRIB");
                readGroups(item);
                final int flags = item.integer(70, 0);
                if (!polyline) {
                    target.add(item);
                } else if ((flags & 128) == 0 || (flags & 64) != 0) {
                    ((DXFPolyline) entity).vertices.add(new DXFVertex(item.number(10, 0), item.number(20, 0), item.number(42, 0)));
                }
            }
            if ((polyline || attributes) && at(0, "SEQEND")) {
                index++;
                readGroups(null);
            }
        }
    }

    private DXFEntity create(String type) {
        final DXFEntity entity;
        switch (type) {
            case "LINE":
                entity = new DXFLine();
                break;
            case "CIRCLE":
                entity = new DXFCircle();
                break;
            case "ARC":
                entity = new DXFArc();
                break;
            case "ELLIPSE":
                entity = new DXFEllipse();
                break;
            case "LWPOLYLINE":
                entity = new DXFLWPolyline();
                break;
            case "POLYLINE":
                entity = new DXFPolyline();
                break;
            case "SOLID":
                entity = new DXFSolid();
                break;
            case "TRACE":
                entity = new DXFTrace();
                break;
            case "TEXT":
                entity = new DXFText();
                break;
            case "MTEXT":
                entity = new DXFMText();
                break;
            case "ATTRIB":
                entity = new DXFAttrib();
                break;
            case "INSERT":
                entity = new DXFInsert();
                break;
            case "HATCH":
                entity = new DXFHatch();
                break;
            default:
                return null;
        }
        entity.setDXFDocument(document);
        return entity;
    }

    /**
     * Reads the groups up to the next group 0 into the entity, or skips them when it is null.
     * Extended data, 102 groups and everything after an embedded object (101) are left out.
     */
    private void readGroups(DXFEntity entity) {
        boolean embedded = false;
        while (more() && codes[index] != 0) {
            final int code = codes[index];
            final String value = values[index++];
            if (code == 102 && value.startsWith("{")) {
                while (more() && codes[index] != 0 && codes[index++] != 102) {
                    continue;
                }
            } else if (code == 101) {
                embedded = true;
            } else if (entity != null && !embedded && code < 1000) {
                entity.addGroup(code, value);
            }
        }
        if (entity != null) {
            if (entity.getID() == null) {
                entity.addGroup(5, "ID" + (++generatedIds));
            }
            entity.endEntity();
        }
    }
}
