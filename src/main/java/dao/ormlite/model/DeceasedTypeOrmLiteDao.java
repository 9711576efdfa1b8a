/*
 * Supplies ORMLite's inherited CRUD operations for deceased types keyed by Integer id, and creates
 * or drops their table through TableUtils; creation fails on an existing table, and drop errors
 * are ignored only when the flag says so.
 */
package dao.ormlite.model;

import beans.model.DeceasedType;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import dao.model.DeceasedTypeDao;

import java.sql.SQLException;

public final class DeceasedTypeOrmLiteDao extends BaseDaoImpl<DeceasedType, Integer> implements DeceasedTypeDao {

    public DeceasedTypeOrmLiteDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, DeceasedType.class);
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
