package gui.dialogs;

import com.jgoodies.forms.builder.ButtonBarBuilder;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Paddings;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.ValidationResultModel;
import com.jgoodies.validation.util.DefaultValidationResultModel;
import com.jgoodies.validation.view.ValidationComponentUtils;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import context.Context;

import gui.components.JIcon;
import gui.components.factory.component.ComponentFactory;
import gui.dialogs.headers.HeaderPanel;
import gui.dialogs.menu.i18n.I18nValidationResult;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Class with the basic methods for JDialogs
 */
public abstract class AbstractDialog extends JDialog {

    private final JButton closeButton;
    private final HeaderPanel headerPanel;
    private final JPanel formPanel = new JPanel();
    private final Context context;
    private final ValidationResultModel validationResultModel = new DefaultValidationResultModel();

    /**
     * Creates a {@link AbstractDialog} with the given title.
     *
     * @param context APP's context
     * @param headerPanel a HeaderPanel for the upper part of the dialog
     */
    public AbstractDialog(Context context, HeaderPanel headerPanel) {

        // Modal (third argument true) and owned by the main frame.
        super(context.getMainFrame(), headerPanel.getI18nTitle(), true);
        this.context = context;
        this.headerPanel = headerPanel;

        // factory
        ComponentFactory cf = context.getComponentFactory();

        // buttons
        this.closeButton = cf.button("dialog.close", new JIcon("cross.png"));

        // init components
        initComponents();
    }

    /**
     * Initialize components
     */
    private void initComponents() {

        setLayout(new BorderLayout());
        add(headerPanel, BorderLayout.PAGE_START);
        add(formPanel, BorderLayout.CENTER);

        // button listener
        closeButton.addActionListener(new CloseAction());
        // Lets Enter on the focused close button act as a click.
        closeButton.addKeyListener(new KeyAction());

        // remove default close action and set our own
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {

                // The title-bar close runs the same CloseAction as the button, so preClose and
                // postClose also run for it. While closeButton is disabled, doClick fires no
                // action.
                closeButton.doClick();
            }
        });
    }

    /**
     * Obtiene el contexto de ejecución
     *
     * @return context
     */
    public final Context getContext() {
        return context;
    }

    /**
     * Obtiene el panel del formulario
     *
     * @return formPanel
     */
    public final JPanel getFormPanel() {

        return formPanel;
    }

    /**
     * Obtiene el botón cerrar
     */
    public final JButton getCloseButton() {

        return closeButton;
    }

    /**
     * Initialized the form for the dialog.
     */
    protected final void initForm(JButton button, String layout) {

        // The builder lays out formPanel itself and resolves i18n labels through the context's
        // resource bundle.
        DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout(layout),
                getContext().getResourceBundle(), formPanel);

        builder.padding(Paddings.DIALOG);
        // Rows appended by the builder are top-aligned and take their preferred height.
        builder.defaultRowSpec(RowSpec.decode("t:p"));

        // build form
        buildForm(builder);

        // bottom button bar
        builder.appendRow("7dlu");
        // fullCC targets builder.getRowCount(), so each row must be appended before the add that
        // fills it.
        builder.appendRow("pref");

        builder.add(buttonBar(button).build(), rightFullCC(builder));

        // bottom report
        builder.appendRow("pref");
        // The validation report goes under the buttons, left-aligned across all columns.
        builder.add(getReport(), leftFullCC(builder));

        // build panel
        builder.build();
    }

    /**
     * Construye el formulario en el builder
     *
     * @param builder builder
     */
    protected abstract void buildForm(DefaultFormBuilder builder);

    /**
     * Crea una barra con el botón dado y el botón cerrar.
     *
     * @param button botón principal del formulario
     */
    protected ButtonBarBuilder buttonBar(JButton button) {

        return new ButtonBarBuilder().addButton(button).addRelatedGap().addButton(closeButton);
    }

    /**
     * Celda que ocupa toda la fila actual.
     *
     * @param builder builder
     * @param align alineación horizontal
     * @return CellConstraints
     */
    public static final CellConstraints fullCC(DefaultFormBuilder builder,
            CellConstraints.Alignment align) {

        // Spans from column 1 to the last column of the current last row. With the seven-column
        // AbstractModelForm.LAYOUT and, say, 12 rows, this is CellConstraints(1, 12, 7, 1, align,
        // CENTER).
        return new CellConstraints(1, builder.getRowCount(),
                builder.getColumnCount(), 1, align, CellConstraints.CENTER);
    }

    public static final CellConstraints leftFullCC(DefaultFormBuilder builder) {

        return fullCC(builder, CellConstraints.LEFT);
    }

    public static final CellConstraints rightFullCC(DefaultFormBuilder builder) {

        return fullCC(builder, CellConstraints.RIGHT);
    }

    /**
     * Realiza ciertas acciones antes de cerrar el dialog.
     *
     * @return true para cancelar el cierre y false para cerrar.
     */
    protected boolean preClose() {

        // Default: close without confirmation. An override that returns true keeps the dialog open
        // and skips postClose.
        return false;//Cierre sin pedir confirmación
    }

    /**
     * Realiza ciertas acciones tras cerrar el dialog
     */
    protected void postClose() {
    }

    /**
     * Crea un JPanel con el reporte de validación.
     *
     * @return JComponent
     */
    protected final JComponent getReport() {

        return ValidationResultViewFactory.createReportIconAndTextPane(validationResultModel);
    }

    /**
     * Habilita o deshabilita el botón cerrar
     *
     * @param true/false
     */
    protected void enableButtons(boolean enable) {

        // Only the close button is handled here. Subclasses may override this method to cover
        // their own buttons.
        closeButton.setEnabled(enable);

        //Por cuestión de estéticas ponemos la flecha de estado de espera como cursor
        //cuando establecemos enable a false. Así deja claro que la aplicación está trabajando
        //y que no tiene sentido intentar ninguna acción.
        setCursor(enable ? null : Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Valida el resultado de la validación
     *
     * @param result ValidationResult
     */
    protected final void validate(ValidationResult result) {

        validationResultModel.setResult(result);

        // Colours the form components by severity, matching them through the message keys set with
        // ValidationComponentUtils.setMessageKey.
        ValidationComponentUtils.updateComponentTreeSeverityBackground(formPanel, validationResultModel.getResult());
        // Re-packed because the report pane changes size with the number of messages.
        pack();
    }

    /**
     * Valida el resultado de la validación a partir de un resultado i18n.
     *
     * @param resutl I18nValidationResult
     */
    protected final void validate(I18nValidationResult result) {

        validate(result.getValidationResult());
    }

    /**
     * Comprueba si hay errores
     *
     * @return true si hay errores, false observa lo contrario.
     */
    protected final boolean hasErrors() {

        // Reads the last result passed to validate; false if validate has not been called yet.
        return validationResultModel.hasErrors();
    }

    ////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////Acciones///////////////////////////////////
    /////////////////////////////////Listeners//////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////
    //CLOSE BUTTON ACTION
    private final class CloseAction implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {

            //If the user press cancel we stop the process.
            if (preClose()) {

                return;
            }

            // Disposed before postClose, so postClose runs on a window that is already closed.
            AbstractDialog.this.dispose();

            //Realiza ciertas acciones tras cerrar el dialog
            postClose();
        }
    }

    /**
     * Protected and non-final so subclasses can extend it with their own buttons. Sources other
     * than closeButton are ignored here.
     */
    protected class KeyAction implements KeyListener {

        @Override
        public void keyTyped(KeyEvent e) {
        }

        @Override
        public void keyPressed(KeyEvent e) {

            if (e.getKeyCode() == KeyEvent.VK_ENTER) {

                Object source = e.getSource();

                if (source.equals(closeButton)) {

                    closeButton.doClick();
                }

                // Each KeyAction listens only on buttons that it or its subclass clicks on Enter,
                // so Enter is consumed here and the root pane's default button is not clicked too.
                e.consume();
            }
        }

        @Override
        public void keyReleased(KeyEvent e) {
        }
    }
}
