/*
 * Checked exception offering the usual empty, message, and message-plus-cause constructors.
 */
package gui.exceptions;

public final class SplashScreenException extends Exception {
    public SplashScreenException() {
    }

    public SplashScreenException(String message) {
        super(message);
    }

    public SplashScreenException(String message, Throwable cause) {
        super(message, cause);
    }
}
