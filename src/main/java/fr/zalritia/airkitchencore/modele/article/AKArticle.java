package fr.zalritia.airkitchencore.modele.article;

import fr.zalritia.core.model.articles.LMBArticle;

/**
 * An article of the restaurant's catalogue, with its service order and preparation zones.
 */
public class AKArticle extends LMBArticle {
}
