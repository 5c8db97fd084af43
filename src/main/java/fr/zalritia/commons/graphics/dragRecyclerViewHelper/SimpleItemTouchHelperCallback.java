/*
 * Connects RecyclerView's ItemTouchHelper to an adapter. Rows implementing
 * ItemTouchHelperViewHolder can be dragged up and down and swiped toward the end; other rows get
 * no movement at all. Moves and swipes are forwarded as adapter positions, and selection and
 * clearing call the row's highlight hooks.
 */
package fr.zalritia.commons.graphics.dragRecyclerViewHelper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Hands drags and swipes of the draggable rows on to the adapter, and highlights a dragged row. */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private final ItemTouchHelperAdapter adapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // END is right in left-to-right layouts and left in right-to-left ones; returning 0
        // disables both drag and swipe for the row.
        return holder instanceof ItemTouchHelperViewHolder ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.END) : 0;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's result tells ItemTouchHelper whether the move took place.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        // The direction isn't forwarded; END is the only swipe direction enabled.
        adapter.onItemDismiss(holder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        // ItemTouchHelper also calls this with a null holder when a drag ends; instanceof is false
        // for null, so that call is skipped.
        if (holder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) holder).onItemSelected();
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        ((ItemTouchHelperViewHolder) holder).onItemClear();
    }
}
