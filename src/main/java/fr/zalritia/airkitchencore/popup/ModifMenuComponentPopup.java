/*
 * Builds an edit dialog for one order line, pre-filled with the line's preparation level and
 * comment. On validate, the chosen level (if the spinner is shown) goes to the current document as
 * an AKCommande, then the comment is written to the line and the row is saved. After saving, the
 * caller's callback runs and the dialog is dismissed. The level spinner appears only when the
 * document holder is on a table; otherwise its row is hidden and the validate path skips the level
 * update.
 */
package fr.zalritia.airkitchencore.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.ui.NiveauOrdreService;
import fr.zalritia.commons.R;
import fr.zalritia.commons.graphics.spinners.LMBAdvancedSpinnerAdapter;
import fr.zalritia.commons.popup.communication.IPopup;
import fr.zalritia.commons.ui.utils.KeyboardUtils;
import fr.zalritia.commons.utils.DialogUtils;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.model.document.LMBDocLineCdc;
import fr.zalritia.core.model.document.LMBDocLineStandard;

import java.util.List;

public class ModifMenuComponentPopup extends IPopup {

    private final LMBDocLineStandard docLine;
    private final Runnable onValidate;

    /**
     * docLine is edited in place; onValidate runs only after the line has been written to the
     * database.
     */
    public ModifMenuComponentPopup(LMBDocLineStandard docLine, Runnable onValidate) {
        this.docLine = docLine;
        this.onValidate = onValidate;
    }

    @Override
    public AlertDialog createAlertDialog(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View layout = layoutInflater.inflate(R.layout.popup_modif_menu_component, null, false);
        // The content and listeners are set up on the inflated layout before the dialog is created
        // and shown.
        initContent(layout);
        return DialogUtils.createAlertAndShow(context, layout, false, false);
    }

    private void initContent(View layout) {
        setTitle(layout, CommonsCore.getResourceString(layout.getContext(), R.string.edit));
        Spinner spinNiveau = initSpinner(layout);
        EditText edtComment = initComment(layout);
        // A null spinner means the level is not editable; otherwise the line is cast to
        // LMBDocLineCdc, so it must be one when on a table.
        this.setOnValidateListener(() -> {
            if (spinNiveau != null) {
                AKCommande akCommande = (AKCommande) AKDocHolder.getInstance().getCurrentDoc();
                NiveauOrdreService niveauService = (NiveauOrdreService) spinNiveau.getSelectedItem();
                akCommande.updateOrdrePreparation((LMBDocLineCdc) this.docLine, niveauService.getNiveau());
            }
            docLine.setComment(edtComment.getText().toString());
            docLine.updateRowInDatabase();

            // The callback runs after updateRowInDatabase, so the caller sees the saved comment
            // and level.
            this.onValidate.run();
            this.dismiss();
        });
        this.setOnCloseListener(this::dismiss);

        // Both buttons hide the keyboard first, then run the listeners stored just above.
        layout.findViewById(R.id.button).setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(this.context, edtComment);
            onValidateListener.run();
        });

        layout.findViewById(R.id.cross).setOnClickListener(v -> {
            KeyboardUtils.hideKeyboard(this.context, edtComment);
            onCloseListener.run();
        });
    }

    private void setTitle(View layout, String title) {
        TextView txtTitle = layout.findViewById(R.id.popup_title);
        txtTitle.setText(title.toUpperCase());
    }

    private Spinner initSpinner(View layout) {
        Spinner spinNiveau = layout.findViewById(R.id.spinner_ordre);
        // Hiding the parent removes the whole spinner row; the null return tells the validate
        // listener to skip the level update.
        if (!AKDocHolder.getInstance().isOnTable()) {
            ((View) spinNiveau.getParent()).setVisibility(View.GONE);
            return null;
        }

        List<NiveauOrdreService> lstNiveau = NiveauOrdreService.getCurrentLstNiveau();
        spinNiveau.setAdapter(new LMBAdvancedSpinnerAdapter<>(lstNiveau));

        int selectedIndex = 0;
        int minOrder = 0;

        // The spinner positions start at the lowest available level
        if (lstNiveau.size() > 0) {
            minOrder = lstNiveau.get(0).getNiveau();
        }
        // Positions are offset from the first level, e.g. levels 2,3,4 with a line order of 3
        // gives index 3-2=1; with an empty list minOrder stays 0 and the index equals the order.
        selectedIndex = docLine.getOrdrePreparation() - minOrder;
        spinNiveau.setSelection(selectedIndex);
        return spinNiveau;
    }

    private EditText initComment(View layout) {
        EditText edtComment = layout.findViewById(R.id.edt_comment);
        // The existing comment is shown and is fully replaced by the field text on validate.
        edtComment.setText(docLine.getComment());
        return edtComment;
    }

}
