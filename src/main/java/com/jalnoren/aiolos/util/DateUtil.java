/*
 * Counts calendar days between two dates by setting both to local midnight before subtracting. The
 * result is positive when oDate is later, so 23:00 on the 1st to 00:30 on the 2nd gives 1.
 */
package com.jalnoren.aiolos.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * 计算两日期间的天数
	 */
	public static int daysBetweenDates(Date fDate, Date oDate) {
		Calendar c1 = Calendar.getInstance();
		c1.setTime(fDate);
		c1.set(Calendar.HOUR_OF_DAY, 0);
		c1.set(Calendar.MINUTE, 0);
		c1.set(Calendar.SECOND, 0);
		c1.set(Calendar.MILLISECOND, 0);

		Calendar c2 = Calendar.getInstance();
		c2.setTime(oDate);
		c2.set(Calendar.HOUR_OF_DAY, 0);
		c2.set(Calendar.MINUTE, 0);
		c2.set(Calendar.SECOND, 0);
		c2.set(Calendar.MILLISECOND, 0);
		// d1 comes from oDate and d2 from fDate.
		long d1 = c2.getTime().getTime();
		long d2 = c1.getTime().getTime();

		// Rounded, since a day that crosses a daylight-saving change lasts 23 or 25 hours.
		int days = (int) Math.round((d1 - d2) / (1000.0 * 60 * 60 * 24));

		return days;
	}
}
