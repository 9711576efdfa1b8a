package gui;

import beans.model.Cimetary;
import beans.model.DataNode;

import bibliothek.gui.dock.common.CControl;
import bibliothek.gui.dock.common.CGrid;
import bibliothek.gui.dock.common.CLocation;
import bibliothek.gui.dock.common.DefaultSingleCDockable;
import bibliothek.gui.dock.common.intern.CDockable;
import bibliothek.gui.dock.common.mode.ExtendedMode;
import bibliothek.gui.dock.common.theme.ThemeMap;

import context.Context;

import dao.exceptions.SQLRuntimeException;

import gui.components.JIcon;
import gui.components.JImage;
import gui.components.factory.component.ComponentFactory;
import gui.dialogs.AbstractDialog;
import gui.dialogs.forms.beans.model.AbstractModelForm;
import gui.dialogs.menu.AboutDialog;
import gui.dialogs.menu.ExportDialog;
import gui.dialogs.menu.ImportDialog;
import gui.dialogs.menu.LoginDialog;
import gui.dialogs.menu.MapImportDialog;
import gui.dialogs.menu.ResetDbDialog;
import gui.exceptions.AuthorizeFileException;
import gui.exceptions.ContextException;
import gui.exceptions.FileNotAuthorizedException;
import gui.exceptions.LookAndFeelException;
import gui.exceptions.SplashScreenException;
import gui.handlers.DocumentHandler;
import gui.listeners.actions.InfoPanelActions;
import gui.listeners.actions.LayersPanelActions;
import gui.listeners.actions.MapPanelActions;
import gui.listeners.actions.StatusPanelActions;
import gui.listeners.actions.TreePanelActions;
import gui.panels.InfoPanel;
import gui.panels.LayersPanel;
import gui.panels.MapPanel;
import gui.panels.StatusPanel;
import gui.panels.ToolBar;
import gui.panels.TreePanel;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.sql.SQLException;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import org.apache.commons.configuration.ConversionException;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.shiro.session.ExpiredSessionException;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.subject.Subject;
import org.kabeja.parser.ParseException;

/**
 * Main Frame of the application
 */
public final class MainFrame extends JFrame {

    /**
     * Menu bar of the frame
     */
    private final JMenuBar menuBar = new JMenuBar();

    /**
     * Explorer of the frame
     */
    private final JMenu cimExplorerMenu;

    /**
     * Database menu of the frame
     */
    private final JMenu dbMenu;

    /**
     * Display menu of the frame
     */
    private final JMenu displayMenu;

    /**
     * Item for information about the application
     */
    private final JMenuItem aboutItem;

    /**
     * Item for printing a document
     */
    private final JMenuItem pageSetupItem;

    /**
     * Item for exiting the application
     */
    private final JMenuItem exitItem;

    /**
     * Item for exporting data
     */
    private final JMenuItem exportItem;

    /**
     * Item for importing data
     */
    private final JMenuItem importItem;

    /**
     * Item for resetting all the data
     */
    private final JMenuItem resetDbItem;

    /**
     * Item for importing map
     */
    private final JMenuItem mapImportItem;

    /**
     * Item for resetting the layout of the docks
     */
    private final JMenuItem resetLayoutItem;

    /**
     * Item for showing a menu for creating new data
     */
    private final JMenuItem newSubMenu;

    /**
     * Item for creating a new location
     */
    private final JMenuItem locationItem;

    /**
     * Item for creating new burial plot
     */
    private final JMenuItem burialPlotItem;

    /**
     * Item for creating a new deceased
     */
    private final JMenuItem deceasedItem;

    /**
     * Item for getting a DXF file authorization
     */
    private final JMenuItem dxfAuthItem;

    /**
     * Application Context
     */
    private final Context context;

    /**
     * Document Handler
     * 
     * @see DocumentHandler
     */
    private final DocumentHandler documentHandler;

    public static final Log LOGGER = LogFactory.getLog(MainFrame.class);

    /**
     * Dock identifiers must be unique within the CControl. The same ids are passed to
     * singleDockable below.
     */
    public static final String DOCK_MAP = "map";

    public static final String DOCK_TREE = "tree";

    public static final String DOCK_LAYERS = "layers";

    public static final String DOCK_INFOS = "infos";

    /**
     * This property is fired by the page setup item and is handled by MapPanelActions.
     */
    public static final String PROP_DISPLAY_PAGE_SETUP = "displayPageSetup";

    /**
     * Main frame of the application, exit operation is set to
     * javax.swing.WindowConstants.EXIT_ON_CLOSE
     * 
     * @param context Application context
     * @throws HeadlessException         If it is only a headless environment
     * @throws ParseException            If a DXF parse error occurs
     * @throws FileNotFoundException     If the DXF file is not found
     * @throws FileNotAuthorizedException If the DXF file is not authorized
     * @throws ExpiredSessionException   If the session has expired
     */
    public MainFrame(Context context) throws HeadlessException, ParseException, FileNotFoundException,
            FileNotAuthorizedException, ExpiredSessionException {

        this.context = context;
        // The login dialog is shown before any permission is read. initComponents queries the
        // subject's permissions, so this call has to stay ahead of it.
        new LoginDialog(context).setVisible(true);

        documentHandler = new DocumentHandler(context);

        ComponentFactory cf = context.getComponentFactory();

        // Initialization of menu and menu items
        cimExplorerMenu = cf.menu("menu.cim");
        dbMenu = cf.menu("menu.db");
        displayMenu = cf.menu("menu.display");

        newSubMenu = cf.menu("menu.cim.new");

        aboutItem = cf.menuItem("menu.cim.about", new JIcon("about.png"));
        pageSetupItem = cf.menuItem("menu.cim.page_setup", new JIcon("page-setup.png"));
        exitItem = cf.menuItem("menu.cim.exit", new JIcon("exit.png"));

        exportItem = cf.menuItem("menu.db.export", new JIcon("export.png"));
        importItem = cf.menuItem("menu.db.import", new JIcon("import.png"));
        resetDbItem = cf.menuItem("menu.db.reset", new JIcon("bin-metal.png"));
        mapImportItem = cf.menuItem("menu.db.map_import", new JIcon("import.png"));

        resetLayoutItem = cf.menuItem("menu.display.reset", new JIcon("application-tile.png"));

        locationItem = cf.menuItem("menu.cim.new.location", new JIcon("marker.png"));
        burialPlotItem = cf.menuItem("menu.cim.new.burialplot", new JIcon("headstone.png"));
        deceasedItem = cf.menuItem("menu.cim.new.deceased", new JIcon("user.png"));
        // The label and icon are chosen once, here. They are not refreshed later, because
        // manageDxfAuth exits the program right after a successful authorization.
        dxfAuthItem = cf.menuItem(
                documentHandler.isDxfFileAuth() ? "menu.cim.dxf_auth_ok" : "menu.cim.dxf_auth",
                new JIcon(documentHandler.isDxfFileAuth() ? "tick-shield.png" : "cross-shield.png"));

        initComponents();
    }

    /**
     * Panels initialization
     *
     * @throws FileNotAuthorizedException If the DXF file is not authorized
     */
    public void initComponents() throws FileNotAuthorizedException {
        ResourceBundle rb = context.getResourceBundle();
        ComponentFactory cf = context.getComponentFactory();
        Subject sb = context.getSubject();

        // Users with the administrate permission may open the frame without an authorized DXF
        // file; anyone else gets FileNotAuthorizedException, which main turns into the
        // "error.dxf.auth" message and an exit. The check runs before loadLayers, so layers are
        // never loaded for a refused user.
        if (!sb.isPermitted("administrate") && !documentHandler.isDxfFileAuth()) {
            throw new FileNotAuthorizedException();
        }

        documentHandler.loadLayers();

        setTitle(rb.getString("menu.title"));
        setLayout(new BorderLayout());
        setIconImage(cf.imageIcon(new JImage("logo.png")).getImage());

        // Closing the window runs WindowListener first and then ends the process.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        // The frame is registered in the context before the panels and dialogs below are created
        // from that same context.
        context.setMainFrame(this);

        newSubMenu.setIcon(cf.imageIcon(new JIcon("plus.png")));

        // The location item and DXF authorization item are only offered to administrators. Burial
        // plot and deceased are always added to the submenu, but the submenu itself appears only
        // with the update permission.
        if (sb.isPermitted("administrate")) {
            newSubMenu.add(locationItem);
            cimExplorerMenu.add(dxfAuthItem);
            cimExplorerMenu.addSeparator();
        }

        newSubMenu.add(burialPlotItem);
        newSubMenu.add(deceasedItem);

        if (sb.isPermitted("update")) {
            cimExplorerMenu.add(newSubMenu);
            cimExplorerMenu.addSeparator();
        }
        cimExplorerMenu.add(pageSetupItem);
        cimExplorerMenu.addSeparator();
        cimExplorerMenu.add(aboutItem);

        cimExplorerMenu.addSeparator();

        cimExplorerMenu.add(exitItem);

        displayMenu.add(resetLayoutItem);

        dbMenu.add(exportItem);

        // Export is available to every user. Import, map import and reset need the administrate
        // permission.
        if (sb.isPermitted("administrate")) {
            dbMenu.addSeparator();
            dbMenu.add(importItem);
            dbMenu.add(mapImportItem);
            dbMenu.addSeparator();
            dbMenu.add(resetDbItem);
        }

        // Menu construction
        menuBar.add(cimExplorerMenu);
        menuBar.add(dbMenu);
        menuBar.add(displayMenu);

        setJMenuBar(menuBar);

        // DAO initialization
        try {
            // The connection scope opens before migrateTables and before any panel is built from
            // the context. It is closed by WindowListener.windowClosing. SQLException is wrapped
            // in an unchecked exception because this method declares only
            // FileNotAuthorizedException.
            context.getDaoFactory().beginConnectionScope();
            context.getDaoFactory().migrateTables();
        } catch (SQLException ex) {
            throw new SQLRuntimeException(ex);
        }

        // Panels
        TreePanel treePanel = new TreePanel(context);
        InfoPanel infoPanel = new InfoPanel(context);
        StatusPanel statusPanel = new StatusPanel(context);
        MapPanel mapPanel = new MapPanel(context, documentHandler);
        LayersPanel layersPanel = new LayersPanel(context, documentHandler);

        ToolBar toolBar = new ToolBar(context);

        // Listeners
        StatusPanelActions statusPanelActions = new StatusPanelActions(statusPanel);

        TreePanelActions treePanelActions = new TreePanelActions(treePanel);
        InfoPanelActions infoPanelActions = new InfoPanelActions(infoPanel);
        MapPanelActions mapPanelActions = new MapPanelActions(mapPanel);
        LayersPanelActions layersPanelActions = new LayersPanelActions(layersPanel);

        mapPanel.addPropertyChangeListener(statusPanelActions);
        mapPanel.addPropertyChangeListener(treePanelActions);
        layersPanel.addPropertyChangeListener(mapPanelActions);

        treePanel.addPropertyChangeListener(mapPanelActions);
        treePanel.addPropertyChangeListener(infoPanelActions);

        toolBar.addPropertyChangeListener(mapPanelActions);
        toolBar.addPropertyChangeListener(layersPanelActions);
        toolBar.addPropertyChangeListener(treePanelActions);

        infoPanel.addPropertyChangeListener(treePanelActions);

        // This is the only listener on the frame itself. It receives PROP_DISPLAY_PAGE_SETUP fired
        // from the file menu.
        addPropertyChangeListener(mapPanelActions);

        // File menu
        CimExplorerMenuListener fileMenuListener = new CimExplorerMenuListener();
        aboutItem.addActionListener(fileMenuListener);
        exitItem.addActionListener(fileMenuListener);
        pageSetupItem.addActionListener(fileMenuListener);
        dxfAuthItem.addActionListener(fileMenuListener);

        // New menu
        NewMenuListener newMenuListener = new NewMenuListener(treePanelActions);
        locationItem.addActionListener(newMenuListener);
        burialPlotItem.addActionListener(newMenuListener);
        deceasedItem.addActionListener(newMenuListener);

        // Database menu
        DataMenuListener dataMenuListener = new DataMenuListener(treePanelActions);
        importItem.addActionListener(dataMenuListener);
        exportItem.addActionListener(dataMenuListener);
        resetDbItem.addActionListener(dataMenuListener);
        mapImportItem.addActionListener(dataMenuListener);

        // Window listener to close DAO connection scope
        addWindowListener(new WindowListener());

        // Dock layout
        CControl control = new CControl(this);

        ThemeMap themes = control.getThemes();
        themes.select("eclipse");

        DefaultSingleCDockable mapDock = cf.singleDockable(DOCK_MAP, "dock.map", "map.png");
        DefaultSingleCDockable treeDock = cf.singleDockable(DOCK_TREE, "dock.tree", "database.png");
        DefaultSingleCDockable infoDock = cf.singleDockable(DOCK_INFOS, "dock.infos", "about.png");
        DefaultSingleCDockable layersDock = cf.singleDockable(DOCK_LAYERS, "dock.layers", "layers.png");

        mapDock.add(mapPanel);
        // None of the docks can be closed. Reset layout therefore always finds all four to
        // redeploy.
        mapDock.setCloseable(false);
        mapDock.setExternalizable(false); // Prevent being able to move the main map in an new window
        mapDock.setMinimizable(false); // Prevent the main map from being minimized

        treeDock.add(treePanel);
        treeDock.setCloseable(false);
        treeDock.setExternalizable(false); // Prevent being able to move this dock to another window
        treeDock.setMinimizable(false); // Prevent the tree dock from being minimized
        treeDock.setMaximizable(false); // Prevent the tree dock from being maximized

        layersDock.add(layersPanel);
        layersDock.setCloseable(false);
        layersDock.setExternalizable(false); // Prevent being able to move the layers dock to another window
        layersDock.setMinimizable(false); // Prevent the layers dock from being minimized
        layersDock.setMaximizable(false); // Prevent the layers dock from being maximized

        infoDock.add(infoPanel);
        infoDock.setCloseable(false);
        infoDock.setExternalizable(false); // Prevent being able to move the infos dock to another window
        infoDock.setMaximizable(false); // Prevent the infos dock from being maximized

        CGrid grid = new CGrid(control);

        // The map spans two columns and two rows, while the right column is one cell wide. This
        // gives the map about two thirds of the width and the full height.
        grid.add(0, 0, 2, 2, mapDock);
        // Tree and layers share one cell, so they appear as tabs of the same stack.
        grid.add(2, 0, 1, 1, treeDock, layersDock);
        grid.add(2, 1, 1, 1, infoDock);

        control.getContentArea().deploy(grid);

        // Secondary dock position
        infoDock.setLocation(CLocation.base().minimalEast());
        infoDock.setExtendedMode(ExtendedMode.NORMALIZED);

        // Main dock position
        treeDock.toFront();
        mapDock.toFront();

        // Reset layout menu listener, the same as the dock initialization
        resetLayoutItem.addActionListener(e -> {
            control.getContentArea().deploy(grid);
            treeDock.toFront();
            mapDock.toFront();
        });

        // Add components to the frame
        add(toolBar, BorderLayout.BEFORE_LINE_BEGINS);
        add(control.getContentArea(), BorderLayout.CENTER);
        add(statusPanel, BorderLayout.AFTER_LAST_LINE);

        // Size of the frame
        pack();

        // This runs after pack, so the final size is known when the frame is centered on the
        // screen.
        setLocationRelativeTo(null);
    }

    /**
     * Window listener that manages the closing of the DAO connection, the user
     * session and the close of the Application
     */
    private final class WindowListener extends WindowAdapter {
        @Override
        public void windowClosing(WindowEvent e) {
            // If endConnectionScope throws IOException, logout is skipped. An
            // UnknownSessionException means there is no session left to end, so it is ignored.
            try {
                context.getDaoFactory().endConnectionScope();
                context.getSubject().logout();
            } catch (IOException ex) {
                LOGGER.error("Error closing window", ex);
            } catch (UnknownSessionException usex) {
                // Do nothing
            }

            LOGGER.info("Stopping CimExplorer");
        }
    }

    /**
     * Manages the closing of the Application
     */
    public void exit() {
        // Dispatching WINDOW_CLOSING by hand runs WindowListener, so the connection scope and the
        // session are closed before the process ends.
        dispatchEvent(new WindowEvent(MainFrame.this, WindowEvent.WINDOW_CLOSING));
        setVisible(false);
        dispose();
        System.exit(0);
    }

    /**
     * Menu listener that manages the creation of new Data
     */
    private final class NewMenuListener implements ActionListener {

        /**
         * Listeners that receive the created data
         */
        private final TreePanelActions actions;

        public NewMenuListener(TreePanelActions actions) {
            this.actions = actions;
        }

        /**
         * Shows a Form to create a new data
         *
         * @param node Data related to the new Data
         * @throws SQLException If the DAO query builder fails to return the
         *                            related Data
         * @see #actionPerformed(java.awt.event.ActionEvent) 
         */
        private void newCreateForm(DataNode node) throws SQLException {
            // Get the form from the related Data
            AbstractModelForm form = node.getCreateForm(context);

            // Listen for form submission
            form.addPropertyChangeListener(actions);
            // The listener is added before setVisible(true). If the form is modal, that call
            // blocks until it closes, and the submission still reaches the tree.
            form.setVisible(true);
        }

        /**
         * Shows the create form of the node, or the message of noneKey when there is no node.
         */
        private void newCreateForm(DataNode node, String noneKey) throws SQLException {
            if (node == null) {
                JOptionPane.showMessageDialog(MainFrame.this, context.getResourceBundle().getString(noneKey));
            } else {
                newCreateForm(node);
            }
        }

        /**
         * Creates a new data of the according to the selected menu
         * 
         * @param e Select menu item
         * @see #locationItem
         * @see #burialPlotItem
         * @see #deceasedItem
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // The cast holds because this listener is only registered on the three menu items
            // above.
            JMenuItem source = (JMenuItem) e.getSource();

            try {
                if (source.equals(locationItem)) { // If menu item is to create a new Location
                    // A Location form comes from a fresh, unsaved Cimetary node.
                    newCreateForm(new Cimetary());
                } else if (source.equals(burialPlotItem)) { // If menu item is to create a new Burial Plot
                    // The burial plot form is obtained from the first stored Location.
                    // queryForFirst yields null when the table has no rows, and then the user is
                    // asked to create a location first.
                    newCreateForm(context.getDaoFactory().getLocationDAO().queryBuilder().queryForFirst(),
                            "menu.cim.new.burialplot.none");
                } else if (source.equals(deceasedItem)) { // If menu item is to create a new Deceased
                    // The deceased form is obtained from the first stored burial plot, so at least
                    // one burial plot must exist.
                    newCreateForm(context.getDaoFactory().getBurialPlotDAO().queryBuilder().queryForFirst(),
                            "menu.cim.new.deceased.none");
                }
            } catch (SQLException ex) {
                throw new SQLRuntimeException(ex);
            }
        }
    }

    /**
     * File menu listener, manages the DXF file authorization
     */
    private final class CimExplorerMenuListener implements ActionListener {

        /**
         * Manages the authorization of a DXF file
         */
        private void manageDxfAuth() {
            ResourceBundle rb = context.getResourceBundle();

            if (documentHandler.isDxfFileAuth()) { // If the dxf file is already authorized
                JOptionPane.showMessageDialog(MainFrame.this, rb.getString("dxf.auth_already"));
            } else {
                try {
                    documentHandler.authorizeDxf(); // Authorize the dxf file
                    JOptionPane.showMessageDialog(MainFrame.this, rb.getString("dxf.auth_ok"));
                    // The program exits right after authorization, so the item label and the check
                    // at startup reflect the new state on the next launch.
                    exit(); // Close the program so the authorization is set
                } catch (AuthorizeFileException ex) {
                    JOptionPane.showMessageDialog(MainFrame.this, rb.getString("dxf.auth_error"), rb.getString("error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        }

        /**
         * Handles the selected file menu item
         * 
         * @param e Select menu item
         * @see #dxfAuthItem
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // The cast holds because this listener is only registered on JMenuItem instances.
            JMenuItem source = (JMenuItem) e.getSource();

            if (source.equals(exitItem)) { // Exit item
                exit();
            } else if (source.equals(pageSetupItem)) { // Page setup item
                // Fire event, see MapPanelActions for the setup implementation
                firePropertyChange(PROP_DISPLAY_PAGE_SETUP, null, true);
            } else if (source.equals(aboutItem)) { // About item
                AboutDialog aboutDialog = new AboutDialog(context);
                aboutDialog.setVisible(true);
            } else if (source.equals(dxfAuthItem)) { // Dxf authorization item
                manageDxfAuth();
            }
        }
    }

    /**
     * Database listener
     */
    private final class DataMenuListener implements ActionListener {

        /**
         * Listeners that receive the imported/reseted data
         */
        private final TreePanelActions treePanelActions;

        public DataMenuListener(TreePanelActions treePanelActions) {
            this.treePanelActions = treePanelActions;
        }

        /**
         * Gets the related dialog according to the previously clicked menu item
         *
         * @param source Selected menu item
         * @return The related Dialog
         * @see #mapImportItem
         * @see #resetDbItem
         * @see #importItem
         * @see #exportItem
         */
        private AbstractDialog getDialog(Object source) {
            if (source.equals(exportItem)) {
                return new ExportDialog(context);
            }

            if (source.equals(importItem)) {
                return new ImportDialog(context);
            }

            if (source.equals(resetDbItem)) {
                return new ResetDbDialog(context);
            }

            // Any other source falls through to the map import dialog. Only mapImportItem is
            // registered besides the three items above.
            return new MapImportDialog(context, documentHandler);
        }

        /**
         * Get dialog of an action and add listener to execute that action
         * 
         * @param e Selected menu item
         * @see #getDialog(java.lang.Object) 
         * @see #treePanelActions
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            AbstractDialog dialog = getDialog(e.getSource());
            // The listener is attached before the dialog is shown, for the same reason as in
            // newCreateForm.
            dialog.addPropertyChangeListener(treePanelActions);
            dialog.setVisible(true);
        }
    }

    /**
     * Get the Application Context
     * 
     * @return Application context
     */
    public Context getContext() {
        return context;
    }

    /**
     * Manages errors occurring while starting the main frame
     * 
     * @param context Application context
     * @param key     Resource key of the message
     * @param ex      Exception to be logged
     */
    private static void manageError(Context context, String key, Exception ex) {
        String message = context.getResourceBundle().getString(key);
        LOGGER.error(message, ex);
        // The same text serves as both message and title. The process then ends with status 0.
        JOptionPane.showMessageDialog(null, message, message, JOptionPane.ERROR_MESSAGE);
        System.exit(0);
    }

    /**
     * Manages fatal errors
     * 
     * @param message Log message to identify the error
     * @param t       Exception to be logged
     */
    private static void manageFatal(String message, Throwable t) {
        LOGGER.fatal(message, t);
        // The exit status is 0 here as well, even for a fatal error.
        System.exit(0);
    }

    /**
     * Sets the Look and Feel of the Application
     * 
     * @throws LookAndFeelException If the Look and Feel cannot be set
     */
    private static void setLookAndFeel() throws LookAndFeelException {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            throw new LookAndFeelException("Look and Feel error", ex);
        }
    }

    /**
     * Sets the Splash Screen
     * 
     * @param context Application context
     * @throws SplashScreenException If the Splash Screen cannot be loaded
     */
    private static void showSplashScreen(Context context) throws SplashScreenException {
        // This is null when the program was started without a splash image. That raises
        // SplashScreenException, and main then exits.
        SplashScreen splash = SplashScreen.getSplashScreen();

        if (splash == null) {
            throw new SplashScreenException("SplashScreen.getSplashScreen() returned null");
        }

        try {
            // NullPointerException is caught below, which covers a null URL from the context.
            splash.setImageURL(context.getSplashScreenURL());
        } catch (FileNotFoundException | MalformedURLException ex) {
            throw new SplashScreenException("Splash screen file error", ex);
        } catch (NullPointerException | IOException | IllegalStateException ex) {
            throw new SplashScreenException("Splash screen URL error", ex);
        }
    }

    /**
     * Sleeps the Application to visualize the Splash Screen
     * 
     * @param context Application context
     * @throws InterruptedException If the sleep is interrupted
     */
    private static void sleep(Context context) throws InterruptedException {
        // The value is in milliseconds and defaults to 2000. For example, splash_sleep=500 waits
        // half a second, and a negative value skips the wait. A value that is not a long throws
        // ConversionException, which main treats as fatal.
        final long sleep = context.getConfiguration().getLong("splash_sleep", 2000L);
        if (sleep >= 0) {
            Thread.sleep(sleep);
        }
    }

    /**
     * Proxy for logging the events of the queue
     * 
     * @param context Application context
     * @see Context#newEventQueueProxy() 
     * @see java.awt.EventQueue#push(java.awt.EventQueue) 
     */
    private static void pushEventQueueProxy(Context context) {
        // The proxy is pushed before the frame is created in invokeLater, so every UI event of the
        // frame passes through it.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(context.newEventQueueProxy());
    }

    public static void main(String[] args) {
        LOGGER.info("Starting CimExplorer");

        // The default locale is set before the Context is built.
        Locale.setDefault(Context.LOCALE_DEFAULT);

        try {
            Context context = new Context();

            showSplashScreen(context);
            sleep(context);
            pushEventQueueProxy(context);
            // The look and feel is set before any Swing component exists. The frame is only built
            // later on the event thread, so all of its components pick it up.
            setLookAndFeel();

            // The frame is built on the event thread. Only the four exceptions below get a message
            // dialog.
            EventQueue.invokeLater(() -> {
                try {
                    MainFrame mainFrame = new MainFrame(context);
                    mainFrame.setVisible(true);
                } catch (ParseException ex) {
                    manageError(context, "error.dxf.parse", ex);
                } catch (FileNotAuthorizedException ex) {
                    manageError(context, "error.dxf.auth", ex);
                } catch (FileNotFoundException ex) {
                    manageError(context, "error.dxf.found", ex);
                } catch (ExpiredSessionException ex) {
                    manageError(context, "error.session", ex);
                }
            });

        } catch (ContextException ex) {
            manageFatal("Application context fatal error", ex);
        } catch (SplashScreenException ex) {
            manageFatal("Splash screen error", ex);
        } catch (LookAndFeelException ex) {
            manageFatal("Look and feel error", ex);
        } catch (InterruptedException ex) {
            manageFatal("Sleep error", ex);
        } catch (ConversionException ex) {
            manageFatal("Configuration error", ex);
        }
    }
}
