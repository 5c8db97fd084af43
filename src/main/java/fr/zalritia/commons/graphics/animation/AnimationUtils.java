/*
 * Toggles a view between VISIBLE and GONE; an INVISIBLE view becomes VISIBLE.
 */
package fr.zalritia.commons.graphics.animation;

import android.view.View;

public class AnimationUtils {
    public static void exOrCol(View v) {
        v.setVisibility(v.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
