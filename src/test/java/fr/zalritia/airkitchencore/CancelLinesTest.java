/*
 * Cancels every unserved line of a dine-in order and reads the correction bon sent to the kitchen
 * printer's socket. The lines are placed in two preparation orders, 0 and 1. The bon must group
 * them under DIRECT and SUITE 1, with the quantities of the same article summed. Kitchen.BdpEvents
 * collects the callbacks, and awaitOne returns the first one.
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

/** Cancelling lines prints a correction bon for the kitchen. */
@RunWith(RobolectricTestRunner.class)
public class CancelLinesTest {

    @Test
    public void theCancellationBonGroupsTheLinesUnderTheirOrders() throws Exception {
        try (ServerSocket cuisine = new ServerSocket(0)) {
            Kitchen.zone(1, "Cuisine", Kitchen.printer(cuisine.getLocalPort(), false).getKeyValue());
            AKCommande commande = Kitchen.order();
            LMBArticle tarte = Kitchen.article("Tarte", "5", 1);
            // The two Tarte lines (1 and 2) share preparation order 1, and Soupe has order 0.
            Kitchen.line(commande, tarte, 1, 1);
            Kitchen.line(commande, Kitchen.article("Soupe", "6", 1), 1, 0);
            Kitchen.line(commande, tarte, 2, 1);
            CompletableFuture<String> printed = Kitchen.receive(cuisine, 1);

            Kitchen.BdpEvents events = new Kitchen.BdpEvents();
            // getLinesNotServed supplies the lines, and BdpEvents receives the result callbacks.
            AKActions_Bridge.cancel(commande, 0, commande.getLinesNotServed(), events);

            assertEquals("done", events.awaitOne());
            String bon = printed.get(10, TimeUnit.SECONDS);
            assertTrue(bon, bon.startsWith("{MODE_BTP}{TAILLE3}{BOLD}Annulation\n"));
            // The header carries the seller set by Kitchen.order() (Lea), the table T4 and its 3
            // covers.
            assertTrue(bon, bon.contains(" - Lea\n") && bon.contains("{MODE_BTP}{TAILLE3}TABLE T4\n")
                    && bon.contains("{MODE_BTP}{TAILLE3}COUVERTS : 3\n"));
            // The regex checks the order of the sections: Soupe alone under DIRECT, then the Tarte
            // lines summed to 1 + 2 = 3 under SUITE 1. The bon must end with the cut command.
            assertTrue(bon, bon.matches("(?s).*---- DIRECT\n\\{MODE_BARRE\\}1x Soupe\n\n.*---- SUITE 1\n\\{MODE_BARRE\\}3x Tarte\n.*\\{CUT\\}\n"));
        }
    }
}
