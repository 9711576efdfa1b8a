/*
 * Lookup row describing how precisely a date is recorded, with a label and a format string, stored
 * in DATE_TYPE through DateTypeOrmLiteDao. Setters fire property changes named by the PROP_
 * constants, and equality and hashing use only the database id.
 */
package beans.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import dao.ormlite.model.DateTypeOrmLiteDao;

import java.util.Objects;

@DatabaseTable(tableName = DateType.DB_TABLE, daoClass = DateTypeOrmLiteDao.class)
public final class DateType extends AbstractModel {

    /**
     * Both columns are NOT NULL, and their widths follow the PAR_ maxima.
     */
    @DatabaseField(columnName = DB_LIB, width = PAR_LIB_MAX, canBeNull = false)
    private String lib;
    @DatabaseField(columnName = DB_FORMAT, width = PAR_FORMAT_MAX, canBeNull = false)
    private String format;

    /**
     * @return the lib
     */
    public String getLib() {
        return lib;
    }

    /**
     * @param lib the lib to set
     */
    public void setLib(String lib) {
        final String oldLib = this.lib;
        this.lib = lib;
        this.getSupport().firePropertyChange(PROP_LIB, oldLib, lib);
    }

    /**
     * @return the format
     */
    public String getFormat() {
        return format;
    }

    /**
     * @param format the format to set
     */
    public void setFormat(String format) {
        final String oldFormat = this.format;
        this.format = format;
        this.getSupport().firePropertyChange(PROP_FORMAT, oldFormat, format);
    }

    @Override
    public String toString() {
        // Shows only the label, so a null lib yields null.
        return lib;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }

        if (!(o instanceof DateType)) {
            return false;
        }
        final DateType date = (DateType) o;
        return Objects.equals(this.getId(), date.getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getId());
    }

    /**
     * Row ids of the fixed date types, used with queryForId; BurialPlot uses FULL as the default
     * for a new deceased's birth and death dates. They must match the ids of the rows stored in
     * DATE_TYPE.
     */
    public static final int FULL = 1;
    public static final int MONTH = 2;
    public static final int YEAR = 3;

    /**
     * Database fields names.
     */
    public static final String DB_TABLE = "DATE_TYPE";
    public static final String DB_LIB = "LIB";
    public static final String DB_FORMAT = "FORMAT";

    /**
     * Name of fields in the bean.
     */
    public static final String PROP_LIB = "lib";
    public static final String PROP_FORMAT = "format";

    /**
     * Parameters for model constraints. Use in forms, database...
     */
    public static final int PAR_LIB_MIN = 1;
    public static final int PAR_LIB_MAX = 100;
    public static final int PAR_FORMAT_MIN = 1;
    public static final int PAR_FORMAT_MAX = 50;

}
