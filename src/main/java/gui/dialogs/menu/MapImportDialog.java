package gui.dialogs.menu;

import beans.model.Location;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;

import context.Context;

import dao.exceptions.SQLRuntimeException;
import dao.model.LocationDao;
import dao.model.LocationTypeDao;

import geom.AbstractShape;
import geom.CompositeShape;

import gui.components.JIcon;
import gui.components.factory.component.ComponentFactory;
import gui.dialogs.AbstractDialog;
import gui.dialogs.forms.beans.validators.AnnotationValidator;
import gui.dialogs.headers.IconHeader;
import gui.dialogs.menu.i18n.I18nResultCount;
import gui.dialogs.menu.i18n.I18nValidationResult;
import gui.dialogs.menu.utils.StyleUtils;
import gui.exceptions.LayerNotFoundException;
import gui.handlers.DocumentHandler;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutionException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.kabeja.dxf.Bounds;
import org.kabeja.dxf.DXFLayer;
import org.kabeja.dxf.DXFText;
import org.kabeja.dxf.helpers.Point;

/**
 * Imports DXF locations data from TEXT & MTEXT dxf entities to the database
 *
 */
public final class MapImportDialog extends AbstractDialog {
    /**
     * Logger
     */
    public final static Log LOGGER = LogFactory.getLog(MapImportDialog.class);
    /**
     * Layout
     */
    public final static String LAYOUT = "r:p, 4dlu, 220dlu, 4dlu, 40dlu:g";
    // End map import property
    public final static String PROP_END_MAP_IMPORT = "endMapImport";
    // Start button
    private final JButton startButton;
    // Options
    private final JRadioButton centerRadio = new JRadioButton("Center Point", true);
    /**
     * Center Point is selected by default; the ButtonGroup keeps the two options exclusive.
     */
    private final JRadioButton insertRadio = new JRadioButton("Insert Point");
    // Grouping
    private final ButtonGroup methodGroup = new ButtonGroup();
    // Result pane
    private final JTextPane resultsPane = new JTextPane();
    // Progress bar
    private final JProgressBar progressBar = new JProgressBar(0, 100);
    // Document handler to browse for locations dxf layer
    private final DocumentHandler documentHandler;

    /**
     * Create a new dialog
     *
     * @param context Context
     *
     * @param documentHandler DocumentHandler
     */
    public MapImportDialog(Context context, DocumentHandler documentHandler) {
        super(context, new IconHeader(context, "map_import.title", "table-import.png"));

        this.documentHandler = documentHandler;

        // Factory
        ComponentFactory cf = context.getComponentFactory();

        // Buttons
        startButton = cf.button("import.start", new JIcon("import.png"));

        // Init form
        initForm(startButton, LAYOUT);
        // Init components
        initComponents();
    }

    /**
     * Init components
     */
    private void initComponents() {
        getRootPane().setDefaultButton(startButton);

        // Add actions
        startButton.addActionListener(new MapImportAction());
        startButton.addKeyListener(new KeyAction());

        // Grouping
        methodGroup.add(centerRadio);
        methodGroup.add(insertRadio);

        // Results pane
        resultsPane.setEditable(false);
        StyleUtils.addStyles(getContext().getComponentFactory(), resultsPane.getStyledDocument());

        // Disable window resize
        setResizable(false);
        // Resize
        pack();
        // Center in the screen
        setLocationRelativeTo(getOwner());
    }

    @Override
    protected void buildForm(DefaultFormBuilder builder) {

        // Cell constraints
        CellConstraints cc = new CellConstraints();

        JScrollPane scrollPane = new JScrollPane(resultsPane);

        //  Options
        builder.appendI15d("export.type", centerRadio, 3);
        // An empty label keeps the second radio in the same column, under the first.
        builder.append("", insertRadio, 3);
        builder.appendI15d("import.output");
        builder.appendRow(RowSpec.decode("80dlu"));
        // The scroll pane is placed by hand over three columns and two rows. nextLine(2) then
        // moves the builder past both rows before the progress row.
        builder.add(scrollPane, cc.xywh(builder.getColumn(), builder.getRow(), 3, 2));
        builder.nextLine(2);
        builder.appendI15d("export.progress", progressBar, 3);
    }

    /**
     * Map import task
     *
     */
    private class MapImportTask extends SwingWorker<I18nResultCount, I18nValidationResult> {

        // Dao
        private final LocationDao locationDao = getContext().getDaoFactory().getLocationDAO();
        /**
         * These initializers run before the constructor body. getTextEntities and getLocations may
         * throw LayerNotFoundException here, which Java allows only because the constructor
         * declares it.
         */
        private final LocationTypeDao locationTypeDao = getContext().getDaoFactory().getLocationTypeDAO();
        // DXF text entities (MTEXT & TEXT)
        private final List<DXFText> entities = getTextEntities();
        // Count
        private final int count;
        // Locations geom
        private final CompositeShape locations = getLocations();
        // Validator
        private final AnnotationValidator<Location> validator;
        // Point option, read once on the event thread when the task is made
        private final boolean center = centerRadio.isSelected();

        /**
         * Create MapImportTask
         *
         * @throws SQLException if a database error occurs
         * @throws LayerNotFoundException if layer not found
         */
        public MapImportTask() throws SQLException, LayerNotFoundException {
            // entities is already loaded, so count is fixed for the whole run and drives the
            // progress math.
            count = entities.size();
            validator = new AnnotationValidator<>(getContext(), Location.class);
        }

        /**
         * Compute percentage
         *
         * @param index current index
         *
         * @return percentage
         *
         * @throws SQLException if a database error occurs
         */
        protected int getPercentage(int index) throws SQLException {
            // For example, with 3 entities: index 1 gives round(33.3) = 33 and index 3 gives 100.
            // This is only called inside the loop, so count is never 0 here.
            return Math.round(index * 100f / count);
        }

        /**
         * Get layer
         *
         * @param name layer name
         *
         * @return DXFLayer
         *
         * @throws LayerNotFoundException if not found
         *
         */
        private DXFLayer getLayer(String name) throws LayerNotFoundException {
            // A missing layer becomes an exception rather than a null, so the task is never built
            // without both layers.
            DXFLayer layer = documentHandler.getDocument().getDXFLayer(name);
            if (layer == null) {
                throw new LayerNotFoundException(name);
            }
            return layer;
        }

        /**
         * Load locations geom as composite shape
         *
         * @return CompositeShape
         *
         * @throws LayerNotFoundException if layer error
         */
        private CompositeShape getLocations() throws LayerNotFoundException {
            // Layer
            DXFLayer layer = getLayer(documentHandler.getDXFConfig().getInteractiveLayer());
            // Load handles as shapes
            CompositeShape shape = documentHandler.loadLayer(layer);
            // Set interactive objects
            shape.setInteractive(true);

            return shape;
        }

        /**
         * Get list of existent dxf entities
         *
         * @param layer DXFLayer
         * @param type entity type
         *
         * @return empty list if not found
         */
        private List<DXFText> getList(DXFLayer layer, String type) {
            // A layer without entities of this type yields an empty list, so addAll never receives
            // null.
            List<DXFText> list = layer.getDXFEntities(type);
            if (list == null) {
                return new ArrayList<>();
            }
            return list;
        }

        /**
         * Get MTEXT & TEXT entities
         *
         * @return list of entities
         *
         * @throws LayerNotFoundException if layer error
         */
        private List<DXFText> getTextEntities() throws LayerNotFoundException {
            // Numerotation layer
            DXFLayer layer = getLayer(documentHandler.getDXFConfig().getNumerotationLayer());
            // Result
            List<DXFText> result = new ArrayList<>();
            // Add MTEXT & TEXT
            result.addAll(getList(layer, "MTEXT"));
            // MTEXT entities are processed before TEXT entities, in this order.
            result.addAll(getList(layer, "TEXT"));

            return result;
        }

        /**
         * Get text center point
         *
         * @param e DXFText entity
         *
         * @return text center
         */
        private Point2D getCenter(DXFText e) {
            Bounds b = e.getBounds();
            return new Point2D.Double(b.getCenterX(), b.getCenterY());
        }

        /**
         * Get text insert point
         *
         * @param e DXFText entity
         *
         * @return text insert point
         */
        private Point2D getInsertPoint(DXFText e) {
            Point p = e.getInsertPoint();
            return new Point2D.Double(p.getX(), p.getY());
        }

        /**
         * Matches first location with ref
         *
         * @param e DXFText entity
         *
         * @return AbstractShape
         */
        private AbstractShape match(DXFText e) {
            // Use center point
            if (center) {
                // A null result means no shape matched the chosen point, and the entity is
                // reported as an error.
                return locations.match(getCenter(e));
            } else {
                // Use insert point
                return locations.match(getInsertPoint(e));
            }
        }

        @Override
        protected I18nResultCount doInBackground() throws Exception {
            // index counts every entity handled; success counts only created locations.
            int index = 0, success = 0;

            // I18n
            ResourceBundle resourceBundle = getContext().getResourceBundle();

            for (DXFText entity : entities) {
                // Incrementing before the progress update lets the last entity report exactly 100.
                index++;

                // Update progress
                setProgress(getPercentage(index));

                // Validation result
                I18nValidationResult result = new I18nValidationResult(resourceBundle);

                // The trimmed text becomes the location reference.
                String reference = entity.getTextDocument().getText().trim();

                // Shape
                AbstractShape shape = match(entity);
                if (shape == null) {
                    // Unmatched text is reported and skipped; nothing is written for it.
                    publish(result.addErrorMF("map_import.ref_not_matched", reference));
                    continue;
                }

                // Create location
                Location location = new Location();
                location.setDxfHandle(shape.getHandle());
                location.setReference(reference);
                location.setLocationType(locationTypeDao.queryForId(1));
                location.setCreatedAt(new Date());

                // Validation
                ValidationResult validation = validator.validate(location);
                // Invalid locations are reported with the shape handle and their field errors, and
                // are never created.
                if (validation.hasErrors()) {

                    result.addErrorMF("map_import.validation", shape.getHandle());
                    result.addValidationErrors(validation);

                    // Publish errors
                    publish(result);

                    continue;
                }

                // Create object
                locationDao.create(location);

                // Publish success
                publish(result.addInfoMF("map_import.ref_created", reference));

                success++;
            }
            // The failure count is index - success. For example, 10 entities with 7 created gives
            // 3 failures, covering both unmatched and invalid ones.
            return new I18nResultCount(resourceBundle, success, index - success);
        }

        @Override
        protected void process(List<I18nValidationResult> chunks) {
            // process runs on the event thread with the messages published since its last call, so
            // inserting into the pane is done there.
            for (I18nValidationResult result : chunks) {
                for (ValidationMessage message : result.getValidationResult()) {
                    StyleUtils.insertMessage(resultsPane.getStyledDocument(), message);
                }
            }
        }

        @Override
        protected void done() {
            try {

                // get() rethrows any failure from doInBackground wrapped in ExecutionException. In
                // that case the property change below is not fired.
                I18nResultCount i18nResultInfo = get();
                // Log into styled doc
                StyleUtils.insertInfo(resultsPane.getStyledDocument(), i18nResultInfo.getResult());
                // Beep!
                Toolkit.getDefaultToolkit().beep();

                // Log
                LOGGER.info("Map import results : ".concat(i18nResultInfo.getLog()));

                // Fire prop change
                MapImportDialog.this.firePropertyChange(PROP_END_MAP_IMPORT, null, Boolean.TRUE);

            } catch (InterruptedException | ExecutionException ex) {
                // The failure is rethrown on the event thread. The finally block still re-enables
                // the buttons before it propagates.
                throw new RuntimeException(ex);
            } finally {
                // Enable buttons
                enableButtons(true);
            }
        }
    }

    @Override
    protected void enableButtons(boolean enable) {
        super.enableButtons(enable);

        // The start button stays disabled while a task runs.
        startButton.setEnabled(enable);
    }

    /**
     * Import listener
     */
    private final class MapImportAction implements ActionListener {

        /**
         * Show error
         *
         * @param key message key
         * @param params message parameters
         */
        private void showError(String key, Object... params) {
            JOptionPane.showMessageDialog(
                    MapImportDialog.this,
                    MessageFormat.format(getContext().getResourceBundle().getString(key), params),
                    getContext().getResourceBundle().getString("error"),
                    JOptionPane.ERROR_MESSAGE
            );
        }

        /**
         * Execute task
         */
        private void execute() {
            // Disable button
            enableButtons(false);
            // Clear results
            resultsPane.setText("");

            // Building the task already reads both DXF layers. On failure the buttons are
            // re-enabled here, since no task will reach done().
            try {
                MapImportTask task = new MapImportTask();
                task.addPropertyChangeListener(new ExportDialog.ProgressListener(progressBar));
                // Execute
                task.execute();
            } catch (SQLException ex) {
                // Enable buttons
                enableButtons(true);

                throw new SQLRuntimeException(ex);
            } catch (LayerNotFoundException ex) {
                // Enable buttons
                enableButtons(true);

                // A missing layer is shown to the user with the layer name, not rethrown.
                showError("map_import.layer_error", ex.getLayerName());

                LOGGER.error("Layer not found : ".concat(ex.getLayerName()));
            }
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
            return JOptionPane.showConfirmDialog(MapImportDialog.this,
                    getContext().getResourceBundle().getString(messageKey),
                    getContext().getResourceBundle().getString(titleKey),
                    JOptionPane.YES_NO_OPTION
            );
        }

        @Override
        public void actionPerformed(ActionEvent e) {

            int n = showConfirmDialog("import.confirm", "import.title");
            // The result of a YES_NO confirm is compared with OK_OPTION; YES_OPTION and OK_OPTION
            // share the value 0.
            if (n == JOptionPane.YES_OPTION) {

                LOGGER.info("Importing data from map");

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
                // Only Enter pressed on the start button itself triggers a click.
                if (source.equals(startButton)) {
                    startButton.doClick();
                }
            }

        }
    }
}
