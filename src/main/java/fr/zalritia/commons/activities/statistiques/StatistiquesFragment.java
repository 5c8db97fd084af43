/*
 * Shows statistics for one calendar day, chosen with a date picker, and queues a printed sales
 * summary for that day. initView builds a vertical column holding the date button, the print
 * button and a text view, then calls refresh. refresh moves jour to midnight, sets fin to the last
 * second of the same day, and recomputes each statistic over that span. The picker writes into
 * jour and calls refresh, and the print button reads jour and fin, so fin is only set once refresh
 * has run.
 */
package fr.zalritia.commons.activities.statistiques;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zalritia.commons.R;
import fr.zalritia.commons.graphics.LMBRefreshData;
import fr.zalritia.commons.graphics.LMBRefreshFragments;
import fr.zalritia.commons.graphics.OnDataRefresh;
import fr.zalritia.core.printer.RCSinglePrinterManager;
import fr.zalritia.core.printer.wrappers.LMBWrapper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.function.BiFunction;

/** The statistics of a day (today, or the one picked) and the print of its sales summary. */
public abstract class StatistiquesFragment extends LMBRefreshFragments {
    /**
     * Static, so all instances share it: it turns a start and end date into a printable wrapper.
     * The print button calls it, so it must be assigned before that button is pressed.
     */
    public static BiFunction<Date, Date, LMBWrapper> synthese;
    /**
     * Starts as the current moment; refresh rebuilds it at midnight of that day.
     */
    private Calendar jour = Calendar.getInstance();
    /**
     * Last second of jour's day, set by refresh.
     */
    private Calendar fin;
    private Button date;
    private TextView stats;

    public StatistiquesFragment(Activity activity, ViewGroup container, OnDataRefresh onDataRefresh) {
        super(activity, container, onDataRefresh);
    }

    protected abstract List<StatistiqueData> getListOfStatistiques();

    @Override
    public Integer getIdFragment() {
        // No layout id: initView builds the view in code.
        return null;
    }

    @Override
    public View initView() {
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        date = new Button(activity);
        // The picker opens on jour's date; Calendar months and the picker's month are both
        // zero-based, so values pass through unchanged.
        date.setOnClickListener(v -> new DatePickerDialog(activity, (picker, year, month, day) -> {
            jour.set(year, month, day);
            refresh(null);
        }, jour.get(Calendar.YEAR), jour.get(Calendar.MONTH), jour.get(Calendar.DAY_OF_MONTH)).show());
        Button print = new Button(activity);
        print.setText(R.string.synthese_ventes);
        // Uses jour and fin as they stand at click time.
        print.setOnClickListener(v -> RCSinglePrinterManager.Queue(synthese.apply(jour.getTime(), fin.getTime())));
        stats = new TextView(activity);
        view.addView(date);
        view.addView(print);
        view.addView(stats);
        // refresh writes into date and stats, so it must run after both exist.
        refresh(null);
        return view;
    }

    @Override
    public void refresh(LMBRefreshData data) {
        // Rebuilding from year, month and day drops the time of day: 14:32:10 on the 5th becomes
        // 00:00:00 on the 5th.
        jour = new GregorianCalendar(jour.get(Calendar.YEAR), jour.get(Calendar.MONTH), jour.get(Calendar.DAY_OF_MONTH));
        fin = (Calendar) jour.clone();
        // Plus one day, then minus one second, gives 23:59:59 of the same day: 5th 00:00:00 → 6th
        // 00:00:00 → 5th 23:59:59.
        fin.add(Calendar.DAY_OF_MONTH, 1);
        fin.add(Calendar.SECOND, -1);
        date.setText(DateFormat.getDateInstance().format(jour.getTime()));
        StringBuilder text = new StringBuilder();
        for (StatistiqueData stat : getListOfStatistiques()) {
            // Each line reads "label : value", the label from the stat's lib string resource, the
            // value computed over jour to fin.
            text.append(activity.getString(stat.lib)).append(" : ").append(stat.getText(jour.getTime(), fin.getTime())).append('\n');
        }
        stats.setText(text);
    }
}
