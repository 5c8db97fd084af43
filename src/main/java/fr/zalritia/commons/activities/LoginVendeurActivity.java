/*
 * Shows a titled list with one button for each seller the select returns; tapping one makes that
 * seller current and closes the screen.
 */
package fr.zalritia.commons.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zalritia.commons.R;
import fr.zalritia.commons.ui.RCFragmentActivity;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.LMBVendeur;

/**
 * The seller login: the sellers, one tap logs one in and returns to the screen that asked.
 */
public class LoginVendeurActivity extends RCFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView titre = new TextView(this);
        titre.setText(R.string.login_vendeur);
        list.addView(titre);
        for (LMBVendeur vendeur : UIFront.getListOf(new LMBSimpleSelect<>(LMBVendeur.class, null))) {
            Button button = new Button(this);
            button.setText(vendeur.getPseudo());
            button.setOnClickListener(v -> {
                // finish closes only this screen, so the activity below it comes back with the
                // seller set.
                VendeurHolder.getInstance().setCurrent(vendeur);
                finish();
            });
            list.addView(button);
        }
        setContentView(list);
    }

    @Override
    protected boolean vendeurHasToBeLogged() {
        return false;
    }
}
