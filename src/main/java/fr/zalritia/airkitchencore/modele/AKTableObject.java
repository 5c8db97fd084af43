/*
 * Maps rows of the tables table. The position is kept as a JSON array of points in the coordonnees
 * column.
 */
package fr.zalritia.airkitchencore.modele;

import fr.zalritia.core.model.LMBObject;
import fr.zalritia.core.utils.GetterUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

/**
 * A restaurant table in a room.
 */
public class AKTableObject extends LMBObject {

    @Override
    public String getTableName() {
        return "tables";
    }

    @Override
    public String getKeyName() {
        return "id_table";
    }

    /**
     * Only the first point is used: [{"x":120,"y":40}] gives (120, 40). Malformed text, an empty
     * array or a missing key falls back to (0, 0).
     */
    public TableCoordonnes getCoordonnees() {
        try {
            JSONObject xy = new JSONArray(getDataAsString("coordonnees")).getJSONObject(0);
            return new TableCoordonnes(xy.getInt("x"), xy.getInt("y"));
        } catch (JSONException e) {
            return new TableCoordonnes(0, 0);
        }
    }

    public void setCoordonnees(TableCoordonnes coordonnees) {
        // Replaces the stored array with a single point, so any further points are dropped.
        setData("coordonnees", TableCoordonnes.toJsonArray(Collections.singletonList(coordonnees)).toString());
    }

    public String getLib() {
        return getDataAsString("lib");
    }

    public long getId_salle() {
        return GetterUtil.getLong(getData("id_salle"));
    }

    public int getNb_couverts() {
        return GetterUtil.getInt(getData("nb_couverts"));
    }

    public void setNb_couverts(int nbCouverts) {
        setData("nb_couverts", nbCouverts);
    }
}
