package gui.listeners;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Classe de base equipant les panels.
 * Elle implémente un système d'événement simple via PropertyChangeListener.
 * <pre>
 * - les actions sont regroupées dans des classes dédiées
 * - les classes dédiées sont toutes dérivées de AbstractPanelListener
 * </pre>
 *
 * @param <T> Panel associé
 */
public abstract class AbstractPanelListener<T extends JPanel> implements PropertyChangeListener {
    private final T panel;
    /**
     * One action per property name. Registering a key again replaces the earlier action.
     */
    private final Map<String, Action> actions = new HashMap<>();

    public AbstractPanelListener(T panel) {
        this.panel = panel;
    }

    protected final void register(final String key, final Action action) {
        actions.put(key, action);
    }

    public T getPanel() {
        return panel;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events with unregistered names are ignored. The new value reaches a raw Action
        // unchecked, so a value of the wrong type fails with ClassCastException inside execute.
        if (actions.containsKey(evt.getPropertyName())) {
            actions.get(evt.getPropertyName()).execute(evt.getNewValue());
        }
    }
}
