/*
 * Shows a search field, a scrollable DataTree and a row of four command buttons, and loads every
 * location in the configured sort order when built. The public findBy methods are called from
 * outside to reload the tree's data model with a narrower query, expand it, clear the search text
 * and swap which expand or collapse button is enabled. Tree selections and button presses are
 * reported outward as property change events named by the PROP_ constants. The fromMap flag, set
 * through setFromMap, stops the location event while a selection comes from the map. A right-click
 * create or edit menu exists only for subjects with update permission.
 */
package gui.panels;

import beans.model.BurialPlot;
import beans.model.DataNode;
import beans.model.Deceased;
import beans.model.Location;
import beans.search.BurialPlotSO;
import beans.search.DeceasedSO;

import context.Context;

import dao.exceptions.SQLRuntimeException;

import gui.components.JIcon;
import gui.components.JIconTextField;
import gui.components.factory.component.ComponentFactory;
import gui.dialogs.forms.beans.model.AbstractModelForm;
import gui.listeners.actions.TreePanelActions;
import gui.tree.DataTree;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Esta clase se encarga de crear un árbol ({@link DataTree}) para la navegación por el sistema y lanzar
 * acciones que afecten a los otros componentes de la vista principal.
 */
public final class TreePanel extends AbstractPanel {
   // Tree
   private final DataTree              tree;
   // Orden de búsqueda
   private final String                sort;
   // Botones
   private final JButton               expandButton, collapseButton, centerButton, resetButton;
   // Menú
   private final JPopupMenu            popupMenu;
   /**
    * Both popup items are shared: RightClickListener shows or hides them per node, and
    * MenuListener tells them apart by identity.
    */
   private final JMenuItem             createItem, updateItem;
   // Campo de búsqueda
   private final JIconTextField        searchField;
   // Propiedades
   public static final Dimension DIMENSION              = new Dimension(300, 300);
   /**
    * Every event below is fired with a null old value, so PropertyChangeSupport delivers each one
    * even when the same value is sent twice in a row.
    */
   public static final String    PROP_SELECT_NODE       = "selectNode";      // Nodo seleccionado
   public static final String    PROP_SELECT_LOCATION   = "selectLocation";  // Ubicación seleccionada
   public static final String    PROP_CENTER_BUTTON     = "centerButton";    // Centrar mapa
   public static final String    PROP_RESET_BUTTON      = "resetButton";     // Restablecer árbol
   // Propiedad para desactivar el evento en el arbol y poder centrar correctamente el mapa
   private boolean               fromMap                = false;
   
   /**
    * Constructor
    * @param context
    */
   public TreePanel(Context context) {
      super(context);
      tree             =  new DataTree(context);
      // The sort key defaults to "alpha" when the configuration has no "sorting" entry; it is
      // reused by resetTree and by the BurialPlotSO search.
      sort             =  context.getConfiguration().getString("sorting", "alpha");
      ComponentFactory cf = getContext().getComponentFactory();
      searchField      = cf.iconTextField(new JIcon("search.png"));
      expandButton     = cf.button(new JIcon("arrow-270.png"));
      collapseButton   = cf.button(new JIcon("arrow-090.png"));
      centerButton     = cf.button(new JIcon("target.png"));
      resetButton      = cf.button(new JIcon("reset.png"));
      popupMenu        = cf.popupMenu("tree.menu.title");
      createItem       = cf.menuItem("tree.menu.create", new JIcon("plus.png"));
      updateItem       = cf.menuItem("tree.menu.update", new JIcon("pencil.png"));
      // Runs last because it wires listeners and layout onto the final fields assigned above.
      initComponents();
   }

   /**
    * Inicializamos el panel.
    */
   private void initComponents() {
      setLayout(new BorderLayout());
      setPreferredSize(DIMENSION);

      // Definimos los tips
      ComponentFactory cf = getContext().getComponentFactory();
      cf.setToolTipText(expandButton, "tree.tip.expand");
      cf.setToolTipText(collapseButton, "tree.tip.collapse");
      cf.setToolTipText(resetButton, "tree.tip.reset");

      // Generamos todos los listeners.
      ControlListener controlListener = new ControlListener();
      resetButton.addActionListener(controlListener);
      expandButton.addActionListener(controlListener);
      collapseButton.addActionListener(controlListener);
      centerButton.addActionListener(controlListener);
      searchField.addActionListener(new SearchListener());
      
      // Se añaden los botones
      JPanel commandPanel = new JPanel(new GridLayout(1, 4));
      commandPanel.add(centerButton);
      commandPanel.add(expandButton);
      commandPanel.add(collapseButton);
      commandPanel.add(resetButton);

      // Añadimos todos los componentes
      add(searchField, BorderLayout.PAGE_START);
      // The tree is wrapped in a scroll pane so large expanded trees stay inside the panel's
      // preferred 300 by 300 size.
      add(new JScrollPane(tree), BorderLayout.CENTER);
      add(commandPanel, BorderLayout.PAGE_END);

      // Cargamos todo de la bbdd y definirmos la selección de nodos.
      try {
         // Initial load of all locations; the selection listener is registered only afterwards, so
         // selection changes caused by this load produce no events.
         tree.getDataModel().findAll(sort);
         tree.addTreeSelectionListener(new DataSelectionListener());
      } catch (SQLException ex) {
         // initComponents declares no checked exceptions, so the database failure is rethrown
         // unchecked.
         throw new SQLRuntimeException(ex);
      }

      // Start state matches a freshly loaded, collapsed tree: expand on, collapse off, center off
      // until a centerable node is selected.
      manageExpandButtons(false);
      centerButton.setEnabled(false);

      // Without update permission no popup items or mouse listener are installed, so
      // right-clicking the tree does nothing.
      if (getContext().getSubject().isPermitted(Context.PERM_UPDATE)) {
         MenuListener menuListener = new MenuListener();
         createItem.addActionListener(menuListener);
         updateItem.addActionListener(menuListener);
         popupMenu.add(createItem);
         popupMenu.add(updateItem);
         tree.addMouseListener(new RightClickListener(menuListener));
      }
   }   

   /**
    * Restablecemos el árbol.
    * @throws SQLException
    */
   public void resetTree() throws SQLException {
      // Reloads everything with the stored sort, clears the search text, marks the tree collapsed
      // and then tells listeners to reset their own views.
      tree.getDataModel().findAll(sort);
      searchField.setText("");
      manageExpandButtons(false);
      firePropertyChange(PROP_RESET_BUTTON, null, true);
   }

   
   // Métodos utilizados desde la ventana principal
   public void findBy(String handle) throws SQLException {
      // The tree is expanded before selectBy so the matching Location row is visible; that
      // selection triggers DataSelectionListener, which fires PROP_SELECT_NODE and, unless fromMap
      // is set, PROP_SELECT_LOCATION.
      tree.getDataModel().findBy(handle);
      tree.expandAll();
      tree.selectBy(handle);
      searchField.setText("");
      manageExpandButtons(true);
   }


   public void findBy(Location location) throws SQLException {
      tree.getDataModel().findBy(location);
      tree.expandAll();
      tree.selectBy(location, Location.class);
      searchField.setText("");
      manageExpandButtons(true);
   }

   public void findBy(BurialPlot burialPlot) throws SQLException {
      tree.getDataModel().findBy(burialPlot);
      tree.expandAll();
      tree.selectBy(burialPlot, BurialPlot.class);
      searchField.setText("");
      manageExpandButtons(true);
   }

   public void findBy(Deceased deceased) throws SQLException {
      tree.getDataModel().findBy(deceased);
      tree.expandAll();
      tree.selectBy(deceased, Deceased.class);
      searchField.setText("");
      manageExpandButtons(true);
   }

   /**
    * Filter searches only reload and expand the tree; no node is selected, so the current
    * selection events are not repeated.
    */
   public void findBy(BurialPlotSO burialPlotSO) throws SQLException {
      tree.getDataModel().findBy(burialPlotSO, sort);
      tree.expandAll();
      searchField.setText("");
      manageExpandButtons(true);
   }

   public void findBy(DeceasedSO deceasedSO) throws SQLException {
      tree.getDataModel().findBy(deceasedSO);
      tree.expandAll();
      searchField.setText("");
      manageExpandButtons(true);
   }

   /**
    * Se gestiona si los botones de expandir y contraer están activos o no.
    * @param expanded
    */
   private void manageExpandButtons(boolean expanded) {
      // Exactly one of the two buttons is enabled: manageExpandButtons(true) gives expand off and
      // collapse on, and false gives the reverse.
      expandButton.setEnabled(!expanded);
      collapseButton.setEnabled(expanded);
   }

   /**
    * Ponemos el cursor de espera
    */
   private void waitCursor() {
      Cursor c = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
      this.setCursor(c);
      searchField.setCursor(c);
   }

   /**
    * Restablecemos el cursor
    */
   private void resetCursor() {
      // A null cursor makes the panel inherit its parent's cursor; the search field had its cursor
      // set directly, so it gets the text cursor back explicitly.
      this.setCursor(null);
      searchField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
   }

   
   
   /**
    * Clase interna privada que gestiona el click derecho en un nodo y muestra el menú adecuado.
    */
   private final class RightClickListener extends MouseAdapter {
      private final MenuListener menuListener;

      public RightClickListener(MenuListener menuListener) {
         this.menuListener = menuListener;
      }

      @Override
      public void mousePressed(MouseEvent e) {
         // Both press and release are checked because platforms differ in which of them reports
         // isPopupTrigger.
         maybeShowPopup(e);
      }

      @Override
      public void mouseReleased(MouseEvent e) {
         maybeShowPopup(e);
      }

      private void maybeShowPopup(MouseEvent e) {
         if (e.isPopupTrigger() && SwingUtilities.isRightMouseButton(e)) {
           int row = tree.getRowForLocation(e.getX(), e.getY());
           TreePath path = tree.getPathForLocation(e.getX(), e.getY());
           // A row of -1 means the click hit no row, in which case the path is null; checking the
           // row first avoids dereferencing it.
           if (row != -1) {
               DataNode node = (DataNode) path.getLastPathComponent();
               // Item visibility is recomputed for every click from the clicked node and the
               // current subject.
               createItem.setVisible(node.getCreateStatus(getContext().getSubject()));
               updateItem.setVisible(node.getUpdateStatus(getContext().getSubject()));
               // The listener keeps the clicked node so the later menu action knows which node to
               // create under or edit.
               menuListener.setDataNode(node);
               popupMenu.show((JComponent) e.getSource(), e.getX(), e.getY());
            }
         }
      }
   }

   /**
    * Listener para los botones de expandir, contraer, restablecer y centrar.
    */
   private final class ControlListener implements ActionListener {

      @Override
      public void actionPerformed(ActionEvent e) {
         // The cast holds because this listener is only registered on the four command buttons.
         JButton source = (JButton) e.getSource();
         waitCursor();
         if (source.equals(expandButton)) {
            tree.expandAll();
            manageExpandButtons(true);
         } else if (source.equals(collapseButton)) {
            tree.collapseAll();
            manageExpandButtons(false);
         } else if (source.equals(resetButton)) {
            try {
               resetTree();
            } catch (SQLException ex) {
               throw new SQLRuntimeException(ex);
            }
         } else if (source.equals(centerButton)) {
            // Centering itself is left to whoever listens for PROP_CENTER_BUTTON; this panel only
            // announces the request.
            firePropertyChange(PROP_CENTER_BUTTON, null, true);
         }
         resetCursor();
      }
   }

   /**
    * Listener para el campo de búsqueda del árbol. Si el texto no está vacío se busca y se expande el árbol.
    */
   private final class SearchListener implements ActionListener {

      @Override
      public void actionPerformed(ActionEvent e) {
         // Trimming means input of only spaces becomes empty and leaves the tree unchanged.
         String text = searchField.getText().trim();
         waitCursor();
         try {
            if (!text.equals("")) {
               tree.getDataModel().search(text);
               tree.expandAll();
               manageExpandButtons(true);
            }
         } catch (SQLException ex) {
            throw new SQLRuntimeException(ex);
         }
         resetCursor();
      }
   }

   /**
    * Listener para los nodos del arbol. Se gestiona lo siguiente:
    * -Se activa o desactiva el botón center.
    * -Se lanzan los eventos con el nodo y la ubicación seleccionados.
    */
   private final class DataSelectionListener implements TreeSelectionListener {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
         // The tree is in single-selection mode, so this is the one selected node, or null when
         // the selection was cleared.
         DataNode node = (DataNode) tree.getLastSelectedPathComponent();
         Location location = null;

         if (node == null) {
            resetButtons();
         } else {
            updateButtons(node);
            // The location is derived by the node from the full selected path, so it depends on
            // where the node sits.
            location = node.getLocationNode(e.getPath());
         }
         
         // Lanzamos los dos eventos.
         firePropertyChange(PROP_SELECT_NODE, null, node);
         // The node event always fires, but the location event is skipped while fromMap is true so
         // a map-driven selection is not sent back to the map.
         if (!fromMap) firePropertyChange(PROP_SELECT_LOCATION, null, location);
      }

      private void updateButtons(DataNode node) {
         centerButton.setEnabled(node.getCenterStatus(getContext().getSubject()));
         // The tooltip comes from the node and the resource bundle, so it changes with the kind of
         // node selected.
         centerButton.setToolTipText(node.getCenterLabel(getContext().getResourceBundle()));
      }

      private void resetButtons() { 
         centerButton.setEnabled(false);
         centerButton.setToolTipText("");
      }
   }

   /**
    * Listener de las opciones del menu del arbol.
    */
   private final class MenuListener implements ActionListener {
      /**
       * Set by RightClickListener before the popup is shown; actionPerformed reads it when an item
       * is chosen.
       */
      private DataNode dataNode;

      public void setDataNode(DataNode dataNode) {
         this.dataNode = dataNode;
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         JMenuItem source = (JMenuItem) e.getSource();
         AbstractModelForm form = null;
         try {
            if (source.equals(createItem)) {
               // Form creation can fail on the database or on cloning; both are rethrown unchecked
               // because actionPerformed cannot throw checked exceptions.
               form = dataNode.getCreateForm(getContext());
            } else if (source.equals(updateItem)) {
               form = dataNode.getUpdateForm(getContext());
            }
         } catch (SQLException ex) {
            throw new SQLRuntimeException(ex);
         } catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
         }
         // The form stays null if the source matched neither item or the node returned none, and
         // then nothing is shown.
         if (form != null) {
            // A TreePanelActions bound to this panel listens to the form's property changes before
            // the form is displayed.
            form.addPropertyChangeListener(new TreePanelActions(TreePanel.this));
            form.setVisible(true);
         }
      }
   }
   
   /**
    * Desactivamos el evento en el arbol cuando se selecciona desde el mapa.
    */
   public void setFromMap(boolean fromMap){
      // While true, DataSelectionListener still fires PROP_SELECT_NODE but skips
      // PROP_SELECT_LOCATION.
      this.fromMap = fromMap;
   }   
}
