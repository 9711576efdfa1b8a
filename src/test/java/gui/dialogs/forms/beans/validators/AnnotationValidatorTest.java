/*
 * Checks the rules that AnnotationValidator reads from BurialPlot, and the French messages it
 * gives, against a database that holds one location and a plot with reference C1. messages turns a
 * ValidationResult into its texts in order. Each test starts from valid(), a plot that passes, and
 * changes fields to make chosen rules fail. The validator is shared by all tests, so the exclusion
 * test removes the exclusion it adds.
 */
package gui.dialogs.forms.beans.validators;

import static gui.AppFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import beans.model.BurialPlot;
import beans.model.Location;

import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;

import context.Context;

import gui.dialogs.forms.beans.validators.testers.InDatabaseTester;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The annotation rules of the forms and imports, and their messages.
 */
class AnnotationValidatorTest {

    private static Context context;
    private static AnnotationValidator<BurialPlot> validator;
    private static Location location;

    @BeforeAll
    static void setUp() throws Exception {
        createDatabase();
        context = new Context();
        context.getDaoFactory().beginConnectionScope();
        validator = new AnnotationValidator<>(context, BurialPlot.class);
        location = location(context, "A1", "1");
        burialPlot(context, location, "C1", null, null);
    }

    private static List<String> messages(ValidationResult result) {
        List<String> texts = new ArrayList<>();
        for (ValidationMessage message : result.getMessages()) {
            // \h matches any horizontal whitespace, including no-break spaces. These are turned
            // into plain spaces so expected texts such as "5 000" can be written with an ordinary
            // space.
            texts.add(message.formattedText().replaceAll("\\h", " "));
        }
        return texts;
    }

    private static BurialPlot valid() throws Exception {
        BurialPlot plot = new BurialPlot();
        plot.setLocation(location);
        // The plot type with id 1 must exist in the new database, or the type rule would fail.
        plot.setBurialPlotType(context.getDaoFactory().getBurialPlotTypeDAO().queryForId(1));
        plot.setReference("C2");
        plot.setCreatedAt(new Date());
        return plot;
    }

    @Test
    void validBeanHasNoMessageAndNullOptionalValuesPass() throws Exception {
        assertTrue(messages(validator.validate(valid())).isEmpty());
    }

    @Test
    void requiredAndForeignValuesMustBeSetAndStored() throws Exception {
        BurialPlot plot = valid();
        plot.setLocation(null);
        plot.setBurialPlotType(null);
        assertEquals(List.of("L'emplacement est obligatoire.", "Le type est obligatoire."),
                messages(validator.validate(plot)));
        Location missing = new Location();
        // Id 999 is never stored, and id 998 on the plot itself makes the validator check that the
        // plot's own row exists. This gives one message for each.
        missing.setId(999);
        plot = valid();
        plot.setLocation(missing);
        plot.setId(998);
        assertEquals(List.of("Cet emplacement n'est pas dans la base.", "Cette fiche n'est pas dans la base."),
                messages(validator.validate(plot)));
    }

    @Test
    void lengthsAndValuesAreBounded() throws Exception {
        BurialPlot plot = valid();
        // Each value lies just outside its bound: a name of 2 for a minimum of 3, a reference of
        // 51 for a maximum of 50, capacity 0, duration 101 and empty comments against a minimum
        // length of 1.
        plot.setName("ab");
        plot.setReference("R".repeat(51));
        plot.setCapacity(0);
        plot.setDuration(101);
        plot.setComments("");
        assertEquals(List.of("Le nom doit avoir de 3 à 100 caractères.",
                "La référence doit avoir de 1 à 50 caractères.",
                "La capacité doit être comprise entre 1 et 50.",
                "La durée doit être comprise entre 1 et 100.",
                "Les commentaires doivent avoir de 1 à 5 000 caractères."),
                messages(validator.validate(plot)));
        // The bounds themselves pass: a name of 3 characters, capacity 50 and duration 1.
        plot = valid();
        plot.setName("abc");
        plot.setCapacity(50);
        plot.setDuration(1);
        assertTrue(messages(validator.validate(plot)).isEmpty());
    }

    @Test
    void referenceInUseIsRefusedUnlessExcluded() throws Exception {
        BurialPlot plot = valid();
        plot.setReference("C1");
        assertEquals(List.of("Cette référence est déjà utilisée."), messages(validator.validate(plot)));
        // Excluding InDatabaseTester on reference lets the used reference C1 pass, and
        // removeExclusions turns the check back on.
        validator.addExclusion("reference", InDatabaseTester.class);
        assertTrue(messages(validator.validate(plot)).isEmpty());
        validator.removeExclusions();
        assertEquals(1, messages(validator.validate(plot)).size());
        // Asking for the same exclusion on createdAt throws an exception.
        assertThrows(Exception.class, () -> validator.addExclusion("createdAt", InDatabaseTester.class));
    }
}
