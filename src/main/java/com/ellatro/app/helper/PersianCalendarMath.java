/*
 * Integer day arithmetic for the Persian calendar: persianToJdn turns year, zero-based month and
 * day into a day number, and toPersianDate inverts it, returning year, month and day packed into
 * one long.
 */
package com.ellatro.app.helper;

public class PersianCalendarMath {

    /**
     * Floor-based remainder whose sign follows y: modulo(-5, 3) is -5 - (-2 * 3) = 1, where %
     * would give -2.
     */
    public static long modulo(double x, double y) {
        return (long) (x - Math.floor(x / y) * y);
    }

    public static long toPersianDate(long jdn) {
        long r = jdn - PersianCalendarMath.persianToJdn(475, 0, 1);

        long v = modulo(r, 1029983);
        long yp, y;
        if (v != 1029982) {
            double q = (v * 2816.0 + 1031337.0) / 1028522.0;
            yp = (long) Math.floor(q);
        } else {
            yp = 2820;
        }

        // y = yp + (c * 2820) + 474
        y = yp + (long) Math.floor(r / 1029983.0) * 2820 + 474;

        long d, m;
        d = 1 + jdn - persianToJdn(y, 0, 1);
        // Zero-based month from day of year d: d = 32 gives ceil(32/31) - 1 = 1; d = 217 gives
        // ceil(211/30) - 1 = 7.
        m = (int) (d > 186 ? Math.ceil((d - 6) / 30.0) - 1 : Math.ceil(d / 31.0) - 1);

        long day = (int) (jdn - (persianToJdn(y, (int) m, 1) - 1));

        long date = (y << 16) | (m << 8) | day;

        return date;
    }

    public static long persianToJdn(long yP, int mP, int dP) {
        long jdn;

        jdn = 365L * (PersianCalendarMath.modulo(yP - 474, 2820) + 474 - 1) + ((long) Math.floor((682 * (PersianCalendarMath.modulo(yP - 474, 2820) + 474) - 110) / 2816.0)) + 1948320;
        // Months 0 to 5 have 31 days and later ones 30: mP = 7 adds 7*30 + 6 = 216, which is 6*31
        // + 30.
        if (mP < 7) {
            jdn = jdn + mP * 31;
        } else
            jdn = jdn + mP * 30 + 6;
        jdn = jdn + (long) Math.floor((yP - 474) / 2820.0) * 1029983;
        jdn = jdn + dP;

        return jdn;
    }
}
