/*
 * Disables a spinner while its companion check box is ticked and enables it when unticked. The
 * constructor sets the starting state, and item events keep it current once the binder is
 * registered on the box.
 */
package gui.dialogs.forms.binders;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;

public final class NullCheckBoxBinder
    implements ItemListener
{

    private final JSpinner spinner;
    private final JCheckBox box;

    public NullCheckBoxBinder(JSpinner spinner, JCheckBox box)
    {
        this.spinner = spinner;
        this.box = box;

        updateSpinner();
    }

    private void updateSpinner()
    {
        spinner.setEnabled(!box.getModel().isSelected());
    }

    public void itemStateChanged(ItemEvent e)
    {
        updateSpinner();
    }

}
