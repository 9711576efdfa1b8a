/*
 * Runs CSV export and import through the application's own dialogs in a running frame. The
 * database is seeded with one location, one plot and one deceased, Jean, whose birth date has
 * month precision. export and importFile open their dialog from its menu item, pick the file
 * through the dialog's file chooser and select radio buttons by name. They then run it and close
 * it: export returns the written lines and importFile the result text. The tests check headers,
 * field values, per-row messages and the number of rows stored afterwards.
 */
package gui.dialogs.menu;

import static gui.AppFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import beans.model.BurialPlot;
import beans.model.DateType;
import beans.model.Deceased;
import beans.model.Location;

import context.Context;

import gui.MainFrame;
import gui.dialogs.AbstractDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 13 and 14: CSV export and import, in both formats, with the per-row messages.
 */
class CsvTest {

    private static Context context;
    private static MainFrame frame;
    private static Deceased jean;

    @BeforeAll
    static void setUp() throws Exception {
        createDatabase();
        context = newContext();
        context.getDaoFactory().beginConnectionScope();
        Location location = location(context, "A1", "1");
        // GregorianCalendar months start at 0, so this is 1 January 2000, with 30 as the last
        // argument.
        BurialPlot plot = burialPlot(context, location, "C1", new GregorianCalendar(2000, 0, 1).getTime(), 30);
        jean = deceased(context, plot, "Jean", "Martin");
        // The birth date and its month precision are set after creation and written with update,
        // which is what makes the export show 03/1920.
        jean.setBirthDate(new GregorianCalendar(1920, Calendar.MARCH, 1).getTime());
        jean.setBirthDateType(context.getDaoFactory().getDateTypeDao().queryForId(DateType.MONTH));
        context.getDaoFactory().getDeceasedDAO().update(jean);
        frame = start(context, "admin", "admin");
    }

    static void choose(AbstractDialog dialog, File file) throws Exception {
        AbstractButton button = get(dialog, "fileButton");
        JFileChooser chooser = get(dialog, "fileChooser");
        later(button::doClick);
        waitFor(chooser::isShowing);
        // Setting the file and approving it on the event dispatch thread acts like a user choosing
        // the file and confirming.
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        waitFor(() -> !chooser.isShowing());
    }

    static void select(AbstractDialog dialog, String... radios) throws Exception {
        for (String radio : radios) {
            AbstractButton button = get(dialog, radio);
            onEdt(() -> button.setSelected(true));
        }
    }

    static List<String> export(File file, String... radios) throws Exception {
        ExportDialog dialog = open(frame, "exportItem", ExportDialog.class);
        choose(dialog, file);
        select(dialog, radios);
        AbstractButton start = get(dialog, "startButton");
        onEdt(start::doClick);
        // The test treats the start button being enabled again as the end of the export.
        waitFor(start::isEnabled);
        onEdt(dialog::dispose);
        // The path is read back from the dialog's field, which may differ from the chosen file.
        // The first test shows this: ".csv" is added to the name.
        return Files.readAllLines(new File(((JTextField) get(dialog, "filePath")).getText()).toPath(),
                StandardCharsets.ISO_8859_1);
    }

    static String importFile(File file, String... radios) throws Exception {
        ImportDialog dialog = open(frame, "importItem", ImportDialog.class);
        choose(dialog, file);
        select(dialog, radios);
        // startImport is given the property name the dialog reports at the end of the import, and
        // returns the result text.
        String results = startImport(dialog, ImportDialog.PROP_END_IMPORT);
        onEdt(dialog::dispose);
        return results;
    }

    @Test
    void frenchExcelExportOfDeceasedImportsBackAndReportsEachRow() throws Exception {
        File file = HOME.resolve("deceased.csv").toFile();
        // The file is chosen without an extension, and the export writes it as deceased.csv.
        List<String> lines = export(new File(HOME.toFile(), "deceased"), "excelRadio", "isoRadio", "deceasedRadio");
        assertEquals(lines, Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1), "'.csv' is added");
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("DÉFUNT Id;DÉFUNT Prénom;"), lines.get(0));
        assertTrue(lines.get(0).endsWith(";FICHE Créé le;FICHE Modifié le"), lines.get(0));
        // The Excel format separates fields with semicolons and writes the month-precision birth
        // date as 03/1920.
        assertTrue(lines.get(1).startsWith(jean.getId() + ";Jean;;;Martin;03/1920;2;"), lines.get(1));

        // The row carries Jean's id, so importing it adds no new deceased, as the count of 2 at
        // the end shows.
        assertEquals("Ligne 1 importée.\n1 importées, 0 erreurs.", importFile(file, "excelRadio", "isoRadio").trim());

        // The -1 limit keeps trailing empty fields, so each rebuilt row has as many columns as the
        // header.
        String[] row = lines.get(1).split(";", -1);
        List<String> rows = new ArrayList<>(List.of(lines.get(0)));
        // Row 1 has no id and the last name Curie, so it is inserted. Row 2 keeps Curie but has
        // the birth date "mars", which cannot be read. Row 3 restores the date but has a
        // 101-character last name, which fails validation.
        row[0] = "";
        row[4] = "Curie";
        rows.add(String.join(";", row));
        row[5] = "mars";
        rows.add(String.join(";", row));
        row[5] = "03/1920";
        row[4] = "X".repeat(101);
        rows.add(String.join(";", row));
        Files.write(file.toPath(), rows, StandardCharsets.ISO_8859_1);
        String results = importFile(file, "excelRadio", "isoRadio");
        assertTrue(results.contains("Ligne 1 importée."), results);
        assertTrue(results.contains("Valeur erronée dans la colonne DÉFUNT Date de naissance, ligne 2."), results);
        assertTrue(results.contains("La ligne 3 n'est pas valide :"), results);
        assertTrue(results.contains("Le nom doit avoir de 1 à 100 caractères."), results);
        assertTrue(results.contains("1 importées, 2 erreurs."), results);
        // Only row 1 stored a Curie, since row 2 failed. That leaves Jean and the new Curie as the
        // 2 deceased.
        assertEquals(1, context.getDaoFactory().getDeceasedDAO().queryForEq("LAST_NAME", "Curie").size());
        assertEquals(2, context.getDaoFactory().getDeceasedDAO().countOf());
    }

    @Test
    void plainCsvExportOfLocationsIsReadByTheImport() throws Exception {
        File file = HOME.resolve("locations.csv").toFile();
        List<String> lines = export(file, "defaultRadio", "utf8Radio", "locationRadio");
        // The plain format uses commas, and lines end with CRLF, so the raw UTF-8 text is split on
        // "\r\n" to get the header.
        assertEquals("EMPLACEMENT Id,EMPLACEMENT Référence,EMPLACEMENT Identifiant DXF,EMPLACEMENT Commentaires,"
                + "EMPLACEMENT Id du type,EMPLACEMENT Type,FICHE Créé le,FICHE Modifié le",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r\n")[0]);
        assertEquals(2, lines.size());
        String[] exported = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\r\n");
        // No id, reference 2, DXF handle A2 and type id 1, so the import inserts a new location.
        Files.write(file.toPath(), List.of(exported[0], ",2,A2,,1,,,"), StandardCharsets.UTF_8);
        assertTrue(importFile(file, "defaultRadio", "utf8Radio", "locationRadio").contains("1 importées, 0 erreurs."));
        assertEquals("A2", context.getDaoFactory().getLocationDAO().queryForEq("REFERENCE", "2").get(0).getDxfHandle());
        // An updated row that keeps its reference, then a new row with a used reference.
        Files.write(file.toPath(), List.of(exported[0], exported[1], ",2,A3,,1,,,"), StandardCharsets.UTF_8);
        String results = importFile(file, "defaultRadio", "utf8Radio", "locationRadio");
        assertTrue(results.contains("Ligne 1 importée."), results);
        assertTrue(results.contains("Cette référence est déjà utilisée."), results);
        assertTrue(results.contains("1 importées, 1 erreurs."), results);
        // A header that matches none of the known columns, chosen without selecting any radio
        // button.
        Files.write(file.toPath(), List.of("a,b", "1,2"), StandardCharsets.UTF_8);
        ImportDialog dialog = open(frame, "importItem", ImportDialog.class);
        choose(dialog, file);
        AbstractButton start = get(dialog, "startButton");
        later(start::doClick);
        // Two dialogs follow the click. The first is answered without reading its text, and the
        // second carries the mismatch message.
        answer(0);
        assertEquals("Le fichier ne correspond pas aux données choisies.", answer(0));
        onEdt(dialog::dispose);
    }
}
