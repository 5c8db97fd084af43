/*
 * Gives a single table a factory that needs no class of its own. Update messages become rows that
 * carry every field of the message. Delete messages become rows that carry only the key. Each row
 * reports the factory's table and key column, so QueryExecutor writes to that table.
 */
package fr.zalritia.core.connecteurs.esb2.factory;

import fr.zalritia.core.connecteurs.esb2.LMBMessageResult;
import fr.zalritia.core.model.LMBObject;

import org.json.JSONObject;

/**
 * Stores the rows of one table as the messages bring them.
 */
public class RowFactory implements LMBFactory<LMBObject> {
    private final String table;
    private final String key;

    public RowFactory(String table, String key) {
        this.table = table;
        this.key = key;
    }

    @Override
    public LMBMessageResult update(JSONObject jsonObject) {
        Row row = new Row();
        // Every field is kept here. QueryExecutor later drops the ones that are not columns of the
        // table.
        row.setDatas(FactoryUtils.jsonToMap(jsonObject));
        return new LMBMessageResult(LMBMessageResult.MessageResultType.INSERT_OR_UPDATE, row);
    }

    @Override
    public LMBMessageResult delete(JSONObject jsonObject) {
        Row row = new Row();
        // A message without the key field gives -1, so the delete only matches a row whose key is
        // -1.
        row.setKeyValue(jsonObject.optLong(key, -1));
        return new LMBMessageResult(LMBMessageResult.MessageResultType.DELETED, row);
    }

    /**
     * An inner class, so each row reads the enclosing factory's table and key name.
     */
    private class Row extends LMBObject {
        @Override
        public String getTableName() {
            return table;
        }

        @Override
        public String getKeyName() {
            return key;
        }
    }
}
