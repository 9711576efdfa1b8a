/*
 * Flags a property whose value is null, with the message taken from the bundle key in its NotNull
 * annotation. Any non-null value passes, even an empty string.
 */
package gui.dialogs.forms.beans.validators.testers;

import beans.model.AbstractModel;

import gui.dialogs.forms.beans.validators.annotations.NotNull;

import java.lang.reflect.Field;
import java.util.ResourceBundle;

public final class NotNullTester<T extends AbstractModel>
    extends AbstractTester<T>
{

    private final NotNull annotation;

    public NotNullTester(ResourceBundle resourceBundle, Class clazz, Field field)
    {
        super(resourceBundle, clazz, field);

        this.annotation = field.getAnnotation(NotNull.class);
    }

    @Override
    protected String getMessage()
    {
        return getBundle().getString(annotation.messageKey());
    }

    @Override
    protected boolean hasError(Object attribute)
    {
        return attribute == null;
    }
}
