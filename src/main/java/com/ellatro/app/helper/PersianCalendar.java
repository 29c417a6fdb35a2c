/*
 * A GregorianCalendar, fixed to GMT, that keeps a Persian year, month and day alongside its own
 * fields. The overrides of set, setTimeInMillis and setTimeZone each call updatePersianFields,
 * which counts whole days from a fixed starting instant, converts them with PersianCalendarMath
 * and unpacks the result; formatDate, formatDateTime and toString read the cached values.
 */
package com.ellatro.app.helper;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class PersianCalendar extends GregorianCalendar {

    private int persianYear;
    private int persianMonth;
    private int persianDay;

    private String separator = "/";

    public PersianCalendar() {

        // setTimeZone is overridden below, so this call also fills the Persian fields for the
        // current time.
        setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    /**
     * Values 0 to 9 gain a leading zero (5 gives "05"); larger values are returned as is (1402
     * stays "1402").
     */
    private String padTwoDigits(int number) {
        if (number > 9) {
            return String.valueOf(number);
        } else {
            return "0" + number;
        }
    }

    /**
     * Do the conversion whenever a new date is given
     */
    protected void updatePersianFields() {
        final long startingTimeMillis = -210866803200000L;
        long timeMillis = getTimeInMillis();

        long timeDiff = (long) Math.floor(timeMillis - startingTimeMillis);
        // Integer division keeps whole days only; this count is what toPersianDate takes as jdn.
        long daysSinceStarting = timeDiff / (24 * 60 * 60 * 1000);

        long fullDate = PersianCalendarMath.toPersianDate(daysSinceStarting);

        // toPersianDate packs year, zero-based month and day as (y << 16) | (m << 8) | day, so
        // year 1400, month 0, day 1 arrives as 91750401. The int mask widens with sign extension,
        // so every bit above 16 is kept for the year.
        long year = (fullDate & 0xFFFF0000) >> 16;
        int tempMonth = (int) (fullDate & 0x0000FF00) >> 8;
        int day = (int) (fullDate & 0x000000FF);

        // A year of 0 or less is moved down by one, so 0 becomes -1 and no year zero is stored.
        year = (year <= 0) ? --year : year;

        this.persianYear = (int) year;
        this.persianMonth = tempMonth;
        this.persianDay = day;
    }

    /**
     * The stored month is zero-based; callers and both formatters see 1 to 12.
     */
    public int getPersianMonth() {
        return persianMonth + 1;
    }

    public String formatDate() {

        StringBuilder st = new StringBuilder();
        st.append(padTwoDigits(persianYear));
        st.append(separator);
        st.append(padTwoDigits(getPersianMonth()));
        st.append(separator);
        st.append(padTwoDigits(persianDay));
        return st.toString();
    }

    public String formatDateTime() {
        StringBuilder st = new StringBuilder();
        st.append(padTwoDigits(persianYear));
        st.append(separator);
        st.append(padTwoDigits(getPersianMonth()));
        st.append(separator);
        st.append(padTwoDigits(persianDay));
        st.append(" ");
        st.append(padTwoDigits(this.get(Calendar.HOUR_OF_DAY)));
        st.append(":");
        st.append(padTwoDigits(this.get(Calendar.MINUTE)));
        st.append(":");
        st.append(padTwoDigits(this.get(Calendar.SECOND)));
        return st.toString();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public void set(int field, int value) {
        super.set(field, value);
        updatePersianFields();
    }

    @Override
    public void setTimeInMillis(long millis) {
        super.setTimeInMillis(millis);
        updatePersianFields();
    }

    @Override
    public void setTimeZone(TimeZone value) {
        super.setTimeZone(value);
        updatePersianFields();
    }

    @Override
    public String toString() {
        String originalString = super.toString();
        originalString = originalString.substring(0, originalString.length() - 1);
        originalString = originalString + ",PersianDate=" + formatDate() + "]";
        return originalString;
    }
}
