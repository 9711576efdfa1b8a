/*
 * Checks how DocumentHandler reads, authorizes and refuses the map file reached through a fresh
 * test context, and how TransformHandler builds the view transform over the handler's full
 * viewport. Loading is tested by walking the layer tree that loadLayers builds: layer, then one
 * container per entity, then the shapes in it. Authorization is tested through the raw DXF lines
 * written to the file and through the flag a new handler reads back. A TransformHandler needs
 * setPanelSize and init before any zoom, rotate or centre call.
 */
package gui.handlers;

import static gui.AppFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import context.Context;

import geom.AbstractShape;
import geom.CompositeShape;
import geom.entities.Layer;
import geom.entities.shapes.Solid;

import gui.exceptions.AuthorizeFileException;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.configuration.BaseConfiguration;
import org.junit.jupiter.api.Test;
import org.kabeja.parser.ParseException;

/**
 * Loading the map, its authorization, and the view transform of the map panel.
 */
class DocumentHandlerTest {

    @Test
    void everyEntityTypeOfTheMapIsLoadedInItsLayer() throws Exception {
        // The constructor already reads the file, since a broken or missing file throws here;
        // loadLayers must still be called before getLayers holds shapes.
        DocumentHandler handler = new DocumentHandler(newContext());
        handler.loadLayers();
        List<String> types = new ArrayList<>();
        for (AbstractShape layer : handler.getLayers()) {
            // Only the ALLEES layer holds one of each entity type, and none of its shapes answer
            // the mouse.
            if (((Layer) layer).getName().equals("ALLEES")) {
                assertFalse(layer.isInteractive());
                // Each child of a layer is a container for one entity, so the label "1 Line" means
                // a container of size 1 whose first shape is a Line.
                for (AbstractShape container : (CompositeShape) layer) {
                    AbstractShape shape = ((CompositeShape) container).get(0);
                    types.add(((CompositeShape) container).size() + " " + shape.getClass().getSimpleName());
                    if (shape instanceof Solid) {
                        // The corners (6, 16), (8, 16), (6, 19), (8, 19) make a rectangle.
                        assertTrue(shape.contains(new Point2D.Double(6.2, 17.5)));
                    }
                }
            }
        }
        // The order is the order in which the containers sit in the layer.
        assertEquals(List.of("1 LWPolyline", "1 Line", "1 Arc", "1 Circle", "1 Ellipse", "1 Solid", "1 Hatch",
                "1 Insert", "1 Attrib"), types);
        // The third layer's first child is the group of plots, which unlike ALLEES is interactive.
        CompositeShape plots = (CompositeShape) ((CompositeShape) handler.getLayers().get(2)).get(0);
        assertTrue(plots.isInteractive());
        // A point inside a plot matches that plot; its handle is the entity handle from the file.
        assertEquals("A2", plots.match(new Point2D.Double(15, 11)).getHandle());
        // x 13.5 falls in the gap between the plots, so no shape matches and null comes back.
        assertNull(plots.match(new Point2D.Double(13.5, 11)), "between two plots");
    }

    @Test
    void authorizationWritesTheHeaderVariableOnce() throws Exception {
        Context context = newContext();
        DocumentHandler handler = new DocumentHandler(context);
        // A new handler reports the state of the file as it read it at construction, unauthorized
        // here.
        assertFalse(handler.isDxfFileAuth());
        handler.authorizeDxf();
        List<String> lines = Files.readAllLines(dxfFile(context).toPath(), StandardCharsets.UTF_8);
        // The $ACADAUTH variable with group 70 set to 1 goes first in the HEADER section, ahead of
        // $ACADVER.
        assertEquals(List.of("  0", "SECTION", "  2", "HEADER", "  9", "$ACADAUTH", " 70", "  1", "  9", "$ACADVER"),
                lines.subList(0, 10));
        // authorizeDxf changes the file but not the handler's flag; only a new handler, which
        // reads the file again, sees it.
        assertFalse(handler.isDxfFileAuth(), "the document read at start is kept");
        assertTrue(new DocumentHandler(context).isDxfFileAuth());

        // The same variable with value 0 reads as not authorized.
        Files.write(dxfFile(context).toPath(), List.of("  0", "SECTION", "  2", "HEADER", "  9", "$ACADAUTH", " 70",
                "  0", "  0", "ENDSEC", "  0", "EOF"));
        assertFalse(new DocumentHandler(context).isDxfFileAuth());
        // A file with no HEADER section cannot be authorized, and the call throws instead of
        // adding one.
        Files.write(dxfFile(context).toPath(), List.of("  0", "EOF"));
        assertThrows(AuthorizeFileException.class, new DocumentHandler(context)::authorizeDxf);
    }

    @Test
    void missingOrBrokenMapIsRefused() throws Exception {
        Context context = newContext();
        File dxf = dxfFile(context);
        // Group 10 of the LINE holds "abc" where a number is expected, so reading the file fails.
        Files.write(dxf.toPath(), List.of("  0", "SECTION", "  2", "ENTITIES", "  0", "LINE", " 10", "abc"));
        assertThrows(ParseException.class, () -> new DocumentHandler(context));
        // The delete must succeed, or the next assertion would test a broken file again rather
        // than a missing one.
        assertTrue(dxf.delete());
        assertThrows(FileNotFoundException.class, () -> new DocumentHandler(context));
    }

    @Test
    void transformFitsZoomsRotatesAndCentresTheViewport() throws Exception {
        DocumentHandler handler = new DocumentHandler(newContext());
        // With transform.zoom at 2, each zoomIn doubles the scale; with transform.rotate at 90,
        // each rotateLeft turns the view a quarter turn.
        BaseConfiguration config = new BaseConfiguration();
        config.setProperty("transform.zoom", 2);
        config.setProperty("transform.rotate", 90);
        TransformHandler transform = new TransformHandler(handler.getFullViewport(), config);
        transform.setPanelSize(new Dimension(1000, 500));
        transform.init();
        // The drawing spans x 5..30 and y 5..about 28.6: the height limits the fit.
        assertEquals(500 / handler.getFullViewport().getHeight(), transform.getTransform().getScaleX(), 1e-9);
        // The negative Y scale flips the drawing, so that growing y goes up the screen while pixel
        // rows grow downwards.
        assertEquals(-transform.getTransform().getScaleX(), transform.getTransform().getScaleY(), 1e-9);
        // computeCenterPoint gives the drawing point under the panel centre; its x, 17.5, is the
        // middle of 5..30.
        Point2D middle = transform.computeCenterPoint(new Dimension(1000, 500));
        assertEquals(17.5, middle.getX(), 1e-9);

        // center moves the given drawing point to the panel centre, here (500, 250).
        transform.center(new Point2D.Double(11.5, 12.5));
        assertEquals(new Point2D.Double(500, 250), transform.getTransform().transform(new Point2D.Double(11.5, 12.5), null));
        transform.zoomIn();
        transform.rotateLeft();
        // One unit right of the centred point: after doubling and a quarter turn left it lies 2 *
        // scale pixels straight above the centre, as the next two lines check.
        Point2D screen = transform.getTransform().transform(new Point2D.Double(12.5, 12.5), null);
        assertEquals(500, screen.getX(), 1e-6);
        assertEquals(250 - 2 * 500 / handler.getFullViewport().getHeight(), screen.getY(), 1e-6);
        transform.rotateRight();
        transform.zoomOut();
        // Undoing the rotation and the zoom brings the point back to exactly the centre, so both
        // turn and scale about the panel centre.
        assertEquals(new Point2D.Double(500, 250), transform.getTransform().transform(new Point2D.Double(11.5, 12.5), null));

        // A zoom factor of 0 is accepted by init and only rejected when zoomIn uses it.
        config.setProperty("transform.zoom", 0);
        TransformHandler broken = new TransformHandler(handler.getFullViewport(), config);
        broken.setPanelSize(new Dimension(100, 100));
        broken.init();
        assertThrows(IllegalArgumentException.class, broken::zoomIn);
    }
}
