/*
 * Base of a form row. getView builds the view with initField, then runs initOtherContent and
 * initVisibility, storing fieldView first so those hooks can use it. The defaults hold no value,
 * accept every value, and reapply visibility on expand.
 */
package fr.zalritia.commons.graphics.view.fillField;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a form: its view, its visibility, and the save of its value.
 */
public abstract class FillFieldLine<T> {
    /**
     * Null until getView runs.
     */
    protected View fieldView;

    public View getView(LayoutInflater inflater, ViewGroup parent) {
        fieldView = initField(inflater, parent);
        initOtherContent();
        initVisibility();
        return fieldView;
    }

    protected abstract View initField(LayoutInflater inflater, ViewGroup parent);

    protected void initOtherContent() {
    }

    public void initVisibility() {
    }

    public void setExpanded(boolean expanded) {
        // The flag is ignored here; TicketQuantityFillFieldLine overrides this to use it.
        initVisibility();
    }

    public T getValue() {
        return null;
    }

    public boolean checkValue(T value) {
        return true;
    }

    public abstract void save(T value);
}
