/*
 * Converts a Gregorian date to the Persian calendar with integer arithmetic. setDate turns the
 * Gregorian date into a day number with gregorianToJdn, and setFromJdn converts it back to a
 * Gregorian year, uses calculateLeapInfo to find the March day on which the Persian year starts,
 * and counts days from it. The resulting Persian year, month and day are copied into the fields
 * the getters and toString read, which stay 0 until setDate runs.
 */
package com.ellatro.app.helper;

public class PersianDate {
    private int persianYear;
    private int persianMonth;
    private int persianDay;
    private int gregorianYear;
    private int gregorianMonth;
    private int gregorianDay;
    private int leapIndex;
    private int leapOffset;
    private int day;
    private int month;

    private int year;

    private int gregorianToJdn(int year, int month, int day, int mod) {
        // (month - 14) / 12 truncates to -1 for January and February and to 0 for March to
        // December, so the first two months are counted as the end of the previous year.
        int jdn = (((year + 4800 + (month - 14) / 12) * 1461) / 4) + ((month - 2 - (((month - 14) / 12) * 12)) * 367) / 12 -
                ((((year + 4900 + (month - 14) / 12) / 100) * 3) / 4) + day - 32075;
        if (0 == mod) {
            // Gregorian calendar correction
            return jdn - ((((year + 100100 + (month - 8) / 6) / 100) * 3) / 4) + 752;
        } else {
            return jdn;
        }
    }

    /**
     * Takes the Persian year as the Gregorian year minus 621, then dayOfYear counts days from that
     * year's start in March. dayOfYear = 40 gives month 2, day 10.
     */
    private void setFromJdn(int jdn) {
        setGregorianFromJdn(jdn, 0);
        persianYear = gregorianYear - 621;
        calculateLeapInfo(persianYear);
        int dayOfSecondHalf;
        // Zero on the leapOffset day of March, negative before it.
        int dayOfYear = jdn - gregorianToJdn(gregorianYear, 3, leapOffset, 0);
        if (dayOfYear >= 0) {
            if (dayOfYear <= 185) {
                persianMonth = 1 + (dayOfYear / 31);
                persianDay = (dayOfYear % 31) + 1;
                return;
            } else {
                // Days past the six 31-day months. dayOfYear = 200 gives dayOfSecondHalf 14,
                // month 7, day 15.
                dayOfSecondHalf = dayOfYear - 186;
            }
        } else {
            // date falls in the previous Persian year
            persianYear--;
            // dayOfYear = -1 gives dayOfSecondHalf 178, month 12, day 29, or day 30 when leapIndex
            // is 1.
            dayOfSecondHalf = 179 + dayOfYear;
            if (leapIndex == 1) dayOfSecondHalf++;
        }
        persianMonth = 7 + (dayOfSecondHalf / 30);
        persianDay = (dayOfSecondHalf % 30) + 1;
    }

    private void setGregorianFromJdn(int jdn, int mod) {
        int j = jdn * 4 + 139361631;
        if (mod == 0) {
            // Gregorian calendar correction
            j = j + (jdn * 4 + 183187720) / 146097 * 3 / 4 * 4 - 3908;
        }
        int i = j % 1461 / 4 * 5 + 308;
        gregorianDay = i % 153 / 5 + 1;
        gregorianMonth = i / 153 % 12 + 1;
        gregorianYear = j / 1461 - 100100 + (8 - gregorianMonth) / 6;
    }

    /**
     * Sets gregorianYear to iy + 621 and, from the table step that contains iy, leapOffset as the
     * March day used by setFromJdn and leapIndex; with jp not negative, leapIndex ends between 0
     * and 4, a remainder of -1 being replaced by 4. If iy is at or past the last table entry the
     * loop ends without a break and both stay 0.
     */
    private void calculateLeapInfo(int iy) {
        int py, iS, ii, liS, leapJ;
        int leaps[] = new int[]{-61, 9, 38, 199, 426, 686, 756, 818, 1111,
                1181, 1210, 1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456,
                3178};
        int leapGroupIndex = 0;
        leapOffset = leapIndex = leapGroupIndex;
        gregorianYear = iy + 621;
        leapJ = -14;
        py = leaps[0];
        for (ii = 1; ii <= 19; ii++) {
            iS = leaps[ii];
            liS = iS - py;
            if (iy >= iS) {
                leapJ += (liS / 33) * 8 + ((liS % 33) / 4);
                py = iS;
                continue;
            } else {
                int jp = iy - py;
                leapJ = leapJ + ((jp / 33) * 8) + (((jp % 33) + 3) / 4);
                if (((liS % 33) == 4) && (liS - jp == 4)) leapJ++;
                leapGroupIndex = gregorianYear / 4 - ((gregorianYear / 100 + 1) * 3) / 4 - 150;
                leapOffset = 20 + leapJ - leapGroupIndex;
                if (liS - jp < 6) jp = jp - liS + ((liS + 4) / 33) * 33;
                leapGroupIndex = (((jp + 1) % 33) - 1) % 4;
                if (leapGroupIndex == -1) leapGroupIndex = 4;
                leapIndex = leapGroupIndex;
                break;
            }
        }
    }

    public int getDay() {
        return day;
    }

    /**
     * Input is a Gregorian year, month 1 to 12 and day; the getters then return the Persian
     * values.
     */
    public void setDate(int year, int month, int day) {
        setFromJdn(gregorianToJdn(year, month, day, 0));
        this.year = persianYear;
        this.month = persianMonth;
        this.day = persianDay;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    @Override
    public String toString() {
        // Zero-padded, so year 1402, month 1, day 5 gives "1402-01-05".
        return String.format("%04d-%02d-%02d", getYear(), getMonth(), getDay());
    }
}
