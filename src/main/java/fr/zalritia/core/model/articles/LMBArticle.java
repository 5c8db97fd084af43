/*
 * An article row of the articles table, with typed readers for its price, archive, valuation and
 * preparation columns. Some data is kept in other tables rather than in the row map. The caracs
 * are loaded through UIFront, the preparation zones are read and written in articles_zones, and
 * the composition id is fetched on demand. isMenu asks the database whether an article id has a
 * composition, without loading the article.
 */
package fr.zalritia.core.model.articles;

import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.model.LMBObject;
import fr.zalritia.core.model.caracteristique.ArticleCarac;
import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * An article of the catalogue. A menu is an article with a composition (id_article_composition > 0).
 */
public class LMBArticle extends LMBObject {

    @Override
    public String getTableName() {
        return "articles";
    }

    @Override
    public String getKeyName() {
        return "id_article";
    }

    public static boolean isMenu(long idArticle) {
        // An id_article_composition above zero marks a menu.
        return QueryExecutor.rawSelectLong("SELECT COUNT(*) FROM articles WHERE id_article = ? AND id_article_composition > 0",
                String.valueOf(idArticle)) > 0;
    }

    public String getLibelle() {
        return getDataAsString("lib");
    }

    public BigDecimal getPuHt() {
        return GetterUtil.getBigDecimal(getData("pu_ht"));
    }

    public BigDecimal getPuTtc() {
        return GetterUtil.getBigDecimal(getData("pu_ttc"));
    }

    public boolean isArchived() {
        // Only the value 1 counts as archived.
        return GetterUtil.getInt(getData("archive")) == 1;
    }

    public LMBArticlesValorisations getValorisation() {
        // Builds a new valuation wrapper on each call from the valorisation_abrev text.
        return new LMBArticlesValorisations(getDataAsString("valorisation_abrev"));
    }

    public void loadIdArticleComposition() {
        // Queries only when the map has no value for the column, which rows loaded with SELECT *
        // normally have. A null result is stored, and then the next call queries again.
        if (getData("id_article_composition") == null) {
            setData("id_article_composition", QueryExecutor.rawSelectValue(
                    "SELECT id_article_composition FROM articles WHERE id_article = ?", String.valueOf(getKeyValue())));
        }
    }

    public long getIdArticleComposition() {
        return GetterUtil.getLong(getData("id_article_composition"));
    }

    public List<ArticleCarac> getArticleCaracs(boolean onlyDefaultVente) {
        // The onlyDefaultVente flag appends defaut_vente = 1; e.g. article 7 gives "id_article = 7
        // AND defaut_vente = 1".
        return UIFront.getListOf(new LMBSimpleSelect<>(ArticleCarac.class,
                "id_article = " + getKeyValue() + (onlyDefaultVente ? " AND defaut_vente = 1" : "")));
    }

    public List<ArticleCarac> getDefaultVenteCaracs() {
        return getArticleCaracs(true);
    }

    public int getOrdrePreparation() {
        return GetterUtil.getInt(getData("ordre_preparation"));
    }

    public void setOrdrePreparation(int ordrePreparation) {
        setData("ordre_preparation", ordrePreparation);
    }

    public List<Long> getIdZones() {
        // Sorted ascending, so the list order is stable from call to call.
        return QueryExecutor.rawSelectLongs("SELECT id_preparation_zone FROM articles_zones WHERE id_article = ? ORDER BY id_preparation_zone",
                String.valueOf(getKeyValue()));
    }

    public void setIdZones(List<Long> idZones) {
        // Replaces the whole set: every link of the article is deleted, then one row is inserted
        // per zone, so an empty list leaves the article with no zone.
        QueryExecutor.rawQuery("DELETE FROM articles_zones WHERE id_article = ?", getKeyValue());
        for (Long idZone : idZones) {
            QueryExecutor.rawQuery("INSERT INTO articles_zones (id_article, id_preparation_zone) VALUES (?, ?)", getKeyValue(), idZone);
        }
    }
}
