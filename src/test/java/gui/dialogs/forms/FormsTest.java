/*
 * Drives the running application's Swing interface to create, refuse, update and delete locations,
 * burial plots and deceased, then reads the rows back through the DAOs. setUp builds a new
 * database, starts the main frame logged in as admin and keeps the tree panel and its tree in
 * static fields that every test shares. Each test opens a form either from a menu item with open
 * or from the tree's popup with popup. It fills fields with type and clicks buttons with press. It
 * then checks the messages the form shows, the stored values and which tree node is left selected.
 * All tests share one database, so each uses its own references.
 */
package gui.dialogs.forms;

import static gui.AppFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import beans.model.BurialPlot;
import beans.model.DateType;
import beans.model.Deceased;
import beans.model.Location;

import context.Context;

import gui.MainFrame;
import gui.dialogs.forms.beans.model.AbstractModelForm;
import gui.dialogs.forms.beans.model.BurialPlotForm;
import gui.dialogs.forms.beans.model.DeceasedForm;
import gui.dialogs.forms.beans.model.LocationForm;
import gui.panels.TreePanel;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import gui.tree.DataTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 8, 9 and 10: create, update and delete locations, burial plots and deceased through the
 * New menu, the tree's popup menu and the forms.
 */
class FormsTest {

    private static Context context;
    private static MainFrame frame;
    private static DataTree tree;
    private static TreePanel treePanel;

    @BeforeAll
    static void setUp() throws Exception {
        createDatabase();
        context = newContext();
        frame = start(context, "admin", "admin");
        // The always-true predicates take whichever TreePanel find returns inside the frame, and
        // then whichever DataTree it returns inside that panel.
        treePanel = find(frame, TreePanel.class, p -> true);
        tree = find(treePanel, DataTree.class, p -> true);
    }

    /**
     * get is given the name of the form's field, and the text is set on the event dispatch thread,
     * as Swing components require.
     */
    static void type(Object form, String field, String text) throws Exception {
        JTextField textField = get(form, field);
        onEdt(() -> textField.setText(text));
    }

    /**
     * The click is queued with later so this thread can reach answer(0) while a dialog opened by
     * the click is showing. The delete checks rely on this: after press(..., "deleteButton") the
     * next answer call reads the refusal message, not the confirmation.
     */
    static void press(Object form, String button) throws Exception {
        JButton b = get(form, button);
        later(b::doClick);
        answer(0);
    }

    /**
     * Opens the tree popup on the first node that passes the test and clicks one of its items.
     */
    static <F extends AbstractModelForm<?>> F popup(Predicate<Object> node, String item, Class<F> type)
            throws Exception {
        // expandAll gives every node a row. Without it, nodes under collapsed parents would not be
        // counted by getRowCount and could not be matched.
        showTree(frame);
        onEdt(tree::expandAll);
        // A one-element array lets the lambda below store the path it finds.
        TreePath[] path = new TreePath[1];
        onEdt(() -> {
            // Rows are scanned from the top and the loop stops at the first node accepted by the
            // predicate.
            for (int row = 0; row < tree.getRowCount(); row++) {
                if (node.test(tree.getPathForRow(row).getLastPathComponent())) {
                    path[0] = tree.getPathForRow(row);
                    break;
                }
            }
            Rectangle r = tree.getPathBounds(path[0]);
            // A right-button press with the popup-trigger flag set, 5 pixels inside the node's
            // bounds, makes the tree react as to a user's right-click on that node.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                    r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
        });
        // open is given the tree panel, the name of the popup item to click and the form type it
        // should return.
        return open(treePanel, item, type);
    }

    /**
     * Returns null when nothing is selected, so waitFor(() -> x.equals(selected())) just keeps
     * waiting until a selection appears.
     */
    static Object selected() {
        TreePath path = tree.getSelectionPath();
        return path == null ? null : path.getLastPathComponent();
    }

    @Test
    void locationIsCreatedValidatedUpdatedAndDeleted() throws Exception {
        // The first save is made with an empty form, so the two required-field messages show up
        // together.
        LocationForm form = open(frame, "locationItem", LocationForm.class);
        press(form, "saveButton");
        waitFor(() -> texts(form).contains("La référence est obligatoire."));
        assertTrue(texts(form).contains("L'identifiant DXF est obligatoire."));
        type(form, "referenceField", "12");
        type(form, "dxfHandleField", "A1");
        press(form, "saveButton");
        waitFor(() -> !form.isShowing());
        // queryForEq on the REFERENCE column finds the new row. get(0) can rely on a single match
        // because the duplicate check below refuses a second row with reference 12.
        Location saved = context.getDaoFactory().getLocationDAO().queryForEq("REFERENCE", "12").get(0);
        assertEquals("A1", saved.getDxfHandle());
        // After a save, the tree selects the node of the saved location.
        waitFor(() -> saved.equals(selected()));

        // Same reference 12 with a different DXF handle A2: the reference alone is enough for the
        // refusal.
        LocationForm duplicate = open(frame, "locationItem", LocationForm.class);
        type(duplicate, "referenceField", "12");
        type(duplicate, "dxfHandleField", "A2");
        press(duplicate, "saveButton");
        waitFor(() -> texts(duplicate).contains("Cette référence est déjà utilisée."));
        press(duplicate, "closeButton");
        waitFor(() -> !duplicate.isShowing());

        // A second location with reference 14 is stored directly, so changing the first one's
        // reference to 14 in the form collides with it.
        location(context, "A2", "14");
        LocationForm update = popup(saved::equals, "updateItem", LocationForm.class);
        // The update form opens filled from the stored location.
        assertEquals("12", ((JTextField) get(update, "referenceField")).getText());
        // A save refused with the reference unchanged leaves the check on a used reference on.
        type(update, "dxfHandleField", "");
        press(update, "saveButton");
        waitFor(() -> texts(update).contains("L'identifiant DXF est obligatoire."));
        type(update, "dxfHandleField", "A1");
        type(update, "referenceField", "14");
        press(update, "saveButton");
        waitFor(() -> texts(update).contains("Cette référence est déjà utilisée."));
        // Reference 13 is unused, so this save closes the form, and the stored row is then read by
        // its id.
        type(update, "referenceField", "13");
        press(update, "saveButton");
        waitFor(() -> !update.isShowing());
        assertEquals("13", context.getDaoFactory().getLocationDAO().queryForId(saved.getId()).getReference());

        // A plot attached to the location makes the delete below be refused.
        BurialPlot plot = burialPlot(context, saved, "P1", null, null);
        LocationForm refused = popup(saved::equals, "updateItem", LocationForm.class);
        press(refused, "deleteButton");
        assertEquals("Cet emplacement a encore des concessions.", answer(0));
        // Closing from the title bar asks first, and No keeps the form open.
        later(() -> refused.dispatchEvent(new WindowEvent(refused, WindowEvent.WINDOW_CLOSING)));
        assertEquals("Abandonner les modifications ?", answer(1));
        // The empty onEdt call lets the events already queued run before isShowing is checked.
        onEdt(() -> { });
        assertTrue(refused.isShowing());
        // Enter on the focused delete button clicks it and not the default save button too.
        JButton button = get(refused, "deleteButton");
        later(() -> button.dispatchEvent(new KeyEvent(button, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n')));
        // Enter on the focused delete button brings its confirmation, which answer(1) declines.
        assertEquals("Supprimer cette fiche ?", answer(1));
        later(() -> button.dispatchEvent(new KeyEvent(button, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n')));
        onEdt(() -> { });
        // After the key release, no showing window contains an option pane, so the release opened
        // no second dialog.
        assertFalse(Arrays.stream(Window.getWindows())
                .anyMatch(w -> w.isShowing() && find(w, JOptionPane.class, p -> true) != null));
        press(refused, "closeButton");
        // The plot is deleted through the DAO so the location no longer has plots and its deletion
        // can go through.
        context.getDaoFactory().getBurialPlotDAO().delete(plot);
        LocationForm delete = popup(saved::equals, "updateItem", LocationForm.class);
        press(delete, "deleteButton");
        waitFor(() -> !delete.isShowing());
        // queryForId returns null once the row is gone.
        assertNull(context.getDaoFactory().getLocationDAO().queryForId(saved.getId()));
    }

    @Test
    void burialPlotIsCreatedFromItsLocationUpdatedAndDeleted() throws Exception {
        Location location = location(context, "A3", "30");
        // The location was stored behind the interface's back, and resetting the tree makes it
        // appear as a node.
        onEdt(treePanel::resetTree);
        BurialPlotForm form = popup(location::equals, "createItem", BurialPlotForm.class);
        // Creating from a location's popup preselects that location in locationBox.
        assertEquals(location, ((JComboBox<?>) get(form, "locationBox")).getSelectedItem());
        type(form, "referenceField", "C30");
        type(form, "nameField", "Famille Martin");
        JCheckBox duration = get(form, "durationNullBox");
        // Clicking durationNullBox is what lets the spinner's value of 30 reach the saved plot, as
        // the duration assertion below shows.
        onEdt(duration::doClick);
        JSpinner spinner = get(form, "durationSpinner");
        onEdt(() -> spinner.setValue(30));
        press(form, "saveButton");
        waitFor(() -> !form.isShowing());
        BurialPlot saved = context.getDaoFactory().getBurialPlotDAO().queryForEq("REFERENCE", "C30").get(0);
        assertEquals("Famille Martin", saved.getName());
        assertEquals(30, saved.getDuration());
        waitFor(() -> saved.equals(selected()));

        BurialPlotForm duplicate = open(frame, "burialPlotItem", BurialPlotForm.class);
        type(duplicate, "referenceField", "C30");
        press(duplicate, "saveButton");
        waitFor(() -> texts(duplicate).contains("Cette référence est déjà utilisée."));
        press(duplicate, "closeButton");

        // The deceased blocks the plot's deletion, and the plot C31 gives a reference already in
        // use for the update to collide with.
        Deceased deceased = deceased(context, saved, "Louis", "Martin");
        burialPlot(context, location, "C31", null, null);
        BurialPlotForm refused = popup(saved::equals, "updateItem", BurialPlotForm.class);
        // Two letters is below the name's minimum length. Only the start of the message is
        // checked.
        type(refused, "nameField", "Ga");
        press(refused, "saveButton");
        waitFor(() -> texts(refused).contains("Le nom doit avoir de"));
        type(refused, "referenceField", "C31");
        type(refused, "nameField", "Famille Martin-Roux");
        press(refused, "saveButton");
        waitFor(() -> texts(refused).contains("Cette référence est déjà utilisée."));
        // Back to the plot's own reference C30, which the update accepts.
        type(refused, "referenceField", "C30");
        press(refused, "deleteButton");
        assertEquals("Cette concession a encore des défunts.", answer(0));
        // The save keeps reference C30 and the new name typed earlier.
        press(refused, "saveButton");
        waitFor(() -> !refused.isShowing());
        assertEquals("Famille Martin-Roux", context.getDaoFactory().getBurialPlotDAO().queryForId(saved.getId()).getName());
        context.getDaoFactory().getDeceasedDAO().delete(deceased);
        BurialPlotForm delete = popup(saved::equals, "updateItem", BurialPlotForm.class);
        press(delete, "deleteButton");
        waitFor(() -> !delete.isShowing());
        assertNull(context.getDaoFactory().getBurialPlotDAO().queryForId(saved.getId()));
        // Once the plot is deleted, the selection moves to its location.
        waitFor(() -> location.equals(selected()));
    }

    @Test
    void deceasedIsCreatedWithDatePrecisionsUpdatedAndDeleted() throws Exception {
        Location location = location(context, "A4", "40");
        BurialPlot plot = burialPlot(context, location, "C40", null, null);
        onEdt(() -> treePanel.findBy(plot));
        DeceasedForm form = popup(plot::equals, "createItem", DeceasedForm.class);
        type(form, "firstNameField", "Marie");
        type(form, "lastNameField", "Curie");
        type(form, "birthNameField", "Sklodowska");
        JCheckBox birth = get(form, "birthDateNullBox");
        onEdt(birth::doClick);
        JComboBox<?> birthType = get(form, "birthDateTypeBox");
        // The index is the DateType id minus one, so this relies on the box listing the types in
        // id order, starting at id 1.
        onEdt(() -> birthType.setSelectedIndex(DateType.MONTH - 1));
        JSpinner birthSpinner = get(form, "birthDateSpinner");
        // With month precision chosen, the birth date spinner shows only month and year.
        assertEquals("MM/yyyy", ((JSpinner.DateEditor) birthSpinner.getEditor()).getFormat().toPattern());
        JCheckBox death = get(form, "deathDateNullBox");
        onEdt(death::doClick);
        JComboBox<?> deathType = get(form, "deathDateTypeBox");
        // The death date gets year precision, and no value is set on its spinner.
        onEdt(() -> deathType.setSelectedIndex(DateType.YEAR - 1));
        press(form, "saveButton");
        waitFor(() -> !form.isShowing());
        Deceased saved = context.getDaoFactory().getDeceasedDAO().queryForEq("LAST_NAME", "Curie").get(0);
        assertEquals("Sklodowska", saved.getBirthName());
        assertEquals(DateType.MONTH, saved.getBirthDateType().getId());
        assertEquals(DateType.YEAR, saved.getDeathDateType().getId());
        assertNotNull(saved.getBirthDate());
        waitFor(() -> saved.equals(selected()));

        DeceasedForm invalid = popup(saved::equals, "updateItem", DeceasedForm.class);
        // 101 characters is one more than the first name allows.
        type(invalid, "firstNameField", "M".repeat(101));
        press(invalid, "saveButton");
        waitFor(() -> texts(invalid).contains("Le prénom doit avoir de"));
        type(invalid, "firstNameField", "Maria");
        press(invalid, "saveButton");
        waitFor(() -> !invalid.isShowing());
        assertEquals("Maria", context.getDaoFactory().getDeceasedDAO().queryForId(saved.getId()).getFirstName());

        DeceasedForm delete = popup(saved::equals, "updateItem", DeceasedForm.class);
        press(delete, "deleteButton");
        waitFor(() -> !delete.isShowing());
        assertNull(context.getDaoFactory().getDeceasedDAO().queryForId(saved.getId()));
        // Deleting the deceased leaves its plot selected in the tree.
        waitFor(() -> plot.equals(selected()));
    }
}
