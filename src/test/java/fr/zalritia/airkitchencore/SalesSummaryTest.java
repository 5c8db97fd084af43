/*
 * Creates, within the last hour, one table order paid in full and validated, two validated counter
 * sales eaten on site, and one take-away sale put back to in progress. It then renders the summary
 * for that hour as printer text and checks the table and on-site counter blocs with regular
 * expressions.
 */
package fr.zalritia.airkitchencore;

import static org.junit.Assert.assertTrue;

import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.modele.vente.AKVente;
import fr.zalritia.airkitchencore.wrappers.AKSyntheseVentesWrapper;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.model.document.LMBVente;
import fr.zalritia.core.model.payment.reglements.Reglement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Date;

/** The sales summary of a day, bloc by bloc. */
@RunWith(RobolectricTestRunner.class)
public class SalesSummaryTest {

    /**
     * Builds a validated one-line sale whose order type is stored in the ak_type_commande document
     * characteristic.
     */
    private static AKVente vente(String type, int qte, String puHt, String puTtc) {
        AKVente vente = new AKVente();
        vente.addDocLine(SaleTotalsTest.article("Plat", puHt, puTtc), new BigDecimal(qte));
        vente.setDocCaracValue("ak_type_commande", type);
        vente.setStatut(LMBVente.VenteStatus.validee);
        vente.save();
        return vente;
    }

    @Test
    public void eachBlocGivesItsCountTotalsAndAverages() throws Exception {
        AKCommande table = Kitchen.order();
        table.addDocLine(SaleTotalsTest.article("Plat", "10.00", "11.00"), new BigDecimal(3));
        table.addDocLine(SaleTotalsTest.article("Pain", "10.00", "11.00"), BigDecimal.ONE);
        table.addReglement(new Reglement("Espèces", table.getMontantTTC()));
        table.valider();
        vente("surPlace", 3, "5.00", "6.00");
        vente("surPlace", 2, "5.00", "6.00");
        AKVente enCours = vente("aEmporter", 1, "1.00", "1.10");
        enCours.setStatut(LMBVente.VenteStatus.encours);
        enCours.save();

        // The window starts one hour (3,600,000 ms) before now.
        AKSyntheseVentesWrapper synthese = new AKSyntheseVentesWrapper(new Date(System.currentTimeMillis() - 3_600_000), new Date());
        synthese.initJsonWrapper(CommonsCore.getContext());
        String text = Kitchen.printer(9, true).render(synthese.getJsonWrapper());

        // Table bloc: one sale with 3 + 1 items at 10.00 HT and 11.00 TTC gives 40,00 and 44,00 €,
        // and 4 items on average. (?s) lets .* cross lines, and ' +' accepts any padding.
        assertTrue(text, text.matches("(?s).*\\{BOLD\\}Ventes à table\n-+\nNombre de ventes +1\nCA HT +40,00 €\nCA TTC +44,00 €\n\n"
                + "Nombre moyen d'articles +4\nPanier moyen +40,00 €\nPanier moyen TTC +44,00 €\n.*"));
        // Counter bloc: (3 + 2) x 5.00 is 25,00 HT and 5 x 6.00 is 30,00 TTC over 2 sales, which
        // gives 2.5 items, 12,50 € and 15,00 € per basket.
        assertTrue(text, text.matches("(?s).*Ventes au comptoir sur place\n-+\nNombre de ventes +2\nCA HT +25,00 €\nCA TTC +30,00 €\n\n"
                + "Nombre moyen d'articles +2.5\nPanier moyen +12,50 €\nPanier moyen TTC +15,00 €\n.*"));
        // The in-progress take-away sale must add no take-away bloc.
        assertTrue(text, !text.contains("à emporter"));
    }
}
