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
 * Data access object interface for {@link BurialPlot}.
 *
 */
public interface BurialPlotDao extends Dao<BurialPlot, Integer> {

    /**
     * Find burial plots of a location.
     *
     * @param location a location containing burial plots to look for.
     * @return the list of {@link BurialPlot}
     * @throws SQLException if database errors occur.
     */
    public List<BurialPlot> findBy(final Location location) throws SQLException;

    /**
     * Find #{@link BurialPlot} of a #{@link Location}
     *
     * @param location a location containing burial plots to look for.
     * @param bs entity search object
     * @return burial plots
     * @throws SQLException if database errors occur.
     */
    public List<BurialPlot> findBy(final Location location, final BurialPlotSO bs) throws SQLException;

    /**
     * Find #{@link BurialPlot} of a #{@link Deceased}
     *
     * @param location a location containing burial plots to look for.
     * @param ds entity search object.
     * @return burial plots
     * @throws SQLException if database errors occur.
     */
    public List<BurialPlot> findBy(final Location location, final DeceasedSO ds) throws SQLException;

    /**
     * Find #{@link BurialPlot} of a deceased
     *
     * @param location a location containing burial plots to look for.
     * @param deceased deceased
     * @return burial plots
     * @throws SQLException if database errors occur.
     */
    public List<BurialPlot> findBy(final Location location, final Deceased deceased) throws SQLException;

    /**
     * Search burial plot by query.
     *
     * @param location
     * @param query
     * @return a list of burial plot
     * @throws java.sql.SQLException if db error
     */
    public List<BurialPlot> search(final Location location, final String query) throws SQLException;

    /**
     * Count burial plot.
     *
     * @param bs entity search object
     * @return the burial plot row count
     * @throws SQLException if error occurs
     */
    public long countBy(final BurialPlotSO bs) throws SQLException;

    /**
     * Count burial plot.
     *
     * @param location specific location
     * @return the burial plot row count
     * @throws SQLException if error occurs
     */
    public long countBy(final Location location) throws SQLException;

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
