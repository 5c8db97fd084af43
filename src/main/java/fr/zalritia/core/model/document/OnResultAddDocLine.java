package fr.zalritia.core.model.document;

/**
 * What to do when an article line could not be added as it is.
 */
public interface OnResultAddDocLine {

    boolean NOT_ADDED_IS_MENU(LMBDocLineWithCarac docLine);
}
