/*
 * Flags an Integer property that lies outside the inclusive range of its BoundedValue annotation.
 * A null value passes, and the bundle pattern receives min and max as its arguments.
 */
package gui.dialogs.forms.beans.validators.testers;

import beans.model.AbstractModel;

import gui.dialogs.forms.beans.validators.annotations.BoundedValue;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class BoundedValueTester<T extends AbstractModel>
    extends AbstractTester<T>
{

    private final BoundedValue annotation;

    /**
     * Returns true when the value is out of range. With min 1 and max 10, the value 10 passes and
     * 11 fails.
     */
    private static boolean check(int value, int min, int max)
    {
        return value < min || value > max;
    }

    public BoundedValueTester(ResourceBundle bundle, Class clazz, Field field)
    {
        super(bundle, clazz, field);

        this.annotation = field.getAnnotation(BoundedValue.class);
    }

    @Override
    protected String getMessage()
    {
        return MessageFormat.format(getBundle().getString(annotation.messageKey()), annotation.min(), annotation.max());
    }

    @Override
    protected boolean hasError(Object attribute)
    {
        if (attribute == null) {
            return false;

        } else {
            return check((Integer) attribute, annotation.min(), annotation.max());
        }
    }

}
