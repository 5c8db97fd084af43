/*
 * Checks the delivery-orders list as orders move through it. Two delivery orders are saved
 * directly, and a third is created from the list's new-order button and sent from the sale screen.
 * The first listed order is then paid through PaymentTest's helpers. The child count of the list
 * view goes 2, 3, 2. Each return to the list is built from the intent that the previous screen
 * started.
 */
package fr.zalritia.airkitchen.tablet.vente;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.commandes.CommandeActivity;
import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.document.LMDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.time.Duration;

/** The delivery orders list: a new order, terminated on the sale screen, joins the saved ones; a paid one leaves. */
@RunWith(RobolectricTestRunner.class)
public class TakeawayOrdersTest {

    @Test
    public void aTerminatedNewOrderJoinsTheList() throws Exception {
        // CounterSaleTest.catalogue() supplies the article with id 1 used below.
        CounterSaleTest.catalogue();
        AKDocHolder.getInstance().setCurrentDocType(AKDocHolder.AKDocType.commandeALivrer);
        for (int i = 0; i < 2; i++) {
            // Clearing the current document makes getOrCreateCurrentDoc create a fresh delivery
            // order on each pass, so two separate orders are saved rather than one.
            AKDocHolder.getInstance().clearCurrentDoc();
            LMDocument commande = AKDocHolder.getInstance().getOrCreateCurrentDoc();
            commande.addDocLine(UIFront.getById(LMBArticle.class, 1), BigDecimal.ONE);
            commande.save();
        }
        Activity accueil = Robolectric.buildActivity(Activity.class).setup().get();
        CommandeActivity.open(accueil, false);
        CommandeActivity commandes = Robolectric.buildActivity(CommandeActivity.class, shadowOf(accueil).getNextStartedActivity()).setup().get();
        // The list view holds one child per saved order, two at this point.
        assertEquals(2, ((ViewGroup) commandes.findViewById(R.id.commandes_liste)).getChildCount());

        commandes.findViewById(R.id.commandes_nouvelle).performClick();
        VenteActivity vente = Robolectric.buildActivity(VenteActivity.class, shadowOf(commandes).getNextStartedActivity()).setup().get();
        CounterSaleTest.tap(vente, 1, 0);
        CounterSaleTest.basket(vente, 1);
        // Sending the new order returns to the orders list, which now shows three rows.
        vente.findViewById(R.id.panier_button_send).performClick();
        commandes = Robolectric.buildActivity(CommandeActivity.class, shadowOf(vente).getNextStartedActivity()).setup().get();
        assertEquals(3, ((ViewGroup) commandes.findViewById(R.id.commandes_liste)).getChildCount());

        ((ViewGroup) commandes.findViewById(R.id.commandes_liste)).getChildAt(0).performClick();
        vente = Robolectric.buildActivity(VenteActivity.class, shadowOf(commandes).getNextStartedActivity()).setup().get();
        vente.findViewById(R.id.activity_vente_encaisser).performClick();
        // Paying the order with 18 removes it from the list.
        PaymentTest.payer(vente, PaymentTest.popup(vente), "18");
        // One second of idle time lets the delayed return to the orders list be started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        commandes = Robolectric.buildActivity(CommandeActivity.class, shadowOf(vente).getNextStartedActivity()).setup().get();
        assertEquals(2, ((ViewGroup) commandes.findViewById(R.id.commandes_liste)).getChildCount());
    }
}
