package dao.exceptions;

import java.sql.SQLException;

/**
 * SQLRuntimeException class: an SQLException wrapper in {@link RuntimeException}
 * to keep field of SQLState.
 *
 */
public class SQLRuntimeException extends RuntimeException {

    private final String sqlState;

    /**
     * Makes SQLRuntimeException
     *
     * @param ex SQLException to keep within
     */
    public SQLRuntimeException(final SQLException ex) {
        super(ex);
        // Copied here so callers can read the SQL state without unwrapping the cause. It is null
        // when the driver supplied none.
        this.sqlState = ex.getSQLState();
    }

    /**
     * holds sql state
     *
     * @return the SQL state of the wrapped exception
     */
    public String getSQLState() {
        return sqlState;
    }
}
