package gui;

import beans.model.BurialPlot;
import beans.model.DateType;
import beans.model.Deceased;
import beans.model.Location;

import context.Context;

import gui.dialogs.menu.LoginDialog;
import gui.tree.DataTree;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.JTextComponent;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.StackDockStation;
import bibliothek.gui.dock.common.CContentArea;

import org.apache.commons.configuration.CombinedConfiguration;
import org.apache.commons.io.FileUtils;

/**
 * Test fixture: each test class runs in its own JVM (see the surefire settings), so the Derby
 * database of scripts.DBCreator lands in a new temporary folder, and the map is a copy of
 * files/data.dxf in another one. It starts the program as MainFrame.main does, without the splash
 * screen, and drives its windows.
 */
public final class AppFixture {

    public static final Path HOME;

    static {
        try {
            HOME = Files.createTempDirectory("cimetary");
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        System.setProperty("derby.system.home", HOME.toString());
        Locale.setDefault(Context.LOCALE_DEFAULT);
    }

    private AppFixture() {
    }

    /**
     * Creates the database as the README's command does.
     */
    public static void createDatabase() {
        scripts.DBCreator.main(new String[0]);
    }

    /**
     * A context whose map is a fresh copy of files/data.dxf in a temporary folder.
     */
    public static Context newContext() throws Exception {
        Context context = new Context();
        Path files = Files.createTempDirectory(HOME, "files");
        FileUtils.copyFileToDirectory(new File("files/data.dxf"), files.toFile());
        ((CombinedConfiguration) context.getConfiguration()).getConfiguration(0).setProperty("dir.files", files.toString());
        return context;
    }

    public static File dxfFile(Context context) {
        return Paths.get(context.getConfiguration().getString("dir.files"), "data.dxf").toFile();
    }

    /**
     * Opens the main frame and logs in through the login dialog.
     */
    public static MainFrame start(Context context, String user, String password) throws Exception {
        final MainFrame[] frame = new MainFrame[1];
        final Exception[] error = new Exception[1];
        EventQueue.invokeLater(() -> {
            try {
                frame[0] = new MainFrame(context);
                frame[0].setVisible(true);
            } catch (Exception ex) {
                error[0] = ex;
            }
        });
        login(user, password);
        waitFor(() -> frame[0] != null || error[0] != null);
        if (error[0] != null) {
            throw error[0];
        }
        onEdt(() -> { });
        return frame[0];
    }

    /**
     * Fills the login dialog and clicks its login button.
     */
    public static LoginDialog login(String user, String password) throws Exception {
        LoginDialog dialog = window(LoginDialog.class);
        onEdt(() -> {
            ((JTextField) find(dialog, JTextField.class, f -> !(f instanceof JPasswordField))).setText(user);
            find(dialog, JPasswordField.class, f -> true).setText(password);
            dialog.getRootPane().getDefaultButton().doClick();
        });
        return dialog;
    }

    /**
     * Brings the tree's tab in front of the layers' tab, and returns the tree.
     */
    public static DataTree showTree(MainFrame frame) throws Exception {
        Dockable dock = find(frame, CContentArea.class, p -> true).getControl()
                .getSingleDockable(MainFrame.DOCK_TREE).intern();
        onEdt(() -> ((StackDockStation) dock.getDockParent()).setFrontDockable(dock));
        DataTree tree = find(frame, DataTree.class, p -> true);
        waitFor(tree::isShowing);
        return tree;
    }

    /**
     * Code for the event thread that may throw.
     */
    public interface Task {
        void run() throws Exception;
    }

    /**
     * Runs the task on the event thread and waits for it; its exception is rethrown here.
     */
    public static void onEdt(Task task) throws Exception {
        final Exception[] error = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                task.run();
            } catch (Exception ex) {
                error[0] = ex;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
    }

    /**
     * Runs the action later on the event thread, for actions that open a modal dialog.
     */
    public static void later(Runnable runnable) {
        EventQueue.invokeLater(runnable);
    }

    public static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.get()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            Thread.sleep(50);
        }
    }

    /**
     * The showing window of that type.
     */
    public static <T extends Window> T window(Class<T> type) throws InterruptedException {
        final List<T> found = new ArrayList<>();
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    found.add(type.cast(w));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    /**
     * Clicks the menu item held in that field of the owner and returns the modal window it opens.
     */
    public static <T extends Window> T open(Object owner, String item, Class<T> type) throws Exception {
        JMenuItem menuItem = get(owner, item);
        later(menuItem::doClick);
        return window(type);
    }

    /**
     * Clicks that button of the dialog, confirms, and waits for the dialog to fire the property that
     * ends its task; returns the confirmation's message.
     */
    public static String runTask(Window dialog, String button, String endProperty) throws Exception {
        CountDownLatch end = new CountDownLatch(1);
        PropertyChangeListener listener = e -> end.countDown();
        dialog.addPropertyChangeListener(endProperty, listener);
        try {
            AbstractButton start = get(dialog, button);
            later(start::doClick);
            String message = answer(0);
            waitFor(() -> end.getCount() == 0);
            return message;
        } finally {
            dialog.removePropertyChangeListener(endProperty, listener);
        }
    }

    /**
     * Runs an import dialog's task to its end and returns the text of its results pane.
     */
    public static String startImport(Window dialog, String endProperty) throws Exception {
        runTask(dialog, "startButton", endProperty);
        return ((JTextPane) get(dialog, "resultsPane")).getText().replace("\uFFFC", "");
    }

    /**
     * Waits for a message box, returns its message and closes it with the option at that index.
     */
    public static String answer(int option) throws Exception {
        final JOptionPane[] pane = new JOptionPane[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && find(w, JOptionPane.class, p -> true) != null) {
                    pane[0] = find(w, JOptionPane.class, p -> true);
                    return true;
                }
            }
            return false;
        });
        String message = String.valueOf(pane[0].getMessage());
        onEdt(() -> {
            Object[] options = pane[0].getOptions();
            pane[0].setValue(options == null ? option : options[option]);
        });
        return message;
    }

    public static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * All the texts that the labels, buttons and text components of a window show.
     */
    public static String texts(Component root) {
        StringBuilder sb = new StringBuilder();
        if (root instanceof JLabel) {
            sb.append(((JLabel) root).getText()).append('\n');
        } else if (root instanceof AbstractButton) {
            sb.append(((AbstractButton) root).getText()).append('\n');
        } else if (root instanceof JTextComponent) {
            sb.append(((JTextComponent) root).getText()).append('\n');
        }
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                sb.append(texts(child));
            }
        }
        return sb.toString();
    }

    /**
     * Stores a location of type 1 with that DXF handle and reference.
     */
    public static Location location(Context context, String handle, String reference) throws SQLException {
        Location location = new Location();
        location.setDxfHandle(handle);
        location.setReference(reference);
        location.setLocationType(context.getDaoFactory().getLocationTypeDAO().queryForId(1));
        location.setCreatedAt(new Date());
        context.getDaoFactory().getLocationDAO().create(location);
        return location;
    }

    /**
     * Stores a burial plot of type 1 in that location.
     */
    public static BurialPlot burialPlot(Context context, Location location, String reference, Date sellDate,
            Integer duration) throws SQLException {
        BurialPlot plot = new BurialPlot();
        plot.setLocation(location);
        plot.setReference(reference);
        plot.setName("Famille " + reference);
        plot.setSellDate(sellDate);
        plot.setDuration(duration);
        plot.setCapacity(4);
        plot.setBurialPlotType(context.getDaoFactory().getBurialPlotTypeDAO().queryForId(1));
        plot.setCreatedAt(new Date());
        context.getDaoFactory().getBurialPlotDAO().create(plot);
        return plot;
    }

    /**
     * Stores a deceased of type 1 with full dates in that burial plot.
     */
    public static Deceased deceased(Context context, BurialPlot plot, String firstName, String lastName)
            throws SQLException {
        Deceased deceased = new Deceased();
        deceased.setBurialPlot(plot);
        deceased.setFirstName(firstName);
        deceased.setLastName(lastName);
        deceased.setDeceasedType(context.getDaoFactory().getDeceasedTypeDAO().queryForId(1));
        DateType full = context.getDaoFactory().getDateTypeDao().queryForId(DateType.FULL);
        deceased.setBirthDateType(full);
        deceased.setDeathDateType(full);
        deceased.setCreatedAt(new Date());
        context.getDaoFactory().getDeceasedDAO().create(deceased);
        return deceased;
    }

    /**
     * A private field of the object, or of one of its superclasses.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object object, String name) throws ReflectiveOperationException {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException ex) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
