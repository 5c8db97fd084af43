/*
 * An immutable integer pair in plan units, together with its conversion to the JSON array form
 * stored in tables.coordonnees.
 */
package fr.zalritia.airkitchencore.modele;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One position of a table in its room's plan.
 */
public class TableCoordonnes {
    private final int x;
    private final int y;

    public TableCoordonnes(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Each point becomes {"x":…, "y":…} in list order. A JSONException from put is rethrown
     * unchecked, so callers need no checked handling.
     */
    public static JSONArray toJsonArray(List<TableCoordonnes> coordonnees) {
        JSONArray array = new JSONArray();
        for (TableCoordonnes coordonnee : coordonnees) {
            try {
                array.put(new JSONObject().put("x", coordonnee.x).put("y", coordonnee.y));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return array;
    }
}
