/*
 * Keeps the schema change log in ORMLite and reads the latest recorded version from it; initDBAuth
 * switches Derby to built-in user authentication by writing database properties through raw SQL
 * calls.
 */
package dao.ormlite.model;

import beans.model.ChangeLog;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import dao.DBConfig;
import dao.RawSQL;
import dao.model.ChangeLogDao;
import dao.ormlite.derby.DerbyRawSQL;

import java.sql.SQLException;

public final class ChangeLogOrmLiteDao extends BaseDaoImpl<ChangeLog, Integer> implements ChangeLogDao {

    /**
     * Raw SQL helper bound to CHANGELOG, used only to build the property calls in initDBAuth.
     */
    private final RawSQL sql = new DerbyRawSQL("CHANGELOG");
    
    public ChangeLogOrmLiteDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ChangeLog.class);
    }

    @Override
    public void dropTable(boolean ignoreErrors) throws SQLException {
        TableUtils.dropTable(this, ignoreErrors);
    }

    @Override
    public void createTable() throws SQLException {
        TableUtils.createTable(this);
    }

    @Override
    public Integer getLastVersion() throws SQLException {
        // Sorting on ID descending makes the row with the highest id come first; an empty table
        // yields version 0.
        ChangeLog log = queryBuilder().orderBy("ID", false).queryForFirst();
        if (log != null) {
            return log.getVersion();
        } else {
            return 0;
        }
    }

    @Override
    public void migrate(int version) throws SQLException {
    }

    @Override
    public void initDBAuth(DBConfig config) throws SQLException {
        executeRaw(sql.call(sql.dbProperty("derby.connection.requireAuthentication", "true")));
        executeRaw(sql.call(sql.dbProperty("derby.authentication.provider", "BUILTIN")));
        // The password stored for user app is taken from the given config.
        executeRaw(sql.call(sql.dbProperty("derby.user.app", config.getPassword())));
        // Setting derby.database.propertiesOnly makes Derby use the database-level values set here
        // rather than system-wide ones.
        executeRaw(sql.call(sql.dbProperty("derby.database.propertiesOnly", "true")));
    }
}
