/*
 * Supplies ORMLite's inherited CRUD operations for location types keyed by Integer id, and creates
 * or drops their table through TableUtils; creation fails if the table exists, and drop errors are
 * swallowed only when ignoreErrors is true.
 */
package dao.ormlite.model;

import beans.model.LocationType;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import dao.model.LocationTypeDao;

import java.sql.SQLException;

public final class LocationTypeOrmLiteDao extends BaseDaoImpl<LocationType, Integer> implements LocationTypeDao {

    public LocationTypeOrmLiteDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, LocationType.class);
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
