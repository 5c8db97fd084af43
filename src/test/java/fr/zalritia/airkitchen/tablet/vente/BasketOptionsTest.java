/*
 * Tests the entries of the sale screen's options dialog. option() opens the dialog, clicks the row
 * whose first child reads the given title and returns that row, so a test can reach the row's
 * nested controls. message() reads the latest alert's text and is also used by RoomPlanTest.
 * Rights come from OrderModeAccessTest.grant, orders and articles from Kitchen, and the screen
 * from CounterSaleTest.open. Results are checked in DocHolder, AKVariablesInstances, TablesUtil
 * and the bytes a local ServerSocket receives as a kitchen ticket.
 */
package fr.zalritia.airkitchen.tablet.vente;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zalritia.airkitchen.OrderModeAccessTest;
import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.tables.transfert.TransfertTableActivity;
import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.airkitchencore.AKVariablesInstances;
import fr.zalritia.airkitchencore.Kitchen;
import fr.zalritia.airkitchencore.modele.AKSalle;
import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.util.TablesUtil;
import fr.zalritia.core.clientServeur.LockedObject;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.LMBPermission;
import fr.zalritia.core.model.LMBVendeur;
import fr.zalritia.core.remises.Remise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** The sale screen's basket options. */
@RunWith(RobolectricTestRunner.class)
public class BasketOptionsTest {

    /**
     * Opens the options dialog afresh on each call and walks its rows, comparing each row's first
     * child with the title. It clicks the first match and returns the whole row. If no row
     * matches, it throws AssertionError carrying the title, which is how a test shows that an
     * option is hidden.
     */
    static ViewGroup option(Activity activity, int title) {
        activity.findViewById(R.id.vente_options).performClick();
        ViewGroup lines = (ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ArrayList<View> same = new ArrayList<>();
        lines.findViewsWithText(same, activity.getString(title), View.FIND_VIEWS_WITH_TEXT);
        // Zero matches are allowed through so the search can fail at the end with the title. Two
        // or more matching views fail here, before the wrong row can be clicked.
        assertTrue(same.size() < 2);
        for (int i = 0; i < lines.getChildCount(); i++) {
            ViewGroup line = (ViewGroup) lines.getChildAt(i);
            if (((TextView) line.getChildAt(0)).getText().equals(activity.getString(title))) {
                line.getChildAt(0).performClick();
                return line;
            }
        }
        throw new AssertionError(activity.getString(title));
    }

    /**
     * String.valueOf turns a missing message into the text "null" instead of throwing.
     */
    public static String message() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Puts the table in the room with key 1 and gives it no coordinates. Only its room and label
     * matter to these tests.
     */
    static AKTableObject table(String lib) {
        AKTableObject table = new AKTableObject();
        table.setData("id_salle", 1);
        table.setData("lib", lib);
        table.save();
        return table;
    }

    @Test
    public void changeTableMovesTheOrderToAFreeTable() {
        VenteActivity vente = CounterSaleTest.open();
        // Without the vente.commandeTable right, the "place at table" entry is absent, so option()
        // throws.
        assertThrows(AssertionError.class, () -> option(vente, R.string.vente_placer_table));
        OrderModeAccessTest.grant("vente.commandeTable");
        option(vente, R.string.vente_placer_table);
        // With the right granted but no free tables, the screen answers with the "empty tables"
        // alert.
        assertEquals(vente.getString(R.string.empty_tables), message());

        AKSalle.createNewSalle("Salle").save();
        AKCommande commande = Kitchen.order();
        Kitchen.line(commande, Kitchen.article("Soupe", "6", 0), 1, 0);
        // The order's table is locked by this tablet's own device, as when the order is open on
        // this tablet. T5 is created as the only other table.
        LockedObject.lock(UIFront.getById(AKTableObject.class, commande.getIdTable()), TabletDeviceHolder.getInstance().getDevice());
        AKTableObject libre = table("T5");
        // A fresh sale screen is built so the options dialog reflects the current order on a
        // table. The nested child picked next is the free-table entry inside the returned row.
        ViewGroup line = option(Robolectric.buildActivity(VenteActivity.class).setup().get(), R.string.vente_changer_table);
        ((ViewGroup) ((ViewGroup) line.getChildAt(1)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(libre.getKeyValue(), commande.getIdTable());
        assertEquals("T4", TablesUtil.getListTablesNonOccupees(libre.getKeyValue(), 1).get(0).getLib());
        // Releases the lock on T5 once the order has moved to it.
        LockedObject.forceUnlock(libre);
    }

    @Test
    public void transferMovesTheLinesToAnotherOrder() {
        OrderModeAccessTest.grant("vente.commandeTable");
        AKCommande cible = Kitchen.order();
        Kitchen.line(cible, Kitchen.article("Soupe", "6", 0), 1, 0);
        // Opens a dine-in order on a new table T5 with 2 covers. It becomes the current document,
        // and its two lines are the ones to move.
        AKDocHolder.getInstance().requestNewCommandeSurPlace(table("T5"), 2);
        AKCommande source = (AKCommande) DocHolder.getInstance().getCurrentDoc();
        Kitchen.line(source, Kitchen.article("Tarte", "5", 0), 1, 0);
        Kitchen.line(source, Kitchen.article("Eau", "2", 0), 1, 0);
        VenteActivity vente = CounterSaleTest.open();
        // checkActivities(true) makes Robolectric verify that the activity the option starts is
        // one the app declares.
        shadowOf(vente.getApplication()).checkActivities(true);
        option(vente, R.string.vente_transferer_vers_autre_commande);
        // Builds the transfer screen from the intent the option started. Its first entry is the
        // target order, which then holds 1 + 2 = 3 lines.
        Activity transfert = Robolectric.buildActivity(TransfertTableActivity.class, shadowOf(vente).getNextStartedActivity()).setup().get();
        ((ViewGroup) ((ViewGroup) transfert.findViewById(R.id.shell_content)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals(3, UIFront.getById(AKCommande.class, cible.getKeyValue()).getContentList().size());
        // With its lines moved out, T5 is expected among the tables no longer occupied.
        assertEquals("T5", TablesUtil.getListTablesNonOccupees(0, 1).get(0).getLib());
    }

    @Test
    public void showHidePricesFlipsTheSettingAndTheBasket() throws Exception {
        VenteActivity vente = CounterSaleTest.open();
        CounterSaleTest.tap(vente, 0, 0);
        // A basket line exists first, so hiding the prices can be seen on a real row. The second
        // call finds the opposite title because the setting has flipped.
        option(vente, R.string.masquer_les_tarifs);
        assertTrue(AKVariablesInstances.HIDE_TARIFS_PANIER.get());
        assertEquals(View.GONE, CounterSaleTest.basket(vente, 1).getChildAt(0).findViewById(R.id.line_values).getVisibility());
        option(vente, R.string.afficher_les_tarifs);
        assertFalse(AKVariablesInstances.HIDE_TARIFS_PANIER.get());
    }

    @Test
    public void abandonCancelsTheUnservedLinesOrTheWholeSale() throws Exception {
        // Port 0 lets the system pick a free port. The printer record points zone 1 at it, so the
        // kitchen ticket lands on this socket, which try-with-resources closes.
        try (ServerSocket cuisine = new ServerSocket(0)) {
            Kitchen.zone(1, "Chaud", Kitchen.printer(cuisine.getLocalPort(), false).getKeyValue());
            AKCommande commande = Kitchen.order();
            Kitchen.line(commande, Kitchen.article("Soupe", "6", 1), 1, 0);
            Kitchen.line(commande, Kitchen.article("Tarte", "5", 1), 1, 1);
            commande.setData("ordre_preparation", 1);
            VenteActivity vente = CounterSaleTest.open();
            // Listening starts before the abandon is confirmed, so the ticket sent during the
            // abandon is not missed.
            CompletableFuture<String> printed = Kitchen.receive(cuisine, 1);
            option(vente, R.string.abandonner_vente);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Kitchen.idleUntil(printed::isDone);
            String bon = printed.get(10, TimeUnit.SECONDS);
            // The expected outcome is that the ticket cancels only Tarte and the order keeps only
            // Soupe, with the "unserved items cancelled" alert.
            assertTrue(bon, bon.contains("1x Tarte") && !bon.contains("Soupe"));
            assertEquals(vente.getString(R.string.elements_non_servis_annules), message());
            assertEquals("Soupe", commande.getContentList().get(0).getLibelle());
            assertEquals(1, commande.getContentList().size());

            // Starting a new sale and abandoning it must leave no current document at all.
            DocHolder.getInstance().clearCurrentDoc();
            CounterSaleTest.tap(vente, 0, 0);
            option(vente, R.string.abandonner_vente);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Kitchen.idleUntil(DocHolder.getInstance()::isNull);
            assertTrue(DocHolder.getInstance().isNull());
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aSaleIsSavedAsAQuote() {
        OrderModeAccessTest.grant("vente.devis");
        LMBVendeur vendeur = new LMBVendeur();
        vendeur.save();
        // Gives this seller the quote permission directly in the permissions table, alongside the
        // vente.devis mode right granted above.
        QueryExecutor.rawQuery("INSERT INTO vendeurs_permissions VALUES (?, ?)", vendeur.getKeyValue(), "perm_enregistrer_devis_client");
        VendeurHolder.getInstance().setCurrent(vendeur);
        VenteActivity vente = CounterSaleTest.open();
        CounterSaleTest.tap(vente, 0, 0);
        // Tile 0 is Salade at 9, so a 10 % discount gives 9 − 0.90 = 8.10.
        DocHolder.getInstance().getCurrentDoc().getContentList().get(0).addRemise(Remise.pourcentage("", BigDecimal.TEN));
        option(vente, R.string.enregistrer_devis);
        assertEquals("8.10", DocHolder.getInstance().getCurrentDoc().getMontantTTC().toPlainString());
        // Once saved as a quote, the pay button is relabelled with the "accept quote" text.
        assertEquals(vente.getString(R.string.devis_accepter), CounterSaleTest.text(vente.getWindow().getDecorView(), R.id.activity_vente_encaisser));
    }

    @Test
    public void aSellerWithoutTheRightCannotAssignTheSale() throws Exception {
        OrderModeAccessTest.grant("vendeur.vendeurAssignation");
        LMBVendeur lea = new LMBVendeur();
        lea.save();
        // A second seller is saved, so there is someone the sale could be assigned to.
        new LMBVendeur().save();
        VendeurHolder.getInstance().setCurrent(lea);
        VenteActivity vente = CounterSaleTest.open();
        CounterSaleTest.tap(vente, 0, 0);
        option(vente, R.string.assign_vendor);
        Kitchen.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // The refusal toast names the missing perm_modifier_vendeur_docline permission, and the
        // sale stays with lea.
        assertEquals(vente.getString(R.string.vendeur_not_allowed, LMBPermission.Permission.perm_modifier_vendeur_docline.getLibPermission(vente)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(lea.getKeyValue(), DocHolder.getInstance().getCurrentDoc().getVendeur().getKeyValue());
    }
}
