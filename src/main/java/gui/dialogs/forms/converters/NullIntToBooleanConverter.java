package gui.dialogs.forms.converters;

import com.jgoodies.binding.value.BindingConverter;

import javax.swing.JSpinner;

/**
 * Maps a nullable Integer to a check-box state, where null shows as true. Ticking stores null, and
 * unticking stores the number currently held by the spinner.
 */
public final class NullIntToBooleanConverter
    implements BindingConverter<Integer, Boolean>
{

    private final JSpinner spinner;

    public NullIntToBooleanConverter(JSpinner spinner)
    {
        this.spinner = spinner;
    }

    public Boolean targetValue(Integer sourceValue)
    {
        return sourceValue == null;
    }

    public Integer sourceValue(Boolean targetValue)
    {
        return targetValue ? null : (Integer) spinner.getValue();
    }
}
