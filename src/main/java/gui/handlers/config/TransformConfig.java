/*
 * Holds the zoom and rotation step sizes read from configuration, defaulting to 1.5 and 10.
 */
package gui.handlers.config;

import org.apache.commons.configuration.Configuration;

public final class TransformConfig {
    private final double zoomFactor;
    private final double rotateFactor;

    public static final double DEFAULT_ZOOM = 1.5;
    public static final double DEFAULT_ROTATE = 10d;

    public TransformConfig(Configuration config) {
        // Must be positive: TransformHandler zooms in by this factor and out by its inverse, and
        // rejects a factor of zero or less.
        this.zoomFactor = config.getDouble("transform.zoom", DEFAULT_ZOOM);
        // Degrees per step, converted with Math.toRadians and negated for a right turn.
        this.rotateFactor = config.getDouble("transform.rotate", DEFAULT_ROTATE);
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    public double getRotateFactor() {
        return rotateFactor;
    }
}
