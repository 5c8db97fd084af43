/*
 * Maps named font choices to system font families and applies them to text views in the normal
 * style.
 */
package fr.zalritia.commons.ui.utils;

import android.graphics.Typeface;
import android.widget.TextView;

public class UiUtils {

    public enum FontsManager {
        OPENSANS_REGULAR("sans-serif"),
        /**
         * The semibold look comes from the medium family, not from a bold style flag.
         */
        OPENSANS_SEMIBOLD("sans-serif-medium");

        private final String family;

        FontsManager(String family) {
            this.family = family;
        }
    }

    public static void setFont(TextView textView, FontsManager font) {
        textView.setTypeface(Typeface.create(font.family, Typeface.NORMAL));
    }

    public static void setDefaultFont(TextView textView) {
        setFont(textView, FontsManager.OPENSANS_REGULAR);
    }
}
