/*
 * Dialog form that creates or edits a burial plot, built on AbstractModelForm's confirm, validate,
 * save and delete flow. The superclass constructor runs first and sets up the DAO, validator,
 * bean-bound form factory and buttons. This constructor then records the plot's reference, creates
 * the bound components, lays them out through initForm and finally sizes and places the dialog.
 * The overridden hooks skip the database check on an unchanged reference, refuse deletion while
 * the deceased DAO counts records for the plot, and fire a property change before the dialog
 * closes after a save or delete.
 */
package gui.dialogs.forms.beans.model;

import beans.model.BurialPlot;
import beans.model.BurialPlotType;
import beans.model.Location;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.validation.view.ValidationComponentUtils;

import context.Context;

import dao.exceptions.SQLRuntimeException;

import gui.components.factory.form.FormFactory;
import gui.dialogs.forms.beans.validators.exceptions.AnnotationValidatorException;
import gui.dialogs.forms.beans.validators.testers.InDatabaseTester;
import gui.dialogs.headers.IconHeader;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.swingx.prompt.PromptSupport;

/**
 * Formulario para la creación y edición de un {@link BurialPlot}
 */
public final class BurialPlotForm extends AbstractModelForm<BurialPlot> {

    private final JComboBox locationBox;
    private final JComboBox bpTypesBox;
    private final JTextField nameField;
    private final JTextField referenceField;
    private final JSpinner sellDateSpinner;
    private final JSpinner capacitySpinner;
    private final JSpinner durationSpinner;
    private final JCheckBox sellDateNullBox;
    private final JCheckBox durationNullBox;
    private final JCheckBox capacityNullBox;
    private final JTextArea commentsArea;
    private final String originalRef;
    /**
     * Evaluated once, when the class is initialised, so every form opened in the same run passes
     * that same instant to its sell date spinner.
     */
    public static final Date SELL_DATE = new Date(); // hoy
    // propiedades
    public static final String PROP_BURIAL_PLOT_POST_SAVE = "burialPlotPostSave";
    public static final String PROP_BURIAL_PLOT_POST_DELETE = "burialPlotPostDelete";

    /**
     * Crea un BurialPlotForm.
     *
     * @param context Context
     * @param title Título del formulario
     * @param burialPlot Sepultura
     * @throws SQLException
     */
    public BurialPlotForm(Context context, String title, BurialPlot burialPlot) throws SQLException {

        // The superclass must finish first, because getFormFactory, getContext and getValidator
        // return objects that its constructor creates.
        super(context, new IconHeader(context, title, "headstone.png"), BurialPlot.class, burialPlot);

        // obtiene el valor original de burialplot
        this.originalRef = burialPlot.getReference();

        // form factory
        FormFactory ff = getFormFactory();

        // combos
        this.locationBox = ff.beanComboBox("location", getLocations());
        // Each string names a property of the BeanAdapter that wraps the bean, so each component
        // reads and writes that property.
        this.bpTypesBox = ff.beanComboBox("burialPlotType", getBurialPlotTypes());

        // fields
        this.nameField = ff.textField("name");
        this.referenceField = ff.textField("reference");

        // spinners
        this.sellDateSpinner = ff.dateSpinner("sellDate", SELL_DATE);
        this.capacitySpinner = ff.numberSpinner("capacity", BurialPlot.PAR_CAPACITY_MIN, BurialPlot.PAR_CAPACITY_MIN,
                BurialPlot.PAR_CAPACITY_MAX, BurialPlot.PAR_CAPACITY_STEP);
        this.durationSpinner = ff.numberSpinner("duration", BurialPlot.PAR_DURATION_MIN, BurialPlot.PAR_DURATION_MIN,
                BurialPlot.PAR_DURATION_MAX, BurialPlot.PAR_DURATION_STEP);

        // checkboxes
        this.sellDateNullBox = ff.nullDateCheckBox("sellDate", sellDateSpinner);
        // Each check box is tied to the same property as the spinner passed to it, and buildForm
        // places it on that spinner's row.
        this.durationNullBox = ff.nullIntCheckBox("duration", durationSpinner);
        this.capacityNullBox = ff.nullIntCheckBox("capacity", capacitySpinner);

        // text areas
        this.commentsArea = ff.textArea("comments");

        // form's layout
        initForm();

        // initialize components
        initComponents();
    }

    /**
     * Obtiene las ubicaciones de las sepulturas
     *
     * @return List<Location>
     * @throws SQLException
     */
    private List<Location> getLocations() throws SQLException {

        // Sorted by the configured "sorting" key, falling back to "alpha". Any SQLException
        // propagates out of the constructor, so no dialog is built.
        return getContext().getDaoFactory().getLocationDAO()
                .findAll(getContext().getConfiguration().getString("sorting", "alpha"));
    }

    /**
     * Obtiene los tipos de de sepultura
     *
     * @return List<BurialPlotType>
     * @throws SQLException
     */
    private List<BurialPlotType> getBurialPlotTypes() throws SQLException {

        return getContext().getDaoFactory().getBurialPlotTypeDAO().queryForAll();
    }

    /**
     * Iniciliza los componentes
     */
    private void initComponents() throws SQLException {

        // configuración básica
        commentsArea.setRows(10);
        commentsArea.setLineWrap(true);
        commentsArea.setWrapStyleWord(true);
        // The sell date is shown and typed as day/month/four-digit year.
        sellDateSpinner.setEditor(new JSpinner.DateEditor(sellDateSpinner, "dd/MM/yyyy"));
        // The prototype fixes the combo's preferred width from this string, so a long location
        // name does not widen the layout column.
        locationBox.setPrototypeDisplayValue("AAAAAAAA");

        // prompts
        String unknown = getContext().getResourceBundle().getString("info.bean.unknown");

        // The prompt is shown only while the field is empty.
        PromptSupport.setPrompt(unknown, nameField);
        PromptSupport.setPrompt(unknown, referenceField);

        // etiquetas para las ayudas
        ValidationComponentUtils.setMessageKey(nameField, "name");
        ValidationComponentUtils.setMessageKey(referenceField, "reference");
        ValidationComponentUtils.setMessageKey(commentsArea, "comments");

        // empaqueta el dialog
        pack();

        // posición del dialog
        setLocationRelativeTo(getOwner());
    }

    @Override
    protected void buildForm(DefaultFormBuilder builder) {

        // The superclass adds the read-only ID row, but only when the bean already has an id.
        super.buildForm(builder);

        // The label goes in column 1, and a span of 5 stretches the component from column 3 to the
        // last column of LAYOUT.
        builder.appendI15d("form.burialplot.location", locationBox, 5);
        builder.appendI15d("form.burialplot.name", nameField, 5);
        builder.appendI15d("form.burialplot.reference", referenceField, 5);
        builder.appendI15d("form.burialplot.type", bpTypesBox, 5);
        // Here the spinner spans columns 3 to 5 and the check box follows it on the same row.
        builder.appendI15d("form.burialplot.capacity", capacitySpinner, capacityNullBox, 3);
        builder.appendI15d("form.burialplot.sell_date", sellDateSpinner, sellDateNullBox, 3);
        builder.appendI15d("form.burialplot.duration", durationSpinner, durationNullBox, 3);
        builder.appendI15d("form.burialplot.comments", new JScrollPane(commentsArea), 5);
    }

    @Override
    protected void postSave() {

        // The old value is null and the new value is the bean, so the event fires and listeners
        // receive the saved plot. dispose closes the dialog directly, which skips the preClose
        // confirmation.
        firePropertyChange(PROP_BURIAL_PLOT_POST_SAVE, null, getBean());

        dispose();
    }

    /**
     * saveAction clears all exclusions and then calls this method, so an exclusion lasts for a
     * single save only. For example, if an edited plot keeps reference "A-12", the database check
     * is skipped; if it is changed to "A-13", the check applies. A null reference never adds an
     * exclusion.
     */
    @Override
    protected void preValidate() {

        //SI "referenceField" no ha sido cambiado, no debemos dar un error de BurialPlot ya existente
        String reference = getBean().getReference();

        //Si llega a ser true añadimos exception a InDatabase para que no de error de "ReferenceField ya existente"
        if (reference != null && reference.equals(originalRef)) {

            try {

                getValidator().addExclusion("reference", InDatabaseTester.class);

            } catch (AnnotationValidatorException ex) {

                // The checked validator exception is rethrown unchecked because preValidate
                // declares none.
                throw new RuntimeException(ex);//error
            }
        }
    }

    @Override
    protected boolean preDelete() {

        try {

            long count = getContext().getDaoFactory().getDeceasedDAO().countBy(getBean());

            // Any count above zero blocks deletion and shows an error message. Returning false
            // makes deleteAction skip both delete and postDelete, so the dialog stays open.
            if (count > 0) {

                JOptionPane.showMessageDialog(this,
                        getContext().getResourceBundle().getString("form.burialplot.error"),
                        getContext().getResourceBundle().getString("form.error"),
                        JOptionPane.ERROR_MESSAGE);

                return false;

            } else {

                return true;
            }

        } catch (SQLException ex) {

            // This wraps the exception the same way ButtonListener does, because preDelete cannot
            // throw SQLException.
            throw new SQLRuntimeException(ex);
        }
    }

    @Override
    protected void postDelete() {

        // As in postSave, listeners receive the bean that was just deleted, and the dialog closes
        // without asking for confirmation.
        firePropertyChange(PROP_BURIAL_PLOT_POST_DELETE, null, getBean());
        dispose();
    }
}
