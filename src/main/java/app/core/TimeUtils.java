package app.core;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Calendar helpers for times given in milliseconds.
 */
public class TimeUtils {

	/** The local midnight that starts the day holding the given time. */
	public static long startOfDay(long timeMillis) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(timeMillis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
