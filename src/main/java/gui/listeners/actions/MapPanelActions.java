/*
 * Routes property changes, named by constants of the layers panel, tree panel, tool bar and main
 * frame, to operations on one MapPanel: selection, centering, zoom, rotation, colors, printing and
 * page setup. Each action is an inner class registered under its property name in the constructor,
 * and AbstractPanelListener runs the one whose name matches the event. Most actions end with
 * repaint so the panel redraws with its new state. Checked NoninvertibleTransformException and
 * PrinterException are wrapped in RuntimeException because Action.execute declares none. Printing
 * and page setup share one PrinterJob field.
 */
package gui.listeners.actions;

import beans.model.Location;

import geom.AbstractShape;

import gui.MainFrame;
import gui.listeners.AbstractPanelListener;
import gui.listeners.Action;
import gui.panels.LayersPanel;
import gui.panels.MapPanel;
import gui.panels.ToolBar;
import gui.panels.TreePanel;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Implémentation des actions sur le MapPanel
 * {@link gui.panels.MapPanel}
 */
public final class MapPanelActions extends AbstractPanelListener<MapPanel> {

    private final class SelectLayersAction implements Action {
        @Override
        public void execute(Object ignore) {
            getPanel().repaint();
        }
    }

    private final class SelectLocationAction implements Action<Location> {

        /**
         * Maps a null location to a null handle, which is passed on to selectShape rather than
         * dereferenced.
         */
        private String getDxfHandle(final Location location) {
            return location != null ? location.getDxfHandle() : null;
        }

        @Override
        public void execute(Location location) {
            getPanel().selectShape(getDxfHandle(location));
            getPanel().repaint();
        }
    }

    private final class ResetButtonAction implements Action {
        @Override
        public void execute(Object ignore) {
            // Clears the selected shape; the value carried by the event is not read.
            getPanel().setSelectedShape(null);
            getPanel().repaint();
        }
    }

    private final class CenterButtonAction implements Action {
        @Override
        public void execute(Object ignore) {
            try {
                final AbstractShape shape = getPanel().getSelectedShape();
                // With no selected shape there is nothing to center on, so the action does nothing
                // and skips the repaint.
                if (shape != null) {
                    getPanel().center(shape.getPosition());
                    getPanel().repaint();
                }
            } catch (NoninvertibleTransformException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    private final class ZoomInAction implements Action {
        @Override
        public void execute(Object ignore) {
            try {
                getPanel().zoomIn();
                getPanel().repaint();
            } catch (NoninvertibleTransformException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    private final class ZoomOutAction implements Action {
        @Override
        public void execute(Object ignore) {
            try {
                getPanel().zoomOut();
                getPanel().repaint();
            } catch (NoninvertibleTransformException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    private final class RotateLeftAction implements Action {
        @Override
        public void execute(Object ignore) {
            try {
                getPanel().rotateLeft();
                getPanel().repaint();
            } catch (NoninvertibleTransformException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    private final class RotateRightAction implements Action {
        @Override
        public void execute(Object ignore) {
            try {
                getPanel().rotateRight();
                getPanel().repaint();
            } catch (NoninvertibleTransformException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    private final class ZoomResetAction implements Action {
        @Override
        public void execute(Object ignore) {
            // reset throws no checked exception, unlike the zoom and rotate calls, so this action
            // needs no try block.
            getPanel().reset();
            getPanel().repaint();
        }
    }

    private final class SwitchColorAction implements Action<Boolean> {
        @Override
        public void execute(Boolean invert) {
            // The Boolean new value is passed as is to ToolBar.getColorHandler, which picks the
            // handler the panel paints with.
            getPanel().setColorHandler(ToolBar.getColorHandler(invert));
            getPanel().repaint();
        }
    }

    /**
     * Created once with the listener and shared by PrintAction and DisplayPageSetupAction;
     * instance fields are initialised before the constructor body runs, so it exists before any
     * action is registered.
     */
    private final PrinterJob printerJob = PrinterJob.getPrinterJob();

    private final class PrintAction implements Action {
        @Override
        public void execute(Object ignore) {
            // The panel itself is the Printable, printed with the page format it currently holds.
            printerJob.setPrintable(getPanel(), getPanel().getPageFormat());
            // printDialog returns false when the user cancels, and then nothing is printed.
            if (printerJob.printDialog()) {
                try {
                    printerJob.print();
                } catch (PrinterException ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
    }

    private final class DisplayPageFormatAction implements Action<Boolean> {
        @Override
        public void execute(Boolean isDisplayed) {
            getPanel().displayPageFormat(isDisplayed);
            getPanel().repaint();
        }
    }

    private final class DisplayPageSetupAction implements Action {
        @Override
        public void execute(Object ignore) {
            // pageDialog returns the given format unchanged when the dialog is cancelled, so
            // cancelling keeps the current page format; otherwise the panel takes the edited copy.
            getPanel().setPageFormat(printerJob.pageDialog(getPanel().getPageFormat()));
            getPanel().repaint();
        }
    }

    /**
     * Each register call maps one property name to one action; since names are map keys,
     * registering the same name again would replace the earlier action.
     */
    public MapPanelActions(final MapPanel mapPanel) {
        super(mapPanel);
        register(LayersPanel.PROP_SELECT_LAYERS, new SelectLayersAction());
        register(TreePanel.PROP_SELECT_LOCATION, new SelectLocationAction());
        register(TreePanel.PROP_RESET_BUTTON, new ResetButtonAction());
        register(TreePanel.PROP_CENTER_BUTTON, new CenterButtonAction());
        register(ToolBar.PROP_ZOOM_IN, new ZoomInAction());
        register(ToolBar.PROP_ZOOM_OUT, new ZoomOutAction());
        register(ToolBar.PROP_ZOOM_RESET, new ZoomResetAction());
        register(ToolBar.PROP_ROTATE_LEFT, new RotateLeftAction());
        register(ToolBar.PROP_ROTATE_RIGHT, new RotateRightAction());
        register(ToolBar.PROP_SWITCH_COLOR, new SwitchColorAction());
        register(ToolBar.PROP_PRINT, new PrintAction());
        register(ToolBar.PROP_DISPLAY_PAGE_FORMAT, new DisplayPageFormatAction());
        register(MainFrame.PROP_DISPLAY_PAGE_SETUP, new DisplayPageSetupAction());
    }
}
