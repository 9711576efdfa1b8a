/*
 * Checks a property against stored rows by counting the rows whose annotated column equals the
 * value, through a DAO from the factory. For a foreign field, the query runs on the field type's
 * table using the referenced model's id. Otherwise it runs on the owning class's table using the
 * raw value. The not flag decides whether zero matches or some matches count as the error.
 */
package gui.dialogs.forms.beans.validators.testers;

import beans.model.AbstractModel;

import com.j256.ormlite.dao.Dao;

import dao.DaoFactory;
import dao.exceptions.SQLRuntimeException;

import gui.dialogs.forms.beans.validators.annotations.InDatabase;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ResourceBundle;

public final class InDatabaseTester<T extends AbstractModel>
    extends AbstractTester<T>
{

    private final InDatabase annotation;
    private final DaoFactory daoFactory;

    public InDatabaseTester(ResourceBundle bundle, DaoFactory daoFactory, Class clazz, Field field)
        throws SQLException
    {
        super(bundle, clazz, field);

        this.annotation = field.getAnnotation(InDatabase.class);
        this.daoFactory = daoFactory;
    }

    private Dao getDao()
        throws SQLException
    {
        Class clazz = annotation.foreign()
            ? getField().getType()
            : getClazz();
        return daoFactory.getDao(clazz);
    }

    private Object getValue(Object attribute)
    {
        return annotation.foreign()
            ? ((AbstractModel) attribute).getId()
            : attribute;
    }

    private boolean check(Object attribute)
    {
        try {
            return getDao().queryBuilder().where().
                eq(annotation.column(), getValue(attribute)).
                countOf() == 0;
        } catch (SQLException ex) {
            throw new SQLRuntimeException(ex);
        }
    }

    @Override
    protected String getMessage()
    {
        return getBundle().getString(annotation.messageKey());
    }

    @Override
    protected boolean hasError(Object attribute)
    {
        if (attribute == null) {
            return false;

        } else {
            // check is true when no row matches. With not false, true XOR false means a missing
            // row is the error. With not true, a zero count gives false and any match gives true.
            return annotation.not() ^ check(attribute);
        }
    }

}
