/*
 * Keeps a date spinner's display format in step with the DateType chosen in a combo box. The
 * constructor applies the current selection. Once the binder is registered as the box's item
 * listener, each change installs a new DateEditor built from that type's format.
 */
package gui.dialogs.forms.binders;

import beans.model.DateType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

public final class DateTypeBinder
    implements ItemListener
{

    private final JSpinner spinner;
    private final JComboBox box;

    public DateTypeBinder(JSpinner spinner, JComboBox box)
    {
        this.spinner = spinner;
        this.box = box;

        updateSpinner();
    }

    private String getFormat()
    {
        return ((DateType) box.getSelectedItem()).getFormat();
    }

    public void updateSpinner()
    {
        spinner.setEditor(new JSpinner.DateEditor(spinner, getFormat()));
    }

    public void itemStateChanged(ItemEvent e)
    {
        updateSpinner();
    }

}
