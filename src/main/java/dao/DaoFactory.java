package dao;

import com.j256.ormlite.dao.Dao;

import dao.model.BurialPlotDao;
import dao.model.BurialPlotTypeDao;
import dao.model.ChangeLogDao;
import dao.model.DateTypeDao;
import dao.model.DeceasedDao;
import dao.model.DeceasedTypeDao;
import dao.model.LocationDao;
import dao.model.LocationTypeDao;
import dao.ormlite.OrmLiteDaoFactory;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import org.apache.commons.configuration.Configuration;

/**
 * DaoFactory abstract class.
 *
 */
public abstract class DaoFactory {

    /**
     * This is the only selector getDAOFactory recognises; any other value makes it return null.
     */
    public static final int ORM_LITE = 1;

    /**
     * Holds the one factory for the whole process, shared by every Context.
     */
    private static volatile DaoFactory instance = null;

    /**
     * Get Object type DAO
     *
     * @param entityClass entity class
     * @return entity specific DAO
     * @throws SQLException if database error
     */
    public abstract Dao getDao(final Class entityClass) throws SQLException;

    /**
     * Get Location type DAO
     *
     * @return LocationDao
     * @throws SQLException if database error
     */
    public abstract LocationDao getLocationDAO() throws SQLException;

    /**
     * Get BurialPlot type DAO
     *
     * @return BurialPlotDao
     * @throws SQLException if database error
     */
    public abstract BurialPlotDao getBurialPlotDAO() throws SQLException;

    /**
     * Get Deceased type DAO
     *
     * @return DeceasedDao
     * @throws SQLException if database error
     */
    public abstract DeceasedDao getDeceasedDAO() throws SQLException;

    /**
     * Get Location Type type DAO
     *
     * @return LocationTypeDao
     * @throws SQLException if database error
     */
    public abstract LocationTypeDao getLocationTypeDAO() throws SQLException;

    /**
     * Get BurialPlot Type type DAO
     *
     * @return BurialPlotTypeDao
     * @throws SQLException if database error
     */
    public abstract BurialPlotTypeDao getBurialPlotTypeDAO() throws SQLException;

    /**
     * Get Deceased Type type DAO
     *
     * @return DeceasedTypeDao
     * @throws SQLException if database error
     */
    public abstract DeceasedTypeDao getDeceasedTypeDAO() throws SQLException;

    /**
     * Get Date Type type DAO
     *
     * @return DateTypeDao
     * @throws SQLException if database error
     */
    public abstract DateTypeDao getDateTypeDao() throws SQLException;

    /**
     * Get ChangeLogDao type DAO
     *
     * @return ChangeLogDao
     * @throws SQLException if database error
     */
    public abstract ChangeLogDao getChangeLogDao() throws SQLException;

    /**
     * Begin connection scope.
     *
     * @throws java.sql.SQLException if database error
     */
    public abstract void beginConnectionScope() throws SQLException;

    /**
     * End connection scope
     *
     * @throws java.io.IOException if database error
     */
    public abstract void endConnectionScope() throws IOException;

    /**
     * Run callable in a transaction.
     *
     * @param <T> return type
     * @param callable function.
     * @return callable result
     * @throws SQLException if database error
     */
    public abstract <T> T callInTransaction(Callable<T> callable) throws SQLException;

    /**
     * Create database.
     *
     * @throws SQLException if database error
     */
    public abstract void createDatabase() throws SQLException;

    /**
     * DB drop tables
     *
     * @throws SQLException if database error
     */
    public abstract void dropTables() throws SQLException;

    /**
     * DB create tables
     *
     * @throws SQLException if database error
     */
    public abstract void createTables() throws SQLException;

    /**
     * DB migrate tables
     *
     * @throws SQLException if database error
     */
    public abstract void migrateTables() throws SQLException;

    /**
     * DB before create tables action
     *
     * @throws SQLException if database error
     */
    public abstract void beforeCreateTables() throws SQLException;

    /**
     * Get DAO factory
     *
     * @param whichFactory the specified persistence layer
     * @param resourceBundle localization
     * @param configuration properties configuration
     * @return the specified DAO factory
     */
    public static final DaoFactory getDAOFactory(final int whichFactory, final ResourceBundle resourceBundle, final Configuration configuration) {
        // Only the first ORM_LITE call builds the factory. Later calls return that same instance
        // and ignore their resourceBundle and configuration arguments.
        switch (whichFactory) {
            case ORM_LITE:
                if (instance == null) {
                    instance = new OrmLiteDaoFactory(resourceBundle, configuration);
                }
                return instance;
            default:
                return null;
        }
    }
}
