/*
 * Maps rows of salles with the plan origin and zoom that SalleDrawingViewNew uses to place tables.
 * Equality and hash both use the key value only.
 */
package fr.zalritia.airkitchencore.modele;

import android.content.Context;

import fr.zalritia.core.model.LMBObject;
import fr.zalritia.core.utils.GetterUtil;

/**
 * A dining room: its plan's origin and zoom. Two rooms with the same key are equal.
 */
public class AKSalle extends LMBObject {

    @Override
    public String getTableName() {
        return "salles";
    }

    @Override
    public String getKeyName() {
        return "id_salle";
    }

    /**
     * Builds an unsaved room flagged as active; it has no key until it is stored.
     */
    public static AKSalle createNewSalle(String lib) {
        AKSalle salle = new AKSalle();
        salle.setData("lib", lib);
        salle.setData("actif", 1);
        return salle;
    }

    public String getLib(Context context) {
        return getDataAsString("lib");
    }

    /**
     * Read as a BigDecimal and narrowed to float. The start offsets are added to every table
     * coordinate before scaling.
     */
    public float getStartX() {
        return GetterUtil.getBigDecimal(getData("start_x")).floatValue();
    }

    public float getStartY() {
        return GetterUtil.getBigDecimal(getData("start_y")).floatValue();
    }

    public void setStartX(float startX) {
        setData("start_x", startX);
    }

    public void setStartY(float startY) {
        setData("start_y", startY);
    }

    /**
     * Stored as text. SalleDrawingViewNew treats an empty zoom as 3, which gives a scale equal to
     * the screen density.
     */
    public String getZoom() {
        return getDataAsString("zoom");
    }

    public void setZoom(String zoom) {
        setData("zoom", zoom);
    }

    @Override
    public boolean equals(Object other) {
        // Rooms compare by key alone, so two instances loaded separately for the same row are
        // equal.
        return other instanceof AKSalle && ((AKSalle) other).getKeyValue() == getKeyValue();
    }

    @Override
    public int hashCode() {
        // Hashes the same key that equals compares, so equal rooms share a hash.
        return Long.valueOf(getKeyValue()).hashCode();
    }
}
