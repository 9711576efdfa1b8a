/*
 * Hands out OrmLite DAOs that share one JDBC connection source opened on a Derby database, whose
 * URLs and credentials come from DerbyConfig. beginConnectionScope must run before any DAO getter
 * or transaction helper, because they all read the connectionSource field that it sets.
 * endConnectionScope closes that source and then asks Derby to shut the database down. Dropping,
 * creating, pre-creation setup and migration each run inside one callInTransaction call. Table
 * creation also seeds the lookup tables with labels read from the resource bundle, using the key
 * arrays below.
 */
package dao.ormlite;

import beans.model.BurialPlot;
import beans.model.BurialPlotType;
import beans.model.ChangeLog;
import beans.model.DateType;
import beans.model.Deceased;
import beans.model.DeceasedType;
import beans.model.Location;
import beans.model.LocationType;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.ConnectionSource;

import dao.DBConfig;
import dao.DaoFactory;
import dao.model.BurialPlotDao;
import dao.model.BurialPlotTypeDao;
import dao.model.ChangeLogDao;
import dao.model.DateTypeDao;
import dao.model.DeceasedDao;
import dao.model.DeceasedTypeDao;
import dao.model.LocationDao;
import dao.model.LocationTypeDao;
import dao.ormlite.derby.DerbyConfig;

import java.io.IOException;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class OrmLiteDaoFactory extends DaoFactory {
    public final static Log LOGGER = LogFactory.getLog(OrmLiteDaoFactory.class);

    private final DBConfig config;
    private final ResourceBundle resourceBundle;
    /**
     * Stays null until beginConnectionScope assigns it, and each later call replaces it; DAO
     * getters and callInTransaction depend on that call having been made.
     */
    private ConnectionSource connectionSource;

    /*
     * Resource bundle keys of the default type rows inserted on table creation
     */
    private final String[][] locationTypes = new String[][]{
            {"type.location.burialplot"},
            {"type.location.colombarium"},
            {"type.location.crypt"},
            {"type.location.ossuary"},
            {"type.location.pauper"}
    };
    /**
     * Each row holds a single label key, and the rows are inserted in array order, so this array
     * yields twelve BurialPlotType rows.
     */
    private final String[][] burialPlotTypes = new String[][]{
            {"type.burialplot.temp"},
            {"type.burialplot.ground"},
            {"type.burialplot.grave"},
            {"type.burialplot.small_vault"},
            {"type.burialplot.vault_noroof"},
            {"type.burialplot.vault"},
            {"type.burialplot.family"},
            {"type.burialplot.crypt"},
            {"type.burialplot.urn"},
            {"type.burialplot.colombarium"},
            {"type.burialplot.ossuary"},
            {"type.burialplot.pauper"}
    };
    private final String[][] deceasedTypes = new String[][]{
            {"type.deceased.coffin"},
            {"type.deceased.zinc"},
            {"type.deceased.urn"}
    };
    /**
     * Unlike the other arrays, each row here has two keys: index 0 is the label and index 1 is the
     * date format. DateTypeCallBack reads both, so every row needs two entries.
     */
    private final String[][] dateTypes = new String[][]{
            {"type.date.full", "type.date.full.format"},
            {"type.date.month", "type.date.month.format"},
            {"type.date.year", "type.date.year.format"}
    };


    /**
     * Only stores settings; no connection is opened until beginConnectionScope.
     */
    public OrmLiteDaoFactory(ResourceBundle resourceBundle, Configuration configuration) {
        this.resourceBundle = resourceBundle;
        config = new DerbyConfig(configuration);
    }

    @Override
    public Dao getDao(Class cls) throws SQLException {
        return DaoManager.createDao(connectionSource, cls);
    }

    /**
     * Each typed getter asks DaoManager for the DAO of its entity class on the current connection
     * source, so it needs an open scope.
     */
    @Override
    public LocationDao getLocationDAO() throws SQLException {
        return DaoManager.createDao(connectionSource, Location.class);
    }

    @Override
    public BurialPlotDao getBurialPlotDAO() throws SQLException {
        return DaoManager.createDao(connectionSource, BurialPlot.class);
    }

    @Override
    public DeceasedDao getDeceasedDAO() throws SQLException {
        return DaoManager.createDao(connectionSource, Deceased.class);
    }

    @Override
    public LocationTypeDao getLocationTypeDAO() throws SQLException {
        return DaoManager.createDao(connectionSource, LocationType.class);
    }

    @Override
    public BurialPlotTypeDao getBurialPlotTypeDAO() throws SQLException {
        return DaoManager.createDao(connectionSource, BurialPlotType.class);
    }

    @Override
    public DeceasedTypeDao getDeceasedTypeDAO() throws SQLException {
        return DaoManager.createDao(connectionSource, DeceasedType.class);
    }

    @Override
    public DateTypeDao getDateTypeDao() throws SQLException {
        return DaoManager.createDao(connectionSource, DateType.class);
    }

    @Override
    public ChangeLogDao getChangeLogDao() throws SQLException {
        return DaoManager.createDao(connectionSource, ChangeLog.class);
    }

    /**
     * Opens a connection only for its side effect: the create URL makes the database with its
     * territory and collation. The connection is closed at once. It goes through DriverManager
     * directly, so it does not need an open scope.
     */
    @Override
    public void createDatabase() throws SQLException {
        DriverManager.getConnection(config.getCreateString()).close();
    }

    @Override
    public void beginConnectionScope() throws SQLException {
        // The plain URL carries no parameters; user and password are passed separately to the
        // connection source.
        connectionSource = new JdbcConnectionSource(config.getUrl(), config.getUser(), config.getPassword());
    }

    @Override
    public void endConnectionScope() throws IOException {
        // Makes the call a no-op when no scope was ever opened.
        if (null == connectionSource) {
            return;
        }

        // The connection source is released before the engine shutdown request, so the shutdown
        // does not run while its connections are still open.
        connectionSource.close();

        try {
            // Derby reports a database shutdown by throwing SQLException, so the catch below is
            // reached on the normal path as well as on failure.
            DriverManager.getConnection(config.getShutdownString()).close();
        } catch (SQLException ignored) {
            // shutdown errors are ignored
        }
    }

    @Override
    public <T> T callInTransaction(Callable<T> callable) throws SQLException {
        // The callable's statements commit together, or roll back if it throws.
        return TransactionManager.callInTransaction(connectionSource, callable);
    }

    /**
     * Turns one row of a key array into one new entity; typesToList applies it to every row.
     */
    private interface CallBack<T> {
        T newType(String[] keys);
    }

    private final class LocationTypeCallBack implements CallBack<LocationType> {
        @Override
        public LocationType newType(String[] keys) {
            LocationType type = new LocationType();
            // ResourceBundle.getString throws MissingResourceException for an absent key, which
            // aborts the whole createTables transaction.
            type.setLib(resourceBundle.getString(keys[0]));
            type.setCreatedAt(new Date());

            return type;
        }
    }

    private final class BurialPlotTypeCallBack implements CallBack<BurialPlotType> {
        @Override
        public BurialPlotType newType(String[] keys) {
            BurialPlotType type = new BurialPlotType();
            type.setLib(resourceBundle.getString(keys[0]));
            type.setCreatedAt(new Date());

            return type;
        }
    }

    private final class DeceasedTypeCallBack implements CallBack<DeceasedType> {
        @Override
        public DeceasedType newType(String[] keys) {
            DeceasedType type = new DeceasedType();
            type.setLib(resourceBundle.getString(keys[0]));
            type.setCreatedAt(new Date());

            return type;
        }
    }

    private final class DateTypeCallBack implements CallBack<DateType> {
        @Override
        public DateType newType(String[] keys) {
            DateType type = new DateType();
            type.setLib(resourceBundle.getString(keys[0]));
            // keys[1] exists only in dateTypes rows; passing a one-key row here would throw
            // ArrayIndexOutOfBoundsException.
            type.setFormat(resourceBundle.getString(keys[1]));
            type.setCreatedAt(new Date());

            return type;
        }
    }

    /**
     * Keeps array order, so locationTypes becomes a list of five LocationType objects in the order
     * the keys are listed.
     */
    private <T> List<T> typesToList(CallBack<T> callBack, String[][] types) throws Exception {
        List<T> output = new ArrayList<>();

        for (String[] type : types) {
            output.add(callBack.newType(type));
        }

        return output;
    }

    @Override
    public void dropTables() throws SQLException {
        LOGGER.info("Start tables drop");

        // Drops run in exactly the reverse of the createTables order: Deceased, BurialPlot and
        // Location go first, and ChangeLog goes last. With true, OrmLite ignores drop errors, so a
        // missing table does not abort the rest.
        callInTransaction(() -> {
            getDeceasedDAO().dropTable(true);
            getBurialPlotDAO().dropTable(true);
            getLocationDAO().dropTable(true);
            getDateTypeDao().dropTable(true);
            getDeceasedTypeDAO().dropTable(true);
            getBurialPlotTypeDAO().dropTable(true);
            getLocationTypeDAO().dropTable(true);
            getChangeLogDao().dropTable(true);

            return null;
        });

        LOGGER.info("Tables drop successful");
    }

    @Override
    public void createTables() throws SQLException {
        LOGGER.info("Start tables creation");

        // The change-log table and the location, burial-plot and deceased type tables are created
        // and filled first. The date-type table follows, then Location, BurialPlot and Deceased.
        // Seeding adds 5 location, 12 burial-plot, 3 deceased and 3 date types.
        callInTransaction(() -> {
            getChangeLogDao().createTable();
            getLocationTypeDAO().createTable();
            getBurialPlotTypeDAO().createTable();
            getDeceasedTypeDAO().createTable();

            getLocationTypeDAO().create(typesToList(new LocationTypeCallBack(), locationTypes));
            getBurialPlotTypeDAO().create(typesToList(new BurialPlotTypeCallBack(), burialPlotTypes));
            getDeceasedTypeDAO().create(typesToList(new DeceasedTypeCallBack(), deceasedTypes));

            getDateTypeDao().createTable();
            getDateTypeDao().create(typesToList(new DateTypeCallBack(), dateTypes));

            getLocationDAO().createTable();
            getBurialPlotDAO().createTable();
            getDeceasedDAO().createTable();

            return null;
        });

        LOGGER.info("Tables creation successful");
    }

    @Override
    public void beforeCreateTables() throws SQLException {
        LOGGER.info("Before create tables");

        callInTransaction(() -> {
            // The change-log DAO receives the whole config, including user and password, inside
            // its own transaction.
            getChangeLogDao().initDBAuth(config);

            return null;
        });

        LOGGER.info("Before create tables end");
    }

    @Override
    public void migrateTables() throws SQLException {
        LOGGER.info("Start DB upgrade");

        callInTransaction(() -> {
            // The stored version is read and handed to migrate within the same transaction, so
            // both steps see the same state.
            int currentVersion = getChangeLogDao().getLastVersion();

            LOGGER.info("DB version found : " + currentVersion);

            getChangeLogDao().migrate(currentVersion);

            return null;
        });

        LOGGER.info("DB upgrade end");
    }
}
