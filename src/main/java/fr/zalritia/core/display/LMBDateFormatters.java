/*
 * Builds day-first French date-time formatters, with or without seconds.
 */
package fr.zalritia.core.display;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LMBDateFormatters {

    public static DateFormat getFrenchDateAndTimeFormatter(boolean withSeconds) {
        // A new SimpleDateFormat on each call, since instances hold mutable state.
        return new SimpleDateFormat(withSeconds ? "dd/MM/yyyy HH:mm:ss" : "dd/MM/yyyy HH:mm", Locale.FRANCE);
    }
}
