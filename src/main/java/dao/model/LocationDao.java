package dao.model;

import beans.model.BurialPlot;
import beans.model.Deceased;
import beans.model.Location;
import beans.search.BurialPlotSO;
import beans.search.DeceasedSO;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Data access object interface for {@link Location}.
 *
 */
public interface LocationDao extends Dao<Location, Integer> {

    /**
     * Get all wildcard locations.
     *
     * @param sort sort order
     * @return the list of {@link Location}
     * @throws SQLException if database errors occur.
     */
    public List<Location> findAll(final String sort) throws SQLException;

    /**
     * Find locations by burial plot search object, sorted.
     *
     * @param bs
     * @param sort sort order
     * @return the list of {@link Location}
     * @throws SQLException if database errors occur.
     */
    public List<Location> findBy(final BurialPlotSO bs, final String sort) throws SQLException;

    /**
     * Find locations by search object.
     *
     * @param ds
     * @return the list of {@link Location}
     * @throws SQLException if database errors occur.
     */
    public List<Location> findBy(final DeceasedSO ds) throws SQLException;

    /**
     * Find locations by DXF handle.
     *
     * @param handle
     * @return the list of {@link Location}
     * @throws SQLException if database errors occur.
     */
    public List<Location> findBy(final String handle) throws SQLException;

    /**
     * Find locations by burial plots.
     *
     * @param burialPlot
     * @return the list of {@link Location}
     * @throws SQLException if database errors occur.
     */
    public List<Location> findBy(final BurialPlot burialPlot) throws SQLException;

    /**
     * Find locations by deceased.
     *
     * @param deceased
     * @return the list of {@link Location}
     * @throws SQLException if database errors occur.
     */
    public List<Location> findBy(final Deceased deceased) throws SQLException;

    /**
     * Search location by query.
     *
     * @param query
     * @return a list of location
     * @throws java.sql.SQLException if db error
     */
    public List<Location> search(final String query) throws SQLException;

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
