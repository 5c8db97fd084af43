/*
 * Represents a service level as a number, shows it as its label, and gives the list of levels the
 * current order can still choose.
 */
package fr.zalritia.airkitchencore.ui;

import fr.zalritia.airkitchencore.R;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.model.document.LMBCommande;
import fr.zalritia.core.model.document.LMDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * A service level: 0 is "direct", n is "suite n".
 */
public class NiveauOrdreService {
    public static final int NIVEAU_MAX = 10;

    private final int niveau;

    public NiveauOrdreService(int niveau) {
        this.niveau = niveau;
    }

    public int getNiveau() {
        return niveau;
    }

    /**
     * Levels run from the current LMBCommande's preparation order, floored at 0, up to NIVEAU_MAX
     * inclusive, and start at 0 for any other document. An order at 3 gives 3 to 10, eight
     * entries; a negative order gives 0 to 10; an order above 10 gives an empty list.
     */
    public static List<NiveauOrdreService> getCurrentLstNiveau() {
        LMDocument doc = DocHolder.getInstance().getCurrentDoc();
        int first = doc instanceof LMBCommande ? Math.max(0, ((LMBCommande) doc).getOrdrePreparation()) : 0;
        List<NiveauOrdreService> niveaux = new ArrayList<>();
        for (int i = first; i <= NIVEAU_MAX; i++) {
            niveaux.add(new NiveauOrdreService(i));
        }
        return niveaux;
    }

    @Override
    public String toString() {
        // Level 0 uses the direct string; any other level fills the suite_number format with its
        // number.
        return niveau == 0 ? CommonsCore.getResourceString(R.string.direct)
                : CommonsCore.getResourceString(null, R.string.suite_number, niveau);
    }
}
