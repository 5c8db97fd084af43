package fr.zalritia.core.model.caracteristique;

import fr.zalritia.core.model.LMBObject;

/**
 * A carac (option) of an article, with its value.
 */
public class ArticleCarac extends LMBObject {

    @Override
    public String getTableName() {
        return "articles_caracs";
    }

    @Override
    public String getKeyName() {
        return "id_article_carac";
    }

    @Override
    public String toString() {
        return getDataAsString("valeur");
    }
}
