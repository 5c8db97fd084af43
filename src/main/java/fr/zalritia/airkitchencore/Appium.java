/*
 * Sets a view's content description to the name of an AppiumId constant so test automation can
 * find the view. The positional overload appends an index so repeated views can be told apart.
 */
package fr.zalritia.airkitchencore;

import android.view.View;

/**
 * Gives views a stable name (their content description) for UI-test automation.
 */
public class Appium {

    public enum AppiumId {
        VENTE_LISTE_ELEMENTS,
        VENTE_IMG_PRINTER,
        VENTE_TXT_REGLER,
        VENTE_MENU_LISTVIEW_OBJECT,
        TABLES_POPUP_EDT_NB_COUVERTS,
        TABLES_POPUP_BTN_VALIDER,
        TABLES_POPUP_IMG_MOINS,
        TABLES_POPUP_IMG_PLUS
    }

    public static void setId(View view, AppiumId id) {
        view.setContentDescription(id.name());
    }

    /**
     * For list rows: VENTE_LISTE_ELEMENTS at position 3 becomes "VENTE_LISTE_ELEMENTS_3".
     */
    public static void setId(View view, AppiumId id, int position) {
        view.setContentDescription(id.name() + "_" + position);
    }
}
