package fr.zalritia.airkitchencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.zalritia.airkitchencore.modele.vente.AKVente;
import fr.zalritia.airkitchencore.util.AKDocumentUtils;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.document.LMBDevis;
import fr.zalritia.core.model.document.LMBDocLineStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** Accepting a quote makes the sale. */
@RunWith(RobolectricTestRunner.class)
public class QuoteAcceptanceTest {

    @Test
    public void acceptingAQuoteMakesALinkedSaleWithItsLines() {
        LMBDevis devis = new LMBDevis();
        LMBArticle menu = SaleTotalsTest.article("Menu midi", "15", "16.5");
        menu.setData("id_article_composition", 9);
        menu.save();
        LMBDocLineStandard menuLine = devis.addDocLine(menu, BigDecimal.ONE);
        devis.addComposant(menuLine, SaleTotalsTest.article("Plat du jour", "0", "0"), new BigDecimal("2"));
        devis.addDocLine(SaleTotalsTest.article("Vin", "10", "12"), new BigDecimal(2));
        devis.save();

        AKVente vente = AKDocumentUtils.acceptDevisAndDoVente(devis);

        LMBDevis storedDevis = UIFront.getById(LMBDevis.class, devis.getKeyValue());
        assertEquals(LMBDevis.DevisStatut.accepte, storedDevis.getStatut());
        AKVente storedVente = UIFront.getById(AKVente.class, vente.getKeyValue());
        assertEquals(3, storedVente.getContentList().size());
        LMBDocLineStandard venteMenu = storedVente.getContentList().get(0);
        assertTrue(venteMenu.isMenu());
        assertEquals(venteMenu.getKeyValue(), storedVente.getContentList().get(1).getIdParentLine());
        assertEquals(devis.getMontantTTC(), storedVente.getMontantTTC());
        assertEquals(1, QueryExecutor.getCountOf("liaisons_devis_ventes",
                "id_devis = " + devis.getKeyValue() + " AND id_vente = " + vente.getKeyValue()));
        assertTrue(storedVente.hasRelatedDocs());
    }
}
