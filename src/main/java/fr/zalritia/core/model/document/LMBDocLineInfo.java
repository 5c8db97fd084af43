package fr.zalritia.core.model.document;

/**
 * An information line of a document, shown among its lines.
 */
public class LMBDocLineInfo {
    private final String text;

    public LMBDocLineInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
