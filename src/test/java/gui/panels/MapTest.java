/*
 * Tests the map panel, its toolbar, the layers panel, plot selection, printing and the dock layout
 * on one admin window started once over a new database. setUp keeps the frame, the map panel, the
 * toolbar and the map's transform handler in static fields that every test shares, so view,
 * visibility and colour changes carry from one test to the next; tests that depend on the view
 * start with map.reset, and those that hide or recolour put things back. Helpers map drawing
 * points to pixels through the live transform, send synthetic mouse events, render the panel into
 * an image and count pixels of one exact colour. Every Swing action is run through onEdt.
 */
package gui.panels;

import static gui.AppFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import beans.model.Location;

import context.Context;

import geom.AbstractShape;
import geom.CompositeShape;
import geom.entities.Layer;

import gui.MainFrame;
import gui.handlers.TransformHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;

import bibliothek.gui.dock.common.CContentArea;
import bibliothek.gui.dock.common.CControl;
import bibliothek.gui.dock.common.SingleCDockable;
import bibliothek.gui.dock.common.mode.ExtendedMode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 3 to 6, 18 and 20: the map, its toolbar, the layers panel, selecting a plot, printing and
 * the dock layout, on one admin window.
 */
class MapTest {

    /**
     * Shared by all tests and set only in setUp.
     */
    private static Context context;
    private static MainFrame frame;
    private static MapPanel map;
    private static ToolBar toolBar;
    /**
     * The map's own transform handler, read from its private field, so its transform always
     * matches what the panel draws.
     */
    private static TransformHandler transform;

    @BeforeAll
    static void setUp() throws Exception {
        // The database is created before the context that opens it and before the login.
        createDatabase();
        context = newContext();
        // Logging in as admin gives the full window, with the toolbar, the layers panel and the
        // docks these tests use.
        frame = start(context, "admin", "admin");
        map = find(frame, MapPanel.class, p -> true);
        toolBar = find(frame, ToolBar.class, p -> true);
        transform = get(map, "transformHandler");
    }

    /**
     * The button is found by its field name in ToolBar and clicked on the event thread, like a
     * user click.
     */
    private static void click(String button) throws Exception {
        AbstractButton b = get(toolBar, button);
        onEdt(b::doClick);
    }

    /**
     * Reads the transform at call time, so it must be called again after any zoom, pan or
     * rotation.
     */
    private static Point2D toScreen(double x, double y) {
        return transform.getTransform().transform(new Point2D.Double(x, y), null);
    }

    /**
     * Pixel coordinates are cut to ints, which is why drag checks allow one pixel of error.
     */
    private static void mouse(int id, Point2D p, int clicks) throws Exception {
        onEdt(() -> map.dispatchEvent(new MouseEvent(map, id, 0, 0, (int) p.getX(), (int) p.getY(), clicks, false,
                MouseEvent.BUTTON1)));
    }

    /**
     * Renders the panel at its current size into an off-screen image, so colours can be counted
     * without a screenshot.
     */
    private static BufferedImage paint() throws Exception {
        BufferedImage image = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
        onEdt(() -> {
            Graphics2D g = image.createGraphics();
            map.paint(g);
            g.dispose();
        });
        return image;
    }

    /**
     * Only exact RGB matches count, so blended edge pixels of another shade are left out.
     */
    private static int count(BufferedImage image, Color color) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                n += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * Fails with the layer name when no layer has that name.
     */
    private static Layer layer(String name) {
        CompositeShape layers = get0(map, "layers");
        for (AbstractShape shape : layers) {
            if (((Layer) shape).getName().equals(name)) {
                return (Layer) shape;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Turns the checked reflection error into an unchecked one, so that layer(), which declares no
     * exception, can use it.
     */
    private static <T> T get0(Object o, String name) {
        try {
            return get(o, name);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    @Test
    void mapDrawsTheLayersOfTheFileInTheFullView() throws Exception {
        CompositeShape layers = get(map, "layers");
        List<String> names = new ArrayList<>();
        layers.forEach(l -> names.add(((Layer) l).getName()));
        // Layers keep the order in which the file lists them.
        assertEquals(List.of("0", "ALLEES", "CONCESSIONS", "NUMEROTATION"), names);
        // Six plots, each centred where the file puts it.
        CompositeShape plots = (CompositeShape) layer("CONCESSIONS").get(0);
        assertEquals(6, plots.size());
        // The position of a plot is its centre, here (11.5, 12.5) for A1.
        assertEquals(new Point2D.Double(11.5, 12.5), plots.match("A1").getPosition());
        // The whole drawing, from (5, 5) to (30, 28), is in the view at start.
        Point2D low = toScreen(5, 5);
        Point2D high = toScreen(30, 28);
        // One pixel of slack at the bottom covers rounding where the fit makes the drawing's
        // height exactly the panel height.
        assertTrue(low.getX() >= 0 && high.getX() <= map.getWidth() && high.getY() >= 0
                && low.getY() <= map.getHeight() + 1, low + " " + high + " " + map.getSize());
        // More than 100 pure green pixels shows the plots were drawn, not just their outlines at
        // the edge.
        assertTrue(count(paint(), new Color(0, 255, 0)) > 100, "plots are drawn in green");
    }

    @Test
    void toolbarZoomsRotatesAndFitsTheView() throws Exception {
        // Earlier tests may have panned or zoomed, so the fitted view is restored first.
        onEdt(map::reset);
        AffineTransform fit = new AffineTransform(transform.getTransform());
        click("zoomIn");
        // The application's configuration zooms by a factor of 1.5 per step.
        assertEquals(fit.getScaleX() * 1.5, transform.getTransform().getScaleX(), 1e-9);
        click("zoomOut");
        assertEquals(fit.getScaleX(), transform.getTransform().getScaleX(), 1e-9);
        Point2D center = transform.computeCenterPoint(map.getSize());
        click("rotateLeft");
        // For a turn θ at scale s, the matrix holds scaleX = s·cos θ and shearY = s·sin θ, so
        // atan2 gives θ whatever the zoom.
        double angle = Math.atan2(transform.getTransform().getShearY(), transform.getTransform().getScaleX());
        // One rotateLeft turns the view by -10 degrees.
        assertEquals(-10, Math.toDegrees(angle), 1e-6);
        // Rotation keeps the point under the panel centre.
        assertEquals(center.distance(transform.computeCenterPoint(map.getSize())), 0, 1e-6);
        click("rotateRight");
        click("zoomReset");
        // After undoing the rotation, zoomReset gives back the very matrix computed at the fit.
        assertEquals(fit, transform.getTransform());
    }

    @Test
    void mouseDragsZoomsWithTheWheelAndShowsThePosition() throws Exception {
        onEdt(map::reset);
        Point2D world = new Point2D.Double(20, 20);
        Point2D before = toScreen(20, 20);
        mouse(MouseEvent.MOUSE_PRESSED, before, 1);
        // Dragging by (30, 10) pixels from where the press was made moves the drawing by the same
        // 30 and 10 pixels.
        mouse(MouseEvent.MOUSE_DRAGGED, new Point2D.Double(before.getX() + 30, before.getY() + 10), 1);
        Point2D after = toScreen(world.getX(), world.getY());
        assertEquals(before.getX() + 30, after.getX(), 1.0);
        assertEquals(before.getY() + 10, after.getY(), 1.0);

        double scale = transform.getTransform().getScaleX();
        // A wheel rotation of +1 at (100, 100) zooms in by one step, the same 1.5 factor as the
        // toolbar.
        onEdt(() -> map.dispatchEvent(new MouseWheelEvent(map, MouseEvent.MOUSE_WHEEL, 0, 0, 100, 100, 0, false,
                MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1)));
        assertEquals(scale * 1.5, transform.getTransform().getScaleX(), 1e-9);

        onEdt(map::reset);
        mouse(MouseEvent.MOUSE_MOVED, toScreen(12, 11), 0);
        StatusPanel status = find(frame, StatusPanel.class, p -> true);
        String position = ((JLabel) get(status, "positionLabel")).getText();
        // The status bar shows drawing coordinates with two decimals after a comma; x may read 11
        // or 12 and y 10 or 11 because the pointer position is cut to whole pixels.
        assertTrue(position.matches("x: 1[12],\\d\\d - y: 1[01],\\d\\d"), position);
        // hover_effect=true: the plot under the pointer gets the hover stroke.
        AbstractShape plot = ((CompositeShape) layer("CONCESSIONS").get(0)).match("A1");
        assertNotNull(plot.getStroke());
        mouse(MouseEvent.MOUSE_MOVED, toScreen(16, 17.5), 0);
        assertNull(plot.getStroke());
    }

    @Test
    void layersPanelShowsAndHidesLayers() throws Exception {
        LayersPanel panel = find(frame, LayersPanel.class, p -> true);
        JTable table = find(panel, JTable.class, p -> true);
        // Row 2 is CONCESSIONS; column 1 holds the name and column 0 the visibility box.
        assertEquals("CONCESSIONS", table.getValueAt(2, 1));
        onEdt(() -> table.setValueAt(false, 2, 0));
        assertFalse(layer("CONCESSIONS").isVisible());
        int green = count(paint(), new Color(0, 255, 0));
        // No green at all once CONCESSIONS is hidden, so every green pixel comes from that layer.
        assertEquals(0, green);
        onEdt(((AbstractButton) get(panel, "noneButton"))::doClick);
        assertFalse(layer("0").isVisible() || layer("NUMEROTATION").isVisible());
        onEdt(((AbstractButton) get(panel, "allButton"))::doClick);
        assertTrue(layer("ALLEES").isVisible() && layer("CONCESSIONS").isVisible());
        // ALLEES is hidden again so that the reset button is seen to show it.
        onEdt(() -> table.setValueAt(false, 1, 0));
        onEdt(((AbstractButton) get(panel, "resetButton"))::doClick);
        assertTrue(layer("ALLEES").isVisible());
    }

    @Test
    void colourToggleSwitchesMapAndLayerColours() throws Exception {
        LayersPanel panel = find(frame, LayersPanel.class, p -> true);
        JTable table = find(panel, JTable.class, p -> true);
        // The colour toggle must change both the panel background and the colour listed for a
        // layer, and a second click must restore both.
        Color background = paintBackground();
        Color layerColor = (Color) table.getValueAt(0, 2);
        click("color");
        assertNotEquals(background, paintBackground());
        assertNotEquals(layerColor, table.getValueAt(0, 2));
        click("color");
        assertEquals(background, paintBackground());
        assertEquals(layerColor, table.getValueAt(0, 2));
    }

    private static Color paintBackground() throws Exception {
        // Pixel (1, 1) is taken to show the background.
        return new Color(paint().getRGB(1, 1));
    }

    @Test
    void doubleClickOnAPlotFillsItAndShowsItsLocation() throws Exception {
        // Links the plot handle A1 to location "1", so that selecting the plot can select the
        // location in the tree.
        location(context, "A1", "1");
        onEdt(map::reset);
        // Two clicks on a point inside A1 select the plot and fill it.
        mouse(MouseEvent.MOUSE_CLICKED, toScreen(12, 11), 2);
        AbstractShape plot = map.getSelectedShape();
        assertEquals("A1", plot.getHandle());
        assertNotNull(plot.getFillColor());
        JTree tree = find(frame, JTree.class, p -> true);
        // The tree selection follows later than the click, so the test waits for it.
        waitFor(() -> tree.getSelectionPath() != null);
        assertEquals("1", ((Location) tree.getSelectionPath().getLastPathComponent()).getReference());
        StatusPanel status = find(frame, StatusPanel.class, p -> true);
        // The status bar then describes the selected plot by its DXF handle.
        assertTrue(((JLabel) get(status, "infosLabel")).getText().startsWith("DXF Handle : A1"));
    }

    @Test
    void printAreaIsShownAndTheViewIsPrinted() throws Exception {
        PageFormat format = map.getPageFormat();
        assertNotNull(format);
        // Gray pixels counted before the print area is shown, to compare with after.
        int gray = count(paint(), Color.GRAY);
        click("pageFormat");
        assertTrue(count(paint(), Color.GRAY) > gray, "dashed print area");
        // The second click hides the print area again before printing.
        click("pageFormat");
        BufferedImage page = new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        // The map prints a single page: page 0 exists and page 1 does not.
        assertEquals(Printable.PAGE_EXISTS, map.print(g, format, 0));
        assertEquals(Printable.NO_SUCH_PAGE, map.print(g, format, 1));
        g.dispose();
        // The hatch's clip ends with the hatch, so the plots drawn after it are on the page.
        assertTrue(count(page, new Color(0, 255, 0)) > 100, "plots are printed in green");
    }

    @Test
    void displayResetPutsTheDocksBackInPlace() throws Exception {
        CControl control = find(frame, CContentArea.class, p -> true).getControl();
        SingleCDockable infos = control.getSingleDockable(MainFrame.DOCK_INFOS);
        SingleCDockable layers = control.getSingleDockable(MainFrame.DOCK_LAYERS);
        onEdt(() -> {
            // The info dock is minimized and the layers dock detached into its own window, so the
            // reset has both to undo.
            infos.setExtendedMode(ExtendedMode.MINIMIZED);
            layers.setExtendedMode(ExtendedMode.EXTERNALIZED);
        });
        assertEquals(ExtendedMode.MINIMIZED, infos.getExtendedMode());
        JMenuItem reset = get(frame, "resetLayoutItem");
        onEdt(reset::doClick);
        // The reset layout item brings every changed dock back to its normal, docked state.
        assertEquals(ExtendedMode.NORMALIZED, infos.getExtendedMode());
        assertEquals(ExtendedMode.NORMALIZED, layers.getExtendedMode());
        assertTrue(control.getSingleDockable(MainFrame.DOCK_MAP).isVisible());
    }
}
