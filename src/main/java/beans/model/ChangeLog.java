package beans.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import dao.ormlite.model.ChangeLogOrmLiteDao;

/**
 * One row per database migration; the last row holds the current schema version.
 */
@DatabaseTable(tableName = ChangeLog.DB_TABLE, daoClass = ChangeLogOrmLiteDao.class)
public final class ChangeLog extends AbstractModel {

    @DatabaseField(columnName = DB_VERSION, canBeNull = false)
    private Integer version;

    /**
     * @return the version
     */
    public Integer getVersion() {
        return version;
    }

    /**
     * @param version the version to set
     */
    public void setVersion(Integer version) {
        final Integer oldVersion = this.version;
        this.version = version;
        this.getSupport().firePropertyChange(PROP_VERSION, oldVersion, version);
    }

    /**
     * Database fields names.
     */
    public static final String DB_TABLE = "CHANGELOG";
    public static final String DB_VERSION = "VERSION";

    /**
     * Name of fields in the bean.
     */
    public static final String PROP_VERSION = "version";

}
