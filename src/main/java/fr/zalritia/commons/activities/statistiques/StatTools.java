package fr.zalritia.commons.activities.statistiques;

/** What describes a statistic. */
public class StatTools {
    /** INDISPONIBLE: no data holds what it reads. */
    public enum StatDispo { OK, INDISPONIBLE }

    /** AMT: a count; PRIX: a price. */
    public enum DataType { AMT, PRIX }

    /** CHART: one row per label, shown as text. */
    public enum StatDisplayType { CHART, VALUE }
}
