/*
 * Measures a view at its own preferred size, lays it out at the origin and draws it into a new
 * ARGB bitmap.
 */
package fr.zalritia.airkitchencore.tables;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Draws a plan component's layout into a bitmap. */
public class SalleDrawingView {

    public static Bitmap createBitmap(View v) {
        v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        // Math.max(1, …) keeps both sizes at least 1, because Bitmap.createBitmap rejects a zero
        // width or height; an empty view gives a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getMeasuredWidth()), Math.max(1, v.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }
}
