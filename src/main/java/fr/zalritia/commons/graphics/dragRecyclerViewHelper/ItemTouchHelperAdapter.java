package fr.zalritia.commons.graphics.dragRecyclerViewHelper;

/** A list whose rows move by drag and go by swipe. */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}
