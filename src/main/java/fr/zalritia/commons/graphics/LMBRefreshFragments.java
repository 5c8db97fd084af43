/*
 * Base for panels shown inside a container of a host activity. show builds the view once through
 * initView and caches it, then puts it in the container in place of any other children unless it
 * is already there. Subclasses handle refresh(data); the no-argument refresh only redraws the
 * cached view.
 */
package fr.zalritia.commons.graphics;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A panel shown in a container of its host screen and refreshed by code; its view is built once. */
public abstract class LMBRefreshFragments {
    protected final Activity activity;
    protected final ViewGroup container;
    protected final OnDataRefresh onDataRefresh;
    /**
     * Cached result of initView; null until show first runs.
     */
    private View view;

    public LMBRefreshFragments(Activity activity, ViewGroup container, OnDataRefresh onDataRefresh) {
        this.activity = activity;
        this.container = container;
        this.onDataRefresh = onDataRefresh;
    }

    public abstract Integer getIdFragment();
    public abstract View initView();
    public abstract void refresh(LMBRefreshData data);

    public void refresh() {
        // Before the first show there is no view, so nothing is redrawn.
        if (view != null) {
            view.invalidate();
        }
    }

    protected LayoutInflater getLayoutInflater() {
        return activity.getLayoutInflater();
    }

    public Activity getActivity() {
        return activity;
    }

    public void show() {
        if (view == null) {
            view = initView();
        }
        // Skipping when the view is already the container's child avoids removing and re-adding it
        // on repeated show calls.
        if (view.getParent() != container) {
            container.removeAllViews();
            container.addView(view);
        }
    }
}
