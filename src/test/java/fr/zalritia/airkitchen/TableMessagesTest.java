package fr.zalritia.airkitchen;

import static org.junit.Assert.assertEquals;

import fr.zalritia.core.connecteurs.esb2.LMBMessageResult;
import fr.zalritia.core.connecteurs.esb2.factory.FactoryUtils;
import fr.zalritia.core.database.QueryExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Table data from the back-office, applied as the sync applies its messages. */
@RunWith(RobolectricTestRunner.class)
public class TableMessagesTest {

    private static HashMap<String, Object> tableRow(long id) {
        return QueryExecutor.rawSelectById("SELECT * FROM tables WHERE id_table = ?", String.valueOf(id));
    }

    private static long count(String table, String where) {
        return QueryExecutor.getCountOf(table, where);
    }

    @Test
    public void tableWithoutCoordinatesIsPlacedAtOrigin() throws Exception {
        FactoryUtils.treatMessage(AKApplication.MESSAGE_TYPE_TABLE, false,
                new JSONObject().put("id_table", 7).put("id_salle", 2).put("lib", "T7").put("nb_couverts", 4));

        HashMap<String, Object> row = tableRow(7);
        assertEquals("T7", row.get("lib"));
        assertEquals(2L, row.get("id_salle"));
        JSONArray coordonnees = new JSONArray((String) row.get("coordonnees"));
        assertEquals(1, coordonnees.length());
        assertEquals(0, coordonnees.getJSONObject(0).getInt("x"));
        assertEquals(0, coordonnees.getJSONObject(0).getInt("y"));
    }

    @Test
    public void tableWithCoordinatesKeepsThemAndAnUpdateReplacesTheRow() throws Exception {
        String placed = "[{\"x\":120,\"y\":45},{\"x\":180,\"y\":45}]";
        FactoryUtils.treatMessage(AKApplication.MESSAGE_TYPE_TABLE, false,
                new JSONObject().put("id_table", 3).put("lib", "T3").put("coordonnees", new JSONArray(placed))
                        .put("champ_inconnu", "ignored"));
        FactoryUtils.treatMessage(AKApplication.MESSAGE_TYPE_TABLE, false,
                new JSONObject().put("id_table", 3).put("lib", "Terrasse 3").put("coordonnees", new JSONArray(placed)));

        HashMap<String, Object> row = tableRow(3);
        assertEquals("Terrasse 3", row.get("lib"));
        assertEquals(new JSONArray(placed).toString(), row.get("coordonnees"));
        assertEquals(1, count("tables", null));
    }

    @Test
    public void deleteRemovesTheTableAndItsComponentsOnlyOnceTreated() throws Exception {
        FactoryUtils.treatMessage(AKApplication.MESSAGE_TYPE_TABLE, false, new JSONObject().put("id_table", 5));
        FactoryUtils.treatMessage(AKApplication.MESSAGE_TYPE_TABLE, false, new JSONObject().put("id_table", 6));
        QueryExecutor.rawQuery("INSERT INTO plans_salles_composants (id_table, ref_plan_composant) VALUES (?, ?)", 5, "plante");
        QueryExecutor.rawQuery("INSERT INTO plans_salles_composants (id_table, ref_plan_composant) VALUES (?, ?)", 6, "plante");

        LMBMessageResult result = FactoryUtils.getFactory(AKApplication.MESSAGE_TYPE_TABLE)
                .delete(new JSONObject().put("id_table", 5));
        assertEquals(1, count("plans_salles_composants", "id_table = 5"));
        assertEquals(1, count("tables", "id_table = 5"));

        result.apply();
        assertEquals(0, count("tables", "id_table = 5"));
        assertEquals(0, count("plans_salles_composants", "id_table = 5"));
        assertEquals(1, count("tables", "id_table = 6"));
        assertEquals(1, count("plans_salles_composants", "id_table = 6"));
    }

    @Test
    public void deleteWithoutIdRemovesNothing() throws Exception {
        FactoryUtils.treatMessage(AKApplication.MESSAGE_TYPE_TABLE, false, new JSONObject().put("id_table", 5));
        FactoryUtils.treatMessage(AKApplication.MESSAGE_TYPE_TABLE, true, new JSONObject().put("lib", "T5"));

        assertEquals(1, count("tables", "id_table = 5"));
    }
}
