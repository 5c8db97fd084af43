/*
 * Checks the tablet home screen under the demo profile, with two sellers saved before each test.
 * home, tiles and opened reduce the screen to testable values: the screen that launching reaches,
 * the labels of its option tiles in order, and the class name that each tile starts. Tests change
 * licences with OrderModeAccessTest.grant or change mapping variables, then call home again so the
 * tiles are rebuilt.
 */
package fr.zalritia.airkitchen.tablet.accueil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zalritia.airkitchen.FirstStartTest;
import fr.zalritia.airkitchen.OrderModeAccessTest;
import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.AKCreanceClientActivity;
import fr.zalritia.airkitchen.tablet.annuaire.client.FicheClientActivity;
import fr.zalritia.airkitchen.tablet.commandes.CommandeActivity;
import fr.zalritia.airkitchen.tablet.tables.SalleEditionActivity;
import fr.zalritia.airkitchen.tablet.tables.TabletTableActivity;
import fr.zalritia.airkitchen.tablet.vente.VenteActivity;
import fr.zalritia.airkitchencore.AKVariablesInstances;
import fr.zalritia.airkitchencore.Kitchen;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.modele.vente.AKVente;
import fr.zalritia.commons.activities.LoginVendeurActivity;
import fr.zalritia.core.config.MappingManager;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.LMBVendeur;
import fr.zalritia.core.profile.ProfileHolder;
import fr.zalritia.core.profile.RoverCashProfile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The tablet home reached from the launcher: its tiles, where they lead, the seller login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class HomeScreenTest {

    @Before
    public void synchronised() {
        // The two sellers are saved in this order, and the login test relies on it when it picks a
        // row.
        ProfileHolder.setActiveProfile(new RoverCashProfile(RoverCashProfile.Type.demo));
        for (String pseudo : new String[] {"Lea", "Tom"}) {
            LMBVendeur vendeur = new LMBVendeur();
            vendeur.setData("pseudo", pseudo);
            vendeur.save();
        }
    }

    static AccueilActivity home() throws Exception {
        // Sets an empty seller only when none is current, so a seller already logged in during a
        // test is kept.
        if (VendeurHolder.getCurrentVendeur() == null) {
            VendeurHolder.getInstance().setCurrent(new LMBVendeur());
        }
        return (AccueilActivity) FirstStartTest.launch();
    }

    static List<String> tiles(Activity home) {
        ViewGroup tiles = home.findViewById(R.id.layout_options_accueil);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            labels.add(((TextView) tiles.getChildAt(i).findViewById(R.id.txt_option_accueil_libelle)).getText().toString());
        }
        return labels;
    }

    /**
     * Returns null when the tile starts no activity, as the tables tile does while no room exists.
     */
    static String opened(Activity home, int tile) {
        ((ViewGroup) home.findViewById(R.id.layout_options_accueil)).getChildAt(tile).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theTilesFollowTheSettingsAndLicences() throws Exception {
        // Without licences only the counter sale tile shows. The two order licences add the
        // takeaway, delivery and table tiles. With no licences and both counter modes off, no tile
        // is left.
        assertEquals(List.of("Nouvelle vente"), tiles(home()));
        OrderModeAccessTest.grant("vente.commandeTable");
        OrderModeAccessTest.grant("vente.commandeAirkitchen");
        assertEquals(List.of("Commande à emporter", "Commande à livrer", "Nouvelle vente", "Placer sur une table"), tiles(home()));
        QueryExecutor.rawQuery("DELETE FROM licences_fonctionnalites");
        MappingManager.getInstance().setVariableValue(AKVariablesInstances.AK_VENTE_COMPTOIR_SUR_PLACE, false);
        MappingManager.getInstance().setVariableValue(AKVariablesInstances.AK_VENTE_COMPTOIR_EMPORTER, false);
        assertEquals(List.of(), tiles(home()));
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        OrderModeAccessTest.grant("vente.commandeTable");
        OrderModeAccessTest.grant("vente.commandeAirkitchen");
        AccueilActivity home = home();
        assertEquals(CommandeActivity.class.getName(), opened(home, 0));
        assertEquals(VenteActivity.class.getName(), opened(home, 2));
        // Opening the sale leaves no current document behind.
        assertNull(DocHolder.getInstance().getCurrentDoc());
        // With no tables, the tables tile opens an empty_tables dialog instead of a screen.
        assertNull(opened(home, 3));
        assertEquals(home.getString(R.string.empty_tables), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Confirming creates a room named Salle and opens the room editor on its id. Once the room
        // exists, the same tile opens the table screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirmation posted to the main looper.
        shadowOf(home.getMainLooper()).idle();
        Intent editeur = shadowOf(home).getNextStartedActivity();
        assertEquals(SalleEditionActivity.class.getName(), editeur.getComponent().getClassName());
        assertEquals("Salle", QueryExecutor.rawSelectValue("SELECT lib FROM salles WHERE id_salle = ?", String.valueOf(editeur.getLongExtra("salle_selected", 0))));
        assertEquals(TabletTableActivity.class.getName(), opened(home, 3));
    }

    @Test
    public void aSellerLogsInThenOutOnLeavingTheHome() throws Exception {
        // No seller is set here, so the home screen queues the seller login first.
        AccueilActivity home = (AccueilActivity) FirstStartTest.launch();
        Intent login = shadowOf(home).getNextStartedActivity();
        Activity choix = Robolectric.buildActivity(LoginVendeurActivity.class, login).setup().get();
        ViewGroup list = (ViewGroup) ((ViewGroup) choix.findViewById(android.R.id.content)).getChildAt(0);
        // The row at index 2 belongs to the second seller saved in setup, as the following
        // assertion shows.
        list.getChildAt(2).performClick();
        assertEquals("Tom", VendeurHolder.getCurrentVendeur().getPseudo());
        // onResume is called by hand so the home screen redraws the current seller's name.
        home.onResume();
        assertEquals("Tom", ((TextView) home.findViewById(R.id.shell_vendeur)).getText().toString());
        // Leaving the home screen asks for confirmation, and accepting it logs the seller out.
        home.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(home.getMainLooper()).idle();
        assertNull(VendeurHolder.getCurrentVendeur());
    }

    @Test
    public void theMenuListsWhatClientsOweAndOpensTheirSheet() throws Exception {
        // Client 2 has a validated sale of 30 with a payment of 10, so it owes 20. Seller 0 gets
        // the receivables permission.
        QueryExecutor.rawQuery("INSERT INTO clients (nom) VALUES ('Alice'), ('Bob')");
        QueryExecutor.rawQuery("INSERT INTO ventes (id_client, montant_ttc, vente_statut) VALUES (2, 30, 'validee')");
        QueryExecutor.rawQuery("INSERT INTO reglements (type_doc, id_doc, montant) VALUES ('vente', 1, 10)");
        QueryExecutor.rawQuery("INSERT INTO vendeurs_permissions VALUES (0, 'perm_creances_clients')");
        AccueilActivity home = home();
        home.findViewById(R.id.shell_btn_menu).performClick();
        ((ViewGroup) home.findViewById(R.id.shell_menu)).getChildAt(2).performClick();
        Activity creances = FirstStartTest.started(home);
        ViewGroup scroll = creances.findViewById(R.id.shell_content);
        // The first row of the receivables list shows the client and what is still owed: 30 − 10 =
        // 20.
        TextView bob = (TextView) ((ViewGroup) ((ViewGroup) scroll.getChildAt(0)).getChildAt(0)).getChildAt(0);
        assertEquals("Bob  20,00 €", bob.getText().toString());
        bob.performClick();
        assertEquals(FicheClientActivity.class, FirstStartTest.started(creances).getClass());
        QueryExecutor.rawQuery("DELETE FROM vendeurs_permissions");
        // Once the permission is removed, the receivables screen finishes as soon as it opens.
        assertTrue(Robolectric.buildActivity(AKCreanceClientActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theStatisticsOfADayAndItsPrintedSummary() throws Exception {
        // The socket's free port is passed to Kitchen.printer, and Kitchen.receive later reads the
        // printed summary from this socket.
        try (ServerSocket caisse = new ServerSocket(0)) {
            Kitchen.printer(caisse.getLocalPort(), true);
            // One validated order with 4 covers and a dish at 11, then three sales at 2 each.
            AKCommande table = Kitchen.order();
            table.setNbCouvert(4);
            table.addDocLine(Kitchen.article("Plat", "11", 0), BigDecimal.ONE);
            table.valider();
            for (String jour : new String[] {"0", "0", "-1"}) {
                AKVente vente = new AKVente();
                vente.addDocLine(Kitchen.article("Eau", "2", 0), BigDecimal.ONE);
                vente.valider();
                // SQLite's datetime modifier moves a sale by a number of days: '0 day' keeps it
                // today and '-1 day' moves it to yesterday.
                QueryExecutor.rawQuery("UPDATE ventes SET date_validation = datetime(date_validation, ? || ' day') WHERE id_vente = ?", jour, vente.getKeyValue());
            }
            AccueilActivity home = home();
            home.findViewById(R.id.shell_btn_menu).performClick();
            ((ViewGroup) home.findViewById(R.id.shell_menu)).getChildAt(1).performClick();
            Activity stats = FirstStartTest.started(home);
            assertEquals("Statistiques", ((TextView) stats.findViewById(R.id.shell_title)).getText().toString());
            ViewGroup jour = (ViewGroup) ((ViewGroup) stats.findViewById(R.id.statistiques_container_fragment)).getChildAt(0);
            TextView figures = (TextView) jour.getChildAt(2);
            // Today holds 11 + 2 + 2 = 15 over 3 sales, so the average basket is 15 / 3 = 5. The
            // covers come from the order.
            assertEquals("CA HT : 15,00 €\nCA TTC : 15,00 €\nNombre de ventes : 3\nNombre de couverts : 4\nPanier moyen TTC : 5,00 €\n", figures.getText().toString());
            // The statsDetails licence adds the client and category lines to the next figures.
            OrderModeAccessTest.grant("licence.statsDetails");
            jour.getChildAt(0).performClick();
            Calendar hier = Calendar.getInstance();
            hier.add(Calendar.DATE, -1);
            DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
            // Picks yesterday in the date picker.
            picker.updateDate(hier.get(Calendar.YEAR), hier.get(Calendar.MONTH), hier.get(Calendar.DATE));
            picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(home.getMainLooper()).idle();
            // Yesterday holds only the one shifted sale: 2 in total, one sale and no covers.
            assertEquals("CA HT : 2,00 €\nCA TTC : 2,00 €\nNombre de ventes : 1\nNombre de couverts : 0\nPanier moyen TTC : 2,00 €\n"
                    + "Nombre de clients : 0\nCA TTC par client : \nCA TTC par catégorie : \n", figures.getText().toString());
            jour.getChildAt(1).performClick();
            // The print button sends the summary to the socket. It must arrive within 10 seconds
            // and list one sale under Autres ventes.
            assertTrue(Kitchen.receive(caisse, 1).get(10, TimeUnit.SECONDS).matches("(?s).*Autres ventes\n-+\nNombre de ventes +1\n.*"));
        }
    }
}
