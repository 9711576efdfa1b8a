/*
 * Builds an edit dialog for a location. The constructor records the reference the location was
 * loaded with, loads location types for the combo box, creates components bound to the bean's
 * properties and lays them out in buildForm. Before validation, the reference is exempted from the
 * database check when it is unchanged. Before deletion, the burial plots pointing at the location
 * are counted. Save and delete each end by firing a property change with the bean and disposing
 * the dialog.
 */
package gui.dialogs.forms.beans.model;

import beans.model.Location;
import beans.model.LocationType;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.validation.view.ValidationComponentUtils;

import context.Context;

import dao.exceptions.SQLRuntimeException;

import gui.components.factory.form.FormFactory;
import gui.dialogs.forms.beans.validators.exceptions.AnnotationValidatorException;
import gui.dialogs.forms.beans.validators.testers.InDatabaseTester;
import gui.dialogs.headers.IconHeader;

import java.sql.SQLException;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class LocationForm extends AbstractModelForm<Location> {

    private final JComboBox locationTypesBox;
    private final JTextField dxfHandleField;
    private final JTextField referenceField;
    private final JTextArea commentsArea;
    /**
     * Holds the reference at the time the form opened, read before any editing; preValidate
     * compares the current reference against it.
     */
    private final String originalRef;

    public static final String PROP_LOCATION_POST_SAVE = "locationPostSave";
    public static final String PROP_LOCATION_POST_DELETE = "locationPostDelete";

    public LocationForm(Context context, String title, Location location) throws SQLException {
        super(context, new IconHeader(context, title, "marker.png"), Location.class, location);
        originalRef = location.getReference();
        FormFactory ff = getFormFactory();
        locationTypesBox = ff.beanComboBox("locationType", getLocationTypes());
        dxfHandleField = ff.textField("dxfHandle");
        referenceField = ff.textField("reference");
        commentsArea = ff.textArea("comments");
        initForm();
        initComponents();
    }

    private List<LocationType> getLocationTypes() throws SQLException {
        return getContext().getDaoFactory().getLocationTypeDAO().queryForAll();
    }

    private void initComponents() throws SQLException {
        commentsArea.setRows(10);
        commentsArea.setLineWrap(true);
        commentsArea.setWrapStyleWord(true);
        ValidationComponentUtils.setMessageKey(referenceField, "reference");
        ValidationComponentUtils.setMessageKey(dxfHandleField, "dxfHandle");
        ValidationComponentUtils.setMessageKey(commentsArea, "comments");
        pack();
        setLocationRelativeTo(getOwner());
    }

    @Override
    protected void buildForm(DefaultFormBuilder builder) {
        super.buildForm(builder);
        builder.appendI15d("form.location.reference", referenceField, 5);
        builder.appendI15d("form.location.dxfhandle", dxfHandleField, 5);
        builder.appendI15d("form.location.type", locationTypesBox, 5);
        builder.appendI15d("form.burialplot.comments", new JScrollPane(commentsArea), 5);
    }

    @Override
    protected void postSave() {
        firePropertyChange(PROP_LOCATION_POST_SAVE, null, getBean());
        dispose();
    }

    @Override
    protected void preValidate() {
        String reference = getBean().getReference();
        // When the reference still equals the loaded one, the InDatabaseTester check on the
        // reference is excluded; a null reference or a changed one keeps the check.
        if (reference != null && reference.equals(originalRef)) {
            try {
                getValidator().addExclusion("reference", InDatabaseTester.class);
            } catch (AnnotationValidatorException ex) {
                // The checked validator exception is rethrown unchecked because this override
                // declares no exceptions.
                throw new RuntimeException(ex);
            }
        }
    }

    @Override
    protected boolean preDelete() {
        try {
            // Counts burial plots tied to this location: a count above zero shows the error dialog
            // and returns false, and zero returns true.
            long count = getContext().getDaoFactory().getBurialPlotDAO().countBy(getBean());
            if (count > 0) {
                JOptionPane.showMessageDialog(this, getContext().getResourceBundle().getString("form.location.error"), getContext().getResourceBundle().getString("form.error"), JOptionPane.ERROR_MESSAGE);
                return false;
            } else {
                return true;
            }
        } catch (SQLException ex) {
            // SQL errors leave as the unchecked SQLRuntimeException, since this override cannot
            // throw SQLException.
            throw new SQLRuntimeException(ex);
        }
    }

    @Override
    protected void postDelete() {
        // Fired before dispose with a null old value, so registered listeners get the deleted
        // bean.
        firePropertyChange(PROP_LOCATION_POST_DELETE, null, getBean());
        dispose();
    }
}
