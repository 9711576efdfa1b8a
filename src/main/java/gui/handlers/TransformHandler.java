package gui.handlers;

import geom.entities.shapes.Viewport;

import gui.handlers.config.TransformConfig;

import java.awt.geom.AffineTransform;
import java.awt.geom.Dimension2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import org.apache.commons.configuration.Configuration;

/**
 * Traitement des changements d'état via
 * <etat initial>
 * +
 * transformation
 * →
 * <nouvel etat>
 *
 */
public final class TransformHandler {
    private final AffineTransform transform;
    private final Viewport viewport;

    private final TransformConfig transformConfig;
    private Dimension2D panelSize;

    public TransformHandler(Viewport viewport, Configuration configuration) {
        this.viewport = viewport;
        this.transform = new AffineTransform();
        this.transformConfig = new TransformConfig(configuration);
    }

    public void setPanelSize(Dimension2D panelSize) {
        this.panelSize = panelSize;
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public Dimension2D getPanelSize() {
        return panelSize;
    }

    public Viewport getViewport() {
        return viewport;
    }

    /**
     * Requires setPanelSize to have been called first. setToTranslation discards any earlier pan,
     * zoom or rotation, so this rebuilds the view from the viewport alone.
     */
    public void init() {
        final double scaleFactor = getScaleFactor();
        final double tx = panelSize.getWidth() / 2d;
        final double ty = panelSize.getHeight() / 2d;

        // origine au centre du formulaire
        transform.setToTranslation(tx, ty);
        // scale entre les coordonnées du viewport et celles du formulaire
        transform.scale(scaleFactor, -scaleFactor);
        // centre du viewport ramené à l'origine
        transform.translate(-viewport.getCenterX(), -viewport.getCenterY());
        // rotation du poster
        transform.rotate(viewport.getTwistAngle());
    }

    /**
     * Scales by whichever side limits the fit, so the whole viewport stays visible. Example: a
     * 800x600 panel (ratio 1.33) and a 200x100 viewport (ratio 2) give 800/200 = 4, and 100*4 =
     * 400 fits within 600.
     */
    private double getScaleFactor() {
        final double aspectRatio = panelSize.getWidth() / panelSize.getHeight();
        return viewport.getAspectRatio() >= aspectRatio
                ? panelSize.getWidth() / viewport.getWidth()
                : panelSize.getHeight() / viewport.getHeight();
    }

    /**
     * Throws when the transform is singular, for example after a zero scale.
     */
    public Point2D inverseTransform(Point2D srcPoint) throws NoninvertibleTransformException {
        final Point2D dstPoint = new Point2D.Double();
        transform.inverseTransform(srcPoint, dstPoint);
        return dstPoint;
    }

    /**
     * Deltas are in world units, because the translation is applied before the existing transform.
     */
    public void translate(final double deltaX, final double deltaY) {
        transform.translate(deltaX, deltaY);
    }

    /**
     * Maps the panel centre back to world coordinates.
     */
    public Point2D computeCenterPoint(Dimension2D panelSize) throws NoninvertibleTransformException {
        return inverseTransform(new Point2D.Double(panelSize.getWidth() / 2d, panelSize.getHeight() / 2d));
    }

    /**
     * Centre la vue sur la zone de travail
     *
     * @param panelSize Dimension de la zone de travail
     * @throws NoninvertibleTransformException
     */
    public void center(Dimension2D panelSize) throws NoninvertibleTransformException {
        // Old centre uses the stored size and new centre uses the argument. The stored size is not
        // updated here.
        final Point2D oldCenter = computeCenterPoint(this.panelSize);
        final Point2D newCenter = computeCenterPoint(panelSize);
        double deltaX = newCenter.getX() - oldCenter.getX();
        double deltaY = newCenter.getY() - oldCenter.getY();
        transform.translate(deltaX, deltaY);
    }

    /**
     * recadre la vue au point indiqué
     *
     * @param newCenter point ou doit se centrer la vue
     * @throws NoninvertibleTransformException
     */
    public void center(final Point2D newCenter) throws NoninvertibleTransformException {
        final Point2D oldCenter = computeCenterPoint(panelSize);
        // Translating by old minus new brings newCenter under the panel centre: T(new + old - new)
        // = T(old).
        final double deltaX = oldCenter.getX() - newCenter.getX();
        final double deltaY = oldCenter.getY() - newCenter.getY();
        transform.translate(deltaX, deltaY);
    }

    /**
     * calcul les décalages nécessaires pour centrer et zoomer par un facteur factor
     *
     * @param target Point2D
     * @param factor double
     */
    private void zoom(Point2D target, double factor) {
        // A zero factor would make the transform non-invertible, and a negative one would mirror
        // the view.
        if (factor <= 0) {
            throw new IllegalArgumentException("Zoom factor must be positive");
        }

        // Translate, scale, translate back scales about target, so target keeps its place on
        // screen.
        transform.translate(target.getX(), target.getY());
        transform.scale(factor, factor);
        transform.translate(-target.getX(), -target.getY());
    }

    /**
     * Zoom In
     *
     * @throws NoninvertibleTransformException
     */
    public void zoomIn() throws NoninvertibleTransformException {
        zoom(computeCenterPoint(panelSize), transformConfig.getZoomFactor());
    }

    /**
     * Zoom Out
     *
     * @throws NoninvertibleTransformException
     */
    public void zoomOut() throws NoninvertibleTransformException {
        // The reciprocal lets a zoom out undo a zoom in: 1 / 1.5 ≈ 0.667.
        zoom(computeCenterPoint(panelSize), 1 / transformConfig.getZoomFactor());
    }

    /**
     * Calcul la transformation nécessaire à une rotation et recentre
     *
     * @param value valeur de rotation. Positf anti-horaire, négatif horaire
     * @throws NoninvertibleTransformException exception
     */
    private void rotate(final double value) throws NoninvertibleTransformException {
        // Value is in degrees. Rotating about the world point under the panel centre turns the
        // view in place.
        final Point2D p = computeCenterPoint(panelSize);
        transform.rotate(Math.toRadians(value), p.getX(), p.getY());
    }

    /**
     * Rotation vers la gauche
     *
     * @throws NoninvertibleTransformException exception
     */
    public void rotateLeft() throws NoninvertibleTransformException {
        rotate(transformConfig.getRotateFactor());
    }

    /**
     * Rotation vers la droite
     *
     * @throws NoninvertibleTransformException exception
     */
    public void rotateRight() throws NoninvertibleTransformException {
        rotate(-transformConfig.getRotateFactor());
    }
}
