/*
 * Passes model strings to the view unchanged and turns edited text back by trimming it, storing
 * null when nothing remains.
 */
package gui.dialogs.forms.converters;

import com.jgoodies.binding.value.BindingConverter;

public final class EmptyStringToNullConverter
    implements BindingConverter<String, String>
{

    public String targetValue(String sourceValue)
    {
        return sourceValue;
    }

    public String sourceValue(String targetValue)
    {
        final String result = targetValue.trim();
        return result.equals("") 
            ? null
            : result;
    }

}
