package gui.exceptions;

/**
 * Raised by ImportDialog when a CSV value cannot be parsed. It keeps the translated name of the
 * column that holds the value.
 */
public final class CsvParseException extends Exception {
    private final String field;

    public CsvParseException(Exception cause, String field) {
        super(cause);
        this.field = field;
    }

    public String getField() {
        return field;
    }
}
