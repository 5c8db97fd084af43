/*
 * Small display helpers for views, pixel sizes, number text and fixed-width lines.
 */
package fr.zalritia.core.utils;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import java.math.BigDecimal;

public class DisplayUtils {

    public static void addRippleEffect(View view) {
        TypedValue value = new TypedValue();
        // Resolves the theme's selectable background, following references, into a drawable
        // resource id.
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        view.setClickable(true);
        // The view is made clickable in every case, but the ripple is set only on API 23 and up
        // and only when the theme gives a resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && value.resourceId != 0) {
            view.setForeground(view.getContext().getDrawable(value.resourceId));
        }
    }

    public static int convertDpToPixelInt(int dp, Context context) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String formatFloat(float value) {
        // Going through Float.toString keeps the short decimal form: 1.5f gives "1.5", 2.0f gives
        // "2", and 10.0f gives "10".
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }

    public static String writeOnBothSides(String left, String right, int lineLength) {
        // Room for the left text keeps at least one space before the right text: "Total" and
        // "12,00" on 20 characters give "Total", 10 spaces and then "12,00".
        int room = Math.max(0, lineLength - right.length() - 1);
        if (left.length() > room) {
            left = left.substring(0, room);
        }
        StringBuilder line = new StringBuilder(left);
        // The do-while adds at least one space, so a right text as long as the line gives a result
        // longer than lineLength.
        do {
            line.append(' ');
        } while (line.length() + right.length() < lineLength);
        return line.append(right).toString();
    }
}
