package fr.zalritia.airkitchen;

import fr.zalritia.core.database.QueryExecutor;

/** Grants a licensed feature, for the tests of the order modes and options it opens. */
public class OrderModeAccessTest {

    public static void grant(String ref) {
        QueryExecutor.rawQuery("INSERT INTO licences_fonctionnalites (ref_fonctionnalite) VALUES (?)", ref);
    }
}
