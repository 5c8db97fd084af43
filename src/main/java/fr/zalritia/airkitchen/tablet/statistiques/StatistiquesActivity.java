/*
 * Shows the tablet statistics screen by placing a shared statistics fragment in the layout's
 * container. The fragment's list accepts only statistics whose manageStat reports them available
 * and logs the others. The detailed statistics are added only when the licence enables them. The
 * activity also supplies its own covers statistic, which sums the number of covers recorded on
 * sales of one order type over the chosen date range.
 */
package fr.zalritia.airkitchen.tablet.statistiques;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.AKTabletActivity;
import fr.zalritia.commons.activities.statistiques.StatTools;
import fr.zalritia.commons.activities.statistiques.StatistiqueData;
import fr.zalritia.commons.activities.statistiques.StatistiqueDataDb;
import fr.zalritia.commons.activities.statistiques.StatistiquesFragment;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.logger.Log_Dev;
import fr.zalritia.core.model.licencesFonctionnalites.LMBLicencesFonctionnalites;
import fr.zalritia.core.query.DateFilter;
import fr.zalritia.core.utils.GetterUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StatistiquesActivity extends AKTabletActivity {

    @Override
    public String getPageTitle() {
        return getString(R.string.titre_statistiques);
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup root) {
        LinearLayout root_view = (LinearLayout) inflater.inflate(R.layout.stat_activity, root, false);

        showBackButton();
        FrameLayout container_statistiques_fragment = root_view.findViewById(R.id.statistiques_container_fragment);

        AKStatistiquesFragment fragment = new AKStatistiquesFragment(this, container_statistiques_fragment);
        fragment.show();

        return root_view;
    }

    @Override
    protected Class getPreviousClassActivity() {
        return null;
    }

    private static class AKStatistiquesFragment extends StatistiquesFragment {

        public AKStatistiquesFragment(Activity activity, ViewGroup view_container) {
            super(activity, view_container, null);
        }

        @Override
        protected List<StatistiqueData> getListOfStatistiques() {
            // add is overridden so that each statistic is checked as it is added. Only those whose
            // manageStat returns OK enter the list; the rest are logged by label and dropped, with
            // add returning false.
            List<StatistiqueData> stats = new ArrayList<StatistiqueData>() {
                @Override
                public boolean add(StatistiqueData statistiqueData) {
                    if(statistiqueData.manageStat() == StatTools.StatDispo.OK){
                        return super.add(statistiqueData);
                    } else {
                        Log_Dev.general.i(StatistiquesActivity.class, "Statistique pas affichée: "+activity.getString(statistiqueData.lib));
                    }

                    return false;
                }
            };
            stats.add(new StatistiqueDataDb.StatCA_HT());
            stats.add(new StatistiqueDataDb.StatCA_TTC());
            // statsDetails gates the margins and the customer, category and brand figures. The
            // others are always offered, still subject to the availability check in add.
            if(LMBLicencesFonctionnalites.statsDetails()) {
                stats.add(new StatistiqueDataDb.StatMarges());
            }
            stats.add(new StatistiqueDataDb.StatNbTic());
            stats.add(new StatNbCouvert());
            stats.add(new StatistiqueDataDb.StatPanier());
            if(LMBLicencesFonctionnalites.statsDetails()) {
                stats.add(new StatistiqueDataDb.StatClients());
                stats.add(new StatistiqueDataDb.StatCAClients());
                stats.add(new StatistiqueDataDb.StatCACateg());
                stats.add(new StatistiqueDataDb.StatCAMarques());
            }
            return stats;
        }
    }

    private static class StatNbCouvert extends StatistiqueDataDb.StatistiquesVentes{

        /**
         * Both characteristic ids are looked up in the local database once, when the class is
         * first initialised, and then reused for every request.
         */
        static long idCaracNbCouvert = GetterUtil.getLong(QueryExecutor.rawSelectValue("SELECT id_carac FROM caracs WHERE ref_carac LIKE 'ak_nombre_couverts'"));
        static long type_commande_id = GetterUtil.getLong(QueryExecutor.rawSelectValue("SELECT id_carac FROM caracs WHERE ref_carac LIKE 'ak_type_commande'"));
        /**
         * Only sales whose order-type characteristic equals this value are counted.
         */
        static String typesurplace ="venteSurPlace";

        public StatNbCouvert() {
            super(StatTools.DataType.AMT, StatTools.StatDisplayType.CHART, R.string.component_nb_couvert);
        }

        @Override
        public String generateRequest(Date date_min, Date date_max) {
            String base = "select SUM(t.result) AS result FROM ";
            base +=        " (select CAST(c.valeur AS REAL) AS result FROM ventes v";
            base +=        " JOIN ventes_caracs c1 ON v.id_vente = c1.id_vente AND c1.id_carac = "+type_commande_id
                    +" AND C1.valeur = '"+typesurplace+"'";
            base +=" JOIN ventes_caracs c ON v.id_vente = c.id_vente AND c.id_carac = "+idCaracNbCouvert;
            base += " AND "+new DateFilter("v", "date_validation", date_min, date_max, true).generateSqlitePart(true);
            base += " GROUP BY v.id_vente) as t";

            return base;
        }
    }
}
