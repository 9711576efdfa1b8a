/*
 * Flags a String property that is null, empty or only whitespace, and reports the bundle text
 * named by its NotBlank annotation.
 */
package gui.dialogs.forms.beans.validators.testers;

import beans.model.AbstractModel;

import com.jgoodies.common.base.Strings;

import gui.dialogs.forms.beans.validators.annotations.NotBlank;

import java.lang.reflect.Field;
import java.util.ResourceBundle;

public final class NotBlankTester<T extends AbstractModel>
    extends AbstractTester<T>
{

    private final NotBlank annotation;

    public NotBlankTester(ResourceBundle bundle, Class clazz, Field field)
    {
        super(bundle, clazz, field);

        this.annotation = field.getAnnotation(NotBlank.class);
    }

    @Override
    protected String getMessage()
    {
        return getBundle().getString(annotation.messageKey());
    }

    @Override
    protected boolean hasError(Object attribute)
    {
        // Unlike the bounded testers, a null value counts as an error here.
        return Strings.isBlank((String) attribute);
    }

}
