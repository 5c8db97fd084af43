/*
 * Sends an order's courses to kitchen printers whose ports belong to two local server sockets, one
 * per zone, and checks the text each socket receives. It also checks the outcome when no printer
 * exists, when an article has no zone, and when a zone lacks a printer while another printer
 * exists. The outcome of each send is read from its own BdpEvents object through awaitOne.
 */
package fr.zalritia.airkitchencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.core.model.articles.LMBArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Sending an order's next course to the kitchen printers of its zones. */
@RunWith(RobolectricTestRunner.class)
public class SendToKitchenTest {

    @Test
    public void eachZonePrinterGetsTheWholeOrderThenEachNextCourse() throws Exception {
        // Port 0 lets the system pick free ports, and the sockets close when the block ends.
        try (ServerSocket chaud = new ServerSocket(0); ServerSocket froid = new ServerSocket(0)) {
            Kitchen.zone(1, "Chaud", Kitchen.printer(chaud.getLocalPort(), false).getKeyValue());
            Kitchen.zone(2, "Froid", Kitchen.printer(froid.getLocalPort(), false).getKeyValue());
            AKCommande commande = Kitchen.order();
            Kitchen.line(commande, Kitchen.article("Soupe", "6", 1), 2, 0);
            Kitchen.line(commande, Kitchen.article("Salade", "7", 2), 1, 0);
            Kitchen.line(commande, Kitchen.article("Steak", "18", 1), 1, 1);
            CompletableFuture<String> chaudBons = Kitchen.receive(chaud, 2);
            CompletableFuture<String> froidBon = Kitchen.receive(froid, 1);

            Kitchen.BdpEvents first = new Kitchen.BdpEvents();
            AKActions_Bridge.sendNextOrder(commande, first);
            assertEquals("done", first.awaitOne());
            String cold = froidBon.get(10, TimeUnit.SECONDS);
            // The first send reaches the cold printer with only the salad, under the table
            // heading.
            assertTrue(cold, cold.contains("TABLE T4") && cold.contains("1x Salade") && !cold.contains("Soupe"));

            Kitchen.BdpEvents next = new Kitchen.BdpEvents();
            AKActions_Bridge.sendNextOrder(commande, next);
            assertEquals("done", next.awaitOne());
            // The hot data is split at each {CUT}. The first ticket holds the whole zone order,
            // meaning the direct course and course 1. The second ticket holds course 1 alone.
            String[] hot = chaudBons.get(10, TimeUnit.SECONDS).split("\\{CUT\\}");
            assertTrue(hot[0], hot[0].matches("(?s).*---- DIRECT.*2x Soupe.*---- SUITE 1.*1x Steak.*"));
            assertTrue(hot[1], hot[1].contains("---- SUITE 1\n") && hot[1].contains("1x Steak") && !hot[1].contains("Soupe"));

            Kitchen.BdpEvents last = new Kitchen.BdpEvents();
            AKActions_Bridge.sendNextOrder(commande, last);
            // After course 1 is sent, nothing is left: the third send answers nothing, and course
            // 1 counts as delivered.
            assertEquals("nothing", last.awaitOne());
            assertTrue(commande.orderHasBeenDeliver(1));
        }
    }

    @Test
    public void withoutPrinterOrZoneNothingIsPrinted() throws Exception {
        AKCommande commande = Kitchen.order();
        LMBArticle soupe = Kitchen.article("Soupe", "6", 1);
        Kitchen.zone(1, "Chaud", null);
        Kitchen.line(commande, soupe, 1, 0);
        Kitchen.BdpEvents noPrinter = new Kitchen.BdpEvents();
        AKActions_Bridge.sendNextOrder(commande, noPrinter);
        // A zone exists but no printer exists at all, so the answer is printersEmpty. The second
        // order's article then gives zonesEmpty.
        assertEquals("printersEmpty", noPrinter.awaitOne());

        AKCommande autre = Kitchen.order();
        Kitchen.line(autre, Kitchen.article("Pain", "1", 0), 1, 0);
        Kitchen.BdpEvents noZone = new Kitchen.BdpEvents();
        AKActions_Bridge.sendNextOrder(autre, noZone);
        assertEquals("zonesEmpty", noZone.awaitOne());
    }

    @Test
    public void aZoneWithoutPrinterIsHandedBackForTheUserToPrint() throws Exception {
        Kitchen.printer(9, true);
        Kitchen.zone(1, "Bar", null);
        AKCommande commande = Kitchen.order();
        Kitchen.line(commande, Kitchen.article("Bière", "5", 1), 1, 0);
        Kitchen.BdpEvents events = new Kitchen.BdpEvents();
        AKActions_Bridge.sendNextOrder(commande, events);

        // Unlike printersEmpty above, a printer exists here, so the zone without one is handed
        // back in manual.
        assertEquals("linesToPrint", events.awaitOne());
        assertEquals("Bar", events.manual.get(0).getLib());
    }
}
