/*
 * Reloads the LayersPanel whenever the ToolBar.PROP_SWITCH_COLOR property changes.
 */
package gui.listeners.actions;

import gui.listeners.AbstractPanelListener;
import gui.listeners.Action;
import gui.panels.LayersPanel;
import gui.panels.ToolBar;

/**
 * Implémentation des actions sur le panel LayersPanel
 * {@link  gui.panels.LayersPanel}
 */
public final class LayersPanelActions extends AbstractPanelListener<LayersPanel> {

    /**
     * Raw Action type: the event's new value arrives as Object and is never read, so any value
     * triggers the reload.
     */
    private final class SwitchColorAction implements Action {
        @Override
        public void execute(Object ignore) {
            getPanel().reload();
        }
    }

    public LayersPanelActions(final LayersPanel layersPanel) {
        super(layersPanel);
        register(ToolBar.PROP_SWITCH_COLOR, new SwitchColorAction());
    }
}
