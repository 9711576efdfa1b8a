package geom.exceptions;

/**
 * An exception thrown when no suitable converter was found for a DXF entity type.
 */
public class DxfTypeNotFoundException extends Exception {
    private final String type;

    /**
     * Creates a new DXF type not found exception.
     * 
     * @param type The DXF type that was not found.
     */
    public DxfTypeNotFoundException(String type) {
        // No message goes to the superclass, so getMessage returns null and the type is only
        // reachable through getType.
        this.type = type;
    }

    /**
     * @return The DXF type not found.
     */
    public String getType() {
        return type;
    }
}
