/*
 * Maps rows of preparations_zones, keyed by id_preparation_zone. AKCommandeController looks zones
 * up by id to title each kitchen bon.
 */
package fr.zalritia.airkitchencore.modele;

import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.model.LMBObject;
import fr.zalritia.core.utils.GetterUtil;

import java.util.List;

/**
 * A kitchen preparation zone, to which preparation slips are sent.
 */
public class AKPreparationZone extends LMBObject {

    @Override
    public String getTableName() {
        return "preparations_zones";
    }

    @Override
    public String getKeyName() {
        return "id_preparation_zone";
    }

    /**
     * Returns all zones, active or not, sorted by ordre ascending.
     */
    public static List<AKPreparationZone> getZonesByOrdre() {
        LMBSimpleSelect<AKPreparationZone> select = new LMBSimpleSelect<>(AKPreparationZone.class, null);
        select.setOrderByClause("ordre ASC");
        return UIFront.getListOf(select);
    }

    public String getLib() {
        return getDataAsString("lib");
    }

    public void setLib(String lib) {
        setData("lib", lib);
    }

    public int getOrdre() {
        return GetterUtil.getInt(getData("ordre"));
    }

    /**
     * A zone is active only when its actif column reads as 1; any other value makes it inactive.
     */
    public boolean isActive() {
        return GetterUtil.getInt(getData("actif")) == 1;
    }
}
