/*
 * Displays the layered drawing supplied by a DocumentHandler. The user can pan, zoom and pick
 * shapes with the mouse, and the same view can be printed. The constructor reads stroke widths,
 * anti-aliasing and hover options from the configuration. It takes the shared layers and a
 * TransformHandler from the document handler, then installs mouse and component listeners.
 * Painting and printing follow one sequence: font and hints, background, then the transform and
 * default stroke before the layers draw themselves. Mouse positions are mapped into drawing
 * coordinates through the handler's inverse transform and reported to listeners as property
 * changes.
 */
package gui.panels;

import context.Context;

import geom.AbstractShape;
import geom.CompositeShape;
import geom.ShapeVisitor;
import geom.entities.Entity;
import geom.entities.Layer;
import geom.entities.shapes.Paragraph;

import gui.handlers.ColorHandler;
import gui.handlers.DocumentHandler;
import gui.handlers.TransformHandler;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Dimension2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import org.apache.commons.configuration.Configuration;

/**
 * Serves as the Printable for print jobs as well as the on-screen view, and both paths draw with
 * the same transform and stroke, so a print follows the panel's current pan, zoom and rotation.
 */
public final class MapPanel extends AbstractPanel implements Printable {

    /**
     * Gestionnaire de transformations
     */
    private final TransformHandler transformHandler;
    /**
     * Calques
     */
    private final CompositeShape layers;
    /**
     * Stroke par défaut
     */
    private final BasicStroke stroke;
    /**
     * Stroke au survol de la souris
     */
    private final BasicStroke hoverStroke;
    /**
     * Lissage
     */
    private final boolean antiAliasing;
    /**
     * Effet au survol de la souris
     */
    private final boolean hoverEffect;
    /**
     * Gestionnaire de coloris (coloris par défaut)
     */
    private ColorHandler colorHandler = ToolBar.getColorHandler(false);
    /**
     * Afficher la zone la zone d'impression
     */
    private boolean displayPageFormat = false;
    /**
     * Format papier
     */
    private PageFormat pageFormat = getDefaultPageFormat();
    /**
     * Entité sélectionnée
     */
    private AbstractShape selectedShape;
    /**
     * Entité au survol
     */
    private AbstractShape hoveredShape;
    /**
     * Motif pointillé
     */
    private final static float[] DASH_STYLE = {10};
    /**
     * Pinceau pointillé
     */
    private final static BasicStroke DASHED = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, DASH_STYLE, 0f);
    /**
     * Police par défaut
     */
    public final static Font FONT = new Font("Monospaced", Font.PLAIN, 12);
    /**
     * Dimension par défaut
     */
    public final static Dimension DIMENSION = new Dimension(700, 500);
    /**
     * Epaisseur du trait par défaut
     */
    public final static float DEFAUT_STROKE = 0.05f;
    /**
     * Epaisseur du trait au survol par défaut
     */
    public final static float DEFAUT_HOVER_STROKE = 3f;
    /**
     * Lissage par défaut
     */
    public final static boolean DEFAUT_ANTIALIASING = false;
    /**
     * Effet au survol par défaut
     */
    public final static boolean DEFAUT_HOVER_EFFECT = false;
    /**
     * Changement de position du curseur
     */
    public final static String PROP_CURSOR_POSITION = "cursorPosition";
    /**
     * Sélection d'une entité
     */
    public final static String PROP_SELECT_SHAPE = "selectedShape";
    /**
     * Information sur une entité
     */
    public final static String PROP_INFOS_SHAPE = "infosShape";

    /**
     * Constructeur
     *
     * @param context      Contexte de l'application
     * @param docHandler   Gestionnaire de document
     */
    public MapPanel(final Context context, final DocumentHandler docHandler) {
        super(context);

        Configuration config = context.getConfiguration();

        this.layers = docHandler.getLayers();
        this.transformHandler = docHandler.createTransformHandler();
        // Configuration values override the defaults; this width is in drawing units because
        // paintComponent sets the stroke after applying the transform, so with the default 0.05
        // and a scale of 20 lines come out one unit wide on screen.
        this.stroke = new BasicStroke(config.getFloat("stroke_width", DEFAUT_STROKE));
        this.hoverStroke = new BasicStroke(config.getFloat("hover_stroke_width", DEFAUT_HOVER_STROKE));
        this.antiAliasing = config.getBoolean("antialiasing", DEFAUT_ANTIALIASING);
        this.hoverEffect = config.getBoolean("hover_effect", DEFAUT_HOVER_EFFECT);

        // Runs last so the listeners it installs find every field set; colorHandler is already
        // initialised by its declaration with ToolBar.getColorHandler(false), which is the
        // inverted handler.
        initComponents();
    }

    /**
     * Initialise les composants graphiques
     */
    private void initComponents() {

        setPreferredSize(DIMENSION);
        setDoubleBuffered(true);
        setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

        // Coloris du fond
        setBackground(this.colorHandler.getBackgroundColor());

        // Gestion de la souris
        MouseAdapter mouseHandler = new MouseHandler();
        // One MouseHandler instance serves all three listener types, so the press position it
        // stores is the one its drag handler reads.
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        addMouseWheelListener(mouseHandler);

        // Gestion des événements de composants (déplacement/redimension)
        ComponentHandler cmpHandler = new ComponentHandler();
        // Resize events drive the transform handler's initial setup and its later recentring.
        addComponentListener(cmpHandler);

    }

    /**
     * Background and the optional page frame are drawn before the transform, in panel coordinates,
     * so they stay fixed while the layers pan, zoom and rotate underneath them.
     */
    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);

        Graphics2D g2d = (Graphics2D) g;

        // Police
        g2d.setFont(FONT);

        // Style d'affichage
        setRenderingHints(g2d);

        // Dessine le fond
        drawBackground(getSize(), g2d);

        // Dessine la zone d'impression
        if (this.displayPageFormat) {
            drawPageFormat(g2d);
        }

        // Applique les transformation 2D
        g2d.transform(this.transformHandler.getTransform());

        // Applique le pinceau par défaut
        g2d.setStroke(this.stroke);

        // Dessine les entités
        this.layers.draw(g2d);

    }

    /**
     * Used for both screen and print graphics so both render with the same quality settings.
     */
    private void setRenderingHints(final Graphics2D g2d) {
        // Lissage
        g2d.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING,
                this.antiAliasing ? RenderingHints.VALUE_ANTIALIAS_ON
                        : RenderingHints.VALUE_ANTIALIAS_OFF);

        // Rendu rapide
        g2d.setRenderingHint(
                RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_SPEED);

        // Metrics (+ long à dessiner/+ précis)
        g2d.setRenderingHint(
                RenderingHints.KEY_FRACTIONALMETRICS,
                RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
    }

    /**
     * Swaps the colour scheme: the visitor hands the new handler to each Entity, Paragraph and
     * Layer that layers.accept visits and has it recompute its colour through initColor. Nothing
     * is repainted here, so the change appears on the next paint.
     */
    public void setColorHandler(final ColorHandler colorHandler) {
        this.colorHandler = colorHandler;

        this.layers.accept(new ShapeVisitor() {
            @Override
            public void visit(final Entity entity) {
                entity.setColorHandler(colorHandler);
                entity.initColor();
            }

            @Override
            public void visit(final Paragraph paragraph) {
                paragraph.setColorHandler(colorHandler);
                paragraph.initColor();
            }

            @Override
            public void visit(final Layer layer) {
                layer.setColorHandler(colorHandler);
                layer.initColor();
            }
        });
    }

    /**
     * Starts from the default printer job's default page and switches it to landscape; the
     * pageFormat field is initialised with this value.
     */
    public static PageFormat getDefaultPageFormat() {
        PageFormat pf = PrinterJob.getPrinterJob().defaultPage();
        pf.setOrientation(PageFormat.LANDSCAPE);
        return pf;
    }

    public void setPageFormat(final PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    public PageFormat getPageFormat() {
        return this.pageFormat;
    }

    /**
     * Converts the page's imageable area, measured in 1/72 inch, into a rectangle; on screen it is
     * drawn before the map transform, so one such unit maps to one panel coordinate.
     */
    private static Rectangle2D toRectangle2D(final PageFormat pf) {
        return new Rectangle2D.Double(pf.getImageableX(), pf.getImageableY(), pf.getImageableWidth(), pf.getImageableHeight());
    }

    /**
     * Saves and restores stroke and colour so the dashed grey frame does not leak into the entity
     * drawing that follows in paintComponent.
     */
    private void drawPageFormat(final Graphics2D g2d) {
        Stroke oldStroke = g2d.getStroke();
        Color oldColor = g2d.getColor();

        g2d.setStroke(DASHED);
        g2d.setColor(Color.GRAY);
        g2d.draw(toRectangle2D(this.pageFormat));

        g2d.setColor(oldColor);
        g2d.setStroke(oldStroke);
    }

    /**
     * Only stores the flag; the frame appears or disappears on the next paint.
     */
    public void displayPageFormat(final boolean displayPageFormat) {
        this.displayPageFormat = displayPageFormat;
    }

    /**
     * Colorie le fond
     *
     * @param d Dimension
     * @param g2d   Pinceau Java2D
     */
    private void drawBackground(final Dimension2D d, final Graphics2D g2d) {
        drawBackground(new Rectangle2D.Double(0, 0, d.getWidth(), d.getHeight()), g2d);
    }

    /**
     * Colorie le fond
     *
     * @param r Rectangle
     * @param g2d   Pinceau Java2D
     */
    private void drawBackground(final Rectangle2D r, final Graphics2D g2d) {
        Color oldColor = g2d.getColor();
        // Reads the handler on every call, so after setColorHandler the new background shows on
        // the next paint even though setBackground was only called once in initComponents.
        g2d.setColor(this.colorHandler.getBackgroundColor());
        g2d.fill(r);
        g2d.setColor(oldColor);
    }

    /**
     * Renders a single page: the background fills the stored pageFormat's imageable area rather
     * than the pf argument, then the entities are drawn with the screen's current transform and
     * stroke.
     */
    @Override
    public int print(final Graphics g, final PageFormat pf, final int page) throws PrinterException {
        // Only index 0 returns PAGE_EXISTS, so the job prints exactly one page.
        if (page > 0) /* We have only one page, and 'page' is zero-based */ {
            return NO_SUCH_PAGE;
        }

        Graphics2D g2d = (Graphics2D) g;

        // Police
        g2d.setFont(FONT);

        // Style d'affichage
        setRenderingHints(g2d);

        // Dessine le fond de la zone d'impression
        drawBackground(toRectangle2D(this.pageFormat), g2d);

        // Applique les transformation 2D
        g2d.transform(this.transformHandler.getTransform());

        // Applique le pinceau par défaut
        g2d.setStroke(this.stroke);

        // Dessine les entités
        this.layers.draw(g2d);

        return Printable.PAGE_EXISTS;
    }

    /**
     * Gestionnaire d'événements de composants
     */
    private final class ComponentHandler extends ComponentAdapter {

        /**
         * True until the first resize event; that event initialises the transform instead of
         * recentring it.
         */
        private boolean firstPaint = true;

        @Override
        public void componentMoved(final ComponentEvent e) {
            repaint();
        }

        @Override
        public void componentResized(final ComponentEvent e) {
            Dimension windowSize = getSize();

            if (!this.firstPaint) {
                try {
                    // Called with the new size before setPanelSize stores it, so at this point the
                    // handler still holds the previous panel size.
                    transformHandler.center(windowSize);
                } catch (NoninvertibleTransformException ex) {
                    throw new RuntimeException(ex);
                }
            }

            // Dimension de la fenètre par défaut
            transformHandler.setPanelSize(windowSize);

            if (this.firstPaint) {
                // init runs only after setPanelSize has stored the size.
                transformHandler.init();
                this.firstPaint = false;
            }

            repaint();
        }

    }

    /**
     * Gestionnaire d'événements de souris
     */
    private final class MouseHandler extends MouseAdapter {

        /**
         * Drawing-space position of the last press; drags translate relative to it, and it is not
         * updated while dragging.
         */
        private final Point2D lastPoint = new Point2D.Double();

        @Override
        public void mousePressed(final MouseEvent e) {
            try {
                // Point sur l'écran transformé
                Point2D p = transformHandler.inverseTransform(e.getPoint());
                // Sauvegarde le point
                this.lastPoint.setLocation(p);
            } catch (final NoninvertibleTransformException ex) {
                // A non-invertible transform is rethrown unchecked because listener methods cannot
                // throw checked exceptions.
                throw new RuntimeException(ex);
            }
        }

        @Override
        public void mouseReleased(final MouseEvent e) {
            // Restores the crosshair set at startup, undoing the move cursor shown during drags.
            MapPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        }

        /**
         * Pans by the offset between the drag and press positions, both in drawing coordinates: a
         * press at (10, 5) and a drag at (12, 4) translate by (2, -1).
         */
        @Override
        public void mouseDragged(final MouseEvent e) {
            MapPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            try {
                // Nouvelle position
                Point2D p = transformHandler.inverseTransform(e.getPoint());

                // Déplacement par rapport à la position du curseur lorsque l'on a appuyé
                transformHandler.translate(p.getX() - this.lastPoint.getX(), p.getY() - this.lastPoint.getY());
                repaint();
            } catch (final NoninvertibleTransformException ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public void mouseWheelMoved(final MouseWheelEvent e) {
            try {
                // Only unit scrolling zooms; block scroll events are ignored and not repainted. A
                // positive rotation calls zoomIn, while zero or negative calls zoomOut.
                if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                    // Zoom moins ou plus
                    if (e.getWheelRotation() > 0) {
                        transformHandler.zoomIn();
                    } else {
                        transformHandler.zoomOut();
                    }
                    repaint();
                }
            } catch (final NoninvertibleTransformException ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public void mouseMoved(final MouseEvent e) {
            try {
                // The cursor position is reported in drawing coordinates, not pixels.
                final Point2D p = transformHandler.inverseTransform(e.getPoint());

                // Effet survol souris
                if (hoverEffect && hoverShape(p)) {
                    // Repaints only when hoverShape reports a change of hovered shape, so moves
                    // within one shape cost no redraw; with hoverEffect off no shape is matched at
                    // all.
                    repaint();
                }

                // Statut : coordonnées du curseur
                firePropertyChange(PROP_CURSOR_POSITION, null, p);
            } catch (final NoninvertibleTransformException ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override
        public void mouseExited(final MouseEvent e) {
            // Sends a (0, 0) position when the cursor leaves; the null old value makes the event
            // fire even if the last reported position was equal.
            firePropertyChange(PROP_CURSOR_POSITION, null, new Point2D.Double());
        }

        /**
         * Only an exact click count of 2 selects; single and triple clicks do nothing.
         */
        @Override
        public void mouseClicked(final MouseEvent e) {
            // Double clic
            if (e.getClickCount() == 2) {
                try {
                    final Point2D p = transformHandler.inverseTransform(e.getPoint());
                    selectShape(p);
                    repaint();
                } catch (final NoninvertibleTransformException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }

    }

    /**
     * Applique le zoom avant
     *
     * @throws NoninvertibleTransformException
     */
    public void zoomIn() throws NoninvertibleTransformException {
        // Like the other public view commands below, delegates without repainting, unlike the
        // wheel handler, so the change shows on the next paint.
        this.transformHandler.zoomIn();
    }

    /**
     * Applique le zoom arrière
     *
     * @throws NoninvertibleTransformException
     */
    public void zoomOut() throws NoninvertibleTransformException {
        this.transformHandler.zoomOut();
    }

    /**
     * Pivote à gauche
     *
     * @throws NoninvertibleTransformException
     */
    public void rotateLeft() throws NoninvertibleTransformException {
        this.transformHandler.rotateLeft();
    }

    /**
     * Pivote à droite
     *
     * @throws NoninvertibleTransformException
     */
    public void rotateRight() throws NoninvertibleTransformException {
        this.transformHandler.rotateRight();
    }

    /**
     * Remet en place le dessin
     */
    public void reset() {
        // Re-runs the same init the first resize performs and, unlike the other commands, declares
        // no NoninvertibleTransformException.
        this.transformHandler.init();
    }

    /**
     * Déplace le dessin
     *
     * @param p Coordonnées en pixels
     *
     * @throws NoninvertibleTransformException
     */
    public void center(final Point2D p) throws NoninvertibleTransformException {
        // The point is passed on unconverted, unlike the mouse handlers, which map pixels through
        // inverseTransform first.
        this.transformHandler.center(p);
    }

    /**
     * Effet au survol
     *
     * @param p Point sous le curseur
     *
     * @return true si l'entité survolée a changé
     */
    private boolean hoverShape(final Point2D p) {
        // Keeps at most one shape highlighted: the matched shape gets hoverStroke, the previous
        // one gets null as stroke. Returns false only when nothing changed, including no shape
        // before and after.
        final AbstractShape shape = this.layers.match(p);

        if (shape == null) {
            if (this.hoveredShape == null) {
                return false;
            }

            this.hoveredShape.setStroke(null);
            this.hoveredShape = null;

            return true;
        }

        // shape is non-null here, so equals is called safely even when hoveredShape is null, which
        // then counts as a change.
        if (shape.equals(this.hoveredShape)) {
            return false;
        }

        if (this.hoveredShape != null) {
            this.hoveredShape.setStroke(null);
        }

        this.hoveredShape = shape;
        this.hoveredShape.setStroke(this.hoverStroke);

        return true;
    }

    /**
     * Sélection d'une entité
     *
     * @param p Point cliqué
     */
    private void selectShape(final Point2D p) {
        // The previous selection loses its fill before matching, so a double click on empty space
        // clears the selection and fires null.
        if (this.selectedShape != null) {
            this.selectedShape.setFillColor(null);
        }

        this.selectedShape = this.layers.match(p);

        if (this.selectedShape != null) {
            this.selectedShape.setFillColor(this.colorHandler.getSelectedFillColor());
        }

        // The null old value makes every call fire, even when the same shape is picked twice.
        firePropertyChange(PROP_SELECT_SHAPE, null, this.selectedShape);
    }

    /**
     * Sélection d'une entité
     *
     * @param handle Handle DXF de l'entité
     */
    public void selectShape(final String handle) {
        if (this.selectedShape != null) {
            this.selectedShape.setFillColor(null);
        }

        // Selects by handle instead of position, and announces the result under PROP_INFOS_SHAPE,
        // not PROP_SELECT_SHAPE.
        this.selectedShape = this.layers.match(handle);

        if (this.selectedShape != null) {
            this.selectedShape.setFillColor(this.colorHandler.getSelectedFillColor());
        }

        firePropertyChange(PROP_INFOS_SHAPE, null, this.selectedShape);
    }

    /**
     * Assigns the reference only: no fill colour changes and no event, unlike both selectShape
     * methods; the next selectShape call clears this shape's fill.
     */
    public void setSelectedShape(AbstractShape selectedShape) {
        this.selectedShape = selectedShape;
    }

    public AbstractShape getSelectedShape() {
        return selectedShape;
    }

    public ColorHandler getColorHandler() {
        return this.colorHandler;
    }

}
