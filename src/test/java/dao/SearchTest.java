/*
 * Builds one location with three burial plots and two deceased once for the whole class, then
 * checks through BurialPlotDao that each search object criterion filters only when its with-flag
 * is set. Deceased criteria return the plots that hold a matching deceased, the today count finds
 * the concessions that have ended, and text search matches the first name and then the last name.
 * The test methods only read the shared rows, so their order does not matter.
 */
package dao;

import static gui.AppFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import beans.model.BurialPlot;
import beans.model.Deceased;
import beans.model.Location;
import beans.search.BurialPlotSO;
import beans.search.DeceasedSO;

import context.Context;

import dao.model.BurialPlotDao;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The search conditions that the tree, the advanced search and the today search rest on.
 */
class SearchTest {

    private static Context context;
    private static BurialPlotDao plots;
    /**
     * The only location: every findBy and search call is limited to it.
     */
    private static Location location;
    private static BurialPlot martin;
    private static BurialPlot durand;
    private static BurialPlot unknown;
    private static Deceased paul;

    /**
     * Midnight on 1 January of that year, in the default time zone; for example, date(1999) to
     * date(2001) brackets a sale on date(2000).
     */
    static Date date(int year) {
        return new GregorianCalendar(year, Calendar.JANUARY, 1).getTime();
    }

    @BeforeAll
    static void setUp() throws Exception {
        createDatabase();
        context = new Context();
        // The scope is opened once before the first DAO call and is not ended anywhere in this
        // class.
        context.getDaoFactory().beginConnectionScope();
        plots = context.getDaoFactory().getBurialPlotDAO();
        location = location(context, "A1", "1");
        // martin is sold in 2000 for 10 years, so its concession ends in 2010. The update stores
        // capacity 2 and a comment over the fixture's capacity 4.
        martin = burialPlot(context, location, "C1", date(2000), 10);
        martin.setComments("allée nord");
        martin.setCapacity(2);
        plots.update(martin);
        // durand is sold in 2020 for 50 years, ending in 2070, with type 2 and capacity 6. It is
        // the only plot that differs from the fixture's type 1.
        durand = burialPlot(context, location, "C2", date(2020), 50);
        durand.setBurialPlotType(context.getDaoFactory().getBurialPlotTypeDAO().queryForId(2));
        durand.setCapacity(6);
        plots.update(durand);
        // unknown keeps no sale date, no duration and the fixture's capacity 4, so it is the plot
        // that the null-bound date criteria must select.
        unknown = burialPlot(context, location, "C3", null, null);
        // Jean gets every optional text and both dates. Paul has no birth date, so only Jean can
        // match a birth date range.
        Deceased jean = deceased(context, martin, "Jean", "Martin");
        jean.setBirthName("Lefèvre");
        jean.setNickName("Jeannot");
        jean.setBirthDate(date(1920));
        jean.setDeathDate(date(1990));
        jean.setComments("maire");
        context.getDaoFactory().getDeceasedDAO().update(jean);
        paul = deceased(context, durand, "Paul", "Durand");
        paul.setBirthName("Roux");
        paul.setNickName("Popol");
        paul.setDeathDate(date(2019));
        paul.setDeceasedType(context.getDaoFactory().getDeceasedTypeDAO().queryForId(2));
        context.getDaoFactory().getDeceasedDAO().update(paul);
    }

    /**
     * Builds an empty BurialPlotSO, lets the lambda set its criteria, and searches the plots of
     * the shared location.
     */
    private static List<BurialPlot> plots(Consumer<BurialPlotSO> criteria) throws Exception {
        BurialPlotSO so = new BurialPlotSO();
        criteria.accept(so);
        return plots.findBy(location, so);
    }

    /**
     * The findBy overload that takes a DeceasedSO still returns burial plots, namely those that
     * hold a matching deceased.
     */
    private static List<BurialPlot> byDeceased(Consumer<DeceasedSO> criteria) throws Exception {
        DeceasedSO so = new DeceasedSO();
        criteria.accept(so);
        return plots.findBy(location, so);
    }

    @Test
    void burialPlotCriteriaCountOnlyWhenTheirFlagIsSet() throws Exception {
        // A name without its with-flag is ignored, so all three plots come back.
        assertEquals(3, plots(so -> so.setName("Famille C1")).size());
        assertEquals(List.of(martin), plots(so -> {
            so.setWithName(true);
            // Lower case still matches Famille C1, so the name match ignores case.
            so.setName("famille c1");
        }));
        assertEquals(List.of(durand), plots(so -> {
            so.setWithReference(true);
            // Only C2 contains 2, so part of the reference is enough to match.
            so.setReference("2");
        }));
        assertEquals(List.of(martin), plots(so -> {
            so.setWithComments(true);
            so.setComments("NORD");
        }));
        assertEquals(List.of(durand), plots(so -> {
            so.setWithBurialPlotType(true);
            so.setBurialPlotType(durand.getBurialPlotType());
        }));
        assertEquals(List.of(durand), plots(so -> {
            so.setWithCapacity(true);
            so.setCapacityStart(5);
            // A null end leaves the range open: capacities 2, 6 and 4 against a minimum of 5 keep
            // only durand.
            so.setCapacityEnd(null);
        }));
        assertEquals(List.of(martin), plots(so -> {
            so.setWithDuration(true);
            // Durations of 10, 50 and none against a maximum of 20 keep only martin; a plot with
            // no duration is not counted.
            so.setDurationStart(null);
            so.setDurationEnd(20);
        }));
        assertEquals(List.of(martin), plots(so -> {
            so.setWithSellDate(true);
            so.setSellDateStart(date(1999));
            so.setSellDateEnd(date(2001));
        }));
        assertEquals(List.of(unknown), plots(so -> {
            so.setWithSellDate(true);
            // With both bounds null, the sale date criterion selects the plots that have no sale
            // date.
            so.setSellDateStart(null);
            so.setSellDateEnd(null);
        }));
        // End date = sale date + duration: 2010 and 2070.
        assertEquals(List.of(durand), plots(so -> {
            so.setWithEndDate(true);
            so.setEndDateStart(date(2060));
            so.setEndDateEnd(date(2080));
        }));
        // No sale date and no duration, with a capacity: no end date.
        assertEquals(List.of(unknown), plots(so -> {
            so.setWithEndDate(true);
            so.setEndDateStart(null);
            so.setEndDateEnd(null);
        }));
    }

    @Test
    void todaySearchCountsTheConcessionsThatHaveEnded() throws Exception {
        // countBy takes no location. With end dates up to now, martin (ended 2010) counts, durand
        // (2070) does not, and unknown has no end date.
        BurialPlotSO so = new BurialPlotSO();
        so.setWithEndDate(true);
        so.setEndDateStart(null);
        so.setEndDateEnd(new Date());
        assertEquals(1, plots.countBy(so));
    }

    @Test
    void deceasedCriteriaSelectTheirBurialPlots() throws Exception {
        assertEquals(List.of(martin), byDeceased(so -> {
            so.setWithFirstName(true);
            so.setFirstName("jean");
        }));
        assertEquals(List.of(durand), byDeceased(so -> {
            so.setWithLastName(true);
            so.setLastName("Durand");
        }));
        assertEquals(List.of(durand), byDeceased(so -> {
            so.setWithBirthName(true);
            so.setBirthName("Roux");
        }));
        assertEquals(List.of(martin), byDeceased(so -> {
            so.setWithNickName(true);
            so.setNickName("Jeannot");
        }));
        assertEquals(List.of(martin), byDeceased(so -> {
            so.setWithComments(true);
            so.setComments("maire");
        }));
        assertEquals(List.of(martin), byDeceased(so -> {
            so.setWithBirthDate(true);
            // Paul has no birth date, so only Jean, born 1920, falls between 1900 and 1950.
            so.setBirthDateStart(date(1900));
            so.setBirthDateEnd(date(1950));
        }));
        assertEquals(List.of(durand), byDeceased(so -> {
            so.setWithDeathDate(true);
            so.setDeathDateStart(date(2000));
            // With an open end, Paul's death in 2019 matches and Jean's in 1990 does not.
            so.setDeathDateEnd(null);
        }));
        assertEquals(List.of(durand), byDeceased(so -> {
            so.setWithDeceasedType(true);
            so.setDeceasedType(paul.getDeceasedType());
        }));
    }

    @Test
    void textSearchMatchesFirstAndLastNameTogether() throws Exception {
        // The location is found through its deceased: a first name followed by part of a last
        // name, with case ignored.
        assertEquals(List.of(location), context.getDaoFactory().getLocationDAO().search("jean mart"));
        assertEquals(List.of(martin), plots.search(location, "Jean Martin"));
        assertEquals(List.of(durand), plots.search(location, "paul"));
        // The reversed order finds nothing, so the words are matched as first name and then last
        // name.
        assertTrue(plots.search(location, "Martin Jean").isEmpty());
        // A quote in the text gives an empty list rather than an error.
        assertTrue(context.getDaoFactory().getLocationDAO().search("o'hara").isEmpty());
    }
}
