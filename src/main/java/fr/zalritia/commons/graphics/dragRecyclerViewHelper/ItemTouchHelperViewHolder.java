package fr.zalritia.commons.graphics.dragRecyclerViewHelper;

/** A row that can be dragged: highlighted while it moves. */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();
    void onItemClear();
}
