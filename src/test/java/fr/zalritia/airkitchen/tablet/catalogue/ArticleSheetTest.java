package fr.zalritia.airkitchen.tablet.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import fr.zalritia.airkitchen.AKPhoneAccueilActivity;
import fr.zalritia.airkitchen.OrderModeAccessTest;
import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.catalogue.popup.AKVenteMenuEditionActivity;
import fr.zalritia.airkitchen.tablet.vente.CounterSaleTest;
import fr.zalritia.airkitchen.tablet.vente.PaymentTest;
import fr.zalritia.airkitchen.tablet.vente.VenteActivity;
import fr.zalritia.airkitchencore.Kitchen;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.model.document.LMBDocLineStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The article sheet opened from the sale screen: tariffs, preparation, menus. */
@RunWith(RobolectricTestRunner.class)
public class ArticleSheetTest {

    static Activity open(Activity from, Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static List<String> lignes() {
        List<String> lignes = new ArrayList<>();
        for (LMBDocLineStandard line : DocHolder.getInstance().getCurrentDoc().getContentList()) {
            lignes.add(line.getQuantity().stripTrailingZeros().toPlainString() + " " + line.getLibelle() + " " + line.getPuTtc().stripTrailingZeros().toPlainString());
        }
        return lignes;
    }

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
        shadowOf(vente).receiveResult(sheet.getIntent(), 224, null);
        assertEquals("33.00 €", CounterSaleTest.text(vente.getWindow().getDecorView(), R.id.vente_txt_montant_a_regler));
        vente.findViewById(R.id.activity_vente_encaisser).performClick();
        PaymentTest.payer(vente, PaymentTest.popup(vente), "33");
        assertTrue(DocHolder.getInstance().isNull());
        assertEquals("0 €", CounterSaleTest.text(vente.getWindow().getDecorView(), R.id.vente_txt_montant_a_regler));
    }

    @Test
    public void aSimpleMenuIsAddedWithAllItsComponents() {
        OrderModeAccessTest.grant("catalogue.preparation");
        Activity sheet = menu("PlusValue");
        assertEquals(sheet.getString(R.string.no_one), CounterSaleTest.text(sheet.getWindow().getDecorView(), R.id.txt_zone_preparation));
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
}
