package beans.model;

import com.j256.ormlite.table.DatabaseTable;

import dao.ormlite.model.BurialPlotTypeOrmLiteDao;

/**
 * Lookup table of burial plot types. Its rows are created with the tables, from the resource bundle.
 */
@DatabaseTable(tableName = BurialPlotType.DB_TABLE, daoClass = BurialPlotTypeOrmLiteDao.class)
public final class BurialPlotType extends AbstractType {

    /**
     * Database fields names.
     */
    public static final String DB_TABLE = "BURIAL_PLOT_TYPE";

}
