/*
 * Immutable cell of a printed row. The shorter constructors chain down to the full one, with left
 * alignment, 100 percent width and no wrapping as defaults.
 */
package fr.zalritia.core.printer.utils;

import fr.zalritia.core.printer.JsonWrapperReader.TextAlign;

/** One column cell of a printed row: its text, alignment, width percentage and wrapping. */
public class ColLine {
    private final String text;
    private final TextAlign align;
    /**
     * Share of the line width in percent. The renderer adds it to the percentages of the columns
     * before it to place this column's end.
     */
    private final float widthPercent;
    /**
     * When false, text longer than the column is truncated; when true, it is spread over several
     * lines.
     */
    private final boolean wrap;

    public ColLine(String text) {
        this(text, TextAlign.LEFT);
    }

    public ColLine(String text, TextAlign align) {
        this(text, align, 100f);
    }

    public ColLine(String text, TextAlign align, float widthPercent) {
        this(text, align, widthPercent, false);
    }

    public ColLine(String text, TextAlign align, float widthPercent, boolean wrap) {
        // A null text becomes empty and a null alignment becomes LEFT, so the renderer never sees
        // null.
        this.text = text == null ? "" : text;
        this.align = align == null ? TextAlign.LEFT : align;
        this.widthPercent = widthPercent;
        this.wrap = wrap;
    }

    public String getText() {
        return text;
    }

    public TextAlign getAlign() {
        return align;
    }

    public float getWidthPercent() {
        return widthPercent;
    }

    public boolean isWrap() {
        return wrap;
    }
}
