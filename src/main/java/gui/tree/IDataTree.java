package gui.tree;

import beans.model.AbstractModel;

/**
 * Interfaz para el renderizado del árbol.
 */
public interface IDataTree {

   /**
    * Returns the concrete DataModel, so callers can reach its find and search methods without
    * casting.
    */
   public DataModel getDataModel();

	/**
	 * Función utilizada para seleccionar un nodo por diferentes criterios.
	 * @param model Modelo utilizado en la búsqueda.
	 * @param clazz Clase del nodo al que se desea navegar cuando encuentre el modelo.
	 */
	public void selectBy(final AbstractModel model, final Class<? extends AbstractModel> clazz);

	/**
	 * Función utilizada para seleccionar una ubicación en el árbol que coincida exactamente con un handle.
	 * @param handle Handle de la Location del plano.
	 */
   public void selectBy(final String handle);

	/**
	 * Both this and collapseAll walk the entire tree.
	 */
	public void expandAll();

	public void collapseAll();
}
