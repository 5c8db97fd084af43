/*
 * Tests the first-launch path against a BackOfficeStub that is started on port 0 with the data
 * file before each test and stopped after it. launch and started turn the intent an activity
 * queued into a set-up activity, so a test can follow the launcher to whichever screen it picks.
 * The home screen tests also use them. synchroniser fills and submits the sync form. fromMenu,
 * backOfficeLoaded and configuration open menu entries and return what they show.
 */
package fr.zalritia.airkitchen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import backoffice.BackOfficeStub;

import fr.zalritia.airkitchen.activities.phone.PhoneTableActivity;
import fr.zalritia.airkitchen.tablet.SynchronizeApplicationActivity;
import fr.zalritia.airkitchen.tablet.accueil.AccueilActivity;
import fr.zalritia.airkitchencore.Kitchen;
import fr.zalritia.airkitchencore.config.SynchronizeAKDatasTask;
import fr.zalritia.core.clientServeur.devices.TabletDevice;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;
import fr.zalritia.core.connecteurs.esb2.config.NewAppData;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.LMBEvent;
import fr.zalritia.core.model.LMBVendeur;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Paths;

/** The launcher, the synchronisation with the back-office stand-in, and the master/pad choice. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class FirstStartTest {
    /**
     * A new stub is created for each test, so received only holds the requests of the current
     * test.
     */
    private BackOfficeStub backOffice;

    @Before
    public void startBackOffice() throws Exception {
        // Port 0 lets the system pick a free port. Tests pass getUrl to the app as the sync URL.
        backOffice = new BackOfficeStub(0, Paths.get("stubs/backoffice/data.json"));
    }

    @After
    public void stopBackOffice() {
        backOffice.stop();
    }

    public static Activity launch() throws Exception {
        // setup takes the launcher through create, start and resume, and during these it queues
        // the screen it chooses.
        return started(Robolectric.buildActivity(AKLaunchActivity.class).setup().get());
    }

    public static Activity started(Activity from) throws Exception {
        // Consumes the next started intent. If the activity started nothing, next is null and
        // getComponent throws a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    /**
     * Fills the URL and the code "resto" and submits. Callers then idle until the activity
     * finishes or a dialog appears.
     */
    static void synchroniser(Activity sync, String url) {
        ((EditText) sync.findViewById(R.id.sync_url)).setText(url);
        ((EditText) sync.findViewById(R.id.sync_code)).setText("resto");
        sync.findViewById(R.id.sync_valider).performClick();
    }

    @Test
    public void aNewInstallSynchronisesThenStartsOnTheHomeScreen() throws Exception {
        // A fresh install lands on the sync screen, not on the home screen.
        Activity sync = launch();
        assertTrue(sync instanceof SynchronizeApplicationActivity);
        synchroniser(sync, backOffice.getUrl());
        Kitchen.idleUntil(sync::isFinishing);
        assertEquals(2, QueryExecutor.rawSelectLong("SELECT COUNT(*) FROM salles"));
        assertEquals(3, QueryExecutor.rawSelectLong("SELECT COUNT(*) FROM articles"));
        assertEquals(2, QueryExecutor.rawSelectLong("SELECT COUNT(*) FROM vendeurs_permissions WHERE id_vendeur = 2"));
        // The first request the stub received is the terminal registration, and it carries this
        // device's id.
        assertTrue(backOffice.received.get(0).startsWith("/terminal {\"id\":\"" + TabletDeviceHolder.getInstance().getDevice().getId()));
        assertEquals(0, QueryExecutor.rawSelectLong("SELECT COUNT(*) FROM licences_fonctionnalites"));
        // With a current seller set, the second launch reaches the home screen.
        VendeurHolder.getInstance().setCurrent(new LMBVendeur());
        Activity home = launch();
        assertTrue(home instanceof AccueilActivity);
        assertEquals(backOffice.getUrl(), backOfficeLoaded(home, R.id.shell_btn_menu));
        // At phone width, the phone table screen's menu must open the same back-office page.
        RuntimeEnvironment.setQualifiers("sw320dp");
        assertEquals(backOffice.getUrl(), backOfficeLoaded(Robolectric.buildActivity(PhoneTableActivity.class).setup().get(), R.id.p_table_btn_menu));
    }

    static String backOfficeLoaded(Activity screen, int menuButton) throws Exception {
        // Opens menu entry 0 and reads the URL last loaded by the WebView that is the first child
        // of shell_content.
        return shadowOf((WebView) ((ViewGroup) fromMenu(screen, menuButton, 0).findViewById(R.id.shell_content)).getChildAt(0)).getLastLoadedUrl();
    }

    /**
     * Opens the menu with its button, clicks the child at index entry and returns the activity
     * that click started.
     */
    static Activity fromMenu(Activity screen, int menuButton, int entry) throws Exception {
        screen.findViewById(menuButton).performClick();
        ((ViewGroup) screen.findViewById(R.id.shell_menu)).getChildAt(entry).performClick();
        return started(screen);
    }

    @Test
    @Config(qualifiers = "sw320dp")
    public void thePhoneConfigurationChangesRegisterAndKeepsBackupsOnAMaster() throws Exception {
        // A saved seller holding perm_config, so that the configuration screen opens for it.
        LMBVendeur vendeur = new LMBVendeur();
        vendeur.save();
        QueryExecutor.rawQuery("INSERT INTO vendeurs_permissions VALUES (?, ?)", vendeur.getKeyValue(), "perm_config");
        VendeurHolder.getInstance().setCurrent(vendeur);
        ViewGroup rows = configuration();
        // Row 1 makes a backup. Row 0 then shows the name of the first file in the sauvegardes
        // folder.
        rows.getChildAt(1).performClick();
        assertEquals(new File(rows.getContext().getFilesDir(), "sauvegardes").list()[0], ((TextView) rows.getChildAt(0)).getText().toString());
        rows = configuration();
        rows.getChildAt(0).performClick();
        // Row 0 leads to the launcher. Choosing pad there cuts the configuration down to a single
        // row.
        started((Activity) rows.getContext()).findViewById(R.id.launch_pad).performClick();
        assertEquals(1, configuration().getChildCount());
        // With a new seller that lacks the permission, the configuration screen finishes at once.
        VendeurHolder.getInstance().setCurrent(new LMBVendeur());
        assertTrue(((Activity) configuration().getContext()).isFinishing());
    }

    static ViewGroup configuration() throws Exception {
        // Opens entry 1 of the left menu on the phone home screen. It returns the first child of
        // the first child of shell_content, which holds the rows.
        Activity screen = fromMenu(Robolectric.buildActivity(AKPhoneAccueilActivity.class).setup().get(), R.id.shell_btn_left, 1);
        return (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.shell_content)).getChildAt(0)).getChildAt(0);
    }

    @Test
    public void aWrongAddressLeadsToTheMasterPadChoice() throws Exception {
        Activity sync = launch();
        // An address where nothing listens makes the sync fail with the account_echec_txt2
        // message.
        synchroniser(sync, "http://127.0.0.1:1");
        Kitchen.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(sync.getString(R.string.account_echec_txt2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Confirming the error queues the launcher with master_pad_view set, which shows the
        // master/pad choice.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Kitchen.idleUntil(() -> shadowOf(sync).peekNextStartedActivity() != null);
        Intent choice = shadowOf(sync).getNextStartedActivity();
        assertTrue(choice.getBooleanExtra("master_pad_view", false));

        Activity launcher = Robolectric.buildActivity(AKLaunchActivity.class, choice).setup().get();
        ((EditText) launcher.findViewById(R.id.launch_adresse)).setText("192.0.2.10");
        // Choosing pad stores the device type as pad and keeps the typed master address.
        launcher.findViewById(R.id.launch_pad).performClick();
        assertEquals(TabletDevice.DeviceType.pad, TabletDeviceHolder.getInstance().getDevice().getDeviceType());
        assertEquals("192.0.2.10", TabletDeviceHolder.getInstance().getMasterAddress());
        // A second launcher built from the same intent checks that the master choice applies too.
        Robolectric.buildActivity(AKLaunchActivity.class, choice).setup().get().findViewById(R.id.launch_master).performClick();
        assertTrue(TabletDeviceHolder.getInstance().getDevice().isMaster());
    }

    @Test
    public void aQueuedEventIsSentAndLeavesTheQueue() throws Exception {
        LMBVendeur vendeur = new LMBVendeur();
        vendeur.setData("pseudo", "Zoe");
        vendeur.save();
        // Queues an INSERT event for the seller. The sync task must send it and leave the
        // evenements table empty.
        vendeur.send(LMBEvent.Type.INSERT);
        // A one-element array lets the callback lambda set the flag.
        boolean[] done = {false};
        new SynchronizeAKDatasTask(Robolectric.buildActivity(Activity.class).get(), new NewAppData(backOffice.getUrl(), "resto",
                NewAppData.CODE_APPLICATION.CODE_CAISSE), success -> done[0] = success).execute();
        Kitchen.idleUntil(() -> done[0]);
        // The received line doubles as the failure message.
        assertTrue(backOffice.received.get(0), backOffice.received.get(0).matches("/events \\{.*\"type\":\"INSERT\".*\"pseudo\":\"Zoe\".*"));
        assertFalse(QueryExecutor.rawSelectLong("SELECT COUNT(*) FROM evenements") > 0);
    }
}
