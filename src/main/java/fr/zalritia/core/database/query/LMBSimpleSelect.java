package fr.zalritia.core.database.query;

import fr.zalritia.core.model.LMBObject;

/**
 * A select of the rows of one model class's table: a raw where clause (without WHERE) and an
 * optional order (without ORDER BY).
 */
public class LMBSimpleSelect<T extends LMBObject> {
    private final Class<T> clazz;
    private final String whereClause;
    private String orderByClause;

    public LMBSimpleSelect(Class<T> clazz, String whereClause) {
        this.clazz = clazz;
        this.whereClause = whereClause;
    }

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String getOrderByClause() {
        return orderByClause;
    }
}
