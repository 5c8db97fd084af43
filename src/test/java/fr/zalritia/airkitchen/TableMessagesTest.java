/*
 * Sends table messages through FactoryUtils as the sync does, then counts the rows in the tables
 * and plans_salles_composants tables.
 */
package fr.zalritia.airkitchen;

import static org.junit.Assert.assertEquals;

import fr.zalritia.core.connecteurs.esb2.LMBMessageResult;
import fr.zalritia.core.connecteurs.esb2.factory.FactoryUtils;
import fr.zalritia.core.database.QueryExecutor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Table data from the back-office, applied as the sync applies its messages. */
@RunWith(RobolectricTestRunner.class)
public class TableMessagesTest {

    /**
     * Counts the rows of table that match the SQL condition where.
     */
    private static long count(String table, String where) {
        return QueryExecutor.getCountOf(table, where);
    }

    @Test
    public void deleteRemovesTheTableAndItsComponentsOnlyOnceTreated() throws Exception {
        // Creates tables 5 and 6 with one plan component each, so the test can show that deleting
        // 5 leaves 6 untouched.
        FactoryUtils.treatMessage(AKApplication.MESSAGE_TYPE_TABLE, false, new JSONObject().put("id_table", 5));
        FactoryUtils.treatMessage(AKApplication.MESSAGE_TYPE_TABLE, false, new JSONObject().put("id_table", 6));
        QueryExecutor.rawQuery("INSERT INTO plans_salles_composants (id_table, ref_plan_composant) VALUES (?, ?)", 5, "plante");
        QueryExecutor.rawQuery("INSERT INTO plans_salles_composants (id_table, ref_plan_composant) VALUES (?, ?)", 6, "plante");

        // delete only prepares the result. Until apply runs, both the table and its component are
        // still stored.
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
        // The second call has the flag set to true and no id_table, and table 5 must survive it.
        FactoryUtils.treatMessage(AKApplication.MESSAGE_TYPE_TABLE, true, new JSONObject().put("lib", "T5"));

        assertEquals(1, count("tables", "id_table = 5"));
    }
}
