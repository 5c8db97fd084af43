package fr.zalritia.core.model.articles;

import fr.zalritia.core.model.LMBObject;

/**
 * One tariff of an article: its unit prices for a tariff id.
 */
public class LMBTarifs extends LMBObject {

    @Override
    public String getTableName() {
        return "articles_tarifs";
    }

    @Override
    public String getKeyName() {
        return "id_article_tarif";
    }
}
