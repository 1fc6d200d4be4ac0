package com.jalnoren.aiolos.e.logic;

import static org.junit.Assert.assertEquals;

import com.jalnoren.aiolos.ServiceHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("", service.report().optString("yea"));
    }
}
