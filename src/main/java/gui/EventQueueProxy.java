package gui;

import dao.DaoFactory;
import dao.exceptions.SQLRuntimeException;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A proxy for the event queue that wraps all messages so that a global error handling can be
 * implemented for all event handlers.
 */
public final class EventQueueProxy extends EventQueue {
    private final ResourceBundle resourceBundle;
    private final DaoFactory daoFactory;
    /** The commons logger. */
    public static final Log LOGGER = LogFactory.getLog(EventQueueProxy.class);

    /**
     * Creates a new event queue proxy.
     * 
     * @param resourceBundle The resource bundle used for error messages display.
     * @param daoFactory The database factory used for connection termination.
     */
    public EventQueueProxy(ResourceBundle resourceBundle, DaoFactory daoFactory) {
        this.resourceBundle = resourceBundle;
        this.daoFactory = daoFactory;
    }

    /**
     * Logs, shows a blocking dialog, ends the connection scope and then always exits, in that
     * order.
     */
    private void manageError(String message, String key, Throwable t) {
        LOGGER.error(message, t);
        // The modal dialog blocks until dismissed, so the JVM stays up until the user acknowledges
        // the error.
        JOptionPane.showMessageDialog(null, resourceBundle.getString(key),
            resourceBundle.getString("error"), JOptionPane.ERROR_MESSAGE);
        try {
            // An IOException here is swallowed so that the exit in finally still runs.
            daoFactory.endConnectionScope();
        } catch (IOException e) {
            // ignore shutdown errors
        } finally {
            // terminate the JVM in case of errors, with a status that tells of the failure
            System.exit(1);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void dispatchEvent(AWTEvent newEvent) {
        // Every event handler runs inside this try, so any uncaught throwable in a handler ends
        // the application.
        try {
            super.dispatchEvent(newEvent);
        } catch (SQLRuntimeException ex) {
            // This catch must stay ahead of the Throwable one, or database errors would get the
            // general message and lose the SQL state.
            manageError("Database error " + ex.getSQLState(), "error.db", ex);
        } catch (Throwable t) {
            manageError("Runtime error", "error.general", t);
        }
    }
}
