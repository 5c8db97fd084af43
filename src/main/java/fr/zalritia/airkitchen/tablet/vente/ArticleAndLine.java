package fr.zalritia.airkitchen.tablet.vente;

import fr.zalritia.core.model.articles.LMBArticle;

/** The article just added to the basket and the id of its line, for the basket to show it. */
public class ArticleAndLine {
    private final LMBArticle article;
    private final Long idDocLine;

    public ArticleAndLine(LMBArticle article, Long idDocLine) {
        this.article = article;
        this.idDocLine = idDocLine;
    }

    public LMBArticle getArticle() {
        return article;
    }

    public Long getIdDocLine() {
        return idDocLine;
    }
}
