package fr.zalritia.airkitchencore.modele;

import fr.zalritia.core.model.LMBObject;
import fr.zalritia.core.utils.GetterUtil;

/**
 * A restaurant table in a room.
 */
public class AKTableObject extends LMBObject {

    @Override
    public String getTableName() {
        return "tables";
    }

    @Override
    public String getKeyName() {
        return "id_table";
    }

    public String getLib() {
        return getDataAsString("lib");
    }

    public long getId_salle() {
        return GetterUtil.getLong(getData("id_salle"));
    }

    public int getNb_couverts() {
        return GetterUtil.getInt(getData("nb_couverts"));
    }

    public void setNb_couverts(int nbCouverts) {
        setData("nb_couverts", nbCouverts);
    }
}
