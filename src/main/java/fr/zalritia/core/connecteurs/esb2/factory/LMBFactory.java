package fr.zalritia.core.connecteurs.esb2.factory;

import fr.zalritia.core.connecteurs.esb2.LMBMessageResult;
import fr.zalritia.core.model.LMBObject;

import org.json.JSONObject;

/**
 * Turns the back office's data messages for one type of object into local changes.
 */
public interface LMBFactory<T extends LMBObject> {

    LMBMessageResult update(JSONObject jsonObject);

    LMBMessageResult delete(JSONObject jsonObject);
}
