/*
 * Adds " €" to any non-empty text that doesn't already end with it: "12.50" → "12.50 €", "12.50 €"
 * stays, null → "". The suffix check keeps repeated setText calls from doubling it.
 */
package fr.zalritia.commons.graphics.componants;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows a plain amount ("12.50") as a price: "12.50 €". */
public class PriceTextView extends TextView {
    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        String amount = text == null ? "" : text.toString();
        super.setText(amount.isEmpty() || amount.endsWith(" €") ? amount : amount + " €", type);
    }
}
