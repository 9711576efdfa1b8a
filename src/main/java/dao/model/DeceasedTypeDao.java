package dao.model;

import beans.model.DeceasedType;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * Data access object interface for {@link DeceasedType}.
 *
 */
public interface DeceasedTypeDao extends Dao<DeceasedType, Integer> {

    // Convenient methods to call dao's transient methods
    /**
     * Drop table.
     *
     * @param ignoreErrors if not ignore errors, if set to false, this will
     * throw a SQLException if the table does not exist or there are foreign
     * references. <tt>false</tt>
     * @throws SQLException if table cannot be dropped
     */
    public void dropTable(final boolean ignoreErrors) throws SQLException;

    /**
     * Create table.
     *
     * @throws SQLException if table cannot be created
     */
    public void createTable() throws SQLException;
}
