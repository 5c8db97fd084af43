/*
 * One chosen menu component: the article and the extra price it adds, read by
 * DocHolder.addMenuAndContent when it builds the menu lines.
 */
package fr.zalritia.core.model.document;

import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.caracteristique.ArticleCarac;

import java.math.BigDecimal;
import java.util.List;

/** One component chosen for a menu. */
public class ArticleCaracsCompositions {
    public final LMBArticle article;
    public final BigDecimal plusValue;

    public ArticleCaracsCompositions(LMBArticle article, List<ArticleCarac> caracs, List<ArticleCaracsCompositions> compositions,
                                     int index, BigDecimal plusValue) {
        this.article = article;
        this.plusValue = plusValue;
    }
}
