/*
 * A payment row in reglements holding a label and an amount. Reglements is the in-memory list of
 * one document's payments and gives their total.
 */
package fr.zalritia.core.model.payment.reglements;

import fr.zalritia.core.model.LMBObject;
import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * A payment taken on a document.
 */
public class Reglement extends LMBObject {

    public Reglement() {
    }

    public Reglement(String lib, BigDecimal montant) {
        setData("lib", lib);
        // The amount is stored as a double and read back as a BigDecimal.
        setData("montant", montant.doubleValue());
    }

    @Override
    public String getTableName() {
        return "reglements";
    }

    @Override
    public String getKeyName() {
        return "id_reglement";
    }

    public BigDecimal getMontant() {
        return GetterUtil.getBigDecimal(getData("montant"));
    }

    public static class Reglements {
        private final List<Reglement> list = new ArrayList<>();

        public List<Reglement> getList() {
            return list;
        }

        /**
         * Sums the amounts without rounding. An empty list gives zero.
         */
        public BigDecimal getTotal() {
            BigDecimal total = BigDecimal.ZERO;
            for (Reglement reglement : list) {
                total = total.add(reglement.getMontant());
            }
            return total;
        }
    }
}
