/*
 * Maps rows of the caracs table, keyed by id_carac.
 */
package fr.zalritia.airkitchencore.modele;

import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.model.LMBObject;

import java.util.HashMap;

/**
 * A carac (document or article characteristic), known by its ref.
 */
public class AKCarac extends LMBObject {

    @Override
    public String getTableName() {
        return "caracs";
    }

    @Override
    public String getKeyName() {
        return "id_carac";
    }

    /**
     * Looks up by ref_carac rather than by key. Returns null when the query finds no row,
     * otherwise a new AKCarac filled with the returned row.
     */
    public static AKCarac getCaracWithRef(String refCarac) {
        HashMap<String, Object> row = QueryExecutor.rawSelectById("SELECT * FROM caracs WHERE ref_carac = ?", refCarac);
        if (row.isEmpty()) {
            return null;
        }
        AKCarac carac = new AKCarac();
        carac.setDatas(row);
        return carac;
    }
}
