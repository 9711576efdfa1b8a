package dao.model;

import beans.model.ChangeLog;

import com.j256.ormlite.dao.Dao;

import dao.DBConfig;

import java.sql.SQLException;

/**
 * Data access object interface for {@link ChangeLog}.
 *
 */
public interface ChangeLogDao extends Dao<ChangeLog, Integer> {

    /**
     * Returns a boxed Integer, so a caller must check for null before unboxing, for instance
     * before passing the result to migrate(int).
     */
    public Integer getLastVersion() throws SQLException;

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

    /**
     * Database migration
     *
     * @param version current version
     * @throws SQLException if table cannot be migrated
     */
    public void migrate(int version) throws SQLException;

    /**
     * Database authentication setup
     *
     * @param cfg Database config
     * @throws SQLException if something wrong
     */
    public void initDBAuth(DBConfig cfg) throws SQLException;
}
