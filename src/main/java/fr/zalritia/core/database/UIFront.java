/*
 * Builds model objects from SQL selects. getListOf turns a select's class, where clause and order
 * into a SELECT * on that class's table and runs it through QueryExecutor.rawSelect. It then
 * copies each returned row into a fresh instance. getById takes the same path, narrowed to the
 * key, and keeps the first result. An instance is created only to learn the table name, so every
 * model class loaded here needs a no-arg constructor.
 */
package fr.zalritia.core.database;

import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.database.query.LMBSimpleSelectById;
import fr.zalritia.core.model.LMBObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads model objects for the screens: each row becomes an instance of the select's class.
 */
public class UIFront {

    /**
     * Any reflection failure, such as a missing no-arg constructor, an abstract class or a
     * constructor that throws, surfaces as IllegalArgumentException naming the class.
     */
    public static <T extends LMBObject> T newInstance(Class<T> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No public no-arg constructor in " + clazz.getName(), e);
        }
    }

    public static <T extends LMBObject> List<T> getListOf(LMBSimpleSelect<T> select) {
        // Needed only because getTableName is an instance method.
        T prototype = newInstance(select.getClazz());
        String sql = "SELECT * FROM " + prototype.getTableName();
        // A null or blank where clause selects the whole table, while the order clause is only
        // tested for null; e.g. LMBArticle with "id_article = 5" gives SELECT * FROM articles
        // WHERE id_article = 5.
        if (select.getWhereClause() != null && !select.getWhereClause().trim().isEmpty()) {
            sql += " WHERE " + select.getWhereClause();
        }
        if (select.getOrderByClause() != null) {
            sql += " ORDER BY " + select.getOrderByClause();
        }
        List<T> objects = new ArrayList<>();
        for (HashMap<String, Object> row : QueryExecutor.rawSelect(sql)) {
            // A new instance per row, so no two results share a data map.
            T object = newInstance(select.getClazz());
            object.setDatas(row);
            objects.add(object);
        }
        return objects;
    }

    public static <T extends LMBObject> T getById(LMBSimpleSelectById<T> select) {
        List<T> objects = getListOf(select);
        // Null when nothing matches; with several matches the first in result order is kept.
        return objects.isEmpty() ? null : objects.get(0);
    }

    public static <T extends LMBObject> T getById(Class<T> clazz, long id) {
        return getById(new LMBSimpleSelectById<>(clazz, id));
    }
}
