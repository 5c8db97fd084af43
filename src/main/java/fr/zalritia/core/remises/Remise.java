/*
 * A discount is either a rate in percent ("taux") or a TTC amount ("montant_ttc"), optionally
 * times a quantity. getMontantTTC uses the rate whenever taux is set. The HT amount is the TTC
 * discount scaled by the base's HT to TTC ratio. A rate discount and any HT amount depend on
 * setBase having been called first.
 */
package fr.zalritia.core.remises;

import android.content.Context;

import fr.zalritia.core.compta.Arrondis;
import fr.zalritia.core.model.LMBObject;
import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;

/** A discount on a line or on a whole document: a rate in percent, or an amount TTC. */
public class Remise extends LMBObject {
    /**
     * Both bases start at zero, so before setBase a rate discount and the HT amount come out as 0.
     */
    private BigDecimal baseTtc = BigDecimal.ZERO;
    private BigDecimal baseHt = BigDecimal.ZERO;

    @Override
    public String getTableName() {
        return "remises";
    }

    @Override
    public String getKeyName() {
        return "id_remise";
    }

    public static Remise pourcentage(String lib, BigDecimal taux) {
        Remise remise = new Remise();
        remise.setData("lib", lib);
        // The rate is stored as a double and read back through GetterUtil.getBigDecimal.
        remise.setData("taux", taux.doubleValue());
        return remise;
    }

    public static Remise montant(String lib, BigDecimal montantTtc, BigDecimal qte) {
        Remise remise = new Remise();
        remise.setData("lib", lib);
        remise.setData("montant_ttc", montantTtc.doubleValue());
        // A null quantity is stored as null, and the TTC amount is then used as it is.
        remise.setData("qte", qte == null ? null : qte.doubleValue());
        return remise;
    }

    public void setBase(BigDecimal baseTtc, BigDecimal baseHt) {
        this.baseTtc = baseTtc;
        this.baseHt = baseHt;
    }

    public BigDecimal getQte() {
        return getData("qte") == null ? null : GetterUtil.getBigDecimal(getData("qte"));
    }

    public String getLib(Context context) {
        return getDataAsString("lib");
    }

    public BigDecimal getMontantTTC() {
        if (getData("taux") != null) {
            // The base times the rate, shifted two places left and then rounded by Arrondis: a
            // base of 50.00 at 10 percent gives 5 before rounding.
            return Arrondis.montant(baseTtc.multiply(GetterUtil.getBigDecimal(getData("taux"))).movePointLeft(2));
        }
        BigDecimal montant = GetterUtil.getBigDecimal(getData("montant_ttc"));
        // An amount of 2.50 with a quantity of 3 gives 7.50.
        return Arrondis.montant(getQte() == null ? montant : montant.multiply(getQte()));
    }

    public BigDecimal getMontantHT() {
        // A zero TTC base would divide by zero below, so it gives 0 instead.
        if (baseTtc.signum() == 0) {
            return BigDecimal.ZERO;
        }
        // HT equals TTC discount times baseHt divided by baseTtc: a 12 TTC discount on a 120 TTC
        // and 100 HT base gives 10.
        return Arrondis.montant(Arrondis.divide(getMontantTTC().multiply(baseHt), baseTtc));
    }
}
