package fr.zalritia.airkitchencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.model.document.LMBBonPreparation;
import fr.zalritia.core.model.document.LMBDocLineCdc;
import fr.zalritia.core.model.document.LMBDocLineStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/** A dine-in order sent to the kitchen course by course. */
@RunWith(RobolectricTestRunner.class)
public class OrderPreparationTest {

    private static AKCommande newOrderOnTable() {
        AKTableObject table = new AKTableObject();
        table.setData("lib", "T4");
        table.setNb_couverts(3);
        table.save();
        AKDocHolder.getInstance().requestNewCommandeSurPlace(table, table.getNb_couverts());
        return (AKCommande) AKDocHolder.getInstance().getCurrentDoc();
    }

    private static LMBDocLineStandard line(AKCommande commande, String lib, int ordre) {
        LMBDocLineCdc line = (LMBDocLineCdc) commande.addDocLine(SaleTotalsTest.article(lib, "1", "1.1"), BigDecimal.ONE);
        commande.updateOrdrePreparation(line, ordre);
        return line;
    }

    @Test
    public void bonsFollowThePreparationOrdersAndServedLinesStay() {
        AKCommande commande = newOrderOnTable();
        LMBDocLineStandard salade = line(commande, "Salade", 0);
        LMBDocLineStandard soupe = line(commande, "Soupe", 0);
        LMBDocLineStandard tarte = line(commande, "Tarte", 1);
        assertEquals(-1, commande.getOrdrePreparation());

        LMBBonPreparation direct = commande.generateNextBDP();
        assertEquals(Arrays.asList(salade, soupe), direct.getLines());
        assertFalse(commande.containLineServed());
        LMBBonPreparation suite = commande.generateNextBDP();
        assertEquals(Arrays.asList(tarte), suite.getLines());
        assertNull(commande.generateNextBDP());

        // Order 0 is behind the current order: served. Order 1 is served once its bon is finished.
        assertEquals(Arrays.asList(tarte), commande.getLinesNotServed());
        assertTrue(commande.containLineServed());
        assertFalse(commande.containOnlyLineServed());
        assertEquals(LMBBonPreparation.BDPStatus.encours, commande.getBdpStatutForOrdre(1));

        commande.deleteLinesNotServed();
        AKCommande reloaded = UIFront.getById(AKCommande.class, commande.getKeyValue());
        assertEquals(2, reloaded.getContentList().size());
        assertTrue(reloaded.containOnlyLineServed());
        assertEquals(1, reloaded.getOrdrePreparation());

        reloaded.setOrderServed(1);
        assertTrue(reloaded.orderHasBeenDeliver(1));
        assertNull(reloaded.getBdpStatutForOrdre(2));
    }

    @Test
    public void aDineInOrderCarriesItsTableAndCovers() {
        AKCommande commande = newOrderOnTable();
        line(commande, "Salade", 0);

        AKCommande reloaded = UIFront.getById(AKCommande.class, commande.getKeyValue());
        assertTrue(AKDocHolder.getInstance().isOnTable());
        assertSame(commande, AKDocHolder.getInstance().getCurrentDoc());
        assertTrue(reloaded.isSurPlace());
        assertEquals("T4", reloaded.getLibTable());
        assertEquals(3, reloaded.getNbCouvert());
        List<AKCommande> actives = UIFront.getListOf(new fr.zalritia.core.database.query.LMBSimpleSelect<>(AKCommande.class,
                "id_table = " + reloaded.getIdTable() + " AND " + fr.zalritia.airkitchencore.util.AKSearch.commandeActiveStatutClause));
        assertEquals(1, actives.size());
    }
}
