/*
 * Updates the StatusPanel from MapPanel events: the cursor position, and the shape that is
 * selected or reported for information.
 */
package gui.listeners.actions;

import geom.AbstractShape;

import gui.listeners.AbstractPanelListener;
import gui.listeners.Action;
import gui.panels.MapPanel;
import gui.panels.StatusPanel;

import java.awt.geom.Point2D;

/**
 * Implementation des actions sur le StatusPanel
 * {@link gui.panels.StatusPanel}
 */
public final class StatusPanelActions extends AbstractPanelListener<StatusPanel> {
    private final class CursorPositionAction implements Action<Point2D> {
        @Override
        public void execute(Point2D position) {
            getPanel().setPosition(position);
        }
    }

    private final class InfosAction implements Action<AbstractShape> {
        @Override
        public void execute(AbstractShape shape) {
            if (shape == null) {
                getPanel().noInfos();
            } else {
                getPanel().setInfos(shape);
            }
        }
    }

    public StatusPanelActions(final StatusPanel statusPanel) {
        super(statusPanel);
        register(MapPanel.PROP_CURSOR_POSITION, new CursorPositionAction());
        // One stateless InfosAction instance serves both PROP_SELECT_SHAPE and PROP_INFOS_SHAPE,
        // so both events update the panel the same way; a null shape clears it through noInfos.
        Action infosAction = new InfosAction();
        register(MapPanel.PROP_SELECT_SHAPE, infosAction);
        register(MapPanel.PROP_INFOS_SHAPE, infosAction);
    }
}
