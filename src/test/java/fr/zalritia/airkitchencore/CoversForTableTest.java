/*
 * Checks the covers popup shown when a table is opened. open() builds it with a starting count and
 * table label "12" and attaches a listener that appends to the validated list. The tablet test
 * drives the plus and minus buttons, confirms a typed value with the done action, and then cancels
 * a second popup. JUnit creates a new test instance for each test, so validated starts empty in
 * each one.
 */
package fr.zalritia.airkitchencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import fr.zalritia.airkitchencore.tables.SelectNbCouvertsPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 1: the number of covers asked when a table is opened. */
@RunWith(RobolectricTestRunner.class)
public class CoversForTableTest {
    /**
     * Collects every count passed to the open-table listener. Cancelling must add nothing.
     */
    private final List<Integer> validated = new ArrayList<>();

    private Dialog open(long nbCouverts) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "12" is the table label that appears in the prompt text.
        SelectNbCouvertsPopup popup = new SelectNbCouvertsPopup(activity, nbCouverts, "12", "");
        popup.setOnOpenTableListener(validated::add);
        popup.show();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onTabletPlusMinusEnterAndTapOutside() {
        Dialog dialog = open(3);
        assertEquals("Combien de couverts pour la table 12 ?", text(dialog, R.id.tables_popup_msg));
        assertEquals("3", text(dialog, R.id.tables_popup_edt_nb_couvert));

        dialog.findViewById(R.id.tables_popup_img_plus).performClick();
        assertEquals("4", text(dialog, R.id.tables_popup_edt_nb_couvert));
        // Five minus clicks from 4 would give −1, but the count stops at 0.
        for (int i = 0; i < 5; i++) {
            dialog.findViewById(R.id.tables_popup_img_moins).performClick();
        }
        assertEquals("0", text(dialog, R.id.tables_popup_edt_nb_couvert));

        EditText field = dialog.findViewById(R.id.tables_popup_edt_nb_couvert);
        field.setText("5");
        // The done action on the field confirms 5, calls the listener once and closes the dialog.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(List.of(5), validated);
        assertFalse(dialog.isShowing());

        dialog = open(2);
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        // Cancelling leaves validated unchanged, so the listener fires only on confirmation.
        dialog.cancel();
        assertEquals(List.of(5), validated);
    }

    @Test
    public void anOrderWithoutTableAsksItsCovers() {
        // This constructor has no table label and still shows the starting count of 2.
        new SelectNbCouvertsPopup(Robolectric.buildActivity(Activity.class).setup().get(), 2, false).show();
        assertEquals("2", text(ShadowDialog.getLatestDialog(), R.id.tables_popup_edt_nb_couvert));
    }
}
