package gui.exceptions;

/**
 * Raised by MainFrame when the system look and feel cannot be set.
 */
public final class LookAndFeelException extends Exception {
    public LookAndFeelException(String message, Throwable cause) {
        super(message, cause);
    }
}
