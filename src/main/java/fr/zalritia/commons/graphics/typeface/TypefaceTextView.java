/*
 * TextView whose constructor applies the app's default font via UiUtils.setDefaultFont, so every
 * instance built through this constructor, including those inflated from layouts, gets it.
 */
package fr.zalritia.commons.graphics.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fr.zalritia.commons.ui.utils.UiUtils;

/** A TextView in the app's font. */
public class TypefaceTextView extends TextView {

    public TypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        UiUtils.setDefaultFont(this);
    }
}
