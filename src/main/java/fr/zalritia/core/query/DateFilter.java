/*
 * Builds a SQLite condition of the form alias.column BETWEEN 'min' AND 'max'. The bounds are
 * written as yyyy-MM-dd HH:mm:ss in the device's time zone, so they compare correctly as text
 * against dates stored in that format.
 */
package fr.zalritia.core.query;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A SQLite condition keeping the rows whose alias.column lies between two dates. */
public class DateFilter {
    /**
     * One minute added only to the upper bound when the margin is on.
     */
    private static final long MARGE_SYNCHRO_MS = 60_000L;
    public static final String SQLITE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final String alias;
    private final String column;
    private final Date dateMin;
    private final Date dateMax;
    private final boolean withMargeSynchro;

    public DateFilter(String alias, String column, Date dateMin, Date dateMax, boolean withMargeSynchro) {
        this.alias = alias;
        this.column = column;
        this.dateMin = dateMin;
        this.dateMax = dateMax;
        this.withMargeSynchro = withMargeSynchro;
    }

    public static String format(Date date) {
        // A new formatter on each call, since SimpleDateFormat keeps state while formatting.
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(SQLITE_DATE_FORMAT, Locale.US).format(date);
    }

    public String generateSqlitePart() {
        return generateSqlitePart(false);
    }

    /**
     * With entireDays, the bounds widen to 00:00:00 of the first day and 23:59:59 of the last.
     * With the margin on too, a max at 14:30 ends at 00:00:59 of the next day.
     */
    public String generateSqlitePart(boolean entireDays) {
        Date min = entireDays ? dayBound(dateMin, 0, 0, 0) : dateMin;
        Date max = entireDays ? dayBound(dateMax, 23, 59, 59) : dateMax;
        if (withMargeSynchro) {
            max = new Date(max.getTime() + MARGE_SYNCHRO_MS);
        }
        // The alias and column are inserted exactly as given.
        return alias + "." + column + " BETWEEN '" + format(min) + "' AND '" + format(max) + "'";
    }

    private static Date dayBound(Date date, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // Milliseconds are left as they are, but format drops them.
        return calendar.getTime();
    }
}
