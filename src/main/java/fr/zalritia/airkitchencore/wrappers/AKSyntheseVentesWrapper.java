/*
 * Prints a sales summary for the wrapper's date range, split by sale channel. Each block builds a
 * SyntheseDatas, whose constructor immediately runs the SQL from syntheseRequest and reads count,
 * article total, and HT and TTC totals. createBlocVentes then prints those figures with averages,
 * and skips any block with no sale. Settings and action access decide which channel blocks are
 * attempted; the "other" block is always attempted.
 */
package fr.zalritia.airkitchencore.wrappers;

import android.content.Context;
import android.database.DatabaseUtils;

import fr.zalritia.airkitchencore.AKActionAccess;
import fr.zalritia.airkitchencore.AKVariablesInstances;
import fr.zalritia.airkitchencore.R;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.modele.vente.AKVente;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.model.document.LMBVente;
import fr.zalritia.core.printer.JsonWrapperReader;
import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.wrappers.SyntheseVentesWrapper;
import fr.zalritia.core.query.DateFilter;
import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AKSyntheseVentesWrapper extends SyntheseVentesWrapper {
    public AKSyntheseVentesWrapper(Date dateDebut, Date dateFin) {
        super(dateDebut, dateFin);
    }

    @Override
    protected void createVentes(Context context) {
        // Table sales are typed sales linked to an order; the two counter blocks are typed sales
        // with no linked order.
        if(AKVariablesInstances.AK_VENTE_A_TABLE.get()) {
            createBlocVentes(context, R.string.detail_ventes_a_table, new SyntheseDatas(AKCommande.TypeCommande.venteSurPlace.name(), true));
        }
        if(AKVariablesInstances.AK_VENTE_COMPTOIR_SUR_PLACE.get()) {
            createBlocVentes(context, R.string.detail_ventes_au_comptoir_sur_place, new SyntheseDatas(AKVente.TypeVente.surPlace.name(), false));
        }
        if(AKVariablesInstances.AK_VENTE_COMPTOIR_EMPORTER.get()) {
            createBlocVentes(context, R.string.detail_ventes_au_comptoir_a_emporter, new SyntheseDatas(AKVente.TypeVente.aEmporter.name(), false));
        }
        // A null type selects validated sales that carry no type value at all and have no linked
        // order.
        createBlocVentes(context, R.string.detail_ventes_autre, new SyntheseDatas(null, false));

        // Delivery and takeaway order blocks appear when either access is granted, and then both
        // are attempted.
        if(AKActionAccess.getInstance().commandeAEmporter() || AKActionAccess.getInstance().commandeALivrer()) {
            createBlocVentes(context, R.string.detail_commandes_a_livrer, new SyntheseDatas(AKCommande.TypeCommande.aLivrer.name(), true));
            createBlocVentes(context, R.string.detail_commandes_a_emporter, new SyntheseDatas(AKCommande.TypeCommande.aEmporter.name(), true));
        }
    }

    private static String syntheseRequest(String typeCarac, Date dateDebut, Date dateFin, boolean isCommande){
        // The id of the type characteristic is looked up by its ref on each request.
        long caracId = QueryExecutor.rawSelectLong("SELECT id_carac FROM caracs WHERE ref_carac = 'ak_type_commande'");

        // The inner query groups by sale so each sale gives one row with its content quantities
        // summed. Without it, the join to content rows would repeat a sale's amounts once per
        // content line and inflate the HT and TTC sums.
        String queryVentes = "SELECT COUNT(id_vente) AS nb_ventes, SUM(montant_ht) AS ht, SUM(montant_ttc) AS ttc, SUM(qte) AS nb_articles";
        queryVentes += " FROM (SELECT v.id_vente, v.montant_ht, v.montant_ttc, SUM(vc.qte) AS qte";
        queryVentes += " FROM ventes v";
        queryVentes += " JOIN ventes_contenu vc ON v.id_vente = vc.id_vente";

        // With a type, the inner join keeps only sales whose type value matches; the value is
        // quoted with sqlEscapeString.
        if(StringUtils.isNotBlank(typeCarac)) {
            queryVentes += " JOIN ventes_caracs c ON v.id_vente = c.id_vente";
            queryVentes += " AND c.id_carac = " + caracId + " AND c.valeur = " + DatabaseUtils.sqlEscapeString(typeCarac);
        }

        // After this left join, a null cl.id_vente marks a sale with no linked order; isCommande
        // picks linked or unlinked sales.
        queryVentes += " LEFT JOIN liaisons_commandes_ventes cl ON v.id_vente = cl.id_vente";

        // Limits sales by v.date_validation between the wrapper's start and end dates.
        DateFilter dateFilterWithMargeSynchro = new DateFilter("v", "date_validation", dateDebut, dateFin, true);

        queryVentes += " WHERE " + dateFilterWithMargeSynchro.generateSqlitePart();
        queryVentes += " AND vente_statut = " + DatabaseUtils.sqlEscapeString(LMBVente.VenteStatus.validee.name());
        queryVentes += " AND cl.id_vente " + (isCommande ? " IS NOT NULL" : " IS NULL");
        // Without a type, any sale holding a value for the type characteristic is excluded, so the
        // "other" block never overlaps the typed ones.
        if(StringUtils.isBlank(typeCarac)) {
            queryVentes += " AND v.id_vente NOT IN ( SELECT id_vente FROM ventes_caracs WHERE id_carac = " + caracId + ") ";
        }
        queryVentes += " GROUP BY v.id_vente)";

        return queryVentes;
    }


    private void createBlocVentes(Context context, int libelle, SyntheseDatas data){
        int nbVente = data.nbVente;
        // A zero count skips the block, which also keeps the divisions below from dividing by
        // zero.
        if(nbVente > 0){
            createBloc(context, libelle);

            List<ColLine> nbVentes = new ArrayList<>();
            nbVentes.add(new ColLine(CommonsCore.getResourceString(context, R.string.nombre_de_ventes),
                    JsonWrapperReader.TextAlign.LEFT, 70f));
            nbVentes.add(new ColLine(GetterUtil.getString(nbVente),
                    JsonWrapperReader.TextAlign.RIGHT, 30f));
            jsonWrapper.addLines(nbVentes);

            List<ColLine> totalHT = new ArrayList<>();
            totalHT.add(new ColLine(CommonsCore.getResourceString(context, R.string.stat_ca_ht),
                    JsonWrapperReader.TextAlign.LEFT, 70f));
            totalHT.add(new ColLine(LMBPriceDisplay.getDisplayablePrice(data.ht, true),
                    JsonWrapperReader.TextAlign.RIGHT, 30f));
            jsonWrapper.addLines(totalHT);

            List<ColLine> totalTTC = new ArrayList<>();
            totalTTC.add(new ColLine(CommonsCore.getResourceString(context, R.string.stat_ca_ttc),
                    JsonWrapperReader.TextAlign.LEFT, 70f));
            BigDecimal ttc = data.ttc;
            totalTTC.add(new ColLine(LMBPriceDisplay.getDisplayablePrice(ttc, true),
                    JsonWrapperReader.TextAlign.RIGHT, 30f));
            jsonWrapper.addLines(totalTTC);

            //Separator
            jsonWrapper.jumpLine();

            BigDecimal nbArticle = data.nbArticles;

            List<ColLine> moyArt = new ArrayList<>();
            moyArt.add(new ColLine(CommonsCore.getResourceString(context, R.string.nb_article_moyen),
                    JsonWrapperReader.TextAlign.LEFT, 70f));
            // Average articles per sale is rounded half-up to one decimal and trailing zeros are
            // stripped. Example: 7 over 2 gives 3.5; 6 over 2 gives 3.0, printed "3".
            moyArt.add(new ColLine(nbArticle.divide(new BigDecimal(nbVente), 1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(),
                    JsonWrapperReader.TextAlign.RIGHT, 30f));
            jsonWrapper.addLines(moyArt);

            List<ColLine> panierHT = new ArrayList<>();
            panierHT.add(new ColLine(CommonsCore.getResourceString(context, R.string.stat_activity_panier),
                    JsonWrapperReader.TextAlign.LEFT, 70f));
            // This divide overload takes a rounding mode, not a scale; 4 is HALF_UP and the result
            // keeps ht's scale. Example: 100.00 over 3 gives 33.33.
            panierHT.add(new ColLine(LMBPriceDisplay.getDisplayablePrice(data.ht.divide(new BigDecimal(nbVente), 4), true),
                    JsonWrapperReader.TextAlign.RIGHT, 30f));
            jsonWrapper.addLines(panierHT);

            List<ColLine> panierTTC = new ArrayList<>();
            panierTTC.add(new ColLine(CommonsCore.getResourceString(context, R.string.panier_moyen_ttc),
                    JsonWrapperReader.TextAlign.LEFT, 70f));
            panierTTC.add(new ColLine(LMBPriceDisplay.getDisplayablePrice(ttc.divide(new BigDecimal(nbVente), 4), true),
                    JsonWrapperReader.TextAlign.RIGHT, 30f));
            jsonWrapper.addLines(panierTTC);
        }
    }

    /**
     * Inner class so the query can use the outer wrapper's dateDebut and dateFin; the fields are
     * read from the nb_ventes, nb_articles, ht and ttc aliases.
     */
    class SyntheseDatas{
        int nbVente;
        BigDecimal nbArticles;
        BigDecimal ht;
        BigDecimal ttc;

        SyntheseDatas(String typeCarac, boolean isCommande){
            String request = syntheseRequest(typeCarac, dateDebut, dateFin, isCommande);
            HashMap<String, Object> data = QueryExecutor.rawSelectById(request);
            nbVente = GetterUtil.getInt(data, "nb_ventes");
            nbArticles = GetterUtil.getBigDecimal(data, "nb_articles");
            ht = GetterUtil.getBigDecimal(data, "ht");
            ttc = GetterUtil.getBigDecimal(data, "ttc");
        }
    }
}
