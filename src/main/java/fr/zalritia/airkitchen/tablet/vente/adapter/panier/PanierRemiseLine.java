/*
 * A text row with a document discount's label, two spaces, then its TTC amount negated and
 * formatted by LMBPriceDisplay. The course is fixed at 0.
 */
package fr.zalritia.airkitchen.tablet.vente.adapter.panier;

import android.app.Activity;
import android.widget.TextView;

import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.remises.Remise;

/** A discount on the whole document. */
class PanierRemiseLine extends PanierTextLine {
    private final Activity context;
    private final Remise remise;

    PanierRemiseLine(Activity context, Remise remise) {
        super(0);
        this.context = context;
        this.remise = remise;
    }

    @Override
    void bindText(TextView text) {
        text.setText(remise.getLib(context) + "  " + LMBPriceDisplay.getDisplayablePrice(remise.getMontantTTC().negate(), false));
    }
}
