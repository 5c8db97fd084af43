package fr.zalritia.core.model.document;

import fr.zalritia.core.utils.GetterUtil;

/**
 * A line of an order, sent to the kitchen in its preparation order (0 direct, n "suite n").
 */
public class LMBDocLineCdc extends LMBDocLineWithCarac {

    public LMBDocLineCdc(LMDocument doc) {
        super(doc);
    }

    @Override
    public int getOrdrePreparation() {
        return GetterUtil.getInt(getData("ordre_preparation"));
    }

    public void setOrdrePreparation(int ordrePreparation) {
        setData("ordre_preparation", ordrePreparation);
    }
}
