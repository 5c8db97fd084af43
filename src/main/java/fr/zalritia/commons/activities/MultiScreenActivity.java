/*
 * Keeps a stack of screen views in one FrameLayout, with only the top one visible.
 * setCurrentScreen hides the top view and pushes the new one. Going back removes the top view,
 * shows the one beneath it, and finishes the host activity when none remain.
 */
package fr.zalritia.commons.activities;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import fr.zalritia.commons.AbstractTabletActivity;

/** Shows one screen at a time in its host activity; back returns to the one before, or closes the host. */
public abstract class MultiScreenActivity {
    protected final AbstractTabletActivity activity;
    private FrameLayout content;

    protected MultiScreenActivity(AbstractTabletActivity activity) {
        this.activity = activity;
    }

    protected abstract ScreenActivity getMainScreen();

    /**
     * Must run before any setCurrentScreen, since it creates the frame and pushes the main screen
     * first.
     */
    public View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        content = new FrameLayout(activity);
        setCurrentScreen(getMainScreen());
        return content;
    }

    public void setCurrentScreen(ScreenActivity screen) {
        showLast(View.GONE);
        content.addView(screen.createView(activity.getLayoutInflater(), content));
    }

    void previousScreen() {
        // With main, A and B stacked, back removes B and shows A. With only the main screen left,
        // back removes it and finishes the host, and showLast then finds no child.
        content.removeViewAt(content.getChildCount() - 1);
        if (content.getChildCount() == 0) {
            activity.finish();
        }
        showLast(View.VISIBLE);
    }

    private void showLast(int visibility) {
        if (content.getChildCount() > 0) {
            content.getChildAt(content.getChildCount() - 1).setVisibility(visibility);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onBackPressed() {
        // Always returns true, since back is fully handled here.
        previousScreen();
        return true;
    }
}
