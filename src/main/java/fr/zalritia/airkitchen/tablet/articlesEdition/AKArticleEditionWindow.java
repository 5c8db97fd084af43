/*
 * Adapts the shared article form to kitchen articles: categories are read as AKArticleCategorie,
 * and the options block is the AK one, built from the form's article, event and edition mode.
 */
package fr.zalritia.airkitchen.tablet.articlesEdition;

import fr.zalritia.airkitchencore.modele.article.AKArticle;
import fr.zalritia.airkitchencore.modele.article.AKArticleCategorie;
import fr.zalritia.commons.activities.MultiScreenActivity;
import fr.zalritia.commons.activities.article.creationEdition.ArticleEditionWindow;
import fr.zalritia.commons.activities.article.creationEdition.ArticleOptionsBloc;

/** The article form with the kitchen's options. */
public abstract class AKArticleEditionWindow extends ArticleEditionWindow<AKArticle> {

    public AKArticleEditionWindow(MultiScreenActivity activity, AKArticle article, boolean update) {
        super(activity, article, update, AKArticleCategorie.class);
    }

    @Override
    protected ArticleOptionsBloc<AKArticle> createOptionsBloc(ArticleEvent event) {
        return new AKArticleOptionsBloc(article, event, editionMode);
    }
}
