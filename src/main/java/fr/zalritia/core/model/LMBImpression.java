package fr.zalritia.core.model;

public class LMBImpression {

    /** Why a document is printed. */
    public enum TypeImpressions {
        impression
    }
}
