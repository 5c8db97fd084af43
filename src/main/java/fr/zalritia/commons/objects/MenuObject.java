/*
 * Groups the components of a menu article into sections keyed by the label of each component's
 * category. The constructor loads the article's composition, looks up each component's category
 * and appends the component to the section with that label. A section is created the first time
 * its label appears, so section order is the order in which labels first appear.
 */
package fr.zalritia.commons.objects;

import android.app.Activity;

import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.model.MetaFilter.LMBCategArticle;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.articles.compositions.ArticleComposition;
import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A menu's composition: its component articles in sections, one per category.
 */
public class MenuObject {
    public final List<AKMenuSection> sections = new ArrayList<>();

    public static class AKMenuSection {
        public String libelle;
        public final List<LMBArticle> articles = new ArrayList<>();
        public final List<LMBCategArticle> categories = new ArrayList<>();
    }

    /**
     * Components whose category is not found all share one section labelled with the empty string.
     * Example: components A (cat "Drinks"), B (cat "Mains") and C (cat "Drinks") give sections
     * Drinks [A, C] then Mains [B].
     */
    public MenuObject(Activity activity, LMBArticle article) {
        ArticleComposition composition = UIFront.getById(ArticleComposition.class, article.getIdArticleComposition());
        for (LMBArticle composant : composition.getAllArticlesComposants()) {
            LMBCategArticle categ = UIFront.getById(LMBCategArticle.class, GetterUtil.getLong(composant.getData("id_article_categorie")));
            String libelle = categ == null ? "" : categ.getLibelle(activity);
            AKMenuSection section = null;
            // Labels are unique across sections because a section is only added when none matches,
            // so at most one existing section can match here.
            for (AKMenuSection existing : sections) {
                section = existing.libelle.equals(libelle) ? existing : section;
            }
            if (section == null) {
                section = new AKMenuSection();
                section.libelle = libelle;
                sections.add(section);
            }
            section.articles.add(composant);
        }
    }

    public BigDecimal getPlusValue(long idArticle) {
        return BigDecimal.ZERO;
    }
}
