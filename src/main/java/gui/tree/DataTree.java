package gui.tree;

import beans.model.AbstractModel;
import beans.model.Location;

import context.Context;

import dao.exceptions.SQLRuntimeException;

import java.sql.SQLException;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Esta clase se encarga de la creación del JTree de la aplicación.
 */

public final class DataTree extends JTree implements IDataTree {

	/**
	 * Uses single selection, a font one point larger (for example, 12 becomes 13) and a large
	 * model, which relies on the fixed row height the renderer sets.
	 */
	public DataTree(Context context) {
		// Modo selección
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// Modo ejecución y carga rápida
		setLargeModel(true);
		// Tamaño de la fuente.
		setFont(getFont().deriveFont(getFont().getSize() + 1f));
		// Instalamos el modelo de datos. Se muestra solo el modelo vacío.
		try {
			// The model starts with an empty root; content appears only after a find or search.
			setModel(new DataModel(context));
		} catch (SQLException ex) {
			throw new SQLRuntimeException(ex);
		}
		// Intalamos el renderizador, una vez instalado el modelo: el renderizador solo conoce DataNode.
		setCellRenderer(new DataCellRenderer(context));
	}

	@Override
	public DataModel getDataModel() {
		return (DataModel) getModel();
	}

	/**
	 * Función utilizada para seleccionar un nodo por diferentes criterios.
	 * @param model Modelo utilizado en la búsqueda.
	 * @param clazz Clase del nodo al que se desea navegar cuando encuentre el modelo.
	 */
	@Override
	public void selectBy(final AbstractModel model, final Class<? extends AbstractModel> clazz) {
		browseAll(new TreePath(getModel().getRoot()), new BrowseCallBack() {
			// Filtro necesario por class e id
			private boolean test(Object node) {
				// The class must match exactly, so subclasses of clazz never match. If several
				// nodes match, the last one visited keeps the selection.
				if(node.getClass().equals(clazz)) {
					return ((AbstractModel)node).getId().equals(model.getId());
				}
				return false;
			}
			@Override
			public void execute(TreePath parent, Object node) {
				if(test(node)) {
					setSelectionPath(parent);
					expandPath(parent);
					scrollPathToVisible(parent);
				}
			}
		});
	}

	/**
	 * Función utilizada para seleccionar una ubicación en el árbol que coincida exactamente con un handle.
	 * @param handle Handle de la Location del plano.
	 */
	@Override
	public void selectBy(final String handle) {
		TreePath rootPath = new TreePath(getModel().getRoot());
		// The root is selected first, so it stays selected when no location has that handle.
		setSelectionPath(rootPath);
		browseAll(rootPath, new BrowseCallBack() {
			private boolean test(Object node) {
				if(node.getClass().equals(Location.class)) {
					return ((Location)node).getDxfHandle().equals(handle);
				}
				return false;
			}
			@Override
			public void execute(TreePath parent, Object node) {
				if(test(node)) {
					setSelectionPath(parent);
					expandPath(parent);
					scrollPathToVisible(parent);
				}
			}
		});
	}

	@Override
	public void expandAll(){
		// Expanding a leaf path has no effect, so running this on every node opens only those with
		// children.
		browseAll(new TreePath(getModel().getRoot()), (parent, node) -> expandPath(parent));
	}

	@Override
	public void collapseAll(){
		browseAll(new TreePath(getModel().getRoot()), (parent, node) -> {
			// The root is skipped so that its first level stays visible.
			if (!getModel().getRoot().equals(node)) collapsePath(parent);
		});
	}

	/**
	 * This is a post-order walk: all children are visited before the callback runs on their
	 * parent. Reading child counts loads every level through the model.
	 */
	private void browseAll(TreePath parent, BrowseCallBack callBack){
		Object node = parent.getLastPathComponent();
		int l = getModel().getChildCount(node);
		for(int i=0; i<l; i++) {
			TreePath path = parent.pathByAddingChild(getModel().getChild(node, i));
			browseAll(path, callBack);
		}
		callBack.execute(parent, node);
	}

	/**
	 * Interfaz para browsear todo el arbol.
	 */
	private interface BrowseCallBack {
		void execute(TreePath parent, Object node);
	}
}
