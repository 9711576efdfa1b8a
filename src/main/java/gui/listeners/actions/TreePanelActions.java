/*
 * Keeps the TreePanel in step with the rest of the application: it searches the tree after form
 * saves and deletes, search forms, the toolbar's today search, a shape picked on the map or a link
 * clicked in the info panel, and rebuilds it after database reset, export, import and map import.
 * Each action calls findBy, resetTree or displayData on the panel and wraps the checked
 * SQLException in SQLRuntimeException, because Action.execute declares none. The constructor
 * registers each action under the property name of the event it answers.
 */
package gui.listeners.actions;

import beans.model.BurialPlot;
import beans.model.DataNode;
import beans.model.Deceased;
import beans.model.Location;
import beans.search.BurialPlotSO;
import beans.search.DeceasedSO;

import dao.exceptions.SQLRuntimeException;

import geom.AbstractShape;

import gui.dialogs.forms.beans.model.BurialPlotForm;
import gui.dialogs.forms.beans.model.DeceasedForm;
import gui.dialogs.forms.beans.model.LocationForm;
import gui.dialogs.forms.beans.search.BurialPlotSearchForm;
import gui.dialogs.forms.beans.search.DeceasedSearchForm;
import gui.dialogs.menu.ExportDialog;
import gui.dialogs.menu.ImportDialog;
import gui.dialogs.menu.MapImportDialog;
import gui.dialogs.menu.ResetDbDialog;
import gui.listeners.AbstractPanelListener;
import gui.listeners.Action;
import gui.panels.InfoPanel;
import gui.panels.MapPanel;
import gui.panels.ToolBar;
import gui.panels.TreePanel;

import java.sql.SQLException;

/**
 * Implémentation des actions sur le TreePanel
 * {@link gui.panels.TreePanel}
 */
public final class TreePanelActions extends AbstractPanelListener<TreePanel> {
    /**
     * Handled the same way as BurialPlotSearchAction under "searchBurialPlot".
     */
    private final class TodaySearchAction implements Action<BurialPlotSO> {
        @Override
        public void execute(BurialPlotSO searchObject) {
            try {
                getPanel().findBy(searchObject);
            } catch (SQLException ex) {
                throw new SQLRuntimeException(ex);
            }

        }
    }

    private final class BurialPlotPostSaveAction implements Action<BurialPlot> {
        @Override
        public void execute(BurialPlot burialPlot) {
            try {
                getPanel().findBy(burialPlot);
            } catch (SQLException ex) {
                throw new SQLRuntimeException(ex);
            }
        }
    }

    private final class BurialPlotPostDeleteAction implements Action<BurialPlot> {
        @Override
        public void execute(BurialPlot burialPlot) {
            // After a burial plot is deleted the tree is searched by its location rather than by
            // the plot; the value must not be null, as getLocation is called on it without a
            // check.
            try {
                getPanel().findBy(burialPlot.getLocation());
            } catch (SQLException ex) {
                throw new SQLRuntimeException(ex);
            }
        }
    }

    private final class LocationPostSaveAction implements Action<Location> {
        @Override
        public void execute(Location location) {
            // After a save the tree is searched by the saved object itself; the burial plot,
            // location and deceased post-save actions differ only in the type passed to findBy.
            try {
                getPanel().findBy(location);
            } catch (SQLException ex) {
                throw new SQLRuntimeException(ex);
            }
        }
    }

    private final class LocationPostDeleteAction implements Action {
        @Override
        public void execute(Object ignore) {
            // Unlike the other post-delete actions, the deleted location is not used: the whole
            // tree is rebuilt and the event value is not read.
            try {
                getPanel().resetTree();
            } catch (SQLException ex) {
                throw new SQLRuntimeException(ex);
            }
        }
    }

    private final class DeceasedPostSaveAction implements Action<Deceased> {
        @Override
        public void execute(Deceased deceased) {
            try {
                getPanel().findBy(deceased);
            } catch (SQLException ex) {
                throw new SQLRuntimeException(ex);
            }
        }
    }

    private final class DeceasedPostDeleteAction implements Action<Deceased> {
        @Override
        public void execute(Deceased deceased) {
            // Same pattern as burial plot deletion one level down: the tree is searched by the
            // burial plot returned by the deleted deceased, which must not be null.
            try {
                getPanel().findBy(deceased.getBurialPlot());
            } catch (SQLException ex) {
                throw new SQLRuntimeException(ex);
            }
        }
    }

    private final class BurialPlotSearchAction implements Action<BurialPlotSO> {
        @Override
        public void execute(BurialPlotSO searchObject) {
            try {
                getPanel().findBy(searchObject);
            } catch (SQLException ex) {
                throw new SQLRuntimeException(ex);
            }
        }
    }

    private final class TreeResetAction implements Action {
        @Override
        public void execute(Object ignore) {
            try {
                getPanel().resetTree();
            } catch (SQLException ex) {
                throw new SQLRuntimeException(ex);
            }
        }
    }

    private final class DeceasedSearchAction implements Action<DeceasedSO> {
        @Override
        public void execute(DeceasedSO searchObject) {
            try {
                getPanel().findBy(searchObject);
            } catch (SQLException ex) {
                throw new SQLRuntimeException(ex);
            }
        }
    }

    private final class SelectShapeAction implements Action<AbstractShape> {
        private void selectShape(final AbstractShape shape) throws SQLException {
            // A null shape resets the tree; otherwise the search uses the shape's handle, not the
            // shape object.
            if (shape == null) {
                getPanel().resetTree();
            } else {
                getPanel().findBy(shape.getHandle());
            }
        }

        @Override
        public void execute(AbstractShape shape) {
            // Marqueur quoi qu'il se passe
            getPanel().setFromMap(true);

            try {
                selectShape(shape);
            } catch (SQLException ex) {
                throw new SQLRuntimeException(ex);
            } finally {
                // The finally block clears the flag after the search whether it succeeds or
                // throws, so the flag is true only while this selection is being processed.
                getPanel().setFromMap(false);
            }
        }
    }

    private final class LinkAction implements Action<DataNode> {
        @Override
        public void execute(DataNode dataNode) {
            try {
                // The clicked node displays itself on the tree panel through the same displayData
                // method InfoPanelActions calls with the InfoPanel; the node must not be null, as
                // it is dereferenced without a check.
                dataNode.displayData(getPanel());
            } catch (SQLException ex) {
                throw new SQLRuntimeException(ex);
            }
        }
    }

    public TreePanelActions(final TreePanel treePanel) {
        super(treePanel);
        register(ToolBar.PROP_SEARCH_TODAY, new TodaySearchAction());
        // StatusPanelActions also registers MapPanel.PROP_SELECT_SHAPE; each listener keeps its
        // own action map, so this registration does not replace that one.
        register(MapPanel.PROP_SELECT_SHAPE, new SelectShapeAction());
        register(BurialPlotForm.PROP_BURIAL_PLOT_POST_SAVE, new BurialPlotPostSaveAction());
        register(BurialPlotForm.PROP_BURIAL_PLOT_POST_DELETE, new BurialPlotPostDeleteAction());
        register(LocationForm.PROP_LOCATION_POST_SAVE, new LocationPostSaveAction());
        register(LocationForm.PROP_LOCATION_POST_DELETE, new LocationPostDeleteAction());
        register(BurialPlotSearchForm.PROP_SEARCH_BURIAL_PLOT, new BurialPlotSearchAction());
        register(DeceasedForm.PROP_DECEASED_POST_SAVE, new DeceasedPostSaveAction());
        register(DeceasedForm.PROP_DECEASED_POST_DELETE, new DeceasedPostDeleteAction());
        register(DeceasedSearchForm.PROP_SEARCH_DECEASED, new DeceasedSearchAction());
        register(InfoPanel.PROP_CLICK_LINK, new LinkAction());

        // One raw TreeResetAction instance, which ignores the event value, is shared by the four
        // end-of-operation events, so each of them rebuilds the tree.
        Action treeResetAction = new TreeResetAction();
        register(ResetDbDialog.PROP_END_RESET_DB, treeResetAction);
        register(ExportDialog.PROP_END_EXPORT, treeResetAction);
        register(ImportDialog.PROP_END_IMPORT, treeResetAction);
        register(MapImportDialog.PROP_END_MAP_IMPORT, treeResetAction);
    }
}
