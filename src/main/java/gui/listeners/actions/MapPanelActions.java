package gui.listeners.actions;

import beans.model.Location;

import geom.AbstractShape;

import gui.listeners.AbstractPanelListener;
import gui.listeners.Action;
import gui.panels.MapPanel;
import gui.panels.ToolBar;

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
         * A null location selects a null handle.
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
            getPanel().setSelectedShape(null);
            getPanel().repaint();
        }
    }

    private final class CenterButtonAction implements Action {
        @Override
        public void execute(Object ignore) {
            try {
                final AbstractShape shape = getPanel().getSelectedShape();
                // With no selection nothing moves and no repaint occurs.
                if (shape != null) {
                    getPanel().center(shape.getPosition());
                    getPanel().repaint();
                }
            } catch (NoninvertibleTransformException ex) {
                // Wrapped as unchecked because execute cannot declare checked exceptions.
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

    /**
     * Registered under "zoomFit".
     */
    private final class ZoomResetAction implements Action {
        @Override
        public void execute(Object ignore) {
            getPanel().reset();
            getPanel().repaint();
        }
    }

    private final class SwitchColorAction implements Action<Boolean> {
        @Override
        public void execute(Boolean invert) {
            getPanel().setColorHandler(ToolBar.getColorHandler(invert));
            getPanel().repaint();
        }
    }

    /**
     * A single job is shared by printing and page setup.
     */
    private final PrinterJob printerJob = PrinterJob.getPrinterJob();

    private final class PrintAction implements Action {
        @Override
        public void execute(Object ignore) {
            printerJob.setPrintable(getPanel(), getPanel().getPageFormat());
            // printDialog returns false when cancelled, and then nothing is printed.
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
            // pageDialog returns the passed format unchanged when the dialog is cancelled.
            getPanel().setPageFormat(printerJob.pageDialog(getPanel().getPageFormat()));
            getPanel().repaint();
        }
    }

    public MapPanelActions(final MapPanel mapPanel) {
        super(mapPanel);
        register("selectLayers", new SelectLayersAction());
        register("selectLocation", new SelectLocationAction());
        register("resetButton", new ResetButtonAction());
        register("centerButton", new CenterButtonAction());
        register("zoomIn", new ZoomInAction());
        register("zoomOut", new ZoomOutAction());
        // The "zoomFit" event resets the view through ZoomResetAction.
        register("zoomFit", new ZoomResetAction());
        register("rotateLeft", new RotateLeftAction());
        register("rotateRight", new RotateRightAction());
        register("switchColor", new SwitchColorAction());
        register("print", new PrintAction());
        register("displayPageFormat", new DisplayPageFormatAction());
        register("displayPageSetup", new DisplayPageSetupAction());
    }
}
