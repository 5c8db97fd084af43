package fr.zalritia.commons.activities.statistiques;

import java.util.Date;

/** One statistic: its label and its text over a date range. */
public abstract class StatistiqueData {
    public int lib;

    public StatTools.StatDispo manageStat() {
        return StatTools.StatDispo.OK;
    }

    public abstract String getText(Date dateMin, Date dateMax);
}
