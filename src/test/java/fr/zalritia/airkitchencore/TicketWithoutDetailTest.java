package fr.zalritia.airkitchencore;

import static org.junit.Assert.assertTrue;

import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.wrappers.AKTicketSansDetailWrapper;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.printer.printers.LMBNetworkPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ticket without detail: the covers as meals and the total. */
@RunWith(RobolectricTestRunner.class)
public class TicketWithoutDetailTest {

    @Test
    public void theTicketShowsTheCoversAsMealsWithTheTotal() throws Exception {
        LMBNetworkPrinter printer = Kitchen.printer(9, true);
        AKCommande commande = Kitchen.order();
        Kitchen.line(commande, Kitchen.article("Menu", "25", 0), 3, 0);
        commande.save();

        AKTicketSansDetailWrapper ticket = new AKTicketSansDetailWrapper(commande);
        ticket.initJsonWrapper(CommonsCore.getContext());
        String text = printer.render(ticket.getJsonWrapper());

        assertTrue(text, text.startsWith("{BOLD}3 x REPAS                                75,00 €\n"));
        assertTrue(text, text.contains("Ticket non valable pour encaissement") && !text.contains("Menu"));
    }
}
