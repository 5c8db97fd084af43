/*
 * Formats amounts for display and reads typed amounts back.
 */
package fr.zalritia.core.display;

import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts as shown to the user: two decimals with a decimal comma, and " €" when asked.
 */
public class LMBPriceDisplay {
    private static final String DEVISE = " €";

    public static String getDisplayablePrice(BigDecimal price, boolean withDevise) {
        // Null shows as zero, and HALF_UP rounds to two decimals before the point becomes a comma;
        // e.g. 12.345 gives "12,35", or "12,35 €" with the currency.
        String text = (price == null ? BigDecimal.ZERO : price).setScale(2, RoundingMode.HALF_UP)
                .toPlainString().replace('.', ',');
        return withDevise ? text + DEVISE : text;
    }

    public static String getDisplayablePriceWithDevise(BigDecimal price) {
        return getDisplayablePrice(price, true);
    }

    public static BigDecimal getPriceValueFrom(String text) {
        // Only the euro sign is stripped and non-breaking spaces become plain spaces; the decimal
        // comma is left for GetterUtil.getBigDecimal.
        return GetterUtil.getBigDecimal(text == null ? null : text.replace(DEVISE.trim(), "").replace('\u00a0', ' '));
    }
}
