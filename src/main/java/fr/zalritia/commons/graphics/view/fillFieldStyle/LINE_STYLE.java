package fr.zalritia.commons.graphics.view.fillFieldStyle;

/** The looks of a form row. */
public enum LINE_STYLE {
    ARTICLE_EDITION
}
