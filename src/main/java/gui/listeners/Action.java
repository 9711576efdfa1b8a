package gui.listeners;

/**
 * Interface générique implémentant la notion d'action lié à un évnèment.
 * Elle est définie ainsi pour implémentée les actions dans des PropertyChangeListener.
 *
 * @param <T> Type attendu de la valeur
 *            {@link gui.listeners.AbstractPanelListener}
 */
public interface Action<T> {
    /**
     * Exécute l'action attachée.
     *
     * @param newValue valeur remontée par l'événement
     */
    void execute(T newValue);
}
