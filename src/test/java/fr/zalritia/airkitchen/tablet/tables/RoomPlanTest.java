/*
 * Robolectric tests at tablet width (sw600dp) drive the table screens and the room editor through
 * their real views. Helpers save rooms and tables, and open a screen with a selection intention.
 * They touch the plan at a table's coordinates and wait for the covers popup before filling it in.
 * Each test then checks the outcome in the shared holders (DocHolder, ConfigLockTable) or in the
 * activity the screen starts. Tables the screens lock during a test are force-unlocked afterwards,
 * so later steps in the same test find them free.
 */
package fr.zalritia.airkitchen.tablet.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import fr.zalritia.airkitchen.AKPhoneAccueilActivity;
import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.activities.phone.PhoneTableActivity;
import fr.zalritia.airkitchen.tablet.vente.BasketOptionsTest;
import fr.zalritia.airkitchen.tablet.vente.VenteActivity;
import fr.zalritia.airkitchencore.Kitchen;
import fr.zalritia.airkitchencore.config.ConfigLockTable;
import fr.zalritia.airkitchencore.modele.AKSalle;
import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.TableCoordonnes;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.tables.SalleDrawingViewNew;
import fr.zalritia.airkitchencore.tables.TableActivity;
import fr.zalritia.core.clientServeur.LockedObject;
import fr.zalritia.core.device.Device;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.LMBVendeur;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room plan on the tablet and the phone: rooms, tables and their state, the plan lock, the room editor. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class RoomPlanTest {

    /**
     * Saves the room right away, because the table screens read rooms from storage when they are
     * created.
     */
    static AKSalle salle(String lib) {
        AKSalle salle = AKSalle.createNewSalle(lib);
        salle.save();
        return salle;
    }

    /**
     * Links the table to its room through the room's key and puts it at height 0. Tables in one
     * room therefore sit on a single row and differ only by x, as with T1 at 0 and T2 at 100.
     */
    static AKTableObject table(AKSalle salle, String lib, int x) {
        AKTableObject table = new AKTableObject();
        table.setData("id_salle", salle.getKeyValue());
        table.setData("lib", lib);
        table.setCoordonnees(new TableCoordonnes(x, 0));
        table.save();
        return table;
    }

    /**
     * The intention travels as an extra under TableActivity.TABLE_SELECTION_INTENTION, and null
     * means a plain opening. setup() runs the activity through to resumed, so its views and the
     * plan exist on return.
     */
    static <T extends Activity> T open(Class<T> screen, TableActivity.Intention intention) {
        return Robolectric.buildActivity(screen, new Intent().putExtra(TableActivity.TABLE_SELECTION_INTENTION, intention)).setup().get();
    }

    /**
     * Turns plan coordinates into pixels by adding 30 to each axis and multiplying by the screen
     * density. For example, a table at (100, 0) with density 2 is touched at (260, 60).
     */
    static void touch(View plan, int action, TableCoordonnes xy) {
        float k = plan.getResources().getDisplayMetrics().density;
        plan.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (xy.getX() + 30) * k, (xy.getY() + 30) * k, 0));
    }

    /**
     * Sends a lone ACTION_UP to the plan view, which is the first child of container_salle_view.
     * This single event is all the tests use to select a table.
     */
    static void tap(Activity activity, TableCoordonnes xy) {
        touch(((ViewGroup) activity.findViewById(R.id.container_salle_view)).getChildAt(0), MotionEvent.ACTION_UP, xy);
    }

    /**
     * Waits for a dialog that is showing and holds tables_popup_msg, so an earlier dialog such as
     * the "used elsewhere" alert is not mistaken for the covers popup.
     */
    static Dialog couvertsPopup() throws InterruptedException {
        Kitchen.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tables_popup_msg) != null);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the label inside the room tab at that position in salle_container. Index 1 is the
     * second room listed.
     */
    static void chooseSalle(Activity activity, int index) {
        ((ViewGroup) activity.findViewById(R.id.salle_container)).getChildAt(index).findViewById(R.id.txt_table_name).performClick();
    }

    @Test
    public void aTableOfTheChosenRoomOpensItsOrder() throws Exception {
        AKSalle salle = salle("Salle");
        AKSalle terrasse = salle("Terrasse");
        table(salle, "T1", 0);
        AKTableObject t2 = table(salle, "T2", 100);
        AKTableObject t3 = table(terrasse, "T3", 0);
        // The lock belongs to a device other than this tablet's, so tapping T2 must report the
        // table as in use elsewhere rather than open it.
        LockedObject.lock(t2, new Device("pad-2"));
        TabletTableActivity activity = open(TabletTableActivity.class, null);

        tap(activity, t2.getCoordonnees());
        String used = activity.getString(R.string.table_used_elswere);
        Kitchen.idleUntil(() -> used.equals(BasketOptionsTest.message()));
        assertEquals(used, BasketOptionsTest.message());
        // Frees T2 so the rest of the test is not blocked by it.
        LockedObject.forceUnlock(t2);

        // Switches to the terrace room, because T3 is only on that room's plan.
        chooseSalle(activity, 1);
        tap(activity, t3.getCoordonnees());
        Dialog couverts = couvertsPopup();
        ((EditText) couverts.findViewById(R.id.tables_popup_edt_nb_couvert)).setText("4");
        couverts.findViewById(R.id.tables_popup_btn_valider).performClick();
        Kitchen.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(VenteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AKCommande commande = (AKCommande) DocHolder.getInstance().getCurrentDoc();
        assertEquals(t3.getKeyValue(), commande.getIdTable());
        assertEquals(4, commande.getNbCouvert());

        // Adding a line makes T3 occupied. Opening with the placer intention and tapping T3 must
        // then be refused with the "already occupied" toast.
        Kitchen.line(commande, Kitchen.article("Soupe", "6", 0), 1, 0);
        Activity placer = open(TabletTableActivity.class, TableActivity.Intention.placer);
        tap(placer, t3.getCoordonnees());
        Kitchen.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.table_deja_occupee), ShadowToast.getTextOfLatestToast());
        LockedObject.forceUnlock(t3);
        // An inactive room (actif 0) is left out of the room list, so only the first room's tab
        // remains.
        terrasse.setData("actif", 0);
        terrasse.save();
        assertEquals(1, ((ViewGroup) open(TabletTableActivity.class, null).findViewById(R.id.salle_container)).getChildCount());
    }

    @Test
    @Config(qualifiers = "port")
    public void onThePhoneTheLockKeepsTheOrientationAndATableOpensTheSale() throws Exception {
        AKTableObject t1 = table(salle("Salle"), "T1", 0);
        // A fresh LMBVendeur is made the current seller before the phone screen opens.
        VendeurHolder.getInstance().setCurrent(new LMBVendeur());
        PhoneTableActivity tables = open(PhoneTableActivity.class, null);
        // The padlock stores both the lock flag and the current portrait orientation. A newly
        // opened phone table screen then asks for sensor portrait.
        tables.findViewById(R.id.btn_padlock).performClick();
        assertTrue(ConfigLockTable.isLock());
        assertEquals(Configuration.ORIENTATION_PORTRAIT, ConfigLockTable.getOrientationLocked());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, open(PhoneTableActivity.class, null).getRequestedOrientation());

        tap(tables, t1.getCoordonnees());
        // Validating the popup with the covers field untouched is enough to open the table. On the
        // phone the next screen is AKPhoneAccueilActivity, not VenteActivity.
        couvertsPopup().findViewById(R.id.tables_popup_btn_valider).performClick();
        Kitchen.idleUntil(() -> shadowOf(tables).peekNextStartedActivity() != null);
        assertEquals(AKPhoneAccueilActivity.class.getName(), shadowOf(tables).getNextStartedActivity().getComponent().getClassName());
        LockedObject.forceUnlock(t1);
    }

    @Test
    public void tablesAddedAndMovedInTheEditorAreOnThePlan() throws Exception {
        AKSalle salle = salle("Salle");
        // The editor edits an existing room, found by its key under the extra "salle_selected".
        ActivityController<SalleEditionActivity> editor = Robolectric.buildActivity(SalleEditionActivity.class,
                new Intent().putExtra("salle_selected", salle.getKeyValue())).setup();
        ((EditText) editor.get().findViewById(R.id.salle_edition_nom)).setText("Terrasse");
        for (String lib : new String[] {"A", "B"}) {
            ((EditText) editor.get().findViewById(R.id.salle_edition_table_lib)).setText(lib);
            editor.get().findViewById(R.id.salle_edition_ajouter).performClick();
        }
        SalleDrawingViewNew plan = (SalleDrawingViewNew) ((ViewGroup) editor.get().findViewById(R.id.salle_edition_plan)).getChildAt(0);
        // Keeps B's coordinates from before the drag, because the plan screen is later tapped at
        // both this point and (0, 0).
        TableCoordonnes centre = plan.getTables().get(1).getCoordonnees();
        touch(plan, MotionEvent.ACTION_DOWN, centre);
        touch(plan, MotionEvent.ACTION_MOVE, new TableCoordonnes(0, 0));
        // The test relies on pausing the editor to store the new name and the tables, since the
        // plan screen opened next reads them from storage.
        editor.pause();

        TabletTableActivity activity = open(TabletTableActivity.class, null);
        assertEquals("Terrasse", ((TextView) activity.findViewById(R.id.txt_table_name)).getText().toString());
        // Tapping (0, 0) must show table A in the popup, which is dismissed before the next tap.
        tap(activity, new TableCoordonnes(0, 0));
        Dialog couverts = couvertsPopup();
        assertEquals("A", text(couverts, R.id.tables_popup_num_table));
        couverts.dismiss();
        tap(activity, centre);
        assertEquals("B", text(couvertsPopup(), R.id.tables_popup_num_table));
    }
}
