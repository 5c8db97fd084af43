/*
 * Lets staff name the guest for each menu before the bill. Builds one text field per menu, hinted
 * with the menu line's label, followed by an OK button. On OK it calls showLoading and writes each
 * non-blank, trimmed name into the matching menu line's comment, formatted through
 * R.string.convive, then updates that row. It then closes the popup and calls onDone.
 */
package fr.zalritia.airkitchencore.popup;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import fr.zalritia.airkitchencore.R;
import fr.zalritia.commons.popup.popupView.PopupView;
import fr.zalritia.core.model.articles.compositions.IdentificatedMenu;
import fr.zalritia.core.model.document.LMDocument;

import java.util.List;

/** Before the bill: the guest of each menu, kept as the menu line's comment. */
public class MenuIdentificationPopup extends PopupView {
    private final List<IdentificatedMenu> menus;
    private final IdentificationListener listener;

    public interface IdentificationListener {
        void showLoading();
        void onDone();
    }

    public MenuIdentificationPopup(LMDocument doc, List<IdentificatedMenu> menus, IdentificationListener listener) {
        this.menus = menus;
        this.listener = listener;
    }

    @Override
    protected View createView(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Fields are added in menu order and the button last, so child i is the field for menu i;
        // the OK handler relies on this.
        for (IdentificatedMenu menu : menus) {
            EditText guest = new EditText(activity);
            guest.setHint(menu.menuLine.getLibelle());
            layout.addView(guest);
        }
        Button validate = new Button(activity);
        validate.setText(android.R.string.ok);
        validate.setOnClickListener(v -> {
            listener.showLoading();
            for (int i = 0; i < menus.size(); i++) {
                String guest = ((EditText) layout.getChildAt(i)).getText().toString().trim();
                // A blank field leaves that line's existing comment untouched.
                if (!guest.isEmpty()) {
                    menus.get(i).menuLine.setComment(activity.getString(R.string.convive, guest));
                    menus.get(i).menuLine.updateRowInDatabase();
                }
            }
            // The popup closes before onDone is called.
            close();
            listener.onDone();
        });
        layout.addView(validate);
        return layout;
    }
}
