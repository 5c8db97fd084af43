/*
 * Holds the basket rows as PanierLine objects and serves them to a RecyclerView by view type.
 * refresh reads the current document and starts a PanierRefreshLinesTaskReview with a copy of the
 * selected ids. The task calls setPanierLines, which swaps the rows in and asks the listener for
 * another refresh if the document lost lines meanwhile. Row actions change lines, then call
 * listener.refresh, so every change loops back through refresh. A full refresh clears the
 * selection and a partial one keeps it. Dragging moves a product group under another course
 * section, only when the order is on a table.
 */
package fr.zalritia.airkitchen.tablet.vente.adapter.panier;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.airkitchencore.AKVariablesInstances;
import fr.zalritia.airkitchencore.popup.ModifMenuComponentPopup;
import fr.zalritia.commons.graphics.dragRecyclerViewHelper.ItemTouchHelperAdapter;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.model.document.LMDocument;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The basket's rows, built off the main thread from the current document. */
public class PanierDragSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTouchHelperAdapter, PanierRefreshLinesTaskReview.OnTaskDone {

    /**
     * Callbacks to the owner: refresh starts a new pass, onCallNextOrdre sends the next course,
     * and openRemise opens the discount panel for the given lines.
     */
    public interface PanierListener {
        void refresh();
        void onCallNextOrdre();
        void openRemise(List<LMBDocLineStandard> lignes);
    }

    private final Activity activity;
    private final PanierListener listener;
    /**
     * Replaced by each task result and swapped in place by onItemMove.
     */
    private List<PanierLine> rows = new ArrayList<>();
    /**
     * Ids of the selected document lines.
     */
    private final List<Long> selectedLines = new ArrayList<>();
    private LMDocument document;
    /**
     * The line count when refresh started, compared in setPanierLines against the document's size
     * at that moment.
     */
    private int nbLines;

    /**
     * The RecyclerView argument is not kept.
     */
    public PanierDragSortAdapter(Activity activity, RecyclerView list, PanierListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void refresh(boolean full) {
        if (full) {
            selectedLines.clear();
        }
        document = DocHolder.getInstance().getCurrentDoc();
        if (document == null) {
            // With no document an empty list is set at once, with no task started.
            setPanierLines(new ArrayList<>());
        } else {
            nbLines = document.getContentList().size();
            // The task gets a copy, so selection changes made while it runs do not alter its
            // input.
            new PanierRefreshLinesTaskReview(activity, document, this, new ArrayList<>(selectedLines), this).execute();
        }
    }

    @Override
    public void setPanierLines(List<PanierLine> newLines) {
        rows = newLines;
        notifyDataSetChanged();
        // For example, if nbLines was 5 and the document has 4 lines when the task returns,
        // another refresh is requested. A grown or equal count triggers nothing.
        if (document != null && document.getContentList().size() < nbLines) {
            listener.refresh();
        }
    }

    /**
     * Returns the first product-group row whose grouped ids contain idDocLine, or -1.
     */
    public int getPositionForLine(Long idDocLine) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof PanierDocLineAndQte && ((PanierDocLineAndQte) rows.get(i)).getLineIds().contains(idDocLine)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the first section header with that course number, or -1.
     */
    public int getPositionForOrdre(int ordre) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof PanierSectionLine && rows.get(i).getOrdre() == ordre) {
                return i;
            }
        }
        return -1;
    }

    public boolean isPriceDisplayed() {
        // The setting is read on every call, so a change shows at the next bind.
        return !AKVariablesInstances.HIDE_TARIFS_PANIER.get();
    }

    void onCallNextOrdre() {
        listener.onCallNextOrdre();
    }

    void onLineSelected(long idDocLine, boolean selected, int position) {
        // Removing before adding keeps at most one entry per id: selecting twice leaves one, and
        // deselecting removes it. The position is not used.
        selectedLines.remove(idDocLine);
        if (selected) {
            selectedLines.add(idDocLine);
        }
    }

    void onClickPreferences(PanierDocLineAndQte line) {
        onClickEditLine(line);
    }

    void onClickEditLine(PanierDocLineAndQte line) {
        // The popup gets listener::refresh so it can redraw the basket once the line has been
        // edited.
        new ModifMenuComponentPopup(line.mainLine, listener::refresh).show(activity);
    }

    void onClickRetour(PanierDocLineAndQte line) {
        // The group's quantity is negated, then each grouped line is written back to the database.
        line.negateQte();
        for (LMBDocLineStandard docLine : line.lines) {
            docLine.updateRowInDatabase();
        }
        listener.refresh();
    }

    void onClickAddRemise(PanierDocLineAndQte line) {
        listener.openRemise(line.lines);
    }

    void onRemoveLine(PanierDocLineAndQte line) {
        // The id returned by remove is dropped from the selection; the base PanierLine returns 0.
        selectedLines.remove(line.remove());
        listener.refresh();
    }

    void onQteModified(LMBDocLineStandard line, BigDecimal newQte) {
        line.setQuantity(newQte);
        line.updateRowInDatabase();
        listener.refresh();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        PanierLine moved = rows.get(fromPosition);
        // The move is refused onto row 0, for anything but a product group, or when the order is
        // not on a table.
        if (toPosition == 0 || !(moved instanceof PanierDocLineAndQte) || !AKDocHolder.getInstance().isOnTable()) {
            return false;
        }
        // Rows are swapped, which matches the one-step moves a drag produces.
        Collections.swap(rows, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Walks up from the row above the new position to the nearest section header. For example,
        // [S0, A, S1, B] with B moved from 3 to 2 becomes [S0, A, B, S1]; the walk passes A and
        // stops at S0, so B takes course 0.
        int section = toPosition - 1;
        while (!(rows.get(section) instanceof PanierSectionLine)) {
            section--;
        }
        if (rows.get(section).getOrdre() != moved.getOrdre()) {
            // Only a change of section changes the course; setOrdre is called and the field is set
            // as well.
            moved.setOrdre(rows.get(section).getOrdre());
            moved.ordre = rows.get(section).getOrdre();
        }
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // A swipe assumes a product group and deletes it through tryToModifyLine with true.
        PanierDocLineAndQte line = (PanierDocLineAndQte) rows.get(position);
        line.tryToModifyLine(() -> onRemoveLine(line), true);
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Product groups get their own holder. Every other type gets a plain holder over
        // panier_text_line, whose root PanierTextLine casts to a TextView.
        if (viewType == PanierDocLineAndQte.VIEW_TYPE) {
            return PanierDocLineAndQte.getPanierDoclineAndQteHolder(activity, parent);
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.panier_text_line, parent, false)) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The rows are raw PanierLine, hence the unchecked call.
        rows.get(position).bindView(holder, position);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
