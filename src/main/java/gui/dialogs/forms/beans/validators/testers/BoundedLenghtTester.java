/*
 * Flags a String property whose length is outside the min and max of its BoundedLenght annotation,
 * and reports a bundle message filled with those bounds.
 */
package gui.dialogs.forms.beans.validators.testers;

import beans.model.AbstractModel;

import com.jgoodies.validation.util.ValidationUtils;

import gui.dialogs.forms.beans.validators.annotations.BoundedLenght;

import java.lang.reflect.Field;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class BoundedLenghtTester<T extends AbstractModel>
    extends AbstractTester<T>
{

    private final BoundedLenght annotation;

    public BoundedLenghtTester(ResourceBundle bundle, Class clazz, Field field)
    {
        super(bundle, clazz, field);

        this.annotation = field.getAnnotation(BoundedLenght.class);
    }

    @Override
    protected String getMessage()
    {
        // The bundle pattern receives min as argument {0} and max as argument {1}.
        return MessageFormat.format(getBundle().getString(annotation.messageKey()), annotation.min(), annotation.max());
    }

    @Override
    protected boolean hasError(Object attribute)
    {
        // A null value always passes here and is left to a null or blank check.
        if (attribute == null) {
            return false;

        } else {
            return !ValidationUtils.hasBoundedLength((String) attribute, annotation.min(), annotation.max());
        }
    }

}
