/*
 * Rounds a quantity half-up to three decimals, then drops trailing zeros: 1.23456 gives 1.235, and
 * 2.5000 gives 2.5.
 */
package fr.zalritia.commons.activities.panier.doclineHolder;

import android.app.Activity;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ExpandMenuHolder {
    public static BigDecimal checkQteLine(Activity context, BigDecimal newQte) {
        return newQte.setScale(3, RoundingMode.HALF_UP).stripTrailingZeros();
    }
}
