package fr.zalritia.core.database.query;

import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.model.LMBObject;

/**
 * Selects one row of the class's table by its key.
 */
public class LMBSimpleSelectById<T extends LMBObject> extends LMBSimpleSelect<T> {

    public LMBSimpleSelectById(Class<T> clazz, long id) {
        super(clazz, UIFront.newInstance(clazz).getKeyName() + " = " + id);
    }
}
