package fr.zalritia.core.printer.wrappers;

import fr.zalritia.core.printer.JsonWrapperReader;
import fr.zalritia.core.printer.utils.ColLine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One print job as JSON: its entries in order (rows of columns with an optional mode and styles,
 * blank lines, dash rows, cuts), closed by end(). JsonWrapperReader reads exactly this layout.
 */
public class JsonWrapper {

    public enum TextStyle { TAILLE3, BOLD }

    public enum PrintModes { MODE_BTP, MODE_BARRE }

    private final JSONObject json = new JSONObject();
    private final JSONArray entries = new JSONArray();

    public JsonWrapper(int version, long objectId, String docType) {
        try {
            json.put(JsonWrapperReader.VERSION, version).put(JsonWrapperReader.ID, objectId)
                    .put(JsonWrapperReader.DOC_TYPE, docType).put(JsonWrapperReader.ENTRIES, entries);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void addLine(ColLine col, TextStyle... styles) {
        addLine(col, null, styles);
    }

    public void addLine(ColLine col, PrintModes mode, TextStyle... styles) {
        addLine(col, mode, Arrays.asList(styles));
    }

    public void addLine(ColLine col, PrintModes mode, List<TextStyle> styles) {
        addRow(Collections.singletonList(col), mode, styles);
    }

    /** One row made of several columns. */
    public void addLines(List<ColLine> cols) {
        addRow(cols, null, Collections.<TextStyle>emptyList());
    }

    public void jumpLine() {
        entries.put(entry(JsonWrapperReader.JUMP));
    }

    public void addDashLines() {
        entries.put(entry(JsonWrapperReader.DASH));
    }

    public void addCut() {
        entries.put(entry(JsonWrapperReader.CUT));
    }

    /** Ends the document: the reader ignores anything added after. */
    public void end() {
        entries.put(entry(JsonWrapperReader.END));
    }

    private void addRow(List<ColLine> cols, PrintModes mode, List<TextStyle> styles) {
        try {
            JSONArray jsonCols = new JSONArray();
            for (ColLine col : cols) {
                jsonCols.put(new JSONObject().put(JsonWrapperReader.TEXT, col.getText())
                        .put(JsonWrapperReader.ALIGN, col.getAlign().name())
                        .put(JsonWrapperReader.WIDTH, col.getWidthPercent())
                        .put(JsonWrapperReader.WRAP, col.isWrap()));
            }
            JSONArray jsonStyles = new JSONArray();
            for (TextStyle style : styles) {
                jsonStyles.put(style.name());
            }
            JSONObject row = entry(JsonWrapperReader.ROW).put(JsonWrapperReader.COLS, jsonCols)
                    .put(JsonWrapperReader.STYLES, jsonStyles);
            entries.put(mode == null ? row : row.put(JsonWrapperReader.MODE, mode.name()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject entry(String kind) {
        try {
            return new JSONObject().put(JsonWrapperReader.KIND, kind);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The job as JSON text. */
    @Override
    public String toString() {
        return json.toString();
    }
}
