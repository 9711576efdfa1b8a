package gui.dialogs.forms.converters;

import com.jgoodies.binding.value.BindingConverter;

import java.util.Date;

import javax.swing.JSpinner;

/**
 * Maps a nullable Date to a check-box state, where null shows as true. Ticking stores null, and
 * unticking stores the date currently held by the spinner.
 */
public final class NullDateToBooleanConverter
    implements BindingConverter<Date, Boolean>
{

    private final JSpinner spinner;

    public NullDateToBooleanConverter(JSpinner spinner)
    {
        this.spinner = spinner;
    }

    public Boolean targetValue(Date sourceValue)
    {
        return sourceValue == null;
    }

    public Date sourceValue(Boolean targetValue)
    {
        return targetValue ? null : (Date) spinner.getValue();
    }
}
