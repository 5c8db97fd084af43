package fr.zalritia.commons;

import android.view.View;

/**
 * Gives views a stable name (their content description) for UI-test automation.
 */
public class Appium {

    public enum AppiumId { ARTICLE_FICHE_AVIS }

    public static void setId(View view, AppiumId id) {
        view.setContentDescription(id.name());
    }
}
