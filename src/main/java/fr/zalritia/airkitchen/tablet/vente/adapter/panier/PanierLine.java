/*
 * Base for basket rows: a course number, a selection flag, and the binding and view type left to
 * subclasses. remove returns 0 here, and the adapter drops whatever remove returns from its
 * selection.
 */
package fr.zalritia.airkitchen.tablet.vente.adapter.panier;

import androidx.recyclerview.widget.RecyclerView;

/** One basket row (product group, section header, info line or discount) with its service order. */
public abstract class PanierLine<H extends RecyclerView.ViewHolder> {
    protected int ordre;
    private boolean selected;

    PanierLine(int ordre) {
        this.ordre = ordre;
    }

    public int getOrdre() {
        return ordre;
    }

    public void setOrdre(int ordre) {
        this.ordre = ordre;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long remove() {
        return 0;
    }

    public abstract void bindView(H holder, int position);

    public abstract int getViewType();
}
