/*
 * Shows or hides a set of views in one call, turning a boolean into VISIBLE or GONE so that hidden
 * views also give up their layout space.
 */
package fr.zalritia.core.utils;

import android.view.View;

public class ViewUtils {

    public static void setViewsVisibleOnCondition(boolean condition, View... views) {
        setViewsVisibility(condition ? View.VISIBLE : View.GONE, views);
    }

    public static void setViewsVisibility(int visibility, View... views) {
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }
}
