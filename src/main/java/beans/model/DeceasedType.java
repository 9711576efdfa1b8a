package beans.model;

import com.j256.ormlite.table.DatabaseTable;

import dao.ormlite.model.DeceasedTypeOrmLiteDao;

/**
 * Lookup table of deceased types. Its rows are created with the tables, from the resource bundle.
 */
@DatabaseTable(tableName = DeceasedType.DB_TABLE, daoClass = DeceasedTypeOrmLiteDao.class)
public final class DeceasedType extends AbstractType {

    /**
     * Database fields names.
     */
    public static final String DB_TABLE = "DECEASED_TYPE";

}
