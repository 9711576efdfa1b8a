package gui.components.factory.form;

import beans.model.AbstractModel;

import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Builds input components bound to a property of a bean; property is the bean property name. The
 * null checkbox methods and dateTypeBox take the spinner they act on, which should come from
 * numberSpinner or dateSpinner of the same factory. Combo box lists supply the choices, and the
 * selected item is written to the property.
 */
public interface FormFactory {

    /**
     * Crée un JTextField.
     *
     * @param property Propriété du bean
     * @return JTextField
     */
    JTextField textField(String property);

    /**
     * Crée un JTextArea.
     *
     * @param property Propriété du bean
     * @return JTextArea
     */
    JTextArea textArea(String property);

    /**
     * Crée un JCheckBox.
     *
     * @param property Propriété du bean
     * @return JCheckBox
     */
    JCheckBox checkBox(String property);

    /**
     * Crée un JCheckBox associé à la valeur null
     * d'un JSpinner date.
     *
     * @param property Propriété du bean
     * @param spinner  JSpinner lié
     * @return JCheckBox
     */
    JCheckBox nullDateCheckBox(String property, JSpinner spinner);

    /**
     * Crée un JCheckBox associé à la valeur null
     * d'un JSpinner number.
     *
     * @param property Propriété du bean
     * @param spinner  JSpinner lié
     * @return JCheckBox
     */
    JCheckBox nullIntCheckBox(String property, JSpinner spinner);

    /**
     * Crée un JSpinner number.
     *
     * @param property Propriété du bean
     * @param def      Valeur par défaut
     * @param min      Valeur minimale
     * @param max      Valeur maximale
     * @param step     Pas
     * @return JSpinner number
     */
    JSpinner numberSpinner(String property, int def, int min, int max, int step);

    /**
     * Crée un JSpinner date.
     *
     * @param property Propriété du bean
     * @param date     Date par défaut
     * @return JSpinner date
     */
    JSpinner dateSpinner(String property, Date date);

    /**
     * Crée une Beans JComboBox depuis une SelectionInList.
     *
     * @param property Propriété du bean
     * @param list     La liste
     * @return JComboBox
     */
    <K extends AbstractModel> JComboBox beanComboBox(String property, List<K> list);

    /**
     * Crée une Date Type JComboBox depuis une SelectionInList.
     *
     * @param property Propriété del bean
     * @param spinner  Le spinner lié
     * @param list     La liste
     * @return JComboBox
     */
    <K extends AbstractModel> JComboBox dateTypeBox(String property, JSpinner spinner, List<K> list);
}
