/*
 * Adds per-document carac values, kept in a table named by the subclass and keyed by document key
 * and carac id. Values are loaded once into a map by carac id and changed only in memory by
 * setDocCaracValue. They are written back with INSERT OR REPLACE after the base save, once the
 * document has a key. Carac ids come from the shared caracs table by reference, and a reference is
 * created on demand when a value is set.
 */
package fr.zalritia.core.model.document;

import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.model.LMBObject;
import fr.zalritia.core.utils.GetterUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A document with caracs of its own (type of order, covers...), kept in its *_caracs table.
 */
public abstract class LMDocumentWithCarac extends LMDocument {
    private Map<Long, String> caracs;

    protected abstract String getCaracsTableName();

    /**
     * Returns 0 for an unknown reference when create is false. With create true it inserts the
     * reference, then reads its id back with a second lookup that cannot insert again.
     */
    public static long getIdCarac(String refCarac, boolean create) {
        long idCarac = GetterUtil.getLong(QueryExecutor.rawSelectValue("SELECT id_carac FROM caracs WHERE ref_carac = ?", refCarac));
        if (idCarac == 0 && create) {
            QueryExecutor.rawQuery("INSERT INTO caracs (ref_carac) VALUES (?)", refCarac);
            idCarac = getIdCarac(refCarac, false);
        }
        return idCarac;
    }

    private synchronized Map<Long, String> getCaracs() {
        if (caracs == null) {
            caracs = new HashMap<>();
            // An unsaved document starts with an empty map.
            if (getKeyValue() > 0) {
                for (HashMap<String, Object> row : QueryExecutor.rawSelect("SELECT id_carac, valeur FROM " + getCaracsTableName()
                        + " WHERE " + getKeyName() + " = ?", String.valueOf(getKeyValue()))) {
                    caracs.put(GetterUtil.getLong(row.get("id_carac")), (String) row.get("valeur"));
                }
            }
        }
        return caracs;
    }

    public String getDocCaracValue(LMBObject carac) {
        return carac == null ? null : getCaracs().get(carac.getKeyValue());
    }

    public String getDocCaracValue(String refCarac) {
        // Does not create the reference. An unknown reference is looked up as id 0.
        return getCaracs().get(getIdCarac(refCarac, false));
    }

    public void setDocCaracValue(String refCarac, String valeur) {
        getCaracs().put(getIdCarac(refCarac, true), valeur);
    }

    @Override
    public void save() {
        // super.save runs first so that the document key used in each carac row exists.
        super.save();
        for (Map.Entry<Long, String> carac : getCaracs().entrySet()) {
            QueryExecutor.rawQuery("INSERT OR REPLACE INTO " + getCaracsTableName() + " (" + getKeyName() + ", id_carac, valeur) VALUES (?, ?, ?)",
                    getKeyValue(), carac.getKey(), carac.getValue());
        }
    }

    public LMBBonPreparation generateFullBDP() {
        return LMBBonPreparation.create(this, -1, getContentList(), null);
    }
}
