package gui.tree;

import beans.model.DataNode;

import context.Context;

import gui.components.JIcon;
import gui.components.factory.component.ComponentFactory;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * En esta clase se genera el icono, fuente y etiqueta de cada nodo del árbol
 */
public final class DataCellRenderer extends DefaultTreeCellRenderer {
   private final String unknown;
   private final String root;
   private final ComponentFactory componentFactory;

   /**
    * Constructor
    * @param context Contexto de la aplicación
    */
   public DataCellRenderer(Context context) {
      componentFactory = context.getComponentFactory();
      unknown = context.getResourceBundle().getString("info.bean.unknown");
      root = context.getResourceBundle().getString("tree.root");
   }

   /**
    * Obtenemos el nombre mostrado en cada nodo.
    * @param node DataNode
    * @return String
    */
   private String getDisplayName(DataNode node) {
      // Unknown takes precedence over root. Both labels are localized and read once in the
      // constructor.
      if(node.isUnknown()) return unknown;
      if(node.isRoot()) return root;
      return node.getDisplayName();
   }

   @Override
   public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
      DataNode node = (DataNode) value;
      // Establecemos el nombre
      super.getTreeCellRendererComponent(tree, getDisplayName(node), sel, expanded, leaf, row, hasFocus);
      // Icono predeterminado
      setIcon(componentFactory.imageIcon(new JIcon(node.getIconFileName())));
      // Se calcula el alto de la fila
      tree.setRowHeight(getPreferredSize().height + 3);
      // Caso especial si es un nodo desconocido.
      if(node.isUnknown() && !sel) setForeground(Color.GRAY);
      return this;
   }
}
