package gui.tree;

import beans.model.BurialPlot;
import beans.model.Deceased;
import beans.model.Location;
import beans.search.BurialPlotSO;
import beans.search.DeceasedSO;

import java.sql.SQLException;

/**
 * Esta clase se encarga de cargar los datos de la bbdd y guardarlos en memoria para una posterior consulta.
 * Únicamente se recargarán los datos cuando sea necesario a través de los diferentes métodos de búsqueda.
 */
public interface IDataModel {
	/**
	 * Loads every location in the given sort order and shows all their children unfiltered. Each
	 * method here replaces the tree's current contents rather than adding to them.
	 */
	public void findAll(String sort) throws SQLException;
	/**
	 * Búsqueda por String
	 * @param handle String para buscar en la tabla LOCATIONS.
	 */
	public void findBy(String handle) throws SQLException;
	/**
	 * Búsqueda por Location
	 * @param location Location del árbol.
	 */
	public void findBy(Location location) throws SQLException;
	/**
	 * Búsqueda por BurialPlot
	 * @param burialPlot BurialPlot del árbol.
	 */
	public void findBy(BurialPlot burialPlot) throws SQLException;
	/**
	 * Búsqueda por Deceased
	 * @param deceased Deceased del árbol.
	 */
	public void findBy(Deceased deceased) throws SQLException;
	/**
	 * Búsqueda con filtro de sepulturas.
	 * @param burialPlotSO BurialPlotSO Filtro utilizado.
	 * @param sort Orden de búsqueda.
	 */
	public void findBy(BurialPlotSO burialPlotSO, String sort) throws SQLException;
	/**
	 * Búsqueda con filtro de difuntos.
	 * @param deceasedSO Deceasedso para encontrar difuntos.
	 */
	public void findBy(DeceasedSO deceasedSO) throws SQLException;
	/**
	 * Búsqueda instantanea.
	 * @param text String con el texto a buscar.
	 */
	public void search(String text) throws SQLException;
	/**
	 * Recargamos todo el árbol.
	 */
	public void reload();
}
