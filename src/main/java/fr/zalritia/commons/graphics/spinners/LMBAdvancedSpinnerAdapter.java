/*
 * Adapts a list to a spinner: getItem returns the element itself, and each row shows
 * String.valueOf of it, so toString sets the label and a null element shows "null". BaseAdapter's
 * getDropDownView defaults to getView, so the closed spinner and the dropdown use the same row.
 */
package fr.zalritia.commons.graphics.spinners;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Spinner adapter over the items themselves: getItem gives the item, its label is toString().
 */
public class LMBAdvancedSpinnerAdapter<T> extends BaseAdapter {
    /**
     * Held as passed, not copied.
     */
    private final List<T> items;

    public LMBAdvancedSpinnerAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow rows, not items, when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is cast straight to TextView, as this adapter only inflates
        // TextView rows.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false));
        view.setText(String.valueOf(items.get(position)));
        return view;
    }
}
