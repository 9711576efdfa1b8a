package beans.search;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base class for search objects. Provide the same event system as the models, based on
 * PropertyChangeEvent and PropertyChangeListener, so that forms can be bound to them.
 */
public abstract class AbstractModelSO {

    /**
     * Listener registry for this search object, with the object as event source.
     */
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * @return the support
     */
    public final PropertyChangeSupport getSupport() {
        return support;
    }

    public final void addPropertyChangeListener(final PropertyChangeListener listener) {
        this.support.addPropertyChangeListener(listener);
    }

    public final void removePropertyChangeListener(final PropertyChangeListener listener) {
        this.support.removePropertyChangeListener(listener);
    }

}
