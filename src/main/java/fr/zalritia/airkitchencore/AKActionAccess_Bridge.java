package fr.zalritia.airkitchencore;

/**
 * The AirKitchen access rules that the app installs as the ActionAccess instance.
 */
public class AKActionAccess_Bridge extends AKActionAccess {

    public static AKActionAccess_Bridge getInstance() {
        return (AKActionAccess_Bridge) INSTANCE;
    }

    public boolean transfererCommande() {
        return commandeATable();
    }

    public boolean changerTable() {
        return commandeATable() && AKDocHolder.getInstance().getIdTable() > 0;
    }
}
