/*
 * Rounds money values half-up. For example, divide(1, 3) gives 0.33333333, and montant(2.345)
 * gives 2.35.
 */
package fr.zalritia.core.compta;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Arrondis {
    private static final int SCALE = 8;

    public static BigDecimal divide(BigDecimal dividend, BigDecimal divisor) {
        return dividend.divide(divisor, SCALE, RoundingMode.HALF_UP);
    }

    public static BigDecimal montant(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP);
    }
}
