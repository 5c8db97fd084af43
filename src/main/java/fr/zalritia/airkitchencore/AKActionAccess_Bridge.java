package fr.zalritia.airkitchencore;

/**
 * The AirKitchen access rules that the app installs as the ActionAccess instance.
 */
public class AKActionAccess_Bridge extends AKActionAccess {

    public static AKActionAccess_Bridge getInstance() {
        return (AKActionAccess_Bridge) INSTANCE;
    }

    /** Moving the order to another table's order needs table orders. */
    public boolean transfererCommande() {
        return commandeATable();
    }

    /** Placing the order on another table needs table orders and an order on a table. */
    public boolean changerTable() {
        return commandeATable() && AKDocHolder.getInstance().getIdTable() > 0;
    }
}
