/*
 * Popup that offers a cover count either as eight tappable rows (1 to 8) or as a typed number in
 * an edit field. Both paths report the count through the OnNbCouvertsSelected callback. Rows are
 * built in the constructor, while the edit field is looked up only once the popup layout exists,
 * in initInfosSupp.
 */
package fr.zalritia.airkitchencore.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import fr.zalritia.airkitchencore.R;
import fr.zalritia.commons.graphics.typeface.TypefaceTextView;
import fr.zalritia.commons.popup.abovePopup.AbovePopup;
import fr.zalritia.commons.popup.abovePopup.AbovePopupLine;
import fr.zalritia.commons.popup.abovePopup.AbovePopupLink;
import fr.zalritia.commons.ui.utils.KeyboardUtils;
import fr.zalritia.core.utils.DisplayUtils;
import fr.zalritia.core.utils.GetterUtil;

import java.util.ArrayList;
import java.util.List;

public class NbCouvertsPopup extends AbovePopup {

    private final Context context;
    private final OnNbCouvertsSelected onNbCouvertsSelected;

    private EditText edtNbCouverts;

    public interface OnNbCouvertsSelected{
        void onNbCouvertsSelected(int nbCouvert);
    }

    public NbCouvertsPopup(Context context, OnNbCouvertsSelected onNbCouvertsSelected) {
        super(null);
        this.context = context;
        this.onNbCouvertsSelected = onNbCouvertsSelected;
        // Fills the inherited lines list before the list width is set; each row carries its own
        // click link.
        lines = initLines();
        setWidthList(DisplayUtils.convertDpToPixelInt(65, context));
    }

    private List<AbovePopupLine> initLines(){
        List<AbovePopupLine> lines = new ArrayList<>();
        // The loop runs from 1 to 8 inclusive, so these are the only counts offered as rows.
        for (int i  =1; i < 9; i++){
            // The final copy is needed because the anonymous row class captures it; the loop
            // variable itself changes.
            final int nbCouverts = i;
            lines.add(new AbovePopupLine(new OnNbCouvertSelected(i)) {
                @Override
                public View getView(ViewGroup parent) {
                    return generateNbCouvertView(parent.getContext(), nbCouverts);
                }
            });
        }
        return lines;
    }

    @Override
    protected int getLayoutPopup() {
        return R.layout.nb_couverts_popup;
    }

    @Override
    protected void initInfosSupp(final Context context) {
        edtNbCouverts = mainView.findViewById(R.id.edt_value);
        edtNbCouverts.requestFocus();
        // Only the Enter path hides the keyboard and then cancels the current popup here, after
        // the callback has run. Returning false leaves the editor action marked as not consumed.
        edtNbCouverts.setOnEditorActionListener((v, actionId, event) -> {
            if (KeyboardUtils.pressedEnter(actionId, event)) {
                int nbCouverts = GetterUtil.getInt(edtNbCouverts.getText().toString());
                onNbCouvertsSelected.onNbCouvertsSelected(nbCouverts);
                KeyboardUtils.hideKeyboard(context, edtNbCouverts);
                CURRENT_POPUP.cancel();
            }
            return false;
        });
    }

    /**
     * Click link for one row; it holds that row's count and forwards it to the callback after
     * hiding the keyboard opened for the edit field.
     */
    private class OnNbCouvertSelected implements AbovePopupLink{

        private final int nbCouvert;

        OnNbCouvertSelected(int nbCouvert) {
            this.nbCouvert = nbCouvert;
        }

        @Override
        public void onClick() {
            KeyboardUtils.hideKeyboard(context, edtNbCouverts);
            onNbCouvertsSelected.onNbCouvertsSelected(nbCouvert);
        }
    }

    private View generateNbCouvertView(Context context, int nbCouverts) {
        TypefaceTextView view = new TypefaceTextView(context, null);
        // AbsListView layout params with full width let the centred number span the whole row.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTextSize(26);
        view.setText(String.valueOf(nbCouverts));
        view.setGravity(Gravity.CENTER);
        return view;
    }


}
