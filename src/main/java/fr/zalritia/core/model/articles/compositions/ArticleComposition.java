/*
 * A menu's composition. Its rules live in articles_compositions_regles and its components in
 * articles_compositions_contenu, both found through the composition key. The menu article is the
 * article whose id_article_composition points back to this composition.
 */
package fr.zalritia.core.model.articles.compositions;

import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.model.LMBObject;
import fr.zalritia.core.model.articles.LMBArticle;

import java.util.List;

/**
 * The composition (recipe) of a menu: its component articles and its rules.
 */
public class ArticleComposition extends LMBObject {

    public enum Regle {
        TVA_DISTINCTE, PlusValue, ComposantsSans, ComposantVariable
    }

    @Override
    public String getTableName() {
        return "articles_compositions";
    }

    @Override
    public String getKeyName() {
        return "id_article_composition";
    }

    public boolean hasRegle(Regle regle) {
        // A rule is present when at least one row names it by the enum constant name.
        return QueryExecutor.rawSelectLong("SELECT COUNT(*) FROM articles_compositions_regles WHERE id_article_composition = ? AND ref_regle = ?",
                String.valueOf(getKeyValue()), regle.name()) > 0;
    }

    public boolean isMenuSimple() {
        // A menu is simple unless it has the ComposantVariable rule.
        return !hasRegle(Regle.ComposantVariable);
    }

    public List<LMBArticle> getAllArticlesComposants() {
        // The IN subselect returns each article once, even if the content table lists it twice.
        return UIFront.getListOf(new LMBSimpleSelect<>(LMBArticle.class,
                "id_article IN (SELECT id_article FROM articles_compositions_contenu WHERE id_article_composition = " + getKeyValue() + ")"));
    }

    public LMBArticle getArticleMenu() {
        List<LMBArticle> articles = UIFront.getListOf(new LMBSimpleSelect<>(LMBArticle.class, "id_article_composition = " + getKeyValue()));
        // Null when no article uses this composition; with several, the first returned is kept.
        return articles.isEmpty() ? null : articles.get(0);
    }
}
