/*
 * Runs the program against one Derby database made in setUp. The four ordered tests share its
 * context and map folder: they empty and recreate the tables, log in, authorize the map, and
 * finally close the window, which shuts Derby down. Each later start uses newContextOn so that it
 * reads the map the admin authorized rather than a fresh copy. The two tests without an order run
 * after the ordered ones under JUnit's default order and touch only configurations and bundles.
 */
package gui;

import static gui.AppFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import beans.model.BurialPlot;
import beans.model.DateType;
import beans.model.Deceased;
import beans.model.Location;

import context.Context;

import dao.DaoFactory;

import gui.dialogs.menu.LoginDialog;
import gui.exceptions.FileNotAuthorizedException;
import gui.handlers.DocumentHandler;
import gui.panels.StatusPanel;
import gui.panels.TreePanel;
import gui.tree.DataTree;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.commons.configuration.BaseConfiguration;
import org.apache.commons.configuration.CombinedConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 1, 2, 17, 21 and 22: create the database, start and log in, authorize the map, exit,
 * language.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest {

    private static Context context;

    @BeforeAll
    static void setUp() throws Exception {
        createDatabase();
        // newContext copies files/data.dxf into a new folder and points dir.files at it.
        context = newContext();
    }

    /**
     * Collects the texts of every menu on the bar and, through addTexts, of every item nested
     * under it, depth first, so that containsAll can check a whole role's menus at once.
     */
    private static List<String> menuTexts(MainFrame frame) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            addTexts(frame.getJMenuBar().getMenu(i), texts);
        }
        return texts;
    }

    private static void addTexts(JMenuItem item, List<String> texts) {
        texts.add(item.getText());
        // JMenu extends JMenuItem. Only the menu components that are items are walked, so
        // separators are skipped.
        if (item instanceof JMenu) {
            for (Component c : ((JMenu) item).getMenuComponents()) {
                if (c instanceof JMenuItem) {
                    addTexts((JMenuItem) c, texts);
                }
            }
        }
    }

    @Test
    @Order(1)
    void databaseHoldsTheTypeRowsAndNoData() throws Exception {
        DaoFactory dao = context.getDaoFactory();
        // The scope is ended in finally so that a failed assertion does not leave it open.
        dao.beginConnectionScope();
        try {
            // The tables can be dropped and made again.
            dao.dropTables();
            dao.createTables();
            // These counts are the type rows created with the tables; the data tables stay empty.
            assertEquals(5, dao.getLocationTypeDAO().countOf());
            assertEquals(12, dao.getBurialPlotTypeDAO().countOf());
            assertEquals(3, dao.getDeceasedTypeDAO().countOf());
            assertEquals(3, dao.getDateTypeDao().countOf());
            assertEquals("Concession", dao.getLocationTypeDAO().queryForId(1).getLib());
            assertEquals("dd/MM/yyyy", dao.getDateTypeDao().queryForId(DateType.FULL).getFormat());
            assertEquals(0, dao.getDao(Location.class).countOf());
            assertEquals(0, dao.getDao(BurialPlot.class).countOf());
            assertEquals(0, dao.getDao(Deceased.class).countOf());
        } finally {
            dao.endConnectionScope();
        }
    }

    @Test
    @Order(2)
    void loginRefusesUnknownUserAndWrongPasswordThenOpensTheAdminMenus() throws Exception {
        // The frame is built with later, not onEdt. frame[0] is set when the constructor returns,
        // and it is awaited only after the correct login.
        final MainFrame[] frame = new MainFrame[1];
        later(() -> {
            try {
                frame[0] = new MainFrame(context);
            } catch (Exception ex) {
                // An exception here stays on the event thread, so the test would end by timing out
                // in waitFor.
                throw new IllegalStateException(ex);
            }
        });
        // login finds the showing LoginDialog each time. The dialog stays open after a refusal and
        // shows the error text that texts reads.
        LoginDialog dialog = login("nobody", "admin");
        waitFor(() -> texts(dialog).contains("Utilisateur inconnu."));
        login("admin", "wrong");
        waitFor(() -> texts(dialog).contains("Mot de passe incorrect."));
        login("admin", "admin");
        waitFor(() -> frame[0] != null);
        List<String> menus = menuTexts(frame[0]);
        assertTrue(menus.containsAll(List.of("Emplacement", "Concession", "Défunt", "Autoriser le plan",
                "Exporter", "Importer", "Import du plan", "Réinitialiser")), menus.toString());
        assertEquals("admin", context.getSubject().getPrincipal());
        // With no row stored, New > Burial plot and New > Deceased say what is missing.
        later(((JMenuItem) get(frame[0], "burialPlotItem"))::doClick);
        // answer(0) closes the message box with its first option and returns its text.
        assertEquals("Créez d'abord un emplacement.", answer(0));
        later(((JMenuItem) get(frame[0], "deceasedItem"))::doClick);
        assertEquals("Créez d'abord une concession.", answer(0));
        onEdt(frame[0]::dispose);
    }

    @Test
    @Order(3)
    void guestIsRefusedUntilAnAdminAuthorizesTheMap() throws Exception {
        // start rethrows the constructor's exception. A fresh context on the same map folder meets
        // the map before it is authorized.
        Exception refused = assertThrows(Exception.class, () -> start(newContextOn(context), "guest", "guest"));
        assertTrue(refused instanceof FileNotAuthorizedException);

        MainFrame admin = start(context, "admin", "admin");
        // The menu item rewrites the file through DocumentHandler.authorizeDxf, then ends the
        // process; the test calls the handler itself.
        DocumentHandler handler = get(admin, "documentHandler");
        handler.authorizeDxf();
        assertTrue(Files.readString(dxfFile(context).toPath()).contains("$ACADAUTH"));
        onEdt(admin::dispose);

        // This start and every later one read the authorized file through newContextOn.
        MainFrame guest = start(newContextOn(context), "guest", "guest");
        List<String> menus = menuTexts(guest);
        assertTrue(menus.contains("Exporter"));
        assertFalse(menus.contains("Nouveau") || menus.contains("Importer") || menus.contains("Plan autorisé"));
        // No tree popup, and no DXF handle in the status bar.
        DataTree tree = find(guest, DataTree.class, t -> true);
        // A mouse listener whose enclosing class is TreePanel would mean that the popup was
        // installed, and the guest must have none.
        for (java.awt.event.MouseListener listener : tree.getMouseListeners()) {
            assertNotEquals(TreePanel.class, listener.getClass().getEnclosingClass());
        }
        // The status panel still holds infosLabel, but for the guest it is not in the component
        // tree, so it has no parent.
        JLabel infos = get(find(guest, StatusPanel.class, p -> true), "infosLabel");
        assertNull(infos.getParent());
        onEdt(guest::dispose);

        MainFrame manager = start(newContextOn(context), "manager", "manager");
        menus = menuTexts(manager);
        assertTrue(menus.containsAll(List.of("Nouveau", "Concession", "Défunt")));
        assertFalse(menus.contains("Emplacement") || menus.contains("Importer"));
        onEdt(manager::dispose);

        MainFrame again = start(newContextOn(context), "admin", "admin");
        // findItem looks only at the direct items of each top-level menu.
        later(findItem(again, "Plan autorisé")::doClick);
        assertEquals("Le plan est déjà autorisé.", answer(0));
        onEdt(again::dispose);
    }

    @Test
    @Order(4)
    void closingTheWindowShutsDerbyDownAndLogsOut() throws Exception {
        Context ctx = newContextOn(context);
        MainFrame frame = start(ctx, "admin", "admin");
        assertTrue(ctx.getSubject().isAuthenticated());
        // HOME is derby.system.home, so the db folder lies under it and holds Derby's lock file
        // while connected.
        assertTrue(Files.exists(HOME.resolve("db").resolve("db.lck")));
        // The frame's own listener; the frame itself would then end the process.
        for (java.awt.event.WindowListener listener : frame.getWindowListeners()) {
            // Only listeners declared inside MainFrame are called, which leaves out listeners
            // added by other classes. windowClosing is called directly instead of posting an
            // event.
            if (listener.getClass().getEnclosingClass() == MainFrame.class) {
                listener.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        }
        assertFalse(ctx.getSubject().isAuthenticated());
        // Derby removes the lock file of a database that it shuts down.
        assertTrue(Files.exists(HOME.resolve("db")));
        assertFalse(Files.exists(HOME.resolve("db").resolve("db.lck")));
        // The frame is still open after its listener runs, so it is disposed on the event thread.
        onEdt(frame::dispose);
    }

    @Test
    void workingDirectorySettingsOverrideTheDefaults() throws Exception {
        // newConfig returns a CombinedConfiguration, so its parts can be reached and changed one
        // by one.
        CombinedConfiguration config = (CombinedConfiguration) Context.newConfig();
        for (int i = 0; i < config.getNumberOfConfigurations(); i++) {
            // Only the working directory's file sets the language.
            if (config.getConfiguration(i).containsKey("language")) {
                // The zoom is set only in the part that holds language; reading 2 from the
                // combined view shows that this part wins over the defaults.
                config.getConfiguration(i).setProperty("transform.zoom", "2");
            }
        }
        assertEquals(2, config.getDouble("transform.zoom"));
    }

    @Test
    void languageSettingPicksTheBundle() {
        BaseConfiguration en = new BaseConfiguration();
        en.setProperty("language", "en");
        // Each bundle is chosen from the language key, which is the only property these
        // configurations hold.
        ResourceBundle english = Context.newResourceBundle(en);
        BaseConfiguration fr = new BaseConfiguration();
        fr.setProperty("language", "fr");
        ResourceBundle french = Context.newResourceBundle(fr);
        assertEquals(Locale.ENGLISH, english.getLocale());
        assertEquals("File", english.getString("menu.cim"));
        assertEquals(Locale.FRENCH, french.getLocale());
        assertEquals("Fichier", french.getString("menu.cim"));
        // Equal key sets mean that every key translated in one language exists in the other.
        assertEquals(french.keySet(), english.keySet());
    }

    /**
     * Unlike newContext, no copy is made: the first configuration's dir.files points at the
     * previous context's folder, so the map file and its authorization are shared.
     */
    private static Context newContextOn(Context previous) throws Exception {
        Context ctx = new Context();
        ((org.apache.commons.configuration.CombinedConfiguration) ctx.getConfiguration()).getConfiguration(0)
                .setProperty("dir.files", previous.getConfiguration().getString("dir.files"));
        return ctx;
    }

    /**
     * Searches only the direct components of each top-level menu, not submenus. An AssertionError
     * naming the text means that the item is missing.
     */
    private static JMenuItem findItem(MainFrame frame, String text) {
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++) {
            for (Component c : frame.getJMenuBar().getMenu(i).getMenuComponents()) {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
        }
        throw new AssertionError(text);
    }
}
