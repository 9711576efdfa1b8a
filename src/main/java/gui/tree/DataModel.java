package gui.tree;

import beans.model.BurialPlot;
import beans.model.Cimetary;
import beans.model.DataNode;
import beans.model.Deceased;
import beans.model.Location;
import beans.model.NodeCache;
import beans.model.NodeCallback;
import beans.search.BurialPlotSO;
import beans.search.DeceasedSO;

import context.Context;

import dao.exceptions.SQLRuntimeException;
import dao.model.BurialPlotDao;
import dao.model.DeceasedDao;
import dao.model.LocationDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Esta clase se encarga de cargar los datos de la bbdd y guardarlos en memoria para una posterior consulta.
 * Únicamente se recargarán los datos cuando sea necesario a través de los diferentes métodos de búsqueda.
 */
public final class DataModel implements TreeModel, IDataModel {
	// Filtro vacío para renderizar todos los datos del árbol.
	private final NodeCallback noFilterCallback = new NoFilterCallback();
	// Mapa que optimiza las consultas de los nodos del árbol.
	private final NodeCache nodeCache = new NodeCache(noFilterCallback);
	// Root del árbol.
	private final Cimetary cimetary;
	// Lista de listeners
	private final List<TreeModelListener> listeners;
	// DAO's
	private final LocationDao locationDao;
	private final BurialPlotDao burialPlotDao;
	private final DeceasedDao deceasedDao;

	public DataModel(Context context) throws SQLException {
		// The root starts with no locations, so nothing is shown until a find or search method
		// runs.
		cimetary = new Cimetary(new ArrayList<>());
		listeners = new ArrayList<>();
		locationDao = context.getDaoFactory().getLocationDAO();
		burialPlotDao = context.getDaoFactory().getBurialPlotDAO();
		deceasedDao = context.getDaoFactory().getDeceasedDAO();
	}

	@Override
	public Object getRoot() {
		return cimetary;
	}

	/**
	 * Esta clase esta encargada de no filtrar los datos en el árbol. Una vez cargados los
	 * datos en la cache del árbol, automáticamente renderiza todos los datos.
	 */
	private static final class NoFilterCallback implements NodeCallback {
		@Override
		public List<BurialPlot> load(Location location) throws SQLException {
			// Copies the entity's collection, so the tree gets a separate list.
			return new ArrayList<>(location.getBurialPlots());
		}
		@Override
		public List<Deceased> load(BurialPlot burialPlot) throws SQLException {
			return new ArrayList<>(burialPlot.getDeceaseds());
		}
	}
	@Override
	public void findAll(String sort) throws SQLException {
		// Every find follows the same order: replace the root's locations, install the callback
		// that decides which children appear, then reload. The callback must be in place before
		// reload, because reload clears the cache and listeners re-read children through it.
		cimetary.setLocations(locationDao.findAll(sort));
		nodeCache.setNodeCallBack(noFilterCallback);
		reload();
	}
	@Override
	public void findBy(String handle) throws SQLException {
		cimetary.setLocations(locationDao.findBy(handle));
		nodeCache.setNodeCallBack(noFilterCallback);
		reload();
	}
	@Override
	public void findBy(Location location) throws SQLException {
		cimetary.setLocations(Arrays.asList(locationDao.queryForId(location.getId())));
		nodeCache.setNodeCallBack(noFilterCallback);
		reload();
	}
	@Override
	public void findBy(BurialPlot burialPlot) throws SQLException {
		cimetary.setLocations(locationDao.findBy(burialPlot));
		nodeCache.setNodeCallBack(noFilterCallback);
		reload();
	}
	@Override
	public void findBy(Deceased deceased) throws SQLException {
		cimetary.setLocations(locationDao.findBy(deceased));
		nodeCache.setNodeCallBack(noFilterCallback);
		reload();
	}
	@Override
	public void findBy(final BurialPlotSO burialPlotSO, String sort) throws SQLException {
		cimetary.setLocations(locationDao.findBy(burialPlotSO, sort));
		// Locations and their plots are filtered by the search object, while the deceased under
		// each plot are not filtered.
		nodeCache.setNodeCallBack(new NodeCallback() {
			@Override
			public List<BurialPlot> load(Location location) throws SQLException {
				return burialPlotDao.findBy(location, burialPlotSO);
			}
			@Override
			public List<Deceased> load(BurialPlot burialPlot) throws SQLException {
				return deceasedDao.findBy(burialPlot);
			}
		});
		reload();
	}
	@Override
	public void findBy(final DeceasedSO deceasedSO) throws SQLException {
		cimetary.setLocations(locationDao.findBy(deceasedSO));
		// Here both plots and deceased are filtered by the same search object.
		nodeCache.setNodeCallBack(new NodeCallback() {
			@Override
			public List<BurialPlot> load(Location location) throws SQLException {
				return burialPlotDao.findBy(location, deceasedSO);
			}
			@Override
			public List<Deceased> load(BurialPlot burialPlot) throws SQLException {
				return deceasedDao.findBy(burialPlot, deceasedSO);
			}
		});
		reload();
	}
	@Override
	public void search(final String text) throws SQLException {
		cimetary.setLocations(locationDao.search(text));
		// The same text is applied at every level, and each level is queried only when its
		// children are read.
		nodeCache.setNodeCallBack(new NodeCallback() {
			@Override
			public List<BurialPlot> load(Location location) throws SQLException {
				return burialPlotDao.search(location, text);
			}
			@Override
			public List<Deceased> load(BurialPlot burialPlot) throws SQLException {
				return deceasedDao.search(burialPlot, text);
			}
		});
		reload();
	}

	/**
	 * Obtenemos un hijo para un nodo determinado.
	 * @param parent Nodo padre
	 * @param index Indice del nodo hijo
	 * @return Object Nodo hijo
	 */
	@Override
	public Object getChild(Object parent, int index) {
		// TreeModel methods cannot throw checked exceptions, so database errors are rethrown
		// unchecked. A null child list yields a null child.
		List list = null;
		try {
			list = ((DataNode)parent).getChildren(nodeCache);
		} catch (SQLException ex) {
			throw new SQLRuntimeException(ex);
		}
		return list != null ? list.get(index) : null;
	}

	/**
	 * Obtenemos el número de hijos de un nodo.
	 * @param parent Nodo padre
	 * @return int
	 */
	@Override
	public int getChildCount(Object parent) {
		List list = null;
		try {
			list = ((DataNode)parent).getChildren(nodeCache);
		} catch (SQLException ex) {
			throw new SQLRuntimeException(ex);
		}
		// A null list counts as zero children.
		return list != null ? list.size() : 0;
	}

	/**
	 * Verificamos si un nodo es final
	 * @param node Object
	 * @return boolean
	 */
	@Override
	public boolean isLeaf(Object node) {
		return ((DataNode)node).isLeaf();
	}

	/**
	 * Nodes are not edited through the tree, so changes coming from the view are ignored.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}

	/**
	 * Obtenemos el indice de un nodo hijo.
	 * @param parent Nodo padre
	 * @param child Nodo hijo. (Es necesario retornar la posición de este)
	 * @return int
	 */
	@Override
	public int getIndexOfChild(Object parent, Object child) {
		List list = null;
		try {
			list =((DataNode)parent).getChildren(nodeCache);
		} catch (SQLException ex) {
			throw new SQLRuntimeException(ex);
		}
		// Returns -1 when the child is not in the list, as TreeModel expects; matching uses
		// equals.
		return list != null ? list.indexOf(child) : -1;
	}

	/**
	 * Se añade un modelo TreeModelListener
	 * @param l TreeModelListener
	 */
	@Override
	public void addTreeModelListener(TreeModelListener l) {
		listeners.add(l);
	}

	/**
	 * Se elimina un modelo TreeModelListener
	 * @param l TreeModelListener
	 */
	@Override
	public void removeTreeModelListener(TreeModelListener l) {
		listeners.remove(l);
	}

	/**
	 * Recargamos todo el árbol.
	 */
	@Override
	public void reload() {
		// The cache is cleared before the event, so listeners read children through the current
		// callback rather than from old entries.
		nodeCache.clear();
		fireTreeStructureChanged(cimetary);
	}

	private void fireTreeStructureChanged(Cimetary root) {
		// The event path holds only the root, so listeners treat the whole tree as changed.
		TreeModelEvent e = new TreeModelEvent(this, new Object[] {root});
		for (TreeModelListener tml : listeners) {
			tml.treeStructureChanged(e);
		}
	}
}
