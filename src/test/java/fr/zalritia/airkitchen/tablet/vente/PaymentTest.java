/*
 * Covers payment from the sale screen's pay button on a tablet-sized configuration. The static
 * helpers form a fixed sequence: vente() sets the current document and opens the pay popup,
 * popup() builds that popup from the pending intent, and payer() or result() hands the popup's
 * result back to the screen that started it. The tests cover a cash sale with its ticket, the
 * print options of a paid order, turning a quote into a sale, and a three-way split bill.
 * TakeawayOrdersTest reuses the same helpers.
 */
package fr.zalritia.airkitchen.tablet.vente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.accueil.AccueilActivity;
import fr.zalritia.airkitchen.tablet.encaissement.PartageNoteActivity;
import fr.zalritia.airkitchencore.Kitchen;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.commons.activities.encaissement.paymentPopup.PopupEncaissement;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.model.document.LMBDevis;
import fr.zalritia.core.model.document.LMBVente;
import fr.zalritia.core.model.document.LMDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Payment from the sale screen's footer: the print options, quotes and the split bill. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class PaymentTest {

    /**
     * peekNextStartedActivityForResult leaves the started intent queued, so that result() can
     * later take it and read its request code. popup() must therefore run before result() for the
     * same screen.
     */
    public static Activity popup(Activity from) {
        return Robolectric.buildActivity(PopupEncaissement.class, shadowOf(from).peekNextStartedActivityForResult().intent).setup().get();
    }

    /**
     * Fills the popup's amount field, validates it, then passes the popup's result back to the
     * screen that opened it.
     */
    public static void payer(Activity from, Activity popup, String montant) {
        ((EditText) popup.findViewById(R.id.encaissement_montant)).setText(montant);
        popup.findViewById(R.id.encaissement_valider).performClick();
        result(from, popup);
    }

    /**
     * getNextStartedActivityForResult removes the pending start. It supplies the request code
     * under which the popup's result code and intent are delivered, so each popup's result can be
     * delivered only once.
     */
    static void result(Activity from, Activity popup) {
        shadowOf(from).callOnActivityResult(shadowOf(from).getNextStartedActivityForResult().requestCode, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
    }

    /**
     * Idles one second of main-looper time so that delayed posts can run. It then expects the home
     * activity to have been started and the current document to have been cleared.
     */
    static void finiSurAccueil(Activity vente) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AccueilActivity.class.getName(), shadowOf(vente).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DocHolder.getInstance().isNull());
    }

    /**
     * The document must be set as current before the sale screen opens. The pay click starts the
     * payment popup for result, which popup() then picks up.
     */
    static VenteActivity vente(LMDocument doc) {
        DocHolder.getInstance().setCurrentDocument(doc);
        VenteActivity vente = CounterSaleTest.open();
        vente.findViewById(R.id.activity_vente_encaisser).performClick();
        return vente;
    }

    @Test
    public void aSaleIsPaidInCashAndItsTicketPrinted() throws Exception {
        try (ServerSocket caisse = new ServerSocket(0)) {
            Kitchen.printer(caisse.getLocalPort(), true);
            LMBVente sale = new LMBVente();
            sale.addDocLine(Kitchen.article("Soupe", "6", 0), new BigDecimal(2));
            VenteActivity vente = vente(sale);
            Activity popup = popup(vente);
            ((EditText) popup.findViewById(R.id.encaissement_montant)).setText("");
            // An empty amount is rejected with a toast, and the popup stays usable, so the same
            // popup is paid further down.
            popup.findViewById(R.id.encaissement_valider).performClick();
            Kitchen.idleUntil(() -> ShadowToast.getLatestToast() != null);
            assertEquals(vente.getString(R.string.montant_invalide), ShadowToast.getTextOfLatestToast());

            // The receiver is started before payment so that it is ready for the single ticket
            // connection.
            CompletableFuture<String> ticket = Kitchen.receive(caisse, 1);
            payer(vente, popup, "12");
            Kitchen.idleUntil(ticket::isDone);
            // Two soups at 6 each make the 12,00 € total, paid in full in cash.
            assertTrue(ticket.get(), ticket.get().matches("(?s).*2 x Soupe.*Total HT.*Total TTC +12,00 €.*Espèces +12,00 €.*"));
            // One payment row is stored, and the query joins its label and amount as "Espèces
            // 12.0".
            assertEquals("Espèces 12.0", QueryExecutor.rawSelect("SELECT lib || ' ' || montant AS r FROM reglements").get(0).get("r"));
            assertEquals(LMBVente.VenteStatus.validee, UIFront.getById(LMBVente.class, sale.getKeyValue()).getStatut());
        }
    }

    @Test
    public void thePrintOptionsOfAPaidOrder() throws Exception {
        try (ServerSocket caisse = new ServerSocket(0); ServerSocket cuisine = new ServerSocket(0)) {
            Kitchen.printer(caisse.getLocalPort(), true);
            // Soupe is created below in zone 1, so paying this order also sends one bon to the
            // kitchen printer.
            Kitchen.zone(1, "Chaud", Kitchen.printer(cuisine.getLocalPort(), false).getKeyValue());
            AKCommande commande = Kitchen.order();
            commande.setNbCouvert(2);
            Kitchen.line(commande, Kitchen.article("Soupe", "6", 1), 1, 0);
            VenteActivity vente = vente(commande);
            Activity popup = popup(vente);
            popup.findViewById(R.id.encaissement_img_options).performClick();
            // The print-options block is driven by child index: a checkbox at 1 and number fields
            // at 3 and 4.
            ViewGroup lines = popup.findViewById(R.id.print_bloc_lines);
            ((CheckBox) lines.getChildAt(1)).setChecked(true);
            ((EditText) lines.getChildAt(3)).setText("2");
            ((EditText) lines.getChildAt(4)).setText("1");
            // Four till connections are read and joined, and one kitchen connection is read.
            CompletableFuture<String> tickets = Kitchen.receive(caisse, 4);
            CompletableFuture<String> bon = Kitchen.receive(cuisine, 1);
            payer(vente, popup, "6");
            Kitchen.idleUntil(() -> tickets.isDone() && bon.isDone());
            assertTrue(bon.get(), bon.get().contains("1x Soupe"));
            String text = tickets.get(10, TimeUnit.SECONDS);
            // Splitting on the marker and subtracting one counts its occurrences. The marker "2 x
            // REPAS" must appear exactly twice across the four joined tickets.
            assertEquals(text, 2, text.split("2 x REPAS").length - 1);
            assertTrue(text, text.contains(vente.getString(R.string.recu_paiement)));
            // The order's 2 covers are copied as a characteristic onto the sale linked to the
            // order.
            assertEquals("2", commande.getRelatedAKVente().getDocCaracValue(AKCommande.CARAC_NOMBRE_COUVERTS));
        }
    }

    @Test
    public void aQuoteIsAcceptedIntoASale() {
        LMBDevis devis = new LMBDevis();
        // The Pain line is a zero-quantity component attached to the Soupe line, so the quote
        // holds three lines in all.
        devis.addComposant(devis.addDocLine(Kitchen.article("Soupe", "6", 0), BigDecimal.ONE), Kitchen.article("Pain", "0", 0), BigDecimal.ZERO);
        devis.addDocLine(Kitchen.article("Tarte", "5", 0), BigDecimal.ONE);
        devis.save();
        vente(devis);
        // Opening payment on a saved quote leaves a sale as the current document in place of the
        // quote.
        LMBVente sale = (LMBVente) DocHolder.getInstance().getCurrentDoc();
        assertEquals(3, sale.getContentList().size());
        // The component's parent link must point at the copied Soupe line, not at the quote's
        // line.
        assertEquals(sale.getContentList().get(0).getKeyValue(), sale.getContentList().get(1).getIdParentLine());
        assertEquals(0, devis.getMontantTTC().compareTo(sale.getMontantTTC()));
        assertTrue(sale.hasRelatedDocs());
    }

    static String montant(Activity split, int part) {
        // Idles the main looper first so that pending recalculations reach the amount fields
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((EditText) ((ViewGroup) split.findViewById(R.id.gridView)).getChildAt(part).findViewById(R.id.txtMontant)).getText().toString();
    }

    /**
     * Focuses the field, sets the text and sends the IME done action, the same steps a user takes
     * to confirm a typed amount.
     */
    static void saisir(Activity split, int part, String montant) {
        EditText field = ((ViewGroup) split.findViewById(R.id.gridView)).getChildAt(part).findViewById(R.id.txtMontant);
        field.requestFocus();
        field.setText(montant);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void theSplitBillSharesAndPaysTheAmountDue() {
        LMBVente sale = new LMBVente();
        sale.addDocLine(Kitchen.article("Menu", "30", 0), BigDecimal.ONE);
        VenteActivity vente = vente(sale);
        Activity popup = popup(vente);
        popup.findViewById(R.id.encaissement_partager).performClick();
        Activity split = Robolectric.buildActivity(PartageNoteActivity.class, shadowOf(popup).peekNextStartedActivityForResult().intent).setup().get();
        // The 30 € menu starts split into equal parts, and part 2 shows 30 / 3 = 10,00 €.
        assertEquals("10,00 €", montant(split, 2));
        split.findViewById(R.id.btnMoins).performClick();
        split.findViewById(R.id.btnMoins).performClick();
        saisir(split, 0, "30");
        assertEquals("30,00 €", montant(split, 0));
        split.findViewById(R.id.btnPlus).performClick();
        split.findViewById(R.id.btnPlus).performClick();
        // Fixing part 0 at 12 leaves 30 − 12 = 18, shared by the two other parts at 9,00 € each.
        saisir(split, 0, "12");
        assertEquals("9,00 €", montant(split, 1));
        // Each part opens its own payment popup, built from the split screen's pending intent, and
        // is paid for its share: 12 + 9 + 9 = 30.
        for (String part : new String[] {"12", "9", "9"}) {
            split.findViewById(R.id.btnEncaisser).performClick();
            payer(split, popup(split), part);
        }
        // After the three payments nothing remains due, and the finish button is shown.
        assertEquals(0, sale.getMontantRestantDu().signum());
        assertEquals(View.VISIBLE, split.findViewById(R.id.btnTerminer).getVisibility());
        split.findViewById(R.id.btnTerminer).performClick();
        // Results are passed back in the order the screens were started: split to popup, then
        // popup to sale screen.
        result(popup, split);
        result(vente, popup);
        finiSurAccueil(vente);
    }
}
