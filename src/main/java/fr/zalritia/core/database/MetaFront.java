package fr.zalritia.core.database;

import fr.zalritia.core.model.LMBObject;

/**
 * Writes a changed object's row for the screens and actions that update it.
 */
public class MetaFront {

    public static void queueUpdateOperation(LMBObject object, boolean sendNow) {
        QueryExecutor.doSaveOrUpdate(object);
    }
}
