/*
 * Maps rows of plans_composants, keyed by id_plan_composant.
 */
package fr.zalritia.airkitchencore.modele;

import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.model.LMBObject;

import java.util.List;

/**
 * A plan component that can be placed in a room; its ref names a layout resource.
 */
public class AKComponentObject extends LMBObject {

    @Override
    public String getTableName() {
        return "plans_composants";
    }

    @Override
    public String getKeyName() {
        return "id_plan_composant";
    }

    /**
     * Returns every component ordered by ascending id. SalleDrawingViewNew.setListBitmaps pairs
     * bitmaps with this list by index, so the bitmaps must be built in this same order.
     */
    public static List<AKComponentObject> getAllComponents() {
        LMBSimpleSelect<AKComponentObject> select = new LMBSimpleSelect<>(AKComponentObject.class, null);
        select.setOrderByClause("id_plan_composant ASC");
        return UIFront.getListOf(select);
    }

    public String getRef_plan_composant() {
        return getDataAsString("ref_plan_composant");
    }
}
