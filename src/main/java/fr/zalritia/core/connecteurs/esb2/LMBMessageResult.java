/*
 * Pairs one object with the change a back-office message asks for, and applies that change to the
 * local database. It can also run an optional callback once the write is done.
 */
package fr.zalritia.core.connecteurs.esb2;

import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.model.LMBObject;

/** What one back-office data message changes here: an object to insert or update, or to delete. */
public class LMBMessageResult {

    public enum MessageResultType {
        INSERT_OR_UPDATE, DELETED
    }

    private final MessageResultType type;
    private final LMBObject object;
    /**
     * Optional; it stays null unless set.
     */
    private Runnable messageTraited;

    public LMBMessageResult(MessageResultType type, LMBObject object) {
        this.type = type;
        this.object = object;
    }

    public void setMessageTraited(Runnable messageTraited) {
        this.messageTraited = messageTraited;
    }

    /**
     * A delete matches rows by key value. A save-or-update may give the object a new key. The
     * callback runs only after the write has returned, so it does not run if the write throws.
     */
    public void apply() {
        if (type == MessageResultType.DELETED) {
            QueryExecutor.doDelete(object);
        } else {
            QueryExecutor.doSaveOrUpdate(object);
        }
        if (messageTraited != null) {
            messageTraited.run();
        }
    }
}
