/*
 * Builds the content that AKPhoneActivity places in its shell: a vertical layout whose sale view
 * takes all the height left below an optional room-plan button. Activity results are forwarded to
 * that sale view.
 */
package fr.zalritia.airkitchen;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.zalritia.airkitchen.activities.phone.PhoneTableActivity;
import fr.zalritia.airkitchen.tablet.vente.VenteView;
import fr.zalritia.airkitchencore.AKActionAccess;

/**
 * The phone's home and sale screen: the sale screen's content for the current document, below a
 * button to the room plan when table orders are allowed.
 */
public class AKPhoneAccueilActivity extends AKPhoneActivity {
    private VenteView vente;

    @Override
    protected String getActivityTitle() {
        return getString(R.string.vente);
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button tables = new Button(this);
        tables.setText(R.string.menu_btn_plan_salles);
        tables.setOnClickListener(v -> startActivity(new Intent(this, PhoneTableActivity.class)));
        // The button is always built but added only when AKActionAccess allows table orders.
        if (AKActionAccess.getInstance().commandeATable()) {
            layout.addView(tables);
        }
        // Height 0 with weight 1 makes the sale view fill what the button leaves; the view is kept
        // in vente for onActivityResult.
        layout.addView((vente = new VenteView(this)).create(inflater, layout), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // vente is set when the shell's onCreate calls getContentLayout, so results arriving after
        // creation reach it.
        vente.onActivityResult(requestCode, resultCode);
    }
}
