/*
 * Checks the early exits of AKAction_Core.printAddition. printBill records the callback names in
 * the order they arrive and waits until two have come or the wait times out. A single-event
 * outcome therefore returns after the full wait of about 5 seconds. The test first runs without
 * any printer, then with a favourite printer on a port where nothing listens, then with the
 * order's seller removed.
 */
package fr.zalritia.airkitchencore;

import static org.junit.Assert.assertEquals;

import fr.zalritia.airkitchencore.clientServeur.AKAction_Core;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The bill of an order, on the favourite printer. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /**
     * Each callback appends its name, so the returned list shows both which callbacks ran and
     * their order.
     */
    private static List<String> printBill(AKCommande commande) throws InterruptedException {
        List<String> events = new ArrayList<>();
        AKAction_Core.printAddition(commande, new AKAction_Core.PrintAdditionResult() {
            public void onStart() { events.add("start"); }
            public void onSuccess() { events.add("success"); }
            public void onFailed() { events.add("failed"); }
            public void onPrintersEmpty() { events.add("printersEmpty"); }
            public void onNoVendeur() { events.add("noVendeur"); }
        });
        Kitchen.idleUntil(() -> events.size() == 2);
        return events;
    }

    @Test
    public void noSellerOrARefusingPrinterStopsTheBill() throws Exception {
        AKCommande commande = Kitchen.order();
        Kitchen.line(commande, Kitchen.article("Steak", "18.50", 0), 1, 0);
        // No printer has been saved yet, so the only event is printersEmpty, and start never
        // fires.
        assertEquals(List.of("printersEmpty"), printBill(commande));
        int closedPort;
        // The socket is opened only to get a free port and is closed at once, so the printer saved
        // on that port is refused.
        try (ServerSocket gone = new ServerSocket(0)) {
            closedPort = gone.getLocalPort();
        }
        Kitchen.printer(closedPort, true);
        // With a printer present, start fires first and then failed when the connection is
        // refused.
        assertEquals(List.of("start", "failed"), printBill(commande));

        // Without a seller the bill stops with noVendeur, even though a printer now exists.
        commande.setVendeur(null);
        assertEquals(List.of("noVendeur"), printBill(commande));
    }
}
