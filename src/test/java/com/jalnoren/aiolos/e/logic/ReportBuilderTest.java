/*
 * Checks two paths of the reporting code: a value saved under "bym" is split at its dash into the
 * report's "yea" and "mon" fields, and day counts between two instants follow the calendar across
 * the New York spring clock change instead of dividing elapsed time by a day.
 */
package com.jalnoren.aiolos.e.logic;

import static org.junit.Assert.assertEquals;

import com.jalnoren.aiolos.ServiceHarness;
import com.jalnoren.aiolos.util.AppUtil;
import com.jalnoren.aiolos.util.DateUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReportBuilderTest {

    @Test
    public void birthYearAndMonthGoIntoTheReport() {
        ServiceHarness service = new ServiceHarness("");
        BaseLogic.getInstance().saveUserInfo("bym", "2020-05");
        JSONObject report = service.report();
        assertEquals("2020", report.optString("yea"));
        assertEquals("05", report.optString("mon"));
        assertEquals("jalnoren-app-key", report.optString("aky"));
    }

    @Test
    public void aValueWithoutDashStoresNothing() {
        ServiceHarness service = new ServiceHarness("");
        BaseLogic.getInstance().saveUserInfo("bym", "202005");
        // With no dash nothing is split off, so the field is absent and optString gives the empty
        // string.
        assertEquals("", service.report().optString("yea"));
    }

    @Test
    public void daysAcrossTheSpringDaylightSavingChangeAreCalendarDays() {
        TimeZone zone = TimeZone.getDefault();
        // Calendar.getInstance reads the default zone when it is called, so the zone is switched
        // before either calendar is built, and the finally block restores it for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Calendar lastVisit = Calendar.getInstance();
            lastVisit.set(2026, Calendar.MARCH, 7, 12, 0);
            Calendar now = Calendar.getInstance();
            now.set(2026, Calendar.MARCH, 9, 12, 0);
            // Noon to noon here spans only 47 hours because the clocks jump forward between the
            // two days, so dividing elapsed time by 24 hours would give 1, not 2.
            assertEquals(2, DateUtil.daysBetweenDates(lastVisit.getTime(), now.getTime()));
            // The day count of "sty": late on the 7th to just after midnight on the 9th.
            lastVisit.set(2026, Calendar.MARCH, 7, 23, 30);
            now.set(2026, Calendar.MARCH, 9, 0, 10);
            // Only 23 h 40 min really pass here, yet two calendar days are expected.
            assertEquals(2, AppUtil.daysBetween(lastVisit.getTimeInMillis(), now.getTimeInMillis()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
