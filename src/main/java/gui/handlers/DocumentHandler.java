/*
 * Loads a DXF drawing with the Kabeja parser and turns it into the application's tree of shapes.
 * The constructor reads the configuration from the context and parses the configured file at once,
 * so every later call works on that single parsed document. loadLayers must be called to fill the
 * layers container, which starts empty. The class also checks and writes an authorization variable
 * in the DXF header by editing the file's text lines, and builds viewports and a TransformHandler
 * from the configured viewport mode.
 */
package gui.handlers;

import context.Context;

import geom.AbstractShape;
import geom.CompositeShape;
import geom.entities.Layer;
import geom.entities.ShapesContainer;
import geom.entities.shapes.Viewport;
import geom.exceptions.DxfTypeNotFoundException;

import gui.exceptions.AuthorizeFileException;
import gui.handlers.config.DXFConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.kabeja.dxf.DXFDocument;
import org.kabeja.dxf.DXFEntity;
import org.kabeja.dxf.DXFLayer;
import org.kabeja.dxf.DXFVariable;
import org.kabeja.dxf.DXFViewport;
import org.kabeja.parser.ParseException;
import org.kabeja.parser.Parser;
import org.kabeja.parser.ParserBuilder;

public final class DocumentHandler {

    private final DXFDocument document;
    private final DXFConfig dxfConfig;
    private final Configuration configuration;
    /**
     * Root container that loadLayers fills with one child per kept layer; it stays empty until
     * then.
     */
    private final CompositeShape layers;

    /**
     * Full document viewport.
     */
    public static final String FULL = "full";
    /**
     * Active document viewport.
     */
    public static final String ACTIVE = "active";
    
    /**
     * DXF Header.
     */
    public static final String HEADER = "HEADER";
    
    public static final Log LOGGER = LogFactory.getLog(DocumentHandler.class);

    /**
     * dxfConfig must be assigned before parse(), which reads the file path and encoding from it.
     */
    public DocumentHandler(final Context context) throws ParseException, FileNotFoundException {
        layers = new ShapesContainer();
        configuration = context.getConfiguration();
        dxfConfig = new DXFConfig(configuration);
        document = parse();
    }

    public DXFDocument getDocument() {
        return document;
    }

    public CompositeShape getLayers() {
        return layers;
    }

    /**
     * Parses the file set in configuration.
     * @return DXF document with enities loaded.
     * @throws ParseException
     * @throws FileNotFoundException
     */
    public DXFDocument parse() throws ParseException, FileNotFoundException {
        final Parser parser = ParserBuilder.createDefaultParser();
        parser.parse(dxfConfig.toFile().getPath(), dxfConfig.getEncoding());
        return parser.getDocument();
    }

    /**
     * Looks up the header variable whose name comes from the config and treats a group 70 value of
     * 1 as authorized; when the variable is absent the file counts as not authorized.
     */
    public boolean isDxfFileAuth() {
        DXFVariable authVar = document.getDXFHeader().getVariable(dxfConfig.getAuthVar());
        if (authVar == null) {
            return false;
        }
        Integer status = authVar.getIntegerValue("70");
        return status == 1;
    }

    /**
     * Returns the position of the first line containing "HEADER", e.g. 3 for the lines "  0",
     * "SECTION", "  2", "HEADER"; no such line throws AuthorizeFileException.
     */
    private static int findHeaderIndex(final List<String> lines) throws AuthorizeFileException {
        int index = 0;
        for (String line : lines) {
            if (line.contains(HEADER)) {
                return index;
            }
            index++;
        }
        throw new AuthorizeFileException("HEADER not found");
    }

    /**
     * Each pre-increment places the next line right after the previous one, so with index 3 the
     * four lines land at 4 to 7 and the rest shift down. They form group code 9 with the variable
     * name, then group 70 with value 1, the pair isDxfFileAuth checks for.
     */
    private void addAuthVar(final List<String> lines, int index) {
        lines.add(++index, "  9");
        lines.add(++index, dxfConfig.getAuthVar());
        lines.add(++index, " 70");
        lines.add(++index, "  1");
    }

    /**
     * Reads the whole file into memory in the configured encoding; IO failures are wrapped so
     * callers handle one exception type.
     */
    private List<String> readDxfFile() throws AuthorizeFileException {
        try {
            return FileUtils.readLines(dxfConfig.toFile(), dxfConfig.getEncoding());
        } catch (IOException ex) {
            throw new AuthorizeFileException("Reading file error", ex);
        }
    }

    private void writeDxfFile(final List<String> lines) throws AuthorizeFileException {
        try {
            FileUtils.writeLines(dxfConfig.toFile(), dxfConfig.getEncoding(), lines);
        } catch (IOException ex) {
            throw new AuthorizeFileException("Writing file error", ex);
        }
    }

    /**
     * Rewrites the file in place, but the parsed document held here is not changed, so
     * isDxfFileAuth keeps answering from the original parse. Calling this twice inserts the
     * variable twice.
     */
    public void authorizeDxf() throws AuthorizeFileException {
        // read
        final List<String> lines = readDxfFile();
        // modify
        final int index = findHeaderIndex(lines);
        addAuthVar(lines, index);
        // write
        writeDxfFile(lines);
    }

    /**
     * Copies every layer in iterator order into a new list; the excluded layers from the config
     * are not filtered out here.
     */
    public List<DXFLayer> getDxfLayers() {
        final List<DXFLayer> list = new ArrayList<DXFLayer>();
        for (Iterator<DXFLayer> iterator = document.getDXFLayerIterator(); iterator.hasNext();) {
            list.add(iterator.next());
        }
        return list;
    }

    /**
     * Comparator for sorting layers by their name.
     */
    private final static class LayerComparator implements Comparator<Layer>, Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * String.compareTo is case-sensitive, so "B" sorts before "a".
         */
        @Override
        public int compare(Layer layer1, Layer layer2) {
            return layer1.getName().compareTo(layer2.getName());
        }
    }

    /**
     * Load layers into application.
     * In each layer, shapes are grouped by type of entity.
     */
    public void loadLayers() {
        // Layers named in the exclude list are skipped, and only the layer whose name equals the
        // configured interactive layer is marked interactive. Sorting happens once after all
        // layers are added, then the root is made interactive; the timing only feeds the log line.
        final long start = System.currentTimeMillis();
        for (Iterator<DXFLayer> iterator = document.getDXFLayerIterator(); iterator.hasNext();) {
            DXFLayer dxfLayer = iterator.next();
            if (dxfConfig.getExcludeLayers().contains(dxfLayer.getName())) {
                continue;
            }
            final CompositeShape layer = loadLayer(dxfLayer);
            layer.setInteractive(dxfConfig.getInteractiveLayer().equals(dxfLayer.getName()));
            layers.add(layer);
        }
        layers.sort(new LayerComparator());
        layers.setInteractive(true);
        final long time = System.currentTimeMillis() - start;
        LOGGER.info(layers.size() + " layers loaded in " + time + " ms");
    }

    /**
     * Load elements in one layer and group them by type of entity.
     * @param dxfLayer
     * @return entities loaded in layer
     */
    public CompositeShape loadLayer(final DXFLayer dxfLayer) {
        // One child container is created per entity type, so a layer holding LINE and CIRCLE
        // entities gets two children; only the child whose type equals the configured interactive
        // type is interactive.
        final CompositeShape result = new Layer(dxfLayer);
        LOGGER.debug("Loading layer [" + dxfLayer.getName() + "]");
        for (Iterator<String> iterator = dxfLayer.getDXFEntityTypeIterator(); iterator.hasNext();) {
            final String type = iterator.next();
            LOGGER.debug("-> Loading type [" + type + "]");
            final List<DXFEntity> dxfEntities = dxfLayer.getDXFEntities(type);
            final CompositeShape entities = loadEntities(dxfEntities);
            entities.setInteractive(dxfConfig.getInteractiveType().equals(type));
            result.add(entities);
        }
        return result;
    }

    /**
     * Load a list of DXF entities into an object which composites entities
     * together. All DXF entities are more or less drawable object.
     * @param dxfEntities, list of entities in a DXF file
     * @return list of entities in CompositeShape object.
     */
    public CompositeShape loadEntities(final List<DXFEntity> dxfEntities) {
        // Only model-space entities are kept. Types AbstractShape cannot map are logged at debug
        // level and skipped, so the result may be empty; every kept shape is marked interactive.
        CompositeShape result = new ShapesContainer();
        for (DXFEntity dxfEntity : dxfEntities) {
            if (dxfEntity.isModelSpace()) {
                try {
                    final AbstractShape shape = AbstractShape.getShape(dxfEntity);
                    shape.setInteractive(true);
                    result.add(shape);
                } catch (DxfTypeNotFoundException ex) {
                    LOGGER.debug("[" + ex.getType() + "] type not supported");
                }
            }
        }
        LOGGER.debug("-> " + result.size() + " entities loaded");
        return result;
    }

    /**
     * Find active viewport in document
     * @return active viewport
     */
    public DXFViewport findActiveViewport() {
        // Returns the first viewport flagged active and stops looking there; returns null when
        // none is active.
        DXFViewport viewport = null;
        Iterator<DXFViewport> vpIterator = document.getDXFViewportIterator();
        boolean found = false;
        while (vpIterator.hasNext() && !found) {
            DXFViewport v = vpIterator.next();
            if (v.isActive()) {
                viewport = v;
                found = true;
            }
        }
        return viewport;
    }

    /**
     * Load full viewport from document
     * @return the full viewport
     */
    public Viewport getFullViewport() {
        return new Viewport(Viewport.convert(document.getBounds(true)));
    }

    /**
     * Load active viewport from document
     * @return the active viewport
     */
    public Viewport getActiveViewport() {
        // A null from findActiveViewport is passed to the Viewport constructor as it is.
        return new Viewport(this.findActiveViewport());
    }

    /**
     * Select the viewport set in DXF configuration
     * @return the config viewport
     */
    public Viewport getConfigViewport() {
        // The "viewport" key defaults to "full"; only "active" selects the active viewport, and
        // any other value falls back to the full one.
        switch (configuration.getString("viewport", FULL)) {
            case FULL:
                return this.getFullViewport();
            case ACTIVE:
                return this.getActiveViewport();
            default:
                return this.getFullViewport();
        }
    }

    /**
     * Uses the viewport chosen by getConfigViewport together with the same configuration object
     * the handler was built with.
     */
    public TransformHandler createTransformHandler() {
        return new TransformHandler(this.getConfigViewport(), configuration);
    }
    
    public DXFConfig getDXFConfig() {
        return dxfConfig;
    }
}
