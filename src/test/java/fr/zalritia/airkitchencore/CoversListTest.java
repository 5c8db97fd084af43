/*
 * Checks the covers picker. Its list offers the counts 1 to 8, a tap on a row reports one more
 * than the row's position, and the text field accepts any typed count. Tapping a row reports the
 * count but keeps the dialog open. Typing a count and pressing done reports it and closes the
 * dialog.
 */
package fr.zalritia.airkitchencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import fr.zalritia.airkitchencore.views.NbCouvertsPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 2: picking the number of covers from a list, or typing it. */
@RunWith(RobolectricTestRunner.class)
public class CoversListTest {

    @Test
    public void listsOneToEightAndReportsTappedOrTypedCount() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> selected = new ArrayList<>();
        new NbCouvertsPopup(activity, selected::add).show(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();

        ListView list = dialog.findViewById(R.id.above_popup_list);
        // Eight rows, labelled 1 to 8.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("1", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals("8", ((TextView) list.getAdapter().getView(7, null, list)).getText().toString());

        // Position 3 holds the label "4", so 4 is reported.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertEquals(List.of(4), selected);
        assertTrue(dialog.isShowing());

        EditText field = dialog.findViewById(R.id.edt_value);
        // 12 is outside the list, which shows typed values are not limited to 1 to 8.
        field.setText("12");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(List.of(4, 12), selected);
        assertFalse(dialog.isShowing());
    }
}
