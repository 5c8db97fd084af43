/*
 * Turns one SQL query into a statistic's text. getText runs the subclass's request with args as
 * bound parameters. For each row it appends the result column, formatted as a price or as a plain
 * number, preceded by a line break and the row's lib when the query selects one.
 * StatistiquesVentes builds that request over validated sales in a date range, and the subclasses
 * below only supply its pieces.
 */
package fr.zalritia.commons.activities.statistiques;

import fr.zalritia.commons.R;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.model.document.LMBVente;
import fr.zalritia.core.query.DateFilter;
import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

/** A statistic read by one SQL: each row's column result, after its column lib when it has one. */
public abstract class StatistiqueDataDb extends StatistiqueData {
    /**
     * Joins each sale to its non-offered lines and their articles. The string starts with a space
     * because it is appended directly after the ventes alias.
     */
    private static final String LIGNES = " JOIN ventes_contenu vc ON vc.id_vente = v.id_vente AND vc.offert = 0 JOIN articles a ON a.id_article = vc.id_article";
    StatTools.DataType type;
    String[] args = {};

    public abstract String generateRequest(Date date_min, Date date_max);

    @Override
    public String getText(Date dateMin, Date dateMax) {
        StringBuilder text = new StringBuilder();
        for (HashMap<String, Object> row : QueryExecutor.rawSelect(generateRequest(dateMin, dateMax), args)) {
            BigDecimal result = GetterUtil.getBigDecimal(row, "result");
            // A one-row statistic without lib gives only the number, so a count of 12 gives "12".
            // Each grouped row adds a line break, its label, " : " and its value.
            text.append(row.containsKey("lib") ? "\n" + row.get("lib") + " : " : "")
                    .append(type == StatTools.DataType.PRIX ? LMBPriceDisplay.getDisplayablePrice(result, true) : result.stripTrailingZeros().toPlainString());
        }
        return text.toString();
    }

    public static abstract class StatistiquesVentes extends StatistiqueDataDb {
        private String select;
        private String joins;
        private String tail;
        private String column;

        /**
         * Subclasses built this way leave select, joins, tail and column null and args empty, so
         * they provide their own generateRequest and parameters.
         */
        public StatistiquesVentes(StatTools.DataType type, StatTools.StatDisplayType display, int lib) {
            this.type = type;
            this.lib = lib;
        }

        StatistiquesVentes(StatTools.DataType type, int lib, String select, String joins, String tail, String column) {
            this(type, null, lib);
            this.select = select;
            this.joins = joins;
            this.tail = tail;
            this.column = column;
            // This single bound parameter fills v.vente_statut = ?, so only validated sales are
            // counted.
            args = new String[] {LMBVente.VenteStatus.validee.name()};
        }

        @Override
        public StatTools.StatDispo manageStat() {
            // Without a column the statistic is available. With one, it needs at least one article
            // with a non-null value in that column; for example, margins need a purchase price.
            return column == null || QueryExecutor.rawSelectLong("SELECT COUNT(*) FROM articles WHERE " + column + " IS NOT NULL") > 0
                    ? StatTools.StatDispo.OK : StatTools.StatDispo.INDISPONIBLE;
        }

        @Override
        public String generateRequest(Date date_min, Date date_max) {
            // The AS result alias attaches to the last select expression, so "x AS lib, SUM(...)"
            // yields both lib and result. joins and tail must start with a space. The date filter
            // applies to v.date_validation.
            return "SELECT " + select + " AS result FROM ventes v" + joins + " WHERE v.vente_statut = ? AND "
                    + new DateFilter("v", "date_validation", date_min, date_max, true).generateSqlitePart(true) + tail;
        }
    }

    public static class StatCA_HT extends StatistiquesVentes {
        public StatCA_HT() {
            super(StatTools.DataType.PRIX, R.string.stat_ca_ht, "SUM(v.montant_ht)", "", "", null);
        }
    }

    public static class StatCA_TTC extends StatistiquesVentes {
        public StatCA_TTC() {
            super(StatTools.DataType.PRIX, R.string.stat_ca_ttc, "SUM(v.montant_ttc)", "", "", null);
        }
    }

    public static class StatMarges extends StatistiquesVentes {
        public StatMarges() {
            // Each line adds (unit price HT minus purchase price) times quantity: 10, 6 and 3 give
            // 12.
            super(StatTools.DataType.PRIX, R.string.stat_marges, "SUM((vc.pu_ht - a.prix_achat) * vc.qte)", LIGNES, "", "prix_achat");
        }
    }

    public static class StatNbTic extends StatistiquesVentes {
        public StatNbTic() {
            super(StatTools.DataType.AMT, R.string.nombre_de_ventes, "COUNT(*)", "", "", null);
        }
    }

    public static class StatPanier extends StatistiquesVentes {
        public StatPanier() {
            super(StatTools.DataType.PRIX, R.string.panier_moyen_ttc, "AVG(v.montant_ttc)", "", "", null);
        }
    }

    public static class StatClients extends StatistiquesVentes {
        public StatClients() {
            // Sales whose id_client is 0 or less are excluded before distinct clients are counted.
            super(StatTools.DataType.AMT, R.string.stat_clients, "COUNT(DISTINCT v.id_client)", "", " AND v.id_client > 0", null);
        }
    }

    public static class StatCAClients extends StatistiquesVentes {
        public StatCAClients() {
            // Gives one row per client id, labelled with the client name stored on the sale.
            super(StatTools.DataType.PRIX, R.string.stat_ca_clients, "v.nom_client AS lib, SUM(v.montant_ttc)", "", " AND v.id_client > 0 GROUP BY v.id_client", null);
        }
    }

    public static class StatCACateg extends StatistiquesVentes {
        public StatCACateg() {
            // Inner joins drop lines whose article has no matching category.
            super(StatTools.DataType.PRIX, R.string.stat_ca_categ, "c.lib AS lib, SUM(vc.pu_ttc * vc.qte)", LIGNES
                    + " JOIN articles_categories c ON c.id_article_categorie = a.id_article_categorie", " GROUP BY c.id_article_categorie", null);
        }
    }

    public static class StatCAMarques extends StatistiquesVentes {
        public StatCAMarques() {
            // Lines without a brand are left out, and the statistic is only available once some
            // article has a brand.
            super(StatTools.DataType.PRIX, R.string.stat_ca_marques, "a.marque AS lib, SUM(vc.pu_ttc * vc.qte)", LIGNES, " AND a.marque IS NOT NULL GROUP BY a.marque", "marque");
        }
    }
}
