/*
 * Lists the document's layers in an editable table where each row offers a visibility checkbox,
 * the layer name and a colour swatch, with buttons below to show all, hide all or restore default
 * visibility. The table model reads and writes visibility directly on the layer shapes taken from
 * the DocumentHandler at construction, so the table and the layers share that state. Each
 * visibility change in column 0, from a checkbox or a button, produces a cell update event that
 * the panel turns into a PROP_SELECT_LAYERS property change for listeners.
 */
package gui.panels;

import context.Context;

import geom.AbstractShape;
import geom.CompositeShape;
import geom.entities.Layer;

import gui.components.JIcon;
import gui.components.factory.component.ComponentFactory;
import gui.handlers.DocumentHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public final class LayersPanel extends AbstractPanel {

    // Boutons
    private final JButton allButton, resetButton, noneButton;
    // Autres composants
    private final JTable layersTable = new JTable();
    /**
     * With a non-zero row count GridLayout ignores the column count, so the three buttons sit side
     * by side in three equal cells.
     */
    private final JPanel controlPanel = new JPanel(new GridLayout(1, 2));
    private final JScrollPane scrollPane = new JScrollPane(layersTable);
    private final LayersTableModel layersTableModel;
    // La liste des calques
    private final CompositeShape layers;
    // Dimensions proposées au composant parent
    public static final Dimension DIMENSION = new Dimension(200, 200);

    /**
     * Fired with old value false and new value true, which always differ, so each column 0 update
     * reaches listeners; the event does not say which layer changed.
     */
    public static final String PROP_SELECT_LAYERS = "selectLayers";

    /**
     * Builds the model and the three buttons, whose label keys and icons go to the component
     * factory, before initComponents wires them together.
     */
    public LayersPanel(Context context, DocumentHandler documentHandler) {
        super(context);
        // Récupération de la liste des calques
        this.layers = documentHandler.getLayers();
        layersTableModel = new LayersTableModel(getContext().getResourceBundle(), layers);
        // Création des boutons
        ComponentFactory cf = getContext().getComponentFactory();
        allButton = cf.button("layers.button.all", new JIcon("selection-select.png"));
        resetButton = cf.button("layers.button.reset", new JIcon("reset.png"));
        noneButton = cf.button("layers.button.none", new JIcon("selection.png"));
        // Initialisation des composants
        initComponents();
    }

    private void initComponents() {
        // Initialisation du paneau
        setLayout(new BorderLayout());
        // Initialisation de la table
        layersTableModel.addTableModelListener(new LayersTableModelListener());
        layersTable.setModel(layersTableModel);
        // Registering for Color.class makes JTable use ColorRenderer for column 2, whose
        // getColumnClass reports the layer colour's class.
        layersTable.setDefaultRenderer(Color.class, new ColorRenderer());
        layersTable.setFillsViewportHeight(true);
        // Modification de la taille des colonnes
        TableColumnModel columnModel = layersTable.getColumnModel();
        // Preferred widths 50, 190 and 60 add up to 300 pixels for the active, name and colour
        // columns.
        columnModel.getColumn(0).setPreferredWidth(50);
        columnModel.getColumn(1).setPreferredWidth(190);
        columnModel.getColumn(2).setPreferredWidth(60);
        // Ajout des listeners sur les boutons
        ControlListener controlListener = new ControlListener();
        allButton.addActionListener(controlListener);
        noneButton.addActionListener(controlListener);
        resetButton.addActionListener(controlListener);
        // Ajout des boutons au panneau
        controlPanel.add(allButton);
        controlPanel.add(noneButton);
        controlPanel.add(resetButton);
        // Ajout de la scrollPane et des boutons
        add(scrollPane, BorderLayout.CENTER);
        add(controlPanel, BorderLayout.PAGE_END);
        // Configuration de la dimension
        setPreferredSize(DIMENSION);
    }

    /**
     * Permet de charger les calques après initialisation des données du
     * document.
     */
    public void reload() {
        layersTableModel.reload();
    }

    /**
     * Shared by the three buttons; it chooses the action by comparing the event source with each
     * button.
     */
    private final class ControlListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            JButton source = (JButton) e.getSource();
            if (source.equals(allButton)) {
                layersTableModel.selectAll();
            } else if (source.equals(noneButton)) {
                layersTableModel.selectNone();
            } else if (source.equals(resetButton)) {
                layersTableModel.reset();
            }
        }

    }

    /**
     * fireTableDataChanged sends column ALL_COLUMNS, which is -1, so reload fires no property
     * change, while fireTableCellUpdated on column 0 does. Example: selectAll over four layers
     * sends four cell updates and thus four PROP_SELECT_LAYERS changes.
     */
    private final class LayersTableModelListener implements TableModelListener {

        @Override
        public void tableChanged(TableModelEvent e) {
            if (e.getColumn() == 0) {
                firePropertyChange(PROP_SELECT_LAYERS, false, true);
            }
        }

    }

    /**
     * Keeps no copy of visibility, names or colours; every value is read from the layers when the
     * table asks.
     */
    private static final class LayersTableModel extends AbstractTableModel {

        private final CompositeShape layers;
        // Liste des entêtes de colonnes
        private final String[] columnNames;

        public LayersTableModel(ResourceBundle resourceBundle, CompositeShape layers) {
            this.layers = layers;
            columnNames = new String[]{resourceBundle.getString("layers.column.active"),
                resourceBundle.getString("layers.column.name"),
                resourceBundle.getString("layers.column.color")};
        }

        /**
         * getRowCount reads layers.size on each call, so one full data change makes the table pick
         * up the current layers.
         */
        public void reload() {
            fireTableDataChanged();
        }

        /**
         * Row numbers are counted along the iteration, which names the right rows only while
         * iteration order matches get(index) order.
         */
        public void reset() {
            int row = 0;
            for (AbstractShape shape : layers) {
                // Every shape in the collection must be a Layer, as getValueAt also requires, or
                // this cast throws ClassCastException.
                Layer layer = (Layer) shape;
                layer.setVisible(layer.getDefaultVisibility());
                fireTableCellUpdated(row++, 0);
            }
        }

        /**
         * Fires one cell update per row rather than a single data change, so the panel's listener
         * sees column 0 events.
         */
        public void selectAll() {
            int row = 0;
            for (AbstractShape layer : layers) {
                layer.setVisible(true);
                fireTableCellUpdated(row++, 0);
            }
        }

        /**
         * Same per-row updates as selectAll, with every layer hidden.
         */
        public void selectNone() {
            int row = 0;
            for (AbstractShape layer : layers) {
                layer.setVisible(false);
                fireTableCellUpdated(row++, 0);
            }
        }

        @Override
        public int getRowCount() {
            return layers.size();
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        // Permet de retourner la valeur de le la cellule normale
        private Object getValueAt(Layer layer, int columnIndex) {
            // Column 0 falls to the default branch and returns isVisible, boxed to Boolean, which
            // gives the checkbox column.
            switch (columnIndex) {
                case 1:
                    return layer.getName();
                case 2:
                    return layer.getColor();
                default:
                    return layer.isVisible();
            }
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return getValueAt((Layer) layers.get(rowIndex), columnIndex);
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                // The checkbox editor hands over a Boolean, the class getColumnClass reports for
                // column 0.
                layers.get(rowIndex).setVisible((Boolean) aValue);
                fireTableCellUpdated(rowIndex, columnIndex);
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the visibility column can be edited.
            return (columnIndex == 0);
        }

        @Override
        public Class getColumnClass(int columnIndex) {
            // Column classes come from row 0, so at least one layer must exist and every layer
            // must return values of the same classes; Boolean for column 0 makes JTable draw and
            // edit it as a checkbox.
            return getValueAt(0, columnIndex).getClass();
        }

        @Override
        public String getColumnName(int columnIndex) {
            return columnNames[columnIndex];
        }

    }

    /**
     * Paints the cell with the layer colour inside a black line border; it skips the superclass
     * call, so selection and focus never change the swatch.
     */
    private static final class ColorRenderer extends DefaultTableCellRenderer {

        public ColorRenderer() {
            // Opaque so the background colour is painted and the swatch shows.
            setOpaque(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            setBackground((Color) value);
            setBorder(BorderFactory.createLineBorder(Color.BLACK));
            return this;
        }

    }

}
