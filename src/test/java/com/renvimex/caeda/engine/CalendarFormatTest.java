package com.renvimex.caeda.engine;

import static org.junit.Assert.assertEquals;

import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts with a date format without names and only five weekday names, from the first start of
 * this JVM on.
 */
public class CalendarFormatTest extends ServerTest {

    @Before
    @Override
    public void start() throws Exception {
        // Replacing the named format also cuts the first two weekday names, so /today must work
        // without the names its format no longer uses.
        configureFirst("'&6{day_name}, the {day_with_suffix} of {month_name}, year {year}'\nweekday-names: [Moonday, Tiwday, ",
                "'&6Day {day_with_suffix}, year {year}'\nweekday-names: [");
        super.start();
    }

    @Test
    public void todayNeedsOnlyTheNamesInItsFormat() {
        Player alice = server.join("Alice");
        server.console("/setyear 2");
        type(alice, "/today");
        // The date has no weekday in it, so the short list of names never matters.
        assertEquals("Day 1st, year 2", last(alice));
    }

}
