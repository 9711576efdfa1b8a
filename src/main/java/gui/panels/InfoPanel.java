/*
 * Shows a two-column, read-only property sheet for a Location, BurialPlot or Deceased, with a
 * comments pane below it that appears only when there are comments. Each setData overload has the
 * inner table model rebuild its list of label and value rows, then shows or hides the comments
 * area depending on whether the bean's comments are null. The table picks a renderer per cell from
 * the value's type: label keys are translated through the context's resource bundle, dates are
 * formatted, missing values get a greyed placeholder, and links to other data nodes are drawn in
 * blue. Clicking a link cell fires a PROP_CLICK_LINK property change carrying the linked node, so
 * listeners can move to it.
 */
package gui.panels;

import beans.model.BurialPlot;
import beans.model.DataNode;
import beans.model.DateType;
import beans.model.Deceased;
import beans.model.Location;

import context.Context;

import gui.utils.DateUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public final class InfoPanel extends AbstractPanel {

    private final InfoTable table;
    private final JScrollPane tableScrollPane;
    private final JSplitPane splitPane;
    /**
     * Word-wrapped and not editable; it sits in the bottom half of the split pane and is filled
     * only by manageComments.
     */
    private final JTextArea commentsArea = new JTextArea();
    private final JScrollPane commentsScrollPane = new JScrollPane(commentsArea);
    /**
     * Preferred size of 300 by 200 pixels, set on the panel itself in initComponents.
     */
    public static final Dimension DIMENSION = new Dimension(300, 200);
    /**
     * Fired with null as the old value and the clicked DataNode as the new one; because the old
     * value is null the change is never dropped as a duplicate, so repeated clicks on the same
     * link each reach listeners.
     */
    public static final String PROP_CLICK_LINK = "clickLink";

    /**
     * Builds the table first, because the scroll pane and then the split pane wrap it, and lays
     * everything out afterwards in initComponents.
     */
    public InfoPanel(Context context) {
        super(context);
        table = new InfoTable();
        tableScrollPane = new JScrollPane(table);
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tableScrollPane, commentsScrollPane);
        initComponents();
    }

    private void initComponents() {
        // Construction du paneau
        setLayout(new BorderLayout());
        // Définition des commentaires
        commentsArea.setLineWrap(true);
        commentsArea.setWrapStyleWord(true);
        commentsArea.setEditable(false);
        // Gestion du splitPane
        splitPane.setResizeWeight(0);
        splitPane.setDividerSize(0);
        splitPane.setBackground(Color.red);
        // Comments stay hidden until a bean with non-null comments is shown through
        // manageComments.
        splitPane.getBottomComponent().setVisible(false);
        // Ajout du splitPane
        add(splitPane);
        // Suppression des bordures
        tableScrollPane.setBorder(BorderFactory.createEmptyBorder());
        commentsScrollPane.setBorder(BorderFactory.createEmptyBorder());
        splitPane.setBorder(BorderFactory.createEmptyBorder());
        // Définition de la taille
        setPreferredSize(DIMENSION);
    }

    /**
     * Null comments hide the bottom pane and move the divider to the top; any other text shows the
     * pane, places the divider just under the table's preferred height so all rows fit above it,
     * and gives the divider a 5 pixel grab bar.
     */
    private void manageComments(String comments) {
        if (comments == null) {
            splitPane.getBottomComponent().setVisible(false);
            splitPane.setDividerLocation(0);
        } else {
            splitPane.getBottomComponent().setVisible(true);
            // The table must already hold the new rows here, since its preferred height is rows
            // times row height; this is why every setData fills the model before calling
            // manageComments.
            splitPane.setDividerLocation(table.getPreferredSize().height);
            splitPane.setDividerSize(5);
            commentsArea.setText(comments);
            // setText leaves the caret after the inserted text, so moving it to 0 scrolls the
            // comments back to their start.
            commentsArea.setCaretPosition(0);
        }
    }

    /**
     * Fills the table, then sizes the comments pane; an SQLException from the bean getters
     * propagates out before manageComments runs, so the comments pane keeps its previous state.
     */
    public void setData(Location location) throws SQLException {
        table.getInfoTableModel().setData(location);
        manageComments(location.getComments());
    }

    /**
     * Same two-step order as the Location overload, with the burial plot's rows and comments.
     */
    public void setData(BurialPlot burialPlot) throws SQLException {
        table.getInfoTableModel().setData(burialPlot);
        manageComments(burialPlot.getComments());
    }

    /**
     * Same two-step order again, for a deceased person's rows and comments.
     */
    public void setData(Deceased deceased) throws SQLException {
        table.getInfoTableModel().setData(deceased);
        manageComments(deceased.getComments());
    }

    /**
     * Empties every row and hides the comments pane.
     */
    public void noData() {
        table.getInfoTableModel().noData();
        manageComments(null);
    }

    /**
     * JTable with no header and no row selection whose cell values choose their own renderer; it
     * also tracks the mouse to show a hand cursor over links and to report link clicks.
     */
    private final class InfoTable extends JTable {

        public InfoTable() {
            setModel(new InfoTableModel());
            setTableHeader(null);
            setRowSelectionAllowed(false);
            // Sets the cursor on the enclosing panel on each mouse move; the table shows it as
            // long as it has no cursor of its own.
            addMouseMotionListener(new MouseInputAdapter() {
                private Cursor getCursor(Point p) {
                    if (getValueAt(rowAtPoint(p), columnAtPoint(p)) instanceof Link) {
                        return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
                    }
                    return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                }

                @Override
                public void mouseMoved(MouseEvent e) {
                    InfoPanel.this.setCursor(getCursor(e.getPoint()));
                }
            });
            addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    Point p = e.getPoint();
                    // mouseClicked runs once per click, so a double click on a link fires the
                    // property change twice.
                    Object o = getValueAt(rowAtPoint(p), columnAtPoint(p));
                    if (o instanceof Link) {
                        InfoPanel.this.firePropertyChange(PROP_CLICK_LINK, null, ((Link) o).getNode());
                    }
                }
            });
        }

        /**
         * The cast relies on the constructor's setModel call; installing a model of another type
         * would make it throw ClassCastException.
         */
        public InfoTableModel getInfoTableModel() {
            return (InfoTableModel) getModel();
        }

        /**
         * Called for each cell while painting and returns a new renderer for every special value,
         * so the grey foreground set for one cell is not left on a shared instance. Example: a
         * null updated-at value gets a NullRenderer, a Date gets a DateTimeRenderer, a Title or
         * Link gets the renderer it creates, and a plain String or number, including the label
         * column of later link rows, falls back to the column default.
         */
        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            // Récupération de la valeur de la cellule
            Object value = getValueAt(row, column);
            // Récupération du bundle
            ResourceBundle bundle = getContext().getResourceBundle();
            // Gestion de la valeur null
            if (value == null) {
                return new NullRenderer(bundle);
            }
            // Gestion d'un objet date et heure
            if (value instanceof Date) {
                return new DateTimeRenderer();
            }
            // Gestion des objet encapsulé
            if (value instanceof TableData) {
                return ((TableData) value).getRenderer(bundle);
            }
            // Par défaut
            return super.getCellRenderer(row, column);
        }

    }

    /**
     * Implemented by the cell value wrappers so each supplies the renderer that draws it, given
     * the bundle for translated text.
     */
    private interface TableData {

        public DefaultTableCellRenderer getRenderer(ResourceBundle bundle);

    }

    /**
     * Holds only a DataList; each setData clears it, appends rows in display order and fires one
     * full data change so the table rebuilds and resizes.
     */
    private static final class InfoTableModel extends AbstractTableModel {

        // Les données à traiter
        private final DataList data = new DataList();

        /**
         * Leaves zero rows, so the table draws nothing.
         */
        public void noData() {
            data.clear();
            fireTableDataChanged();
        }

        /**
         * Rows for a location: a title row, scalar fields, one row per burial plot, then
         * timestamps. If a getter throws SQLException after the clear, the rows already added stay
         * in the list and no change event is fired for them.
         */
        public void setData(Location l) throws SQLException {
            data.clear();
            data.addTitle("info.object", "info.location.object");
            data.addObject("info.location.id", l.getId());
            // Requires a non-null location type, since getLib is called on it directly.
            data.addObject("info.location.type", l.getLocationType().getLib());
            data.addObject("info.location.dxf_handle", l.getDxfHandle());
            data.addObject("info.location.reference", l.getReference());
            // Adds no row when the location has no burial plots, so the label disappears rather
            // than showing an empty value.
            data.addLinks("info.location.burialplots", l.getBurialPlots());
            // Passed as plain objects: a Date here later gets the date-time renderer, and null
            // gets the greyed unknown text.
            data.addObject("info.created_at", l.getCreatedAt());
            data.addObject("info.updated_at", l.getUpdatedAt());
            fireTableDataChanged();
        }

        public void setData(BurialPlot bp) throws SQLException {
            data.clear();
            data.addTitle("info.object", "info.burialplot.object");
            data.addObject("info.burialplot.id", bp.getId());
            data.addObject("info.burialplot.name", bp.getName());
            data.addObject("info.burialplot.reference", bp.getReference());
            // Requires a non-null burial plot type, like the location type above.
            data.addObject("info.burialplot.type", bp.getBurialPlotType().getLib());
            data.addObject("info.burialplot.capacity", bp.getCapacity());
            // Sell and end dates are wrapped in NoTimeDate so they are formatted with formatDate,
            // and a null date shows the greyed unknown text.
            data.addNoTimeDate("info.burialplot.sell_date", bp.getSellDate());
            data.addObject("info.burialplot.duration", bp.getDuration());
            data.addNoTimeDate("info.burialplot.end_date", bp.getEndDate());
            // A single link row whose value cell shows the location's display name in blue and
            // reacts to clicks.
            data.addLink("info.burialplot.location", bp.getLocation());
            data.addLinks("info.burialplot.deceased", bp.getDeceaseds());
            data.addObject("info.created_at", bp.getCreatedAt());
            data.addObject("info.updated_at", bp.getUpdatedAt());
            fireTableDataChanged();
        }

        public void setData(Deceased d) throws SQLException {
            data.clear();
            data.addTitle("info.object", "info.deceased.object");
            data.addObject("info.deceased.id", d.getId());
            data.addObject("info.deceased.last_name", d.getLastName());
            data.addObject("info.deceased.birth_name", d.getBirthName());
            data.addObject("info.deceased.first_name", d.getFirstName());
            data.addObject("info.deceased.nick_name", d.getNickName());
            // Birth and death dates carry a DateType, which VarDateRenderer passes with the date
            // to formatVarDate.
            data.addVarDate("info.deceased.birth_date", d.getBirthDateType(), d.getBirthDate());
            data.addVarDate("info.deceased.death_date", d.getDeathDateType(), d.getDeathDate());
            // Requires a non-null deceased type.
            data.addObject("info.deceased.type", d.getDeceasedType().getLib());
            data.addLink("info.deceased.burialplot", d.getBurialPlot());
            data.addObject("info.created_at", d.getCreatedAt());
            data.addObject("info.updated_at", d.getUpdatedAt());
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public int getColumnCount() {
            // Column 0 holds the label and column 1 the value; every row added by DataList is an
            // array of exactly two entries.
            return 2;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            return data.get(rowIndex)[columnIndex];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        @Override
        public String getColumnName(int columnIndex) {
            // No names are needed because InfoTable removes the header.
            return null;
        }

    }

    /**
     * Row store for the model; each add method appends one two-element row of label and value.
     */
    private static final class DataList extends AbstractList<Object[]> {

        private final List<Object[]> list = new ArrayList<>();

        public void addTitle(String col1, String col2) {
            list.add(new Object[]{new Title(col1), new Title(col2)});
        }

        public void addLink(String col1, DataNode col2) {
            list.add(new Object[]{new Title(col1), new Link(col2)});
        }

        public void addNoTimeDate(String col, Date date) {
            list.add(new Object[]{new Title(col), new NoTimeDate(date)});
        }

        public void addVarDate(String col, DateType type, Date date) {
            list.add(new Object[]{new Title(col), new VarDate(type, date)});
        }

        public void addObject(String col1, Object col2) {
            list.add(new Object[]{new Title(col1), col2});
        }

        /**
         * Puts the label only on the first link's row; later rows hold a plain String in column 0
         * instead of a Title, so they are not looked up in the bundle. Example: three deceased
         * give three rows, the first labelled, each linking to its own node. An empty collection
         * adds no row.
         */
        public <T extends DataNode> void addLinks(String col1, Collection<T> col2) {
            boolean first = true;
            for (T e : col2) {
                if (first) {
                    list.add(new Object[]{new Title(col1), new Link(e)});
                    first = false;
                } else {
                    list.add(new Object[]{"", new Link(e)});
                }
            }
        }

        @Override
        public Object[] get(int index) {
            return list.get(index);
        }

        @Override
        public int size() {
            return list.size();
        }

        /**
         * Needed because AbstractList.clear removes elements through an iterator that calls
         * remove(int); without this override the model's clear calls would throw
         * UnsupportedOperationException.
         */
        @Override
        public Object[] remove(int index) {
            return list.remove(index);
        }

    }

    /**
     * Label cell value whose text is a resource bundle key, not the displayed text.
     */
    private static final class Title implements TableData {

        private final String text;

        public Title(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }

        @Override
        public DefaultTableCellRenderer getRenderer(ResourceBundle bundle) {
            return new TitleRenderer(bundle);
        }

    }

    private static final class TitleRenderer extends DefaultTableCellRenderer {

        private final ResourceBundle resourceBundle;

        public TitleRenderer(ResourceBundle resourceBundle) {
            this.resourceBundle = resourceBundle;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            // ResourceBundle.getString throws MissingResourceException for an absent key, so every
            // key passed to the DataList add methods must exist in the bundle.
            setText(resourceBundle.getString(value.toString()));
            return this;
        }

    }

    /**
     * Pairs a date with its DateType so the renderer can format it according to that type.
     */
    private static final class VarDate implements TableData {

        private final DateType type;
        private final Date date;

        public VarDate(DateType type, Date date) {
            this.type = type;
            this.date = date;
        }

        public Date getDate() {
            return date;
        }

        public DateType getType() {
            return type;
        }

        @Override
        public DefaultTableCellRenderer getRenderer(ResourceBundle bundle) {
            return new VarDateRenderer(bundle);
        }

    }

    private static final class VarDateRenderer extends DefaultTableCellRenderer {

        /**
         * A new DateUtils comes with every renderer, which getCellRenderer creates on each call.
         */
        private final DateUtils dateUtils = new DateUtils();
        private final ResourceBundle resourceBundle;

        public VarDateRenderer(ResourceBundle resourceBundle) {
            this.resourceBundle = resourceBundle;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            // Conversion de l'objet
            VarDate varDate = (VarDate) value;
            if (varDate.getDate() == null) {
                // Light grey 180, 180, 180 with the unknown text, the same look as NullRenderer
                // and NoTimeDateRenderer.
                setForeground(new Color(180, 180, 180));
                setText(resourceBundle.getString("info.bean.unknown"));
            } else {
                setText(dateUtils.formatVarDate(varDate.getType(), varDate.getDate()));
            }
            return this;
        }

    }

    /**
     * Wraps a date that is shown through formatDate rather than formatDateTime.
     */
    private static final class NoTimeDate implements TableData {

        private final Date date;

        public NoTimeDate(Date date) {
            this.date = date;
        }

        public Date getDate() {
            return date;
        }

        @Override
        public DefaultTableCellRenderer getRenderer(ResourceBundle bundle) {
            return new NoTimeDateRenderer(bundle);
        }

    }

    private static final class NoTimeDateRenderer extends DefaultTableCellRenderer {

        private final DateUtils dateUtils = new DateUtils();
        private final ResourceBundle resourceBundle;

        public NoTimeDateRenderer(ResourceBundle resourceBundle) {
            this.resourceBundle = resourceBundle;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            // Conversion de l'objet
            NoTimeDate date = (NoTimeDate) value;
            if (date.getDate() == null) {
                setForeground(new Color(180, 180, 180));
                setText(resourceBundle.getString("info.bean.unknown"));
            } else {
                setText(dateUtils.formatDate(date.getDate()));
            }
            return this;
        }

    }

    /**
     * Used for raw Date values such as the created and updated timestamps; value is not null here
     * because getCellRenderer sends null to NullRenderer first.
     */
    private static final class DateTimeRenderer extends DefaultTableCellRenderer {

        private final DateUtils dateUtils = new DateUtils();

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            setText(dateUtils.formatDateTime((Date) value));
            return this;
        }

    }

    /**
     * Ignores the value and shows the bundle's unknown text in grey.
     */
    private static final class NullRenderer extends DefaultTableCellRenderer {

        private final ResourceBundle resourceBundle;

        public NullRenderer(ResourceBundle resourceBundle) {
            this.resourceBundle = resourceBundle;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            setForeground(new Color(180, 180, 180));
            setText(resourceBundle.getString("info.bean.unknown"));
            return this;
        }

    }

    /**
     * Wraps a DataNode so the table draws it as a blue link and the mouse listeners can recognise
     * it and pass the node on.
     */
    private static final class Link implements TableData {

        private final Color color = Color.BLUE;
        private final DataNode node;

        public Link(DataNode node) {
            this.node = node;
        }

        public Color getColor() {
            return color;
        }

        public DataNode getNode() {
            return node;
        }

        @Override
        public String toString() {
            // The display name may be null, which LinkRenderer replaces with the unknown text.
            return node.getDisplayName();
        }

        @Override
        public DefaultTableCellRenderer getRenderer(ResourceBundle bundle) {
            return new LinkRenderer(bundle);
        }

    }

    private static final class LinkRenderer extends DefaultTableCellRenderer {

        private final ResourceBundle resourceBundle;

        public LinkRenderer(ResourceBundle resourceBundle) {
            this.resourceBundle = resourceBundle;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
            Link link = ((Link) value);
            // Set after the super call, which resets the foreground from the table, so the blue is
            // what shows.
            setForeground(link.getColor());
            // A null display name shows the unknown text but keeps the blue colour, so the cell
            // still reads as a link and still fires on click.
            if (link.toString() == null) {
                setText(resourceBundle.getString("info.bean.unknown"));
            } else {
                setText(link.toString());
            }
            return this;
        }

    }

}
