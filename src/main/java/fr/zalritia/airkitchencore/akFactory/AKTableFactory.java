/*
 * Turns incoming JSON table messages into results for the message pipeline. An update builds a
 * table from every JSON field and requests insert-or-update. A delete builds a table holding only
 * its id and attaches a callback that removes that table's floor-plan components.
 */
package fr.zalritia.airkitchencore.akFactory;

import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.TableCoordonnes;
import fr.zalritia.core.connecteurs.esb2.LMBMessageResult;
import fr.zalritia.core.connecteurs.esb2.factory.FactoryUtils;
import fr.zalritia.core.connecteurs.esb2.factory.LMBFactory;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.utils.GetterUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AKTableFactory implements LMBFactory<AKTableObject> {
    @Override
    public LMBMessageResult update(JSONObject jsonObject) {
        AKTableObject table = new AKTableObject();
        // Every JSON field is copied into the table's data as-is, so the coordinate check below
        // works on whatever the message sent.
        table.setDatas(FactoryUtils.jsonToMap(jsonObject));

        // Sans coordonnées, la table est placée par défaut en (0, 0) dans le plan de salle
        if(table.getDataAsString("coordonnees").isEmpty()){
            List<TableCoordonnes> coordonnees = new ArrayList<>();
            coordonnees.add(new TableCoordonnes(0,0));
            table.setData("coordonnees", TableCoordonnes.toJsonArray(coordonnees));
        }

        return new LMBMessageResult(LMBMessageResult.MessageResultType.INSERT_OR_UPDATE, table);
    }

    @Override
    public LMBMessageResult delete(JSONObject jsonObject) {
        AKTableObject table = new AKTableObject();
        // When id_table is absent, the id defaults to -1, so both the delete result and the
        // cleanup query then target id -1.
        table.setKeyValue(GetterUtil.getLong(jsonObject, "id_table", -1L));
        LMBMessageResult result = new LMBMessageResult(LMBMessageResult.MessageResultType.DELETED, table);
        // The component deletion is registered on the result rather than run here. The callback
        // captures the table, so it uses the id set just above.
        result.setMessageTraited(new Runnable() {
            @Override
            public void run() {
                QueryExecutor.rawQuery("DELETE FROM plans_salles_composants WHERE id_table = "+table.getKeyValue());
            }
        });

        return result;
    }
}
