/*
 * Lets the user pick one of three record kinds and, after a yes/no confirmation, drops and
 * recreates the matching database tables on a SwingWorker thread. ResetDbAction maps the selected
 * radio button to one of ResetDbTask's type strings, disables the controls and starts the task.
 * doInBackground runs the drops and creates inside a single callInTransaction call. done restores
 * the controls, sets the progress bar and fires PROP_END_RESET_DB when the worker finished without
 * an exception. While the task runs, the progress bar is indeterminate.
 */
package gui.dialogs.menu;

import com.jgoodies.forms.builder.DefaultFormBuilder;

import context.Context;

import dao.exceptions.SQLRuntimeException;
import dao.model.BurialPlotDao;
import dao.model.DeceasedDao;
import dao.model.LocationDao;

import gui.components.JIcon;
import gui.components.factory.component.ComponentFactory;
import gui.dialogs.AbstractDialog;
import gui.dialogs.headers.IconHeader;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.SQLException;
import java.util.concurrent.ExecutionException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Database reset dialog
 *
 */
public final class ResetDbDialog extends AbstractDialog {
    /**
     * Logger
     */
    public final static Log LOGGER = LogFactory.getLog(ResetDbDialog.class);
    /**
     * Layout
     */
    public final static String LAYOUT = "r:p, 4dlu, 170dlu, 4dlu, 40dlu:g";
    // Reset end property
    public final static String PROP_END_RESET_DB = "endResetDb";
    // Reset button
    private final JButton resetButton;
    // Options
    private final JRadioButton locationRadio;
    private final JRadioButton burialPlotRadio;
    private final JRadioButton deceasedRadio;
    // Grouping
    private final ButtonGroup group = new ButtonGroup();
    // Progress bar
    private final JProgressBar progressBar = new JProgressBar(0, 100);

    /**
     * Create a new dialog
     *
     * @param context Context
     */
    public ResetDbDialog(Context context) {
        super(context, new IconHeader(context, "reset_db.title", "bin-metal.png"));

        // Factory
        ComponentFactory cf = context.getComponentFactory();

        // Buttons
        resetButton = cf.button("reset_db.reset", new JIcon("bin-metal.png"));
        // Options
        locationRadio = cf.radioButton("info.location.object");
        burialPlotRadio = cf.radioButton("info.burialplot.object");
        deceasedRadio = cf.radioButton("info.deceased.object", true);

        // Init form
        initForm(resetButton, LAYOUT);
        // Init components
        initComponents();
    }

    /**
     * Init components
     */
    private void initComponents() {
        getRootPane().setDefaultButton(resetButton);

        // Grouping
        group.add(locationRadio);
        group.add(burialPlotRadio);
        // Deceased is selected after all three buttons are grouped, so it ends up as the group's
        // single selection, matching the first row in buildForm.
        group.add(deceasedRadio);
        // Select
        deceasedRadio.setSelected(true);

        // Add actions
        resetButton.addActionListener(new ResetDbAction());
        resetButton.addKeyListener(new KeyAction());

        progressBar.setValue(0);
        progressBar.setStringPainted(false);

        // Disable window resize
        setResizable(false);
        // Resize
        pack();
        // Center in the screen
        setLocationRelativeTo(getOwner());
    }

    @Override
    protected void buildForm(DefaultFormBuilder builder) {
        //  Options
        builder.appendI15d("export.object", deceasedRadio, 3);
        // Empty labels keep the other two options aligned under the single export.object label.
        // Each option spans 3 columns: the field column, the gap and the last column of LAYOUT.
        builder.append("", burialPlotRadio, 3);
        builder.append("", locationRadio, 3);
        builder.appendI15d("export.progress", progressBar, 3);
    }

    /**
     * Database reset task
     *
     *
     */
    private class ResetDbTask extends SwingWorker<Void, Void> {

        // Dao
        private final LocationDao locationDao = getContext().getDaoFactory().getLocationDAO();
        private final BurialPlotDao burialPlotDao = getContext().getDaoFactory().getBurialPlotDAO();
        private final DeceasedDao deceasedDao = getContext().getDaoFactory().getDeceasedDAO();

        // Type
        private final String type;
        
        /**
         * These are the values returned by getType and matched by the switch in doInBackground. A
         * String switch compares with equals, so only these exact strings select a branch.
         */
        public static final String LOCATIONS = "Locations";
        public static final String BURIAL_PLOTS = "Burial Plots";
        public static final String DECEASEDS = "Deceaseds";

        /**
         * Create ResetDbTask
         *
         * @param type type : Location, Burial plot or Deceased
         *
         * @throws SQLException if a database error occurs
         */
        public ResetDbTask(String type) throws SQLException {
            this.type = type;
        }

        @Override
        protected Void doInBackground() throws Exception {
            
            getContext().getDaoFactory().callInTransaction(() -> {
                // Each reset covers its own table plus the tables dropped before it. LOCATIONS
                // drops the deceased, burial plot and location tables (3), BURIAL_PLOTS drops the
                // deceased and burial plot tables (2), and DECEASEDS drops one. Tables are
                // recreated in the reverse of their drop order.
                switch (type) {
                    case ResetDbTask.LOCATIONS:
                        deceasedDao.dropTable(true);
                        burialPlotDao.dropTable(true);
                        locationDao.dropTable(true);
                        // --- 
                        locationDao.createTable();
                        burialPlotDao.createTable();
                        deceasedDao.createTable();
                        break;
                    case ResetDbTask.BURIAL_PLOTS:
                        deceasedDao.dropTable(true);
                        burialPlotDao.dropTable(true);
                        // ---
                        burialPlotDao.createTable();
                        deceasedDao.createTable();
                        break;
                    case ResetDbTask.DECEASEDS:
                    // Any value that is not one of the first two constants, not only DECEASEDS,
                    // resets just the deceased table.
                    default:
                        deceasedDao.dropTable(true);
                        // ---
                        deceasedDao.createTable();
                        break;
                }
                return null;
            });

            return null;
        }

        @Override
        protected void done() {
            // get rethrows any failure from doInBackground wrapped in ExecutionException. It is
            // rethrown unchecked on the event thread after the bar is set back to 0, and finally
            // still re-enables the controls.
            try {

                get();
                // Beep !
                Toolkit.getDefaultToolkit().beep();
                progressBar.setValue(100);

                // With null as the old value the event fires even though the new value is always
                // TRUE, so listeners hear of every completed reset.
                ResetDbDialog.this.firePropertyChange(PROP_END_RESET_DB, null, Boolean.TRUE);
            } catch (InterruptedException | ExecutionException ex) {
                progressBar.setValue(0);
                throw new RuntimeException(ex);
            } finally {
                //Enable buttons
                enableButtons(true);
            }
        }
    }

    @Override
    protected void enableButtons(boolean enable) {
        super.enableButtons(enable);

        resetButton.setEnabled(enable);
        // Disabling for a run makes the bar indeterminate. Re-enabling in done turns that off
        // after done has set the final value, so the bar then shows 100 or 0.
        progressBar.setIndeterminate(!enable);
    }

    /**
     * Reset listener
     */
    private final class ResetDbAction implements ActionListener {

        /**
         * Selected type
         *
         * @return string type
         */
        private String getType() {
            // The checks run in the order location, then burial plot. When neither is selected the
            // deceased type is returned, which also covers the case where nothing is selected at
            // all.
            if (locationRadio.isSelected()) {
                return ResetDbTask.LOCATIONS;
            } else if (burialPlotRadio.isSelected()) {
                return ResetDbTask.BURIAL_PLOTS;
            }
            return ResetDbTask.DECEASEDS;
        }

        /**
         * Shows confirm dialog
         *
         * @param messageKey message key
         * @param titleKey title key
         *
         * @return selected option
         */
        private int showConfirmDialog(String messageKey, String titleKey) {
            return JOptionPane.showConfirmDialog(ResetDbDialog.this,
                    getContext().getResourceBundle().getString(messageKey),
                    getContext().getResourceBundle().getString(titleKey),
                    JOptionPane.YES_NO_OPTION
            );
        }

        /**
         * Execute task
         */
        private void execute() {
            // Disable button
            enableButtons(false);

            // Buttons are disabled before the task is created. If construction fails they are
            // re-enabled before the exception is rethrown as SQLRuntimeException, so the dialog is
            // not left locked.
            try {
                ResetDbTask task = new ResetDbTask(getType());
                // Execute
                task.execute();
            } catch (SQLException ex) {
                // Enable buttons
                enableButtons(true);

                throw new SQLRuntimeException(ex);
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            // Any answer other than YES, including closing the confirm window, leaves the database
            // untouched.
            int n = showConfirmDialog("reset_db.confirm", "reset_db.title");
            // Only YES starts the reset.
            if (n == JOptionPane.YES_OPTION) {

                LOGGER.info("Resetting Database : ".concat(getType()));

                // Execute
                execute();
            }

        }
    }

    /**
     * Key actions
     */
    private final class KeyAction extends AbstractDialog.KeyAction {

        @Override
        public void keyPressed(KeyEvent e) {
            super.keyPressed(e);

            // Enter
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                Object source = e.getSource();
                if (source.equals(resetButton)) {
                    resetButton.doClick();
                }
            }

        }
    }
}
