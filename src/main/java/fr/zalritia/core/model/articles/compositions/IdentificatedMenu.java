package fr.zalritia.core.model.articles.compositions;

import fr.zalritia.core.model.document.LMBDocLineStandard;

/** A menu line of a document, for the user to say which guest had it. */
public class IdentificatedMenu {
    public final LMBDocLineStandard menuLine;

    public IdentificatedMenu(LMBDocLineStandard menuLine) {
        this.menuLine = menuLine;
    }
}
