/*
 * Checks the popup that edits a line's comment and preparation level. open() shows it with a
 * callback that counts validations. validate() sets the comment, presses the button and reloads
 * the first line of the order from the database. On a dine-in order, the level spinner is visible
 * and a changed level is saved both to the database and to the in-memory line. On a takeaway
 * order, the spinner's container is hidden and the level stays as it was.
 */
package fr.zalritia.airkitchencore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.popup.ModifMenuComponentPopup;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.model.document.LMBDocLineCdc;
import fr.zalritia.core.model.document.LMBDocLineStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 3: a line's comment and, on a table, its preparation level, edited in a popup. */
@RunWith(RobolectricTestRunner.class)
public class EditLineTest {
    /**
     * Counts calls to the popup's validation callback.
     */
    private int validated;

    private Dialog open(LMBDocLineStandard line) {
        new ModifMenuComponentPopup(line, () -> validated++).show(Robolectric.buildActivity(Activity.class).setup().get());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reloading through UIFront checks what was saved, not just the in-memory line.
     */
    private static LMBDocLineStandard validate(Dialog dialog, AKCommande commande, String comment) {
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText(comment);
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());
        return UIFront.getById(AKCommande.class, commande.getKeyValue()).getContentList().get(0);
    }

    @Test
    public void onATableCommentAndLevelAreStored() {
        AKCommande commande = Kitchen.order();
        // The line is created at preparation level 1, which the spinner shows as "Suite 1".
        LMBDocLineCdc line = Kitchen.line(commande, Kitchen.article("Soupe", "5", 0), 1, 1);
        line.setComment("Chaude");
        // The comment is written to the database first, so the popup reads "Chaude" as the
        // existing comment.
        line.updateRowInDatabase();
        Dialog dialog = open(line);
        assertEquals("MODIFIER", ((TextView) dialog.findViewById(R.id.popup_title)).getText().toString());
        assertEquals("Chaude", ((EditText) dialog.findViewById(R.id.edt_comment)).getText().toString());
        Spinner spinner = dialog.findViewById(R.id.spinner_ordre);
        assertEquals("Suite 1", spinner.getSelectedItem().toString());

        spinner.setSelection(2);
        LMBDocLineStandard stored = validate(dialog, commande, "Sans sel");
        assertEquals("Sans sel", stored.getComment());
        assertEquals(2, stored.getOrdrePreparation());
        // The level is also set on the same line object that was passed to the popup.
        assertEquals(2, line.getOrdrePreparation());
        assertEquals(1, validated);
    }

    @Test
    public void offATableOnlyTheCommentChanges() {
        AKCommande commande = new AKCommande();
        commande.setTypeCommande(AKCommande.TypeCommande.aEmporter);
        // Without a table, the takeaway order must still be the current document while the popup
        // is built.
        AKDocHolder.getInstance().setCurrentDocument(commande);
        LMBDocLineCdc line = Kitchen.line(commande, Kitchen.article("Soupe", "5", 0), 1, 1);
        Dialog dialog = open(line);
        assertEquals(View.GONE, ((View) dialog.findViewById(R.id.spinner_ordre).getParent()).getVisibility());

        // The spinner is hidden, so the level set at creation (1) is still the stored level after
        // validation.
        assertEquals(1, validate(dialog, commande, "A emporter").getOrdrePreparation());
    }
}
