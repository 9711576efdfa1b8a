/*
 * Base for per-field checks on a model bean. test reads the field's property through the bean's
 * getter and hands the value to the subclass's hasError. When that returns true, it records
 * getMessage as an error keyed by the field name. Subclasses read their rule from the field's
 * annotation and build their text from the shared resource bundle. Reflection failures leave as
 * AnnotationTesterException.
 */
package gui.dialogs.forms.beans.validators.testers;

import beans.model.AbstractModel;

import com.jgoodies.validation.ValidationResult;

import gui.dialogs.forms.beans.validators.exceptions.AnnotationTesterException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import org.apache.commons.beanutils.PropertyUtils;

public abstract class AbstractTester<T extends AbstractModel>
{

    private final ResourceBundle resourceBundle;
    private final Class clazz;
    private final Field field;

    public AbstractTester(ResourceBundle resourceBundle, Class clazz, Field field)
    {
        this.resourceBundle = resourceBundle;
        this.clazz = clazz;
        this.field = field;
    }

    protected abstract String getMessage();

    protected abstract boolean hasError(Object attribute);

    public ValidationResult test(T bean)
        throws AnnotationTesterException
    {

        ValidationResult result = new ValidationResult();

        try {
            // The value comes from the property getter matched by the field's name, not from the
            // Field itself, so a field with no simple getter ends in NoSuchMethodException.
            if (hasError(PropertyUtils.getSimpleProperty(bean, field.getName()))) {
                result.addError(getMessage(), field.getName());
            }

            return result;

        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException ex) {
            throw new AnnotationTesterException(ex);
        }
    }

    public Field getField()
    {
        return field;
    }

    public Class getClazz()
    {
        return clazz;
    }

    public ResourceBundle getBundle()
    {
        return resourceBundle;
    }
}
