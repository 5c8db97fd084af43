/*
 * A course header whose ordre is the course number, labelled with the direct text for 0 or
 * suite_number otherwise. It is green up to numeroPremierCommande and red after it. Only a
 * non-trailing header at numeroPremierCommande + 1 is clickable, calling onCallNextOrdre. For
 * example, with 2: courses 0 to 2 are green, 3 is red and clickable, and 4 is red. A negative
 * value leaves every header red and none clickable.
 */
package fr.zalritia.airkitchen.tablet.vente.adapter.panier;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import fr.zalritia.airkitchen.R;

/** Header of a course of a dine-in order, green once sent; the trailing one starts a new course. */
class PanierSectionLine extends PanierTextLine {
    private final Activity context;
    private final int numeroPremierCommande;
    private final boolean isTrailing;
    private final PanierDragSortAdapter adapter;

    PanierSectionLine(Activity context, int sectionPos, int numeroPremierCommande, PanierDragSortAdapter adapter) {
        this(context, sectionPos, numeroPremierCommande, false, adapter);
    }

    PanierSectionLine(Activity context, int sectionPos, int numeroPremierCommande, boolean isTrailing, PanierDragSortAdapter adapter) {
        super(sectionPos);
        this.context = context;
        this.numeroPremierCommande = numeroPremierCommande;
        this.isTrailing = isTrailing;
        this.adapter = adapter;
    }

    @Override
    void bindText(TextView text) {
        text.setText(ordre == 0 ? context.getString(R.string.direct) : context.getString(R.string.suite_number, ordre));
        text.setTextColor(Color.WHITE);
        text.setBackgroundResource(ordre <= numeroPremierCommande ? R.color.green_mat : R.color.ak_red);
        if (!isTrailing && numeroPremierCommande >= 0 && ordre == numeroPremierCommande + 1) {
            text.setOnClickListener(v -> adapter.onCallNextOrdre());
        }
    }
}
