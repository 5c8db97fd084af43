/*
 * Collects the entries of a print job in the order they are added. Every add method goes through
 * the private add, which drops the entry once end() has been called. LMBAbstractPrinter.render
 * reads the entries and turns each mode and style name into a brace tag.
 */
package fr.zalritia.core.printer.wrappers;

import fr.zalritia.core.printer.utils.ColLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** One print job: its entries in order (rows of columns, blank lines, dash rows, cuts), closed by end(). */
public class JsonWrapper {

    public enum TextStyle { TAILLE3, BOLD }

    public enum PrintModes { MODE_BTP, MODE_BARRE }

    public enum Kind { ROW, JUMP, DASH, CUT }

    /**
     * Entry is one item of the job. Only ROW entries carry columns; the other kinds use empty
     * lists and no mode.
     */
    public static class Entry {
        public final Kind kind;
        public final List<ColLine> cols;
        public final PrintModes mode;
        public final List<TextStyle> styles;

        Entry(Kind kind, List<ColLine> cols, PrintModes mode, List<TextStyle> styles) {
            this.kind = kind;
            // Copies both lists, so later changes to the caller's list don't alter an added entry.
            this.cols = new ArrayList<>(cols);
            this.mode = mode;
            this.styles = new ArrayList<>(styles);
        }
    }

    private final List<Entry> entries = new ArrayList<>();
    /**
     * Set by end(); after that, every add call does nothing, with no error.
     */
    private boolean ended;

    public JsonWrapper(int version, long objectId, String docType) {
    }

    /**
     * Single-column row without a print mode.
     */
    public void addLine(ColLine col, TextStyle... styles) {
        addLine(col, null, styles);
    }

    public void addLine(ColLine col, PrintModes mode, TextStyle... styles) {
        addLine(col, mode, Arrays.asList(styles));
    }

    public void addLine(ColLine col, PrintModes mode, List<TextStyle> styles) {
        add(Kind.ROW, Collections.singletonList(col), mode, styles);
    }

    /**
     * Several columns on one row, with no mode or style.
     */
    public void addLines(List<ColLine> cols) {
        add(Kind.ROW, cols, null, Collections.<TextStyle>emptyList());
    }

    public void jumpLine() {
        add(Kind.JUMP);
    }

    public void addDashLines() {
        add(Kind.DASH);
    }

    public void addCut() {
        add(Kind.CUT);
    }

    public void end() {
        ended = true;
    }

    public List<Entry> getEntries() {
        // Returns the list itself, not a copy.
        return entries;
    }

    private void add(Kind kind) {
        add(kind, Collections.<ColLine>emptyList(), null, Collections.<TextStyle>emptyList());
    }

    private void add(Kind kind, List<ColLine> cols, PrintModes mode, List<TextStyle> styles) {
        if (!ended) {
            entries.add(new Entry(kind, cols, mode, styles));
        }
    }
}
