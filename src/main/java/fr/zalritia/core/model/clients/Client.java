/*
 * A client row of the clients table, keyed by id_client.
 */
package fr.zalritia.core.model.clients;

import fr.zalritia.core.model.LMBObject;

public class Client extends LMBObject {

    @Override
    public String getTableName() {
        return "clients";
    }

    @Override
    public String getKeyName() {
        return "id_client";
    }
}
