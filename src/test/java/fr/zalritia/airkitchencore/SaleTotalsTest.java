/*
 * Builds one sale with a line discount and a document discount, then checks its TTC, HT and amount
 * still due, before and after a cash payment; the summary test reuses the article helper.
 */
package fr.zalritia.airkitchencore;

import static org.junit.Assert.assertEquals;

import fr.zalritia.airkitchencore.modele.vente.AKVente;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.model.payment.reglements.Reglement;
import fr.zalritia.core.remises.Remise;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** A sale's totals with line and document discounts, and the amount still due. */
@RunWith(RobolectricTestRunner.class)
public class SaleTotalsTest {

    /**
     * Returns a saved article with only a label and its HT and TTC unit prices, given as decimal
     * strings.
     */
    static LMBArticle article(String lib, String puHt, String puTtc) {
        LMBArticle article = new LMBArticle();
        article.setData("lib", lib);
        article.setData("pu_ht", puHt);
        article.setData("pu_ttc", puTtc);
        article.save();
        return article;
    }

    private static void assertAmounts(String ttc, String ht, String du, LMDocument doc) {
        assertEquals(new BigDecimal(ttc), doc.getMontantTTC());
        assertEquals(new BigDecimal(ht), doc.getMontantHT());
        assertEquals(new BigDecimal(du), doc.getMontantRestantDu());
    }

    @Test
    public void discountsAndPaymentsGiveTheTotalsAndTheAmountDue() {
        LMDocument vente = AKDocHolder.getInstance().getOrCreateCurrentDoc();
        vente.addDocLine(article("Entrecôte", "10.00", "12.00"), new BigDecimal(2))
                .addRemise(Remise.pourcentage("Fidélité", new BigDecimal(10)));
        vente.addDocLine(article("Café", "5.00", "5.50"), BigDecimal.ONE);
        vente.addRemise(Remise.montant("Geste", new BigDecimal("2.71"), null));
        vente.save();

        // Worked: 2 x 12.00 less 10% is 21.60, plus 5.50 is 27.10, less 2.71 is 24.39 TTC. The
        // 2.71 is 10% of 27.10, and 23.00 HT less that same 10% gives the 20.70 expected.
        assertAmounts("24.39", "20.70", "24.39", vente);

        // The payment is added to a copy read back by key, and the amounts are checked on a fresh
        // read: 24.39 - 10 leaves 14.39 due, with both totals unchanged.
        UIFront.getById(AKVente.class, vente.getKeyValue()).addReglement(new Reglement("Espèces", new BigDecimal("10")));
        assertAmounts("24.39", "20.70", "14.39", UIFront.getById(AKVente.class, vente.getKeyValue()));
    }
}
