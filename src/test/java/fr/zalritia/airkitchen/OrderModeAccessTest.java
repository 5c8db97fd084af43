package fr.zalritia.airkitchen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.zalritia.airkitchencore.AKActionAccess;
import fr.zalritia.airkitchencore.AKVariablesInstances;
import fr.zalritia.core.clientServeur.devices.TabletDevice;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;
import fr.zalritia.core.config.MappingManager;
import fr.zalritia.core.database.QueryExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which order modes and device duties the access rules allow. */
@RunWith(RobolectricTestRunner.class)
public class OrderModeAccessTest {

    /** Inserts the licence feature row that the back-office would grant. */
    public static void grant(String ref) {
        QueryExecutor.rawQuery("INSERT INTO licences_fonctionnalites (ref_fonctionnalite) VALUES (?)", ref);
    }

    @Test
    public void eachOrderModeNeedsItsLicensedFeatureAndItsSetting() {
        AKActionAccess access = AKActionAccess.getInstance();
        assertFalse(access.commandeATable());
        assertFalse(access.commandeALivrer());
        assertFalse(access.commandeAEmporter());

        grant("vente.commandeTable");
        assertTrue(access.commandeATable());
        assertFalse(access.commandeAEmporter());

        grant("vente.commandeAirkitchen");
        MappingManager.getInstance().setVariableValue(AKVariablesInstances.AK_COMMANDE_A_LIVRER, false);
        assertFalse(access.commandeALivrer());
        assertTrue(access.commandeAEmporter());

        MappingManager.getInstance().setVariableValue(AKVariablesInstances.AK_VENTE_A_TABLE, false);
        assertFalse(access.commandeATable());
    }

    @Test
    public void onlyAMasterManagesSaves() {
        TabletDeviceHolder holder = TabletDeviceHolder.getInstance();
        assertTrue(holder.getDevice().isMaster());
        assertTrue(AKActionAccess.getInstance().manageSaveManager());

        holder.setDevice(new TabletDevice(holder.getDevice().getId(), TabletDevice.DeviceType.pad));
        assertFalse(AKActionAccess.getInstance().manageSaveManager());
    }
}
