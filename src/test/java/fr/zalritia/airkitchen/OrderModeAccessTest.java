package fr.zalritia.airkitchen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.zalritia.airkitchencore.AKActionAccess;
import fr.zalritia.core.clientServeur.devices.TabletDevice;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;
import fr.zalritia.core.database.QueryExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which order modes and device duties the access rules allow. */
@RunWith(RobolectricTestRunner.class)
public class OrderModeAccessTest {

    public static void grant(String ref) {
        QueryExecutor.rawQuery("INSERT INTO licences_fonctionnalites (ref_fonctionnalite) VALUES (?)", ref);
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
