package dao.model;

import beans.model.BurialPlot;
import beans.model.Deceased;
import beans.search.DeceasedSO;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Data access object interface for {@link Deceased}.
 *
 */
public interface DeceasedDao extends Dao<Deceased, Integer> {

    /**
     * Find deceased persons lying in a burial place.
     *
     * @param burialPlot a burial place containing deceased persons to look for.
     * @return the list of {@link Deceased}
     * @throws SQLException if database errors occur.
     */
    public List<Deceased> findBy(final BurialPlot burialPlot) throws SQLException;

    /**
     * Find deceased by id.
     *
     * @param burialPlot
     * @param id
     * @return deceased list
     * @throws java.sql.SQLException
     */
    public List<Deceased> findBy(final BurialPlot burialPlot, final Integer id) throws SQLException;

    /**
     * Find deceased by entity search object.
     *
     * @param burialPlot
     * @param ds
     * @return deceased list
     * @throws java.sql.SQLException
     */
    public List<Deceased> findBy(final BurialPlot burialPlot, final DeceasedSO ds) throws SQLException;

    /**
     * Search deceased by query.
     *
     * @param burialPlot
     * @param query
     * @return deceased list
     * @throws java.sql.SQLException
     */
    public List<Deceased> search(final BurialPlot burialPlot, final String query) throws SQLException;

    /**
     * Count deceased of a #{@link BurialPlot}
     *
     * @param burialPlot
     * @return long deceased count of a burialPlot
     * @throws java.sql.SQLException
     */
    public long countBy(final BurialPlot burialPlot) throws SQLException;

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
