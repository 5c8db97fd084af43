/*
 * Tests a counter sale on the sale screen using a small catalogue, and provides helpers that
 * BasketOptionsTest also uses. catalogue() seeds categories and articles with AsyncTask work run
 * inline, and open() seeds them and then builds VenteActivity. tap() clicks a category and then
 * article tiles by index. basket() waits until the basket shows the expected number of rows and
 * lets the main looper settle before rows are read. Category 1 holds Steak at 18 and Salade at 9,
 * and category 2 holds Eau at 2. Totals in the tests follow from these prices.
 */
package fr.zalritia.airkitchen.tablet.vente;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fr.zalritia.airkitchen.AKPhoneAccueilActivity;
import fr.zalritia.airkitchen.FirstStartTest;
import fr.zalritia.airkitchen.OrderModeAccessTest;
import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchencore.Kitchen;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.LMBVendeur;
import fr.zalritia.core.model.articles.LMBArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A counter sale on the sale screen: categories, articles, grouped basket rows and the amount to pay. */
@RunWith(RobolectricTestRunner.class)
public class CounterSaleTest {

    /**
     * Kitchen.article builds the article, then the category key is set and the article is saved
     * again so it appears under that category.
     */
    static void article(String lib, String puTtc, long idCateg) {
        LMBArticle article = Kitchen.article(lib, puTtc, 1);
        article.setData("id_article_categorie", idCateg);
        article.save();
    }

    public static VenteActivity open() {
        catalogue();
        return Robolectric.buildActivity(VenteActivity.class).setup().get();
    }

    public static void catalogue() {
        // Runs AsyncTask work right away on the calling thread, so the catalogue is loaded by the
        // time setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Category 1 stores actif as 'true' and category 2 as 1. The first test expects both
        // categories to be listed.
        QueryExecutor.rawQuery("INSERT INTO articles_categories (id_article_categorie, profondeur, actif, ordre_general, lib) VALUES (1, 0, 'true', 1, 'Plats'), (2, 0, 1, 2, 'Boissons')");
        article("Steak", "18", 1);
        article("Salade", "9", 1);
        article("Eau", "2", 2);
    }

    /**
     * First waits for the adapter to hold the expected number of rows, then lets the main looper
     * run for one second so the rows are laid out before children are read.
     */
    public static RecyclerView basket(Activity activity, int rows) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.vente_panier_list);
        Kitchen.idleUntil(() -> list.getAdapter().getItemCount() == rows);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return list;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The category view comes from the adapter's getView with no recycled view, and that fresh
     * view is clicked. Article indices refer to the tiles present after this click.
     */
    public static void tap(Activity activity, int categ, int... articles) {
        GridView categs = activity.findViewById(R.id.vente_categories);
        categs.getAdapter().getView(categ, null, categs).performClick();
        ViewGroup tiles = activity.findViewById(R.id.vente_articles);
        for (int article : articles) {
            tiles.getChildAt(article).performClick();
        }
    }

    static String total(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.vente_txt_montant_a_regler);
    }

    @Test
    public void tappedArticlesAreGroupedWithTheAmountToPay() throws Exception {
        VenteActivity activity = open();
        assertEquals(2, ((GridView) activity.findViewById(R.id.vente_categories)).getAdapter().getCount());
        // Tiles 1, 0 and 1 are Steak, Salade and Steak. That groups into "2 x Steak" and "1 x"
        // Salade, for 2 × 18 + 9 = 45.00 €.
        tap(activity, 0, 1, 0, 1);

        RecyclerView list = basket(activity, 2);
        assertEquals("2 x", text(list.getChildAt(0), R.id.line_lib_qte));
        assertEquals("Steak", text(list.getChildAt(0), R.id.line_lib));
        assertEquals("1 x", text(list.getChildAt(1), R.id.line_lib_qte));
        assertEquals("45.00 €", total(activity));
    }

    @Test
    public void aRowsQuantityRemovalAndDiscountChangeTheTotal() throws Exception {
        OrderModeAccessTest.grant("vente.gestionRemiseLigne");
        VenteActivity activity = open();
        tap(activity, 0, 1, 0);
        RecyclerView list = basket(activity, 2);
        list.getChildAt(0).findViewById(R.id.line_content).performClick();
        basket(activity, 2);
        Spinner qte = list.getChildAt(0).findViewById(R.id.liste_option_objet_spinner_qte);
        // Spinner index 9 opens a free-entry dialog instead of setting a quantity. Entering 0 is
        // refused with a toast and the total stays at 18 + 9 = 27.00 €.
        qte.setSelection(9);
        basket(activity, 2);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("0");
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        basket(activity, 2);
        assertEquals(activity.getString(R.string.erreur_quantite_article), ShadowToast.getTextOfLatestToast());
        assertEquals("27.00 €", total(activity));

        // Index 2 sets Steak to 3, giving 3 × 18 + 9 = 63.00 €. Deleting the Salade row then
        // leaves 54.00 €.
        qte.setSelection(2);
        basket(activity, 2);
        assertEquals("63.00 €", total(activity));
        list.getChildAt(1).findViewById(R.id.line_content).performClick();
        basket(activity, 2);
        list.getChildAt(1).findViewById(R.id.liste_option_objet_img_poubelle).performClick();
        basket(activity, 1);
        assertEquals("54.00 €", total(activity));

        // A current seller is set before the discount is applied, and 10 % off 54 gives 48.60 €.
        VendeurHolder.getInstance().setCurrent(new LMBVendeur());
        list.getChildAt(0).findViewById(R.id.liste_option_objet_add_remise).performClick();
        ((EditText) activity.findViewById(R.id.remise_value)).setText("10");
        activity.findViewById(R.id.remise_valider).performClick();
        basket(activity, 1);
        assertEquals("48.60 €", total(activity));
    }

    @Test
    public void thePhoneFooterGivesTheSaleAClientToRename() throws Exception {
        // The two clients get ids 1 and 2 in insertion order, so Bob, at list index 1, is
        // id_client 2.
        QueryExecutor.rawQuery("INSERT INTO clients (nom) VALUES ('Alice'), ('Bob')");
        Activity vente = Robolectric.buildActivity(AKPhoneAccueilActivity.class).setup().get();
        vente.findViewById(R.id.shell_btn_client).performClick();
        AlertDialog choix = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, choix.getListView().getCount());
        shadowOf(choix).clickOnItem(1);
        assertEquals("Bob", DocHolder.getInstance().getCurrentDoc().getDataAsString("nom_client"));
        // FirstStartTest.started gives the client sheet opened from the phone screen. Its second
        // child's first view opens the rename popup, and the new name is written to client 2.
        ViewGroup fiche = (ViewGroup) ((ViewGroup) FirstStartTest.started(vente).findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, fiche.getChildCount());
        ((ViewGroup) fiche.getChildAt(1)).getChildAt(0).performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(popup).getView()).setText("Bobby");
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bobby", QueryExecutor.rawSelectValue("SELECT nom FROM clients WHERE id_client = 2"));
    }
}
