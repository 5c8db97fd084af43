/*
 * Drives a dine-in order through the sale screen against two local server sockets that stand in
 * for a kitchen printer and a till printer. The order comes from Kitchen.order(), and the basket
 * is filled through the CounterSaleTest helpers. The test checks four things in turn: the courses
 * grouped on the kitchen bon, the bill on the till printer, the failure dialog once the till
 * socket is closed, and the covers count written back to the stored order. The steps must run in
 * this order, because each one reuses the printers and order state left by the one before.
 */
package fr.zalritia.airkitchen.tablet.vente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.vente.adapter.panier.PanierDragSortAdapter;
import fr.zalritia.airkitchencore.Kitchen;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.core.database.UIFront;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/** A dine-in order on the sale screen: courses, kitchen send, bill, a refusing printer, covers. */
@RunWith(RobolectricTestRunner.class)
public class DineInOrderTest {

    @Test
    public void courseSendBillAndCovers() throws Exception {
        // Port 0 binds each socket to a free local port. Both sockets are closed when the test
        // ends.
        try (ServerSocket cuisine = new ServerSocket(0); ServerSocket caisse = new ServerSocket(0)) {
            // The non-favourite printer is tied to zone 1 and receives kitchen bons. The favourite
            // printer on the till socket receives the bill.
            Kitchen.zone(1, "Chaud", Kitchen.printer(cuisine.getLocalPort(), false).getKeyValue());
            Kitchen.printer(caisse.getLocalPort(), true);
            AKCommande commande = Kitchen.order();
            VenteActivity activity = CounterSaleTest.open();
            CounterSaleTest.tap(activity, 0, 0);
            RecyclerView list = CounterSaleTest.basket(activity, 3);
            ((PanierDragSortAdapter) list.getAdapter()).onItemMove(1, 2);
            CounterSaleTest.tap(activity, 0, 1);
            CounterSaleTest.tap(activity, 1, 0);
            CounterSaleTest.basket(activity, 6);

            activity.findViewById(R.id.panier_button_send).performClick();
            // The kitchen printer's connection waits in the bound socket's queue, so accepting it
            // after the click still reads the whole bon.
            String bon = Kitchen.receive(cuisine, 1).get(10, TimeUnit.SECONDS);
            // The bon must list Steak and Eau under DIRECT, then Salade under SUITE 1, so the
            // preparation order of the rows shows up in its sections.
            assertTrue(bon, bon.matches("(?s).*DIRECT.*1x Steak.*1x Eau.*SUITE 1.*1x Salade.*"));

            activity.findViewById(R.id.activity_vente_print_addition).performClick();
            String addition = Kitchen.receive(caisse, 1).get(10, TimeUnit.SECONDS);
            // The bill names the table set up by Kitchen.order() (T4) and the total in the French
            // money format.
            assertTrue(addition, addition.contains("Table T4") && addition.contains("29,00 €"));
            // Once the till socket is closed nothing listens on that port, so the second bill
            // print fails to connect.
            caisse.close();
            activity.findViewById(R.id.activity_vente_print_addition).performClick();
            // Waits, for about 5 seconds at most, until the latest alert dialog shows the
            // print-failure message.
            Kitchen.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && activity.getString(R.string.echec_impression)
                    .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
            assertEquals(activity.getString(R.string.echec_impression), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

            activity.findViewById(R.id.vente_couverts).performClick();
            ListView couverts = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.above_popup_list);
            // The covers list runs from 1 to 8, so position 5 means 6 covers. The order is
            // reloaded from the database to prove the value was saved.
            couverts.performItemClick(null, 5, 5);
            assertEquals(6, UIFront.getById(AKCommande.class, commande.getKeyValue()).getNbCouvert());
        }
    }
}
