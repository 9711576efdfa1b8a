package gui.dialogs.forms.beans.model;

import beans.model.AbstractModel;

import com.j256.ormlite.dao.Dao;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;

import context.Context;

import dao.exceptions.SQLRuntimeException;

import gui.components.JIcon;
import gui.components.factory.component.ComponentFactory;
import gui.components.factory.form.FormFactory;
import gui.components.factory.form.JGoodiesFormFactory;
import gui.dialogs.AbstractDialog;
import gui.dialogs.forms.beans.validators.AnnotationValidator;
import gui.dialogs.headers.HeaderPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Base class for the non specific subclasses of {@link beans.model.AbstractModel}
 */
public abstract class AbstractModelForm<T extends AbstractModel> extends AbstractDialog {

    private final JTextField idField = new JTextField();
    private final JButton saveButton;
    private final JButton deleteButton;
    private final AnnotationValidator<T> validator;
    private final Dao dao;
    private final T bean;
    private final FormFactory formFactory;
    /**
     * Seven columns: a right-aligned label, a 4dlu gap, 90dlu, a 4dlu gap, 60dlu, an 8dlu gap, and
     * a growing 80dlu column. A component appended with span 5 fills columns 3 to 7. A span of 3
     * fills columns 3 to 5 and leaves the last column for a companion component.
     */
    public static final String LAYOUT = "r:p, 4dlu, 90dlu, 4dlu, 60dlu, 8dlu, 80dlu:g";

    /**
     * Crea un AbstractModelForm.
     *
     * @param context Context
     * @param headerPanel HeaderPanel con el ícono principal
     * @param clazz clase que debe existir en la base de datos
     * @param bean bean para leer y escribir en el formulario
     * @throws SQLException
     */
    public AbstractModelForm(Context context, HeaderPanel headerPanel, Class<T> clazz, T bean)
            throws SQLException {

        // AbstractDialog's constructor runs before any field here is assigned, so nothing it calls
        // may use bean, dao or the buttons.
        super(context, headerPanel);

        ResourceBundle rb = context.getResourceBundle();

        this.dao = context.getDaoFactory().getDao(clazz);
        this.bean = bean;
        this.formFactory = new JGoodiesFormFactory<>(rb, new BeanAdapter(bean));
        this.validator = new AnnotationValidator<>(context, clazz);

        ComponentFactory cf = context.getComponentFactory();

        this.saveButton = cf.button("form.save", new JIcon("disk-black.png"));
        this.deleteButton = cf.button("form.delete", new JIcon("bin-metal.png"));

        // initialize components
        initComponents();
    }

    /**
     * Private, so it does not override AbstractDialog's initComponents; each class runs its own.
     */
    private void initComponents() {

        // by this way, if user press enter, the save button will be selected
        getRootPane().setDefaultButton(saveButton);

        // set id text field as not editable
        idField.setEditable(false);

        //Key listener
        KeyAction keyAction = new KeyAction();
        saveButton.addKeyListener(keyAction);
        deleteButton.addKeyListener(keyAction);

        //Button listener
        ActionListener buttonListener = new ButtonListener();
        saveButton.addActionListener(buttonListener);
        deleteButton.addActionListener(buttonListener);

        // prepare CreatedAt and UpdatedAt fields
        if (bean.getId() == null) {

            bean.setCreatedAt(new Date());

        } else {

            bean.setUpdatedAt(new Date());
            // The ID is shown read-only and only for stored beans.
            idField.setText(bean.getId().toString());
        }

        setResizable(false);
    }

    /**
     * Obtiene el validador del formulario.
     *
     * @return AnnotationValidator
     */
    public AnnotationValidator<T> getValidator() {

        return validator;
    }

    /**
     * Obtiene el bean para leer y escribir en el formulario.
     *
     * @return Bean modelo del formulario
     */
    public T getBean() {

        return bean;
    }

    /**
     * Obtiene la fábrica.
     *
     * @return FormFactory
     */
    public FormFactory getFormFactory() {

        return formFactory;
    }

    /**
     * Inicializa el formulario.
     */
    protected final void initForm() {

        // Subclasses must call this only after their own fields are set, because buildForm reads
        // them.
        initForm(saveButton, LAYOUT);
    }

    @Override
    protected void buildForm(DefaultFormBuilder builder) {

        // The ID row and the delete button (below) appear only for stored beans, so a new bean
        // cannot be deleted from the form.
        if (bean.getId() != null) {

            builder.append("ID", idField, 5);
        }
    }

    @Override
    protected ButtonBarBuilder buttonBar(JButton button) {

        ButtonBarBuilder builder = super.buttonBar(button);

        if (bean.getId() != null) {

            builder.addRelatedGap().addButton(deleteButton);
        }

        return builder;
    }

    /**
     * Guarda el objeto a través del DAO.
     *
     * @throws SQLException
     */
    private void save() throws SQLException {

        // Uses the same null-id test as initComponents: create for a new bean, update for a stored
        // one.
        if (bean.getId() == null) {

            dao.create(bean);

        } else {

            dao.update(bean);
        }
    }

    /**
     * Borra el objeto a través del DAO
     */
    private void delete() throws SQLException {

        dao.delete(bean);
    }

    /**
     * Realiza ciertas acciones antes de validar el formulario
     */
    protected void preValidate() {
    }

    /**
     * Realiza ciertas acciones tras guardar
     */
    protected void postSave() {
    }

    /**
     * Realiza ciertas acciones antes de borrar
     *
     * @return true si se puede borrar, y false si no.
     */
    protected boolean preDelete() {

        return true;
    }

    /**
     * Realiza ciertas acciones tras borrar
     */
    protected void postDelete() {
    }

    /**
     * Muestra un confirm dialog.
     *
     * @param messageKey clave del mensaje
     * @param messageTitle clave del título
     * @return un integer en función de la opción pulsada por el usuario.
     */
    private int showConfirmDialog(String messageKey, String messageTitle) {

        return JOptionPane.showConfirmDialog(this,
                getContext().getResourceBundle().getString(messageKey),
                getContext().getResourceBundle().getString(messageTitle),
                JOptionPane.YES_NO_OPTION);
    }

    @Override
    protected boolean preClose() {

        int n = showConfirmDialog("form.cancel.confirm", "form.cancel");

        // Only an explicit No keeps the dialog open. Closing the confirm box (CLOSED_OPTION)
        // counts as leaving.
        return (n == JOptionPane.NO_OPTION);
    }

    ////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////Acciones///////////////////////////////////
    /////////////////////////////////Listeners//////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Botones de guardar y borrar.
     */
    private class ButtonListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {

            // The cast holds because this listener is registered only on saveButton and
            // deleteButton.
            JButton source = (JButton) e.getSource();

            try {

                if (source.equals(saveButton)) {

                    saveAction();

                } else if (source.equals(deleteButton)) {

                    deleteAction();
                }

            } catch (SQLException ex) {

                // Rethrown unchecked because ActionListener.actionPerformed cannot throw
                // SQLException.
                throw new SQLRuntimeException(ex);
            }
        }

        /**
         * Acción al pulsar guardar.
         *
         * @throws SQLException
         */
        private void saveAction() throws SQLException {

            int n = showConfirmDialog("form.save.confirm", "form.save");

            // Any answer but Yes, including closing the confirm box, cancels without validating.
            if (n == JOptionPane.YES_OPTION) {

                // Exclusions set by preValidate for an earlier save are cleared, so each save
                // decides them anew.
                validator.removeExclusions();

                //Pre-validation actions
                preValidate();

                //Validate the form
                validate(validator.validate(bean));

                if (!hasErrors()) {

                    save();

                    // Reached only if save returned without an exception. The dialog stays open
                    // unless postSave closes it.
                    postSave();
                }
            }
        }

        /**
         * Acción al pulsar borrar.
         *
         * @throws SQLException
         */
        private void deleteAction() throws SQLException {

            int n = showConfirmDialog("form.delete.confirm", "form.delete");

            if (n == JOptionPane.YES_OPTION) {

                // If preDelete returns false, nothing is deleted and the dialog stays open.
                if (preDelete()) {

                    delete();

                    postDelete();
                }
            }
        }
    }

    /**
     * KEY ACTION
     */
    private final class KeyAction extends AbstractDialog.KeyAction {

        @Override
        public void keyPressed(KeyEvent e) {

            // super handles closeButton, so Enter on any of the three buttons clicks that button.
            // super also consumes Enter, so the root pane's default button is not clicked too.
            super.keyPressed(e);

            if (e.getKeyCode() == KeyEvent.VK_ENTER) {

                Object source = e.getSource();

                if (source.equals(saveButton)) {

                    saveButton.doClick();
                } else if (source.equals(deleteButton)) {

                    deleteButton.doClick();
                }
            }
        }
    }
}
