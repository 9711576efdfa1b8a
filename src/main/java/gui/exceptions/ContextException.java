package gui.exceptions;

/**
 * Raised by Context when the configuration cannot be loaded.
 */
public final class ContextException extends Exception {
    public ContextException(String message, Throwable cause) {
        super(message, cause);
    }
}
