package fr.zalritia.airkitchencore.modele.article;

import fr.zalritia.airkitchencore.modele.AKPreparationZone;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.model.MetaFilter.LMBCategArticle;
import fr.zalritia.core.utils.GetterUtil;

/**
 * A category with the service order and preparation zone its new articles get by default.
 */
public class AKArticleCategorie extends LMBCategArticle {

    public int getOrdrePreparation() {
        return GetterUtil.getInt(getData("ordre_preparation"), -1);
    }

    public AKPreparationZone getZonePreparation() {
        long idZone = GetterUtil.getLong(getData("id_preparation_zone"));
        return idZone > 0 ? UIFront.getById(AKPreparationZone.class, idZone) : null;
    }
}
