/*
 * Builds an edit dialog for a deceased person. The constructor loads burial plots, deceased types
 * and date types through the context's DAO factory, creates components bound by property name
 * through the form factory, then calls initForm and initComponents. buildForm lays the components
 * out in labelled rows, and a wrapping renderer shows burial plots with the localized word for
 * unknown values. After a save or a delete, a property change carrying the bean goes to listeners
 * and the dialog is disposed.
 */
package gui.dialogs.forms.beans.model;

import beans.model.AbstractModel;
import beans.model.BurialPlot;
import beans.model.DateType;
import beans.model.Deceased;
import beans.model.DeceasedType;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.validation.view.ValidationComponentUtils;

import context.Context;

import gui.components.factory.form.FormFactory;
import gui.dialogs.headers.IconHeader;

import java.awt.Component;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

import org.jdesktop.swingx.prompt.PromptSupport;

public final class DeceasedForm extends AbstractModelForm<Deceased> {

    private final JComboBox burialPlotBox;
    private final JComboBox deceasedTypeBox;
    private final JTextField firstNameField;
    private final JTextField birthNameField;
    private final JTextField nickNameField;
    private final JTextField lastNameField;
    private final JSpinner birthDateSpinner;
    private final JSpinner deathDateSpinner;
    private final JCheckBox deathDateNullBox;
    private final JCheckBox birthDateNullBox;
    private final JComboBox birthDateTypeBox;
    private final JComboBox deathDateTypeBox;
    private final JTextArea commentsArea;
    /**
     * Both dates are created once, when the class is loaded, so they hold that moment rather than
     * the time a form opens; each is handed to the spinner factory with its matching property.
     */
    public static final Date BIRTH_DATE = new Date();
    public static final Date DEATH_DATE = new Date();
    /**
     * Property names fired by postSave and postDelete; listeners registered on this dialog pick
     * the event out by these names.
     */
    public static final String PROP_DECEASED_POST_SAVE = "deceasedPostSave";
    public static final String PROP_DECEASED_POST_DELETE = "deceasedPostDelete";

    public DeceasedForm(Context context, String title, Deceased deceased) throws SQLException {
        super(context, new IconHeader(context, title, "user.png"), Deceased.class, deceased);
        FormFactory ff = getFormFactory();
        // Loaded once and shared by both date type boxes, so the birth and death lists come from
        // the same query.
        List<DateType> dateTypes = getDateTypes();
        burialPlotBox = ff.beanComboBox("burialPlot", getBurialPlots());
        deceasedTypeBox = ff.beanComboBox("deceasedType", getDeceasedTypes());
        firstNameField = ff.textField("firstName");
        birthNameField = ff.textField("birthName");
        nickNameField = ff.textField("nickName");
        lastNameField = ff.textField("lastName");
        // Each spinner is created before its null-date check box and date type box, because both
        // of those are built around the spinner instance.
        birthDateSpinner = ff.dateSpinner("birthDate", BIRTH_DATE);
        deathDateSpinner = ff.dateSpinner("deathDate", DEATH_DATE);
        deathDateNullBox = ff.nullDateCheckBox("deathDate", deathDateSpinner);
        birthDateNullBox = ff.nullDateCheckBox("birthDate", birthDateSpinner);
        birthDateTypeBox = ff.dateTypeBox("birthDateType", birthDateSpinner, dateTypes);
        deathDateTypeBox = ff.dateTypeBox("deathDateType", deathDateSpinner, dateTypes);
        commentsArea = ff.textArea("comments");
        // Runs only after every component field is assigned; initComponents then packs the window
        // and places it relative to the owner.
        initForm();
        initComponents();
    }

    private List<BurialPlot> getBurialPlots() throws SQLException {
        return getContext().getDaoFactory().getBurialPlotDAO().queryForAll();
    }

    private List<DeceasedType> getDeceasedTypes() throws SQLException {
        return getContext().getDaoFactory().getDeceasedTypeDAO().queryForAll();
    }

    private List<DateType> getDateTypes() throws SQLException {
        return getContext().getDaoFactory().getDateTypeDao().queryForAll();
    }

    private void initComponents() {
        commentsArea.setRows(10);
        commentsArea.setLineWrap(true);
        commentsArea.setWrapStyleWord(true);
        // Fixes the combo box's preferred width to this sample string, so long plot names do not
        // widen the dialog; the sample also passes through the custom renderer set below.
        burialPlotBox.setPrototypeDisplayValue("AAAAAAAA");
        // Message keys tie validation results for each property to its component, so the
        // validation view can mark that field.
        ValidationComponentUtils.setMessageKey(firstNameField, "firstName");
        ValidationComponentUtils.setMessageKey(lastNameField, "lastName");
        ValidationComponentUtils.setMessageKey(birthNameField, "birthName");
        ValidationComponentUtils.setMessageKey(nickNameField, "nickName");
        ValidationComponentUtils.setMessageKey(commentsArea, "comments");
        // The same localized word serves as the prompt hint in empty name fields and as the
        // replacement for UNKNOWN in rendered burial plots.
        String unknown = getContext().getResourceBundle().getString("info.bean.unknown");
        PromptSupport.setPrompt(unknown, firstNameField);
        PromptSupport.setPrompt(unknown, lastNameField);
        PromptSupport.setPrompt(unknown, birthNameField);
        PromptSupport.setPrompt(unknown, nickNameField);
        // Wraps the box's current renderer, so its look is kept and only the displayed text
        // changes.
        burialPlotBox.setRenderer(
                new CustomRenderer(burialPlotBox.getRenderer(), getContext().getResourceBundle()));
        pack();
        setLocationRelativeTo(getOwner());
    }

    /**
     * Decorates a list cell renderer: the value is turned into text with UNKNOWN localized, and
     * the wrapped renderer draws that text, so the component returned is the wrapped renderer's,
     * not this label.
     */
    private static final class CustomRenderer extends JLabel implements ListCellRenderer {

        private final ListCellRenderer original;
        private final ResourceBundle bundle;

        public CustomRenderer(ListCellRenderer original, ResourceBundle bundle) {
            this.original = original;
            this.bundle = bundle;
        }

        /**
         * Every occurrence of "UNKNOWN" in the value's text is replaced by the localized word. A
         * null value, as for an empty selection, stays null.
         */
        private String replace(Object value) {
            return value == null ? null : value.toString().replace(AbstractModel.UNKNOWN, bundle.getString("info.bean.unknown"));
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            return original.getListCellRendererComponent(list, replace(value), index, isSelected, cellHasFocus);
        }
    }

    @Override
    protected void buildForm(DefaultFormBuilder builder) {
        // Called first, so anything the base class appends comes before the deceased rows.
        super.buildForm(builder);
        // Each row is a localized label followed by the component spanning 5 columns.
        builder.appendI15d("form.deceased.burialplot", burialPlotBox, 5);
        builder.appendI15d("form.deceased.first_name", firstNameField, 5);
        builder.appendI15d("form.deceased.nick_name", nickNameField, 5);
        builder.appendI15d("form.deceased.birth_name", birthNameField, 5);
        builder.appendI15d("form.deceased.last_name", lastNameField, 5);
        builder.appendI15d("form.deceased.type", deceasedTypeBox, 5);
        // Label, spinner and null-date check box go on one row; the next append continues that row
        // with the date type box.
        builder.appendI15d("form.deceased.birth_date", birthDateSpinner, birthDateNullBox);
        builder.append(birthDateTypeBox);
        builder.appendI15d("form.deceased.death_date", deathDateSpinner, deathDateNullBox);
        builder.append(deathDateTypeBox);
        builder.appendI15d("form.deceased.comments", new JScrollPane(commentsArea), 5);
    }

    @Override
    protected void postSave() {
        // The old value is null, so the event fires for a non-null bean; dispose comes after, so
        // listeners receive the bean while the dialog still exists.
        firePropertyChange(PROP_DECEASED_POST_SAVE, null, getBean());
        dispose();
    }

    @Override
    protected void postDelete() {
        firePropertyChange(PROP_DECEASED_POST_DELETE, null, getBean());
        dispose();
    }
}
