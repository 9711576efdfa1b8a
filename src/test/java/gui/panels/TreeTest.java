/*
 * Tests the data tree, the info panel, the advanced search and the search for ended concessions on
 * one admin window. setUp writes the data before the window opens: two locations, each with one
 * burial plot and one deceased, of which only the first plot gets a date and a number, and only
 * Paul Durand a birth name. Searches filter the tree, so each test starts from resetTree, and the
 * nodes helper reads back the filtered tree by expanding all rows. Results are compared with the
 * very objects created in setUp.
 */
package gui.panels;

import static gui.AppFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import beans.model.BurialPlot;
import beans.model.Deceased;
import beans.model.Location;

import context.Context;

import gui.MainFrame;
import gui.dialogs.forms.beans.search.BurialPlotSearchForm;
import gui.dialogs.forms.beans.search.DeceasedSearchForm;
import gui.dialogs.menu.AdvSearchDialog;
import gui.handlers.TransformHandler;
import gui.tree.DataTree;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs 7, 11 and 12: the tree and the info panel, the advanced search and the today search.
 */
class TreeTest {

    private static Context context;
    private static MainFrame frame;
    private static DataTree tree;
    private static TreePanel treePanel;
    private static Location first;
    private static Location second;
    private static BurialPlot martin;
    private static Deceased paul;
    private static Deceased jean;
    private static BurialPlot durand;

    @BeforeAll
    static void setUp() throws Exception {
        createDatabase();
        context = newContext();
        // The connection scope is opened before the DAO calls that create the data.
        context.getDaoFactory().beginConnectionScope();
        first = location(context, "A1", "1");
        second = location(context, "A2", "2");
        // Only this plot gets a date and a number, and it is the one the today search finds.
        martin = burialPlot(context, first, "C1", new GregorianCalendar(2000, Calendar.JANUARY, 1).getTime(), 10);
        jean = deceased(context, martin, "Jean", "Martin");
        durand = burialPlot(context, second, "C2", null, null);
        paul = deceased(context, durand, "Paul", "Durand");
        // The birth name is saved with update, as the advanced search on the deceased tab finds
        // Paul by it.
        paul.setBirthName("Roux");
        context.getDaoFactory().getDeceasedDAO().update(paul);
        frame = start(context, "admin", "admin");
        tree = showTree(frame);
        treePanel = find(frame, TreePanel.class, p -> true);
    }

    /**
     * Searches leave the tree filtered, so each test begins with the full tree again.
     */
    @BeforeEach
    void resetTree() throws Exception {
        onEdt(treePanel::resetTree);
    }

    /**
     * The nodes shown once the whole tree is expanded.
     */
    private static List<Object> nodes() throws Exception {
        // Row 0, the root, is skipped, and expandAll runs first, so the list holds every shown
        // node in display order.
        List<Object> nodes = new ArrayList<>();
        onEdt(() -> {
            tree.expandAll();
            for (int row = 1; row < tree.getRowCount(); row++) {
                nodes.add(tree.getPathForRow(row).getLastPathComponent());
            }
        });
        return nodes;
    }

    private static void click(Object owner, String button) throws Exception {
        AbstractButton b = get(owner, button);
        onEdt(b::doClick);
    }

    @Test
    void treeExpandsSearchesSelectsCentresAndFollowsLinks() throws Exception {
        // The tree opens with only its two locations expanded from the root.
        assertEquals(3, tree.getRowCount(), "root and its two locations");
        click(treePanel, "expandButton");
        // Expanded: the root, 2 locations, 2 plots and 2 deceased, 7 rows.
        assertEquals(7, tree.getRowCount());
        click(treePanel, "collapseButton");
        assertEquals(3, tree.getRowCount());

        JTextField search = get(treePanel, "searchField");
        onEdt(() -> {
            // The search text "paul dur" leaves only Paul Durand with the plot and location above
            // him.
            search.setText("paul dur");
            search.postActionEvent();
        });
        assertEquals(List.of(second, durand, paul), nodes());

        onEdt(treePanel::resetTree);
        // Row 1 is the first location; selecting it selects its plot A1 on the map and fills it.
        onEdt(() -> tree.setSelectionRow(1));
        MapPanel map = find(frame, MapPanel.class, p -> true);
        assertEquals("A1", map.getSelectedShape().getHandle());
        assertNotNull(map.getSelectedShape().getFillColor());
        JTable info = find(find(frame, InfoPanel.class, p -> true), JTable.class, p -> true);
        assertEquals("1", valueOf(info, "info.location.reference"));
        // The centre button puts the selected plot's position, (11.5, 12.5), under the panel
        // centre.
        click(treePanel, "centerButton");
        TransformHandler transform = get(map, "transformHandler");
        Point2D center = transform.computeCenterPoint(map.getSize());
        assertEquals(11.5, center.getX(), 1e-6);
        assertEquals(12.5, center.getY(), 1e-6);

        onEdt(() -> treePanel.findBy(martin));
        assertEquals("C1", valueOf(info, "info.burialplot.reference"));
        // The row whose title is the plot's location holds a link.
        int row = rowOf(info, "info.burialplot.location");
        onEdt(() -> {
            Rectangle cell = info.getCellRect(row, 1, true);
            // A click inside the link cell, two pixels from its corner, follows the link to the
            // location.
            info.dispatchEvent(new MouseEvent(info, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false,
                    MouseEvent.BUTTON1));
        });
        assertEquals(first, tree.getSelectionPath().getLastPathComponent());
        assertEquals("1", valueOf(info, "info.location.reference"));
    }

    /**
     * Column 0 holds the row titles; a missing title fails with that title.
     */
    private static int rowOf(JTable table, String title) {
        for (int row = 0; row < table.getRowCount(); row++) {
            if (title.equals(String.valueOf(table.getValueAt(row, 0)))) {
                return row;
            }
        }
        throw new AssertionError(title);
    }

    private static String valueOf(JTable table, String title) {
        return String.valueOf(table.getValueAt(rowOf(table, title), 1));
    }

    @Test
    void advancedSearchFiltersTheTreeOnBothTabs() throws Exception {
        click(find(frame, ToolBar.class, p -> true), "searchForm");
        AdvSearchDialog dialog = window(AdvSearchDialog.class);
        BurialPlotSearchForm plots = find(dialog, BurialPlotSearchForm.class, p -> true);
        // The name filter is enabled with its check box before the name is typed.
        click(plots, "withName");
        JTextField name = get(plots, "nameField");
        onEdt(() -> name.setText("famille c1"));
        click(plots, "searchButton");
        // The plot search keeps the first location, its plot and the deceased in it.
        assertEquals(List.of(first, martin, jean), nodes());

        onEdt(() -> find(dialog, JTabbedPane.class, p -> true).setSelectedIndex(1));
        DeceasedSearchForm deceased = find(dialog, DeceasedSearchForm.class, p -> true);
        // Switching tabs clears the plot form, which is why its check box reads unselected.
        assertFalse(((JCheckBox) get(plots, "withName")).isSelected(), "a tab switch resets the forms");
        click(deceased, "withBirthName");
        JTextField birthName = get(deceased, "birthNameField");
        // Lower-case "roux" finds the birth name stored as "Roux".
        onEdt(() -> birthName.setText("roux"));
        click(deceased, "searchButton");
        assertEquals(List.of(second, durand, paul), nodes());
        click(deceased, "closeButton");
        assertFalse(dialog.isShowing());
    }

    @Test
    void todaySearchShowsTheEndedConcessions() throws Exception {
        AbstractButton clock = get(find(frame, ToolBar.class, p -> true), "searchToday");
        // The click is queued with later rather than run with onEdt, since it shows a message that
        // answer(0) then reads and closes.
        later(clock::doClick);
        assertEquals("Une concession est échue.", answer(0));
        // The tree filters after the message closes, so the test waits until the first location is
        // in row 1.
        waitFor(() -> tree.getRowCount() > 1 && tree.getPathForRow(1).getLastPathComponent().equals(first));
        assertEquals(List.of(first, martin, jean), nodes());
    }
}
