/*
 * Checked exception that carries no message, cause or extra state.
 */
package gui.exceptions;

public final class FileNotAuthorizedException extends Exception {
}
