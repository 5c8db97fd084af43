/*
 * Declares the kinds of printing as an enum with one value.
 */
package fr.zalritia.core.model;

public class LMBImpression {

    public enum TypeImpressions {
        impression
    }
}
