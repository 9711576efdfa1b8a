/*
 * Checked exception that carries a layer name, readable through getLayerName; it sets no message.
 */
package gui.exceptions;

public final class LayerNotFoundException extends Exception {
    private final String layerName;

    public LayerNotFoundException(final String layerName) {
        this.layerName = layerName;
    }

    public String getLayerName() {
        return layerName;
    }
}
