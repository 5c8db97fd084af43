/*
 * Finds the first active top-level article category in general order.
 */
package fr.zalritia.airkitchencore.util;

import fr.zalritia.airkitchencore.modele.article.AKArticleCategorie;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;

import java.util.List;

public class AKCategUtils {

    public static AKArticleCategorie getFirstCateg() {
        LMBSimpleSelect<AKArticleCategorie> select = new LMBSimpleSelect<>(AKArticleCategorie.class,
                "profondeur = 0 AND (actif LIKE 'true' OR actif = 1)");
        select.setOrderByClause("ordre_general ASC");
        List<AKArticleCategorie> categories = UIFront.getListOf(select);
        // Returns null when no category matches.
        return categories.isEmpty() ? null : categories.get(0);
    }
}
