/*
 * Lists the twelve zodiac signs. Each is built from string and drawable resource ids and a start
 * and end date in 2018, but keeps only the start date, which getStartDate hands out.
 */
package com.belmerix.launcher3.api.horoscope.model;

import com.home.horoscope.libra.theme.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public enum  ZodiacSign {
    /**
     * The constants are declared in order of ascending start date within 2018, from Aquarius on
     * January 21 to Capricorn on December 22, so values() returns them in that order.
     */
    AQUARIUS(R.string.aquarius, R.string.aquarius_description, R.drawable.aquarius,
            new GregorianCalendar(2018, Calendar.JANUARY, 21), new GregorianCalendar(2018, Calendar.FEBRUARY, 19)),
    PISCES(R.string.pisces, R.string.pisces_description, R.drawable.pisces,
            new GregorianCalendar(2018, Calendar.FEBRUARY, 20), new GregorianCalendar(2018, Calendar.MARCH, 20)),
    ARIES(R.string.aries, R.string.aries_description, R.drawable.aries,
            new GregorianCalendar(2018, Calendar.MARCH, 21), new GregorianCalendar(2018, Calendar.APRIL, 20)),
    TAURUS(R.string.taurus, R.string.taurus_description, R.drawable.taurus,
            new GregorianCalendar(2018, Calendar.APRIL, 21), new GregorianCalendar(2018, Calendar.MAY, 21)),
    GEMINI(R.string.gemini, R.string.gemini_description, R.drawable.gemini,
            new GregorianCalendar(2018, Calendar.MAY, 22), new GregorianCalendar(2018, Calendar.JUNE, 21)),
    CANCER(R.string.cancer, R.string.cancer_description, R.drawable.cancer,
            new GregorianCalendar(2018, Calendar.JUNE, 22), new GregorianCalendar(2018, Calendar.JULY, 22)),
    LEO(R.string.leo, R.string.leo_description, R.drawable.leo,
            new GregorianCalendar(2018, Calendar.JULY, 23), new GregorianCalendar(2018, Calendar.AUGUST, 22)),
    VIRGO(R.string.virgo, R.string.virgo_description, R.drawable.virgo,
            new GregorianCalendar(2018, Calendar.AUGUST, 23), new GregorianCalendar(2018, Calendar.SEPTEMBER, 23)),
    LIBRA(R.string.libra, R.string.libra_description, R.drawable.libra,
            new GregorianCalendar(2018, Calendar.SEPTEMBER, 24), new GregorianCalendar(2018, Calendar.OCTOBER, 23)),
    SCORPIO(R.string.scorpio, R.string.scorpio_description, R.drawable.scorpio,
            new GregorianCalendar(2018, Calendar.OCTOBER, 24), new GregorianCalendar(2018, Calendar.NOVEMBER, 22)),
    SAGITTARIUS(R.string.sagittarius, R.string.sagittarius_description, R.drawable.sagittarius,
            new GregorianCalendar(2018, Calendar.NOVEMBER, 23), new GregorianCalendar(2018, Calendar.DECEMBER, 21)),
    CAPRICORN(R.string.capricorn, R.string.capricorn_description, R.drawable.capricorn,
            new GregorianCalendar(2018, Calendar.DECEMBER, 22), new GregorianCalendar(2018, Calendar.JANUARY, 20));


    /**
     * Months use the zero-based Calendar constants. For LIBRA's start of Calendar.SEPTEMBER day
     * 24, get(Calendar.MONTH) gives 8 and get(Calendar.DAY_OF_MONTH) gives 24.
     */
    private GregorianCalendar startDate;

    // Only the start date is kept; the other arguments are unused.
    ZodiacSign(int name, int description, int icon, GregorianCalendar startDate, GregorianCalendar endDate) {
        this.startDate = startDate;
    }

    /**
     * Returns the enum's own GregorianCalendar rather than a copy. Each constant is a single
     * shared instance, so any change a caller makes to the returned calendar is seen by every
     * later caller.
     */
    public GregorianCalendar getStartDate() {
        return startDate;
    }
}
