/*
 * Runs map import, database reset and the about box on one shared database, in the order set by
 * @Order. The reset test depends on the six locations the map import creates. setUp copies
 * nothing: it edits the fixture's DXF file in place, adding one more text entity, and then starts
 * the frame logged in as admin. The import and reset tests read the messages each dialog reports
 * and count the rows left in each table.
 */
package gui.dialogs.menu;

import static gui.AppFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import beans.model.BurialPlot;
import beans.model.Location;

import context.Context;

import gui.MainFrame;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Jobs 16, 15 and 19: map import, database reset and the about box.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DatabaseMenuTest {

    private static Context context;
    private static MainFrame frame;

    @BeforeAll
    static void setUp() throws Exception {
        createDatabase();
        context = newContext();
        // One more number on the numbering layer, outside every plot.
        Path dxf = dxfFile(context).toPath();
        List<String> lines = Files.readAllLines(dxf, StandardCharsets.UTF_8);
        // Lines come in DXF group-code and value pairs. Inserting before the line just before the
        // last ENDSEC puts the new entity ahead of that section end's "  0" code, keeping the
        // pairs aligned.
        int end = lines.lastIndexOf("ENDSEC") - 1;
        // In DXF group codes, 5 is the handle, 8 the layer, 10 and 20 the position, 40 the text
        // height and 1 the text, so this adds the number 99 at point (2, 2).
        lines.addAll(end, List.of("  0", "TEXT", "  5", "F99", "  8", "NUMEROTATION", " 10", "2.0", " 20", "2.0",
                " 40", "1.0", "  1", "99"));
        Files.write(dxf, lines, StandardCharsets.UTF_8);
        frame = start(context, "admin", "admin");
    }

    @Test
    @Order(1)
    void mapImportMatchesEachNumberToItsPlot() throws Exception {
        MapImportDialog dialog = open(frame, "mapImportItem", MapImportDialog.class);
        String results = startImport(dialog, MapImportDialog.PROP_END_MAP_IMPORT);
        assertTrue(results.contains("Emplacement 6 créé."), results);
        // The added number 99 lies in no plot, so it gives the one error next to six imported
        // numbers.
        assertTrue(results.contains("Aucune concession trouvée pour le numéro 99."), results);
        assertTrue(results.contains("6 importées, 1 erreurs."), results);
        // References 1 to 6 each get the DXF handle A1 to A6 and location type 1.
        for (int i = 1; i <= 6; i++) {
            List<Location> found = context.getDaoFactory().getLocationDAO().queryForEq("REFERENCE", "" + i);
            assertEquals("A" + i, found.get(0).getDxfHandle());
            assertEquals(1, found.get(0).getLocationType().getId());
        }

        // In insert mode, every number already has its location, so all six plus 99 are refused,
        // and the location count stays at 6.
        AbstractButton insert = get(dialog, "insertRadio");
        onEdt(() -> insert.setSelected(true));
        results = startImport(dialog, MapImportDialog.PROP_END_MAP_IMPORT);
        assertTrue(results.contains("La concession A1 n'est pas valide :"), results);
        assertTrue(results.contains("Cette référence est déjà utilisée."), results);
        assertTrue(results.contains("0 importées, 7 erreurs."), results);
        assertEquals(6, context.getDaoFactory().getLocationDAO().countOf());
        onEdt(dialog::dispose);
    }

    static void reset(String radio) throws Exception {
        ResetDbDialog dialog = open(frame, "resetDbItem", ResetDbDialog.class);
        AbstractButton button = get(dialog, radio);
        onEdt(() -> button.setSelected(true));
        // runTask clicks the reset button and returns the confirmation text, which must be the
        // permanent-deletion question.
        assertEquals("Supprimer définitivement ces fiches ?",
                runTask(dialog, "resetButton", ResetDbDialog.PROP_END_RESET_DB));
        onEdt(dialog::dispose);
    }

    @Test
    @Order(2)
    void resetEmptiesDeceasedThenPlotsThenLocations() throws Exception {
        Location location = context.getDaoFactory().getLocationDAO().queryForEq("REFERENCE", "1").get(0);
        BurialPlot plot = burialPlot(context, location, "C1", null, null);
        deceased(context, plot, "Jean", "Martin");
        // Resetting deceased leaves the plot. Resetting plots also removes the deceased created
        // again. Resetting locations removes all six but keeps the 5 location types.
        reset("deceasedRadio");
        assertEquals(0, context.getDaoFactory().getDeceasedDAO().countOf());
        assertEquals(1, context.getDaoFactory().getBurialPlotDAO().countOf());
        deceased(context, plot, "Jean", "Martin");
        reset("burialPlotRadio");
        assertEquals(0, context.getDaoFactory().getDeceasedDAO().countOf());
        assertEquals(0, context.getDaoFactory().getBurialPlotDAO().countOf());
        assertEquals(6, context.getDaoFactory().getLocationDAO().countOf());
        reset("locationRadio");
        assertEquals(0, context.getDaoFactory().getLocationDAO().countOf());
        assertEquals(5, context.getDaoFactory().getLocationTypeDAO().countOf());
    }

    @Test
    @Order(3)
    void aboutShowsTheVersionFromTheConfiguration() throws Exception {
        AboutDialog about = open(frame, "aboutItem", AboutDialog.class);
        assertEquals("À propos", about.getTitle());
        // The about box shows the configured version followed by a line break.
        assertTrue(texts(about).contains(context.getConfiguration().getString("version") + "\n"));
        AbstractButton close = get(about, "closeButton");
        onEdt(close::doClick);
        // isShowing is checked straight after the click, which ran on the event dispatch thread
        // through onEdt.
        assertFalse(about.isShowing());
    }
}
