/*
 * Base for single-text rows, all sharing view type 0. bindView resets the background, text colour
 * and click listener before bindText. A recycled view therefore does not keep an earlier section's
 * colour or click.
 */
package fr.zalritia.airkitchen.tablet.vente.adapter.panier;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** A basket row of one text (section, info, discount), in the panier_text_line layout. */
abstract class PanierTextLine extends PanierLine<RecyclerView.ViewHolder> {
    static final int VIEW_TYPE = 0;

    PanierTextLine(int ordre) {
        super(ordre);
    }

    abstract void bindText(TextView text);

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setBackgroundColor(Color.TRANSPARENT);
        text.setTextColor(Color.BLACK);
        text.setOnClickListener(null);
        bindText(text);
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }
}
