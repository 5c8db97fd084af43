package fr.zalritia.core.printer;

import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.wrappers.JsonWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the JSON that a JsonWrapper wrote back into its entries, up to its end.
 */
public class JsonWrapperReader {

    public enum TextAlign { LEFT, RIGHT }

    // The JSON layout, shared with JsonWrapper.
    public static final String VERSION = "version", ID = "id", DOC_TYPE = "doc_type", ENTRIES = "entries",
            KIND = "kind", COLS = "cols", MODE = "mode", STYLES = "styles",
            TEXT = "text", ALIGN = "align", WIDTH = "width", WRAP = "wrap";
    // Entry kinds.
    public static final String ROW = "row", JUMP = "jump", DASH = "dash", CUT = "cut", END = "end";

    /** One entry: a ROW has columns, maybe a mode, and styles; other kinds have none. */
    public static class Entry {
        public final String kind;
        public final List<ColLine> cols = new ArrayList<>();
        public JsonWrapper.PrintModes mode;
        public final List<JsonWrapper.TextStyle> styles = new ArrayList<>();

        Entry(String kind) {
            this.kind = kind;
        }
    }

    private final List<Entry> entries = new ArrayList<>();

    public JsonWrapperReader(String json) throws JSONException {
        JSONArray array = new JSONObject(json).getJSONArray(ENTRIES);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Entry entry = new Entry(object.getString(KIND));
            if (END.equals(entry.kind)) {
                break;
            }
            JSONArray cols = object.optJSONArray(COLS);
            for (int c = 0; cols != null && c < cols.length(); c++) {
                JSONObject col = cols.getJSONObject(c);
                entry.cols.add(new ColLine(col.getString(TEXT), TextAlign.valueOf(col.getString(ALIGN)),
                        (float) col.getDouble(WIDTH), col.getBoolean(WRAP)));
            }
            if (object.has(MODE)) {
                entry.mode = JsonWrapper.PrintModes.valueOf(object.getString(MODE));
            }
            JSONArray styles = object.optJSONArray(STYLES);
            for (int s = 0; styles != null && s < styles.length(); s++) {
                entry.styles.add(JsonWrapper.TextStyle.valueOf(styles.getString(s)));
            }
            entries.add(entry);
        }
    }

    public List<Entry> getEntries() {
        return entries;
    }
}
