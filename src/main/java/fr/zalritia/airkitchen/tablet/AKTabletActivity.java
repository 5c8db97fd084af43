package fr.zalritia.airkitchen.tablet;

import android.view.View;
import android.widget.TextView;

import fr.zalritia.airkitchen.R;
import fr.zalritia.commons.AbstractTabletActivity;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.LMBVendeur;

/**
 * Base of the app's tablet screens.
 */
public abstract class AKTabletActivity extends AbstractTabletActivity {

    /** Shows the logged seller in the header. */
    protected void showVendeurPanier() {
        LMBVendeur vendeur = VendeurHolder.getCurrentVendeur();
        TextView txtVendeur = findViewById(R.id.shell_vendeur);
        txtVendeur.setText(vendeur == null ? "" : vendeur.getPseudo());
        txtVendeur.setVisibility(View.VISIBLE);
    }
}
