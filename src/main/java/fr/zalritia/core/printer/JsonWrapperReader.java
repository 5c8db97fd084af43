package fr.zalritia.core.printer;

/** The alignment of a print column. */
public class JsonWrapperReader {

    public enum TextAlign { LEFT, RIGHT }
}
