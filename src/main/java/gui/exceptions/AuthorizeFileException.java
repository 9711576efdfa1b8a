/*
 * Checked exception raised by DocumentHandler when reading, changing or writing the DXF file
 * during authorization fails.
 */
package gui.exceptions;

public final class AuthorizeFileException extends Exception {
    public AuthorizeFileException() {
    }

    public AuthorizeFileException(String message) {
        super(message);
    }

    public AuthorizeFileException(String message, Throwable cause) {
        super(message, cause);
    }
}
