/*
 * Groups the enums that describe a statistic's availability, value kind and display form.
 */
package fr.zalritia.commons.activities.statistiques;

/** What describes a statistic. */
public class StatTools {
    public enum StatDispo { OK, INDISPONIBLE }

    public enum DataType { AMT, PRIX }

    public enum StatDisplayType { CHART }
}
