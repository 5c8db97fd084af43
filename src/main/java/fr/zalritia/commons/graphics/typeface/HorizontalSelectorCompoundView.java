/*
 * A LinearLayout whose first two children act as a two-way switch. After inflation both get a
 * click handler and the left one is selected; select marks exactly one child selected and tells
 * the listener which side and view. The layout must supply both children, since onFinishInflate
 * reads index 0 and 1, and setSelectorsText needs them to be TextViews.
 */
package fr.zalritia.commons.graphics.typeface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A two-choice switch: its two children, from the layout, are the left and the right choice; the
 * chosen one is shown selected.
 */
public class HorizontalSelectorCompoundView extends LinearLayout {
    private OnSelectorChangedListener listener;

    public interface OnSelectorChangedListener {
        void onSelectorChanged(boolean isLeft, View v);
    }

    public HorizontalSelectorCompoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < 2; i++) {
            getChildAt(i).setOnClickListener(this::select);
        }
        // Set directly, not through select, so the initial choice doesn't notify a listener.
        getChildAt(0).setSelected(true);
    }

    private void select(View v) {
        // Any view other than child 0 counts as the right choice.
        boolean isLeft = v == getChildAt(0);
        getChildAt(0).setSelected(isLeft);
        getChildAt(1).setSelected(!isLeft);
        if (listener != null) {
            listener.onSelectorChanged(isLeft, v);
        }
    }

    public void setOnSelectorChangedListener(OnSelectorChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectorsText(String left, String right) {
        ((TextView) getChildAt(0)).setText(left);
        ((TextView) getChildAt(1)).setText(right);
    }

    public boolean isRightSelectorSelected() {
        return getChildAt(1).isSelected();
    }

    /**
     * Goes through select, so the listener fires as for a tap, even if the left side was already
     * chosen.
     */
    public void selectLeftSelector() {
        select(getChildAt(0));
    }

    public void selectRightSelector() {
        select(getChildAt(1));
    }
}
