/*
 * Base of the model rows. Each object keeps its column values in one map, which loaders fill
 * through setDatas and save hands to QueryExecutor.doSaveOrUpdate. Subclasses supply only the
 * table and key column names, and the key value is read from the map under that column.
 */
package fr.zalritia.core.model;

import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.utils.GetterUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One database row: its column values in a map, its table and its key column.
 * Typed getters of the subclasses read this map.
 */
public abstract class LMBObject {
    /**
     * The same map is returned by getDatas, so changes made through it change the object.
     */
    private final HashMap<String, Object> datas = new HashMap<>();

    public abstract String getTableName();

    public abstract String getKeyName();

    public long getKeyValue() {
        return GetterUtil.getLong(datas.get(getKeyName()));
    }

    public void setKeyValue(long keyValue) {
        // Stored as a boxed Long under the key column.
        datas.put(getKeyName(), keyValue);
    }

    public void setDatas(Map<String, Object> row) {
        // Merges the row in: columns absent from it keep their current values.
        datas.putAll(row);
    }

    public HashMap<String, Object> getDatas() {
        return datas;
    }

    public Object getData(String column) {
        return datas.get(column);
    }

    public String getDataAsString(String column) {
        return GetterUtil.getString(datas.get(column));
    }

    public void setData(String column, Object value) {
        datas.put(column, value);
    }

    public void save() {
        QueryExecutor.doSaveOrUpdate(this);
    }

    public void send(LMBEvent.Type type) {
        // Saves an event that records this row's table and key.
        new LMBEvent(type, this).save();
    }

    @Override
    public String toString() {
        // The display text is the lib column; ArticleCarac overrides it with valeur.
        return getDataAsString("lib");
    }
}
