package fr.zalritia.core.nf525;

import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.model.licencesFonctionnalites.Fonctionnalites;

/** The French fiscal rules (NF525), in force when the licence grants them. */
public class Legislation {
    private static final Legislation INSTANCE = new Legislation();

    public static boolean isActive() {
        return Fonctionnalites.isGranted("legislation.nf525");
    }

    public static Legislation getInstance() {
        return INSTANCE;
    }

    public void validateNFDatas(LMDocument document) {
        document.save();
    }
}
