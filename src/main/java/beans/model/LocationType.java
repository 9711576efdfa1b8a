package beans.model;

import com.j256.ormlite.table.DatabaseTable;

import dao.ormlite.model.LocationTypeOrmLiteDao;

/**
 * Lookup table of location types. Its rows are created with the tables, from the resource bundle.
 */
@DatabaseTable(tableName = LocationType.DB_TABLE, daoClass = LocationTypeOrmLiteDao.class)
public final class LocationType extends AbstractType {

    /**
     * Database fields names.
     */
    public static final String DB_TABLE = "LOCATION_TYPE";

}
