/*
 * Builds form widgets bound through JGoodies Binding to properties of a bean reached through the
 * BeanAdapter given at construction. Each method asks the adapter for the named property's value
 * model and wraps it in a component, sometimes through a converter, so edits flow into the bean
 * and bean changes flow back. The null check boxes and the date type box take a spinner built
 * beforehand, for example by numberSpinner or dateSpinner, and attach listeners that tie the two
 * widgets together.
 */
package gui.components.factory.form;

import beans.model.AbstractModel;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ConverterValueModel;

import gui.dialogs.forms.binders.DateTypeBinder;
import gui.dialogs.forms.binders.NullCheckBoxBinder;
import gui.dialogs.forms.converters.EmptyStringToNullConverter;
import gui.dialogs.forms.converters.NullDateToBooleanConverter;
import gui.dialogs.forms.converters.NullIntToBooleanConverter;

import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;

public class JGoodiesFormFactory<T> implements FormFactory {

    /**
     * BeanAdapter
     */
    private final BeanAdapter<T> beanAdapter;

    /**
     * Ressource
     */
    private final ResourceBundle resourceBundle;

    /* ---------- Public constructors ---------- */

    /**
     * Cré un nouveau JGoodiesFormFactory.
     *
     * @param resourceBundle  Ressource
     * @param beanAdapter     BeanAdapter
     */
    public JGoodiesFormFactory(ResourceBundle resourceBundle, BeanAdapter<T> beanAdapter) {
        // All widgets share this one adapter, so they follow whatever bean it currently holds.
        this.beanAdapter = beanAdapter;
        this.resourceBundle = resourceBundle;
    }

    /* ---------- Public methods ---------- */

    /**
     * Renvoie le BeanAdapter.
     *
     * @return BeanAdapter
     */
    public BeanAdapter<T> getBeanAdapter() {
        // Exposes the shared adapter so callers can change its bean or read its value models.
        return beanAdapter;
    }

    /* ---------- Override methods ---------- */

    /**
     * {@inheritDoc}
     */
    @Override
    public JTextField textField(String property) {
        // Text passes through EmptyStringToNullConverter on its way to and from the bean; false
        // makes the field commit on each typed character rather than on focus loss.
        return BasicComponentFactory.createTextField(new ConverterValueModel(
                beanAdapter.getValueModel(property), new EmptyStringToNullConverter()), false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JTextArea textArea(String property) {
        // Same binding as textField, with the same converter and commit on each typed character.
        return BasicComponentFactory.createTextArea(new ConverterValueModel(
                beanAdapter.getValueModel(property), new EmptyStringToNullConverter()), false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JCheckBox checkBox(String property) {
        // The label always comes from the fixed key form.with, so every plain check box from this
        // factory shows the same text.
        return BasicComponentFactory.createCheckBox(beanAdapter.getValueModel(property), resourceBundle.getString("form.with"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <K extends AbstractModel> JComboBox beanComboBox(String property, List<K> list) {
        // The property's value model serves as the SelectionInList selection holder, so picking an
        // item writes it straight to the bean; list supplies the choices.
        return BasicComponentFactory.createComboBox(new SelectionInList(list, beanAdapter.getValueModel(property)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSpinner numberSpinner(String property, int def, int min, int max, int step) {
        // def is the value the adapter uses when the bean property is null; min, max and step
        // bound the spinner.
        SpinnerNumberModel spinnerModel = SpinnerAdapterFactory.createNumberAdapter(beanAdapter.getValueModel(property), def, min, max, step);
        return new JSpinner(spinnerModel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSpinner dateSpinner(String property, Date date) {
        // date is the value the adapter uses when the bean property is null.
        SpinnerDateModel model = SpinnerAdapterFactory.createDateAdapter(beanAdapter.getValueModel(property), date);
        return new JSpinner(model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JCheckBox nullDateCheckBox(String property, JSpinner spinner) {
        // The converter is given the spinner, and the item listener added next gets the same
        // spinner and box, so both react to the check box; the label comes from form.null.
        JCheckBox box = BasicComponentFactory.createCheckBox(new ConverterValueModel(
                beanAdapter.getValueModel(property), new NullDateToBooleanConverter(spinner)), resourceBundle.getString("form.null"));
        box.addItemListener(new NullCheckBoxBinder(spinner, box));
        return box;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JCheckBox nullIntCheckBox(String property, JSpinner spinner) {
        // Same wiring as nullDateCheckBox, with a converter meant for number spinners.
        JCheckBox box = BasicComponentFactory.createCheckBox(new ConverterValueModel(
                beanAdapter.getValueModel(property), new NullIntToBooleanConverter(spinner)), resourceBundle.getString("form.null"));
        box.addItemListener(new NullCheckBoxBinder(spinner, box));
        return box;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <K extends AbstractModel> JComboBox dateTypeBox(String property, JSpinner spinner, List<K> list) {
        // Reuses beanComboBox so the selection binds the same way, then adds a DateTypeBinder that
        // receives the spinner and box on each item change.
        JComboBox box = beanComboBox(property, list);
        box.addItemListener(new DateTypeBinder(spinner, box));
        return box;
    }
}
