/*
 * Gives ORMLite's inherited CRUD operations for burial plot types keyed by Integer id, plus schema
 * setup: createTable issues CREATE TABLE through TableUtils and fails if the table exists, while
 * dropTable's flag decides whether drop errors are ignored.
 */
package dao.ormlite.model;

import beans.model.BurialPlotType;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import dao.model.BurialPlotTypeDao;

import java.sql.SQLException;

public final class BurialPlotTypeOrmLiteDao extends BaseDaoImpl<BurialPlotType, Integer> implements BurialPlotTypeDao {

    public BurialPlotTypeOrmLiteDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, BurialPlotType.class);   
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
