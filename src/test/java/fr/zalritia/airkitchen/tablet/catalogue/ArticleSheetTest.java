/*
 * Tests the article sheet and the article editor reached from the sale screens, using catalogue
 * and sale helpers from CounterSaleTest, PaymentTest and BasketOptionsTest. The static helpers
 * open the activity a screen queued, list the current document's lines as quantity, label and unit
 * price, and build a menu article over articles 1 to 3 with a given rule. The editor tests share
 * the vente controller and the last opened sheet. edit opens both, and tiles first hands the
 * sheet's result back to the sale screen before reading its tiles.
 */
package fr.zalritia.airkitchen.tablet.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import fr.zalritia.airkitchen.AKPhoneAccueilActivity;
import fr.zalritia.airkitchen.OrderModeAccessTest;
import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.articlesEdition.AKMainArticleEditionActivity;
import fr.zalritia.airkitchen.tablet.catalogue.popup.AKVenteMenuEditionActivity;
import fr.zalritia.airkitchen.tablet.vente.BasketOptionsTest;
import fr.zalritia.airkitchen.tablet.vente.CounterSaleTest;
import fr.zalritia.airkitchen.tablet.vente.PaymentTest;
import fr.zalritia.airkitchen.tablet.vente.VenteActivity;
import fr.zalritia.airkitchencore.Kitchen;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.profile.ProfileHolder;
import fr.zalritia.core.profile.RoverCashProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The article sheet opened from the sale screen: tariffs, preparation, menus, and the article editor. */
@RunWith(RobolectricTestRunner.class)
public class ArticleSheetTest {

    /**
     * Builds the given screen from the intent that from queued, and consumes that intent.
     */
    static Activity open(Activity from, Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static List<String> lignes() {
        List<String> lignes = new ArrayList<>();
        for (LMBDocLineStandard line : DocHolder.getInstance().getCurrentDoc().getContentList()) {
            // stripTrailingZeros followed by toPlainString gives "2" for 2.000 and "16.5" for
            // 16.50, which matches the expected strings.
            lignes.add(line.getQuantity().stripTrailingZeros().toPlainString() + " " + line.getLibelle() + " " + line.getPuTtc().stripTrailingZeros().toPlainString());
        }
        return lignes;
    }

    /**
     * Inserts article 9 at 20, whose composition holds articles 1, 2 and 3 under the given rule.
     * It then taps through CounterSaleTest.tap, opens the sheet that the tap queued and presses
     * add.
     */
    static Activity menu(String regle) {
        VenteActivity vente = CounterSaleTest.open();
        QueryExecutor.rawQuery("INSERT INTO articles (id_article, lib, pu_ht, pu_ttc, id_article_composition, id_article_categorie) VALUES (9, 'Formule', 20, 20, 1, 1)");
        QueryExecutor.rawQuery("INSERT INTO articles_compositions (id_article_composition) VALUES (1)");
        QueryExecutor.rawQuery("INSERT INTO articles_compositions_contenu (id_article_composition, id_article) VALUES (1, 1), (1, 2), (1, 3)");
        QueryExecutor.rawQuery("INSERT INTO articles_compositions_regles (id_article_composition, ref_regle) VALUES (1, ?)", regle);
        CounterSaleTest.tap(vente, 0, 0);
        Activity sheet = open(vente, AKFicheArticleActivity.class);
        sheet.findViewById(R.id.fiche_ajouter).performClick();
        return sheet;
    }

    @Test
    public void theSheetPricesEachTariffAndAddsAtTheChosenOne() {
        OrderModeAccessTest.grant("catalogue.preparation");
        Kitchen.zone(1, "Chaud", null);
        CounterSaleTest.catalogue();
        Activity vente = Robolectric.buildActivity(AKPhoneAccueilActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) vente.findViewById(R.id.vente_categories).getParent().getParent().getParent()).getChildCount());
        // Article 1 gets tariff 1 at 18 TTC and tariff 2 at 16.5 TTC, and the sheet shows tariff 1
        // first.
        QueryExecutor.rawQuery("INSERT INTO articles_tarifs (id_article, id_tarif, pu_ht, pu_ttc) VALUES (1, 1, 16, 18), (1, 2, 15, 16.5)");
        CounterSaleTest.tap(vente, 0);
        ((ViewGroup) vente.findViewById(R.id.vente_articles)).getChildAt(1).performLongClick();
        Activity sheet = open(vente, AKFicheArticleActivity.class);
        assertEquals("18,00 €", CounterSaleTest.text(sheet.getWindow().getDecorView(), R.id.fiche_prix));
        assertEquals("Chaud", CounterSaleTest.text(sheet.getWindow().getDecorView(), R.id.txt_zone_preparation));
        ((ViewGroup) sheet.findViewById(R.id.selector_tarif)).getChildAt(1).performClick();
        assertEquals("16,50 €", CounterSaleTest.text(sheet.getWindow().getDecorView(), R.id.fiche_prix));
        ((EditText) sheet.findViewById(R.id.fiche_qte)).setText("2");
        sheet.findViewById(R.id.fiche_ajouter).performClick();
        assertEquals(List.of("2 Steak 16.5"), lignes());
        // Returns result code 224 to the sale screen. The menu test shows the sheet sets this code
        // after adding. The total then reads 2 × 16.5 = 33.
        shadowOf(vente).receiveResult(sheet.getIntent(), 224, null);
        assertEquals("33.00 €", CounterSaleTest.text(vente.getWindow().getDecorView(), R.id.vente_txt_montant_a_regler));
        vente.findViewById(R.id.activity_vente_encaisser).performClick();
        // Paying exactly 33 clears the current document and resets the amount due.
        PaymentTest.payer(vente, PaymentTest.popup(vente), "33");
        assertTrue(DocHolder.getInstance().isNull());
        assertEquals("0 €", CounterSaleTest.text(vente.getWindow().getDecorView(), R.id.vente_txt_montant_a_regler));
    }

    @Test
    public void aSimpleMenuIsAddedWithAllItsComponents() {
        OrderModeAccessTest.grant("catalogue.preparation");
        Activity sheet = menu("PlusValue");
        // The menu article shows the no_one zone even with the preparation licence granted.
        assertEquals(sheet.getString(R.string.no_one), CounterSaleTest.text(sheet.getWindow().getDecorView(), R.id.txt_zone_preparation));
        // The simple menu adds the Formule at 20 and every component at 0.
        assertEquals(List.of("1 Formule 20", "1 Steak 0", "1 Salade 0", "1 Eau 0"), lignes());
        assertEquals(224, shadowOf(sheet).getResultCode());
    }

    @Test
    public void aMenuToComposeTakesTheChosenArticles() {
        Activity composition = open(menu("ComposantVariable"), AKVenteMenuEditionActivity.class);
        ViewGroup sections = (ViewGroup) ((ViewGroup) composition.findViewById(android.R.id.content)).getChildAt(0);
        ((RadioGroup) sections.getChildAt(1)).getChildAt(1).performClick();
        sections.getChildAt(4).performClick();
        assertEquals(List.of("1 Formule 20", "1 Salade 0", "1 Eau 0"), lignes());
    }

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own controller
     * and sheet.
     */
    private final ActivityController<VenteActivity> vente = Robolectric.buildActivity(VenteActivity.class);
    /**
     * The last sheet opened by edit. tiles returns its result to the sale screen before reading.
     */
    private Activity sheet;

    static View view(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches views whose text contains the given text, without regard to
        // case, and the first match in tree order wins. get(0) throws when nothing matches.
        return found.get(0);
    }

    static Spinner spinner(Activity editor, String label) {
        // The spinner is the second child of the row that holds its label.
        return (Spinner) ((ViewGroup) view(editor, label).getParent()).getChildAt(1);
    }

    static void save(Activity editor, String lib) {
        // The form is the parent of the save button. Child 0 takes the name and child 2 gets the
        // price 21, which is later read back as pu_ttc.
        ViewGroup form = (ViewGroup) view(editor, "Enregistrer").getParent();
        ((EditText) form.getChildAt(0)).setText(lib);
        ((EditText) form.getChildAt(2)).setText("21");
        view(editor, "Enregistrer").performClick();
    }

    Activity edit(String article) {
        view(vente.get(), article).performLongClick();
        sheet = open(vente.get(), AKFicheArticleActivity.class);
        view(sheet, "Modifier").performClick();
        return open(sheet, AKMainArticleEditionActivity.class);
    }

    String tiles() {
        if (sheet != null) {
            // Hands the sheet's intent back to the sale screen with code 0 before its tiles are
            // read.
            shadowOf(vente.get()).receiveResult(sheet.getIntent(), 0, null);
        }
        ViewGroup articles = vente.get().findViewById(R.id.vente_articles);
        String tiles = "";
        for (int i = 0; i < articles.getChildCount(); i++) {
            // Each tile's text is followed by one space, so a single tile reads "Sirop ".
            tiles += ((TextView) articles.getChildAt(i)).getText() + " ";
        }
        return tiles;
    }

    void vente() {
        CounterSaleTest.catalogue();
        // Sets up the sale screen with the catalogue and taps category 0.
        CounterSaleTest.tap(vente.setup().get(), 0);
    }

    @Test
    public void aNewArticleTakesItsCategorysServiceOrderAndZone() {
        OrderModeAccessTest.grant("cas.ZONE_DE_PREPARATION");
        OrderModeAccessTest.grant("catalogue.ordrePreparation");
        QueryExecutor.rawQuery("INSERT INTO preparations_zones (id_preparation_zone, lib, ordre) VALUES (1, 'Bar', 1), (2, 'Cuisine', 2)");
        // Category 3 sits at position 3, with service order 3 and zone 2 ("Cuisine").
        QueryExecutor.rawQuery("INSERT INTO articles_categories (id_article_categorie, profondeur, actif, ordre_general, lib, ordre_preparation, id_preparation_zone) VALUES (3, 0, 1, 3, 'Vins', 3, 2)");
        vente();
        vente.get().findViewById(R.id.shell_btn_menu).performClick();
        view(vente.get(), "Création").performClick();
        Activity editor = open(vente.get(), AKMainArticleEditionActivity.class);
        // Selecting the third category fills in the service order and zone from it once the looper
        // runs.
        spinner(editor, "Catégorie").setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, spinner(editor, "Ordre de service").getSelectedItemPosition());
        assertEquals("Cuisine", spinner(editor, "Zone de préparation").getSelectedItem().toString());

        // A blank name is refused with the article_nom_obligatoire message.
        save(editor, " ");
        assertEquals(editor.getString(R.string.article_nom_obligatoire), BasketOptionsTest.message());
        save(editor, "Sirop");
        CounterSaleTest.tap(vente.get(), 2);
        assertEquals("Sirop ", tiles());
        // The new article is stored as id 4 with category 3, order 3 and zone 2.
        assertEquals("3 3 2", QueryExecutor.rawSelectValue("SELECT id_article_categorie || ' ' || ordre_preparation || ' ' || id_preparation_zone FROM articles JOIN articles_zones USING (id_article) WHERE id_article = 4"));
    }

    @Test
    public void anEditedArticleStoresItsLinesAndShowsOnSaleADeletedOneDoesNot() {
        ProfileHolder.setActiveProfile(new RoverCashProfile(RoverCashProfile.Type.demo));
        vente();
        QueryExecutor.rawQuery("INSERT INTO articles_caracs (id_article, valeur, defaut_vente) VALUES (1, 'Saignant', 1), (1, 'À point', 0)");
        Activity editor = edit("Steak");
        // Makes the second characteristic the sale default, then switches on stock management and
        // custom characteristics.
        spinner(editor, "proposée").setSelection(1);
        view(editor, "Gestion du stock").performClick();
        view(editor, "personnalisées").performClick();
        save(editor, "Entrecôte");
        // Expects the new name, the price 21, both flags at 1 and the default characteristic.
        assertEquals("Entrecôte 21.0 1 1 À point", QueryExecutor.rawSelectValue("SELECT lib || ' ' || pu_ttc || ' ' || gestion_stock || ' ' || caracs_perso || ' ' || valeur FROM articles JOIN articles_caracs USING (id_article) WHERE defaut_vente = 1"));
        assertEquals("Entrecôte Salade ", tiles());

        editor = edit("Entrecôte");
        view(editor, "Supprimer").performClick();
        // Deleting returns result code 144, and the article disappears from the sale tiles.
        assertEquals(144, shadowOf(editor).getResultCode());
        assertEquals("Salade ", tiles());
    }

    @Test
    public void aMenusCompositionHoldsTheCheckedArticles() {
        vente();
        // Menu article 9 whose composition holds articles 1 and 2.
        QueryExecutor.rawQuery("INSERT INTO articles (id_article, lib, id_article_composition, id_article_categorie) VALUES (9, 'Formule', 1, 1)");
        QueryExecutor.rawQuery("INSERT INTO articles_compositions (id_article_composition) VALUES (1)");
        QueryExecutor.rawQuery("INSERT INTO articles_compositions_contenu (id_article_composition, id_article) VALUES (1, 1), (1, 2)");
        CounterSaleTest.tap(vente.get(), 0);
        Activity editor = edit("Formule");
        view(editor, "Éditer le menu").performClick();
        // Toggles articles 2 and 3, so the saved composition holds articles 1 and 3.
        view(editor, "Salade").performClick();
        view(editor, "Eau").performClick();
        view(editor, "Enregistrer").performClick();
        edit("Formule");
        // Runs of whitespace, including no-break spaces, collapse to one space before the
        // comparison.
        assertEquals("Plats Steak Boissons Eau", CounterSaleTest.text(sheet.getWindow().getDecorView(), R.id.txt_composition).replaceAll("[\\s\u00a0]+", " ").trim());
    }
}
