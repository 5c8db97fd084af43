package fr.zalritia.airkitchencore.modele.vente;

import fr.zalritia.core.model.document.LMBBonPreparation;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.model.document.LMBVente;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.remises.Remise;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A counter sale, dine-in or takeaway.
 */
public class AKVente extends LMBVente {

    /** The sale types and the tariff each sells at. */
    public enum TypeVente {
        surPlace, aEmporter;

        public long getIdTarif() {
            return ordinal() + 1;
        }
    }

    /**
     * A new saved sale with the quote's (or order's) client, seller, lines (menus with their
     * components) and discounts.
     */
    public static AKVente createVenteFrom(LMDocument devis) {
        AKVente vente = new AKVente();
        for (String column : new String[]{"nom_client", "mode_calcul", "id_vendeur", "id_client"}) {
            vente.setData(column, devis.getData(column));
        }
        vente.save();
        Map<Long, Long> newLineIds = new HashMap<>();
        for (LMBDocLineStandard line : devis.getContentList()) {
            LMBDocLineStandard copy = vente.newDocLine();
            copy.setDatas(line.getDatas());
            copy.getDatas().remove(devis.getKeyName());
            copy.getDatas().remove(devis.getContentKeyName());
            copy.getDatas().remove(devis.getContentParentKeyName());
            if (line.getIdParentLine() > 0) {
                copy.setData(vente.getContentParentKeyName(), newLineIds.get(line.getIdParentLine()));
            }
            vente.addLine(copy);
            newLineIds.put(line.getKeyValue(), copy.getKeyValue());
            for (Remise remise : line.getRemises()) {
                copy.addRemise(copyOf(remise));
            }
        }
        for (Remise remise : devis.getRemises()) {
            vente.addRemise(copyOf(remise));
        }
        vente.save();
        return vente;
    }

    private static Remise copyOf(Remise remise) {
        Remise copy = new Remise();
        copy.setDatas(remise.getDatas());
        copy.setKeyValue(0);
        return copy;
    }

    /** The sale's last preparation bon, null when none was sent. */
    public LMBBonPreparation getBdp() {
        List<LMBBonPreparation> bons = LMBBonPreparation.getBons(this);
        for (int i = bons.size() - 1; i >= 0; i--) {
            if (!bons.get(i).isCorrection()) {
                return bons.get(i);
            }
        }
        return null;
    }
}
