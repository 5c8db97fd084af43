/*
 * ImageView that tints its image with a colour resource through a colour filter.
 */
package fr.zalritia.commons.graphics.typeface;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An icon tinted with a colour resource. */
public class ImageViewColored extends ImageView {

    public ImageViewColored(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorId(int colorRes) {
        // getColor resolves against the context's theme; the single-int setColorFilter uses
        // SRC_ATOP, recolouring the image while keeping its alpha.
        setColorFilter(getContext().getColor(colorRes));
    }

    /**
     * The filter belongs to the view, so it also applies to images set later.
     */
    public void setImageDrawable(Drawable drawable, int colorRes) {
        setImageDrawable(drawable);
        setColorId(colorRes);
    }
}
