/*
 * Supplies ORMLite's inherited create, read, update and delete operations for date types with
 * Integer ids, and builds or removes their table through TableUtils; createTable fails when the
 * table exists, and dropTable ignores errors only if asked.
 */
package dao.ormlite.model;

import beans.model.DateType;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import dao.model.DateTypeDao;

import java.sql.SQLException;

public final class DateTypeOrmLiteDao extends BaseDaoImpl<DateType, Integer> implements DateTypeDao {

    public DateTypeOrmLiteDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, DateType.class);
    }

    @Override
    public void dropTable(boolean ignoreErrors) throws SQLException {
        TableUtils.dropTable(this, ignoreErrors);
    }

    @Override
    public void createTable() throws SQLException {
        TableUtils.createTable(this);
    }
}
