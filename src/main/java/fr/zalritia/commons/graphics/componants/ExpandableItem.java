/*
 * Builds a vertical section: an 18sp title above the given content, where tapping the title
 * switches the content between VISIBLE and GONE. The content keeps the visibility it had when
 * passed in, so it starts shown unless the caller hid it.
 */
package fr.zalritia.commons.graphics.componants;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A titled section whose title shows or hides its content. */
public class ExpandableItem {
    private final LayoutInflater inflater;
    private final String title;
    private final View content;

    public ExpandableItem(LayoutInflater inflater, String title, View content) {
        this.inflater = inflater;
        this.title = title;
        this.content = content;
    }

    public View createView() {
        LinearLayout item = new LinearLayout(inflater.getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        TextView titre = new TextView(inflater.getContext());
        titre.setText(title);
        titre.setTextSize(18);
        titre.setOnClickListener(v -> content.setVisibility(content.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        item.addView(titre);
        // The content is added directly, so it must not already have a parent; Android's addView
        // throws for a view that has one.
        item.addView(content);
        return item;
    }
}
