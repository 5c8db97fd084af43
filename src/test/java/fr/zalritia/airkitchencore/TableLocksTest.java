/*
 * Checks that a table opened by this device is refused to another device until it is unlocked, and
 * that the other device opening a second table frees the first. It also checks which order sits on
 * a table and which tables of a room count as occupied.
 */
package fr.zalritia.airkitchencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.zalritia.airkitchencore.clientServeur.AKAction_Core;
import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.core.BridgeListener;
import fr.zalritia.core.clientServeur.devices.TabletDevice;
import fr.zalritia.core.clientServeur.services.ConnexionError;
import fr.zalritia.core.database.UIFront;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Tables taken by a device, and the orders on them. */
@RunWith(RobolectricTestRunner.class)
public class TableLocksTest {

    /**
     * Turns a callback call into a blocking one. answer holds the result and a done flag; it is an
     * array because the listener may only capture effectively final locals. An error sets the flag
     * but leaves the result null, so it returns like a null answer.
     */
    private static <T> T ask(java.util.function.Consumer<BridgeListener<T>> action) throws InterruptedException {
        Object[] answer = {null, false};
        action.accept(new BridgeListener<T>() {
            public void result(T result) { answer[0] = result; answer[1] = true; }
            public void onError(ConnexionError error, Object o) { answer[1] = true; }
        });
        Kitchen.idleUntil(() -> (Boolean) answer[1]);
        @SuppressWarnings("unchecked") T result = (T) answer[0];
        return result;
    }

    @Test
    public void aTableOpenedByOneDeviceIsRefusedToAnotherUntilUnlocked() throws Exception {
        AKTableObject table = new AKTableObject();
        table.save();
        TabletDevice pad = new TabletDevice("pad-2", TabletDevice.DeviceType.pad);

        assertTrue(ask(l -> AKActions_Bridge.openTable(table, l)));
        // The table reads unlocked for the device that holds it, while the pad is refused.
        assertFalse(ask(l -> AKActions_Bridge.objectIsLocked(table, l)));
        assertFalse(AKAction_Core.openTable(table, pad));

        AKActions_Bridge.forceUnlockObject(table);
        // Retries until the pad gets the table after the forced unlock; from then on it reads
        // locked here.
        Kitchen.idleUntil(() -> AKAction_Core.openTable(table, pad));
        assertTrue(ask(l -> AKActions_Bridge.objectIsLocked(table, l)));
        AKTableObject autre = new AKTableObject();
        autre.save();
        AKAction_Core.openTable(autre, pad);
        // The pad opening another table frees the first one for this device.
        assertFalse(ask(l -> AKActions_Bridge.objectIsLocked(table, l)));
        AKActions_Bridge.forceUnlockObject(autre);
    }

    @Test
    public void theOrderOnATableAndTheOccupiedTablesOfARoom() throws Exception {
        AKTableObject libre = new AKTableObject();
        libre.setData("id_salle", 1);
        libre.save();
        // A free table has no order, so the answer is null.
        assertNull(TableLocksTest.<AKCommande>ask(l -> AKActions_Bridge.getCommandeOnTable(libre, l)));

        AKCommande commande = Kitchen.order();
        Kitchen.line(commande, Kitchen.article("Soupe", "6", 0), 1, 0);
        AKTableObject table = UIFront.getById(AKTableObject.class, commande.getIdTable());
        AKCommande onTable = ask(l -> AKActions_Bridge.getCommandeOnTable(table, l));
        assertEquals(commande.getKeyValue(), onTable.getKeyValue());

        // Only the order's table counts as occupied in room 1, and no table does once the order is
        // validated.
        List<Long> occupees = AKAction_Core.getTablesOccupes(1);
        assertEquals(List.of(commande.getIdTable()), occupees);
        AKAction_Core.openTable(table, new TabletDevice("pad-2", TabletDevice.DeviceType.pad));
        commande.valider();
        assertEquals(List.of(), AKAction_Core.getTablesOccupes(1));
    }
}
