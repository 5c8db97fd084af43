package fr.zalritia.core.model;

/**
 * A change of an object, waiting to be sent to the back office.
 */
public class LMBEvent extends LMBObject {

    public enum Type {
        INSERT, UPDATE
    }

    public LMBEvent(Type type, LMBObject object) {
        setData("type", type.name());
        setData("table_objet", object.getTableName());
        setData("id_objet", object.getKeyValue());
    }

    @Override
    public String getTableName() {
        return "evenements";
    }

    @Override
    public String getKeyName() {
        return "id_evenement";
    }
}
