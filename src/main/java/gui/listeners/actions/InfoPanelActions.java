/*
 * Shows the data of the node selected in the tree on the InfoPanel whenever the
 * TreePanel.PROP_SELECT_NODE property changes.
 */
package gui.listeners.actions;

import beans.model.DataNode;

import dao.exceptions.SQLRuntimeException;

import gui.listeners.AbstractPanelListener;
import gui.listeners.Action;
import gui.panels.InfoPanel;
import gui.panels.TreePanel;

import java.sql.SQLException;

/**
 * Implémentation des actions sur l'InfoPanel
 * {@link gui.panels.InfoPanel}
 */
public final class InfoPanelActions extends AbstractPanelListener<InfoPanel> {

    private final class SelectNodeAction implements Action<DataNode> {
        @Override
        public void execute(DataNode node) {
            // A null node empties the panel through noData instead of being dereferenced.
            if (node == null) {
                getPanel().noData();
            } else {
                try {
                    node.displayData(getPanel());
                } catch (SQLException ex) {
                    throw new SQLRuntimeException(ex);
                }
            }
        }
    }

    public InfoPanelActions(final InfoPanel infoPanel) {
        super(infoPanel);
        register(TreePanel.PROP_SELECT_NODE, new SelectNodeAction());
    }
}
