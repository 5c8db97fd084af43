/*
 * Turns a print job into plain text and passes it to the subclass's send. print first has the job
 * build its JsonWrapper, then render walks the entries in order. Each blank, dash or cut entry
 * gives one text line, and each row gives one or more lines. Rows are laid out on a fixed
 * character width read from the printer's data. Each column gets a share of that width from its
 * percentage, and the row's mode and styles are written as brace tags at the start of every line
 * of the row.
 */
package fr.zalritia.core.printer.printers;

import android.content.Context;

import fr.zalritia.core.model.LMBObject;
import fr.zalritia.core.printer.JsonWrapperReader;
import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.wrappers.JsonWrapper;
import fr.zalritia.core.printer.wrappers.LMBWrapper;
import fr.zalritia.core.utils.GetterUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A stored printer (row of imprimantes); it renders a job to the printer text protocol and sends it. */
public abstract class LMBAbstractPrinter extends LMBObject {
    /**
     * Written on its own line for each cut entry, in the same brace form as the mode and style
     * tags of rows.
     */
    public static final String CUT = "{CUT}";

    @Override
    public String getTableName() {
        return "imprimantes";
    }

    @Override
    public String getKeyName() {
        return "id_imprimante";
    }

    /**
     * Reads line_length from the printer's row; a missing or unreadable value gives 48 characters.
     */
    public int getLineLenght() {
        return GetterUtil.getInt(getData("line_length"), 48);
    }

    protected abstract void send(String text) throws IOException;

    /**
     * The job's content is built here, just before rendering, so getJsonWrapper returns what
     * initJsonWrapper has just made.
     */
    public void print(Context context, LMBWrapper job) throws IOException {
        job.initJsonWrapper(context);
        send(render(job.getJsonWrapper()));
    }

    public String render(JsonWrapper wrapper) {
        int length = getLineLenght();
        StringBuilder out = new StringBuilder();
        for (JsonWrapper.Entry entry : wrapper.getEntries()) {
            if (entry.kind == JsonWrapper.Kind.JUMP) {
                out.append('\n');
            } else if (entry.kind == JsonWrapper.Kind.DASH) {
                // A dash entry fills the whole line width, for example 48 dashes on the default
                // width.
                out.append(spaces(length).replace(' ', '-')).append('\n');
            } else if (entry.kind == JsonWrapper.Kind.CUT) {
                out.append(CUT).append('\n');
            } else {
                appendRow(out, entry, length);
            }
        }
        return out.toString();
    }

    private static void appendRow(StringBuilder out, JsonWrapper.Entry entry, int length) {
        StringBuilder tags = new StringBuilder();
        if (entry.mode != null) {
            tags.append('{').append(entry.mode.name()).append('}');
        }
        for (JsonWrapper.TextStyle style : entry.styles) {
            tags.append('{').append(style.name()).append('}');
        }
        int[] widths = new int[entry.cols.size()];
        List<List<String>> pieces = new ArrayList<>();
        float percent = 0;
        int start = 0, rows = 0;
        for (int i = 0; i < widths.length; i++) {
            ColLine col = entry.cols.get(i);
            percent += col.getWidthPercent();
            // Each column ends at the rounded running sum of the percentages, so rounding never
            // adds up across columns. On 48 characters, 60 and 40 give ends 29 and 48, so the
            // widths are 29 and 19. Past 100 percent the end is capped at the line length, and any
            // later column gets width 0.
            int end = Math.min(length, Math.round(length * percent / 100f));
            widths[i] = Math.max(0, end - start);
            start += widths[i];
            pieces.add(split(col, widths[i]));
            rows = Math.max(rows, pieces.get(i).size());
        }
        for (int r = 0; r < rows; r++) {
            StringBuilder row = new StringBuilder(tags);
            for (int i = 0; i < widths.length; i++) {
                // A column with fewer pieces than the tallest one is filled with padding on the
                // extra lines.
                String text = r < pieces.get(i).size() ? pieces.get(i).get(r) : "";
                String pad = spaces(widths[i] - text.length());
                boolean right = entry.cols.get(i).getAlign() == JsonWrapperReader.TextAlign.RIGHT;
                row.append(right ? pad + text : text + pad);
            }
            // Trailing spaces are trimmed, so a left-aligned last column leaves no padding at the
            // end of the line.
            out.append(row.toString().replaceAll(" +$", "")).append('\n');
        }
    }

    private static List<String> split(ColLine col, int width) {
        String text = col.getText();
        if (width == 0 || text.length() <= width) {
            return Arrays.asList(width == 0 ? "" : text);
        }
        if (!col.isWrap()) {
            return Arrays.asList(text.substring(0, width));
        }
        List<String> pieces = new ArrayList<>();
        while (text.length() > width) {
            // Breaks at the last space at or before width. With no such space, or only blanks
            // before it, it cuts hard at width: "abcdefgh" at width 3 gives abc, def and gh.
            int cut = text.lastIndexOf(' ', width);
            cut = cut > 0 && !text.substring(0, cut).trim().isEmpty() ? cut : width;
            pieces.add(text.substring(0, cut));
            // The space at a word break is dropped instead of starting the next piece.
            text = text.substring(text.charAt(cut) == ' ' ? cut + 1 : cut);
        }
        pieces.add(text);
        return pieces;
    }

    private static String spaces(int n) {
        char[] chars = new char[Math.max(0, n)];
        Arrays.fill(chars, ' ');
        return new String(chars);
    }
}
