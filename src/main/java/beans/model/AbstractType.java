package beans.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Objects;

/**
 * Base class for the lookup tables of types (location, burial plot and deceased types). Each row
 * holds a label, created with the tables from the resource bundle. Equality and hash use only the
 * id, within the same type class.
 */
public abstract class AbstractType extends AbstractModel {

    @DatabaseField(columnName = DB_LIB, width = PAR_LIB_MAX, canBeNull = false)
    private String lib;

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

    @Override
    public String toString() {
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
        if (o.getClass() != this.getClass()) {
            return false;
        }
        return Objects.equals(this.getId(), ((AbstractType) o).getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getId());
    }

    /**
     * Database fields names.
     */
    public static final String DB_LIB = "LIB";

    /**
     * Name of fields in the bean.
     */
    public static final String PROP_LIB = "lib";

    /**
     * Parameters for model constraints. Use in forms, database...
     */
    public static final int PAR_LIB_MIN = 1;
    public static final int PAR_LIB_MAX = 100;

}
