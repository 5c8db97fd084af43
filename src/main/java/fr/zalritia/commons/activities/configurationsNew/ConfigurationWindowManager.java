/*
 * Lists the configuration windows as tappable text rows in a container, then replaces the
 * container's whole content with the view of the tapped window. showList must run first, because
 * it records the container that show later clears and refills.
 */
package fr.zalritia.commons.activities.configurationsNew;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zalritia.commons.activities.configurationsNew.windows.ConfigurationWindow;

import java.util.List;

/**
 * Owns the configuration windows: lists them, one row each, and shows the chosen window's view.
 */
public abstract class ConfigurationWindowManager {
    protected final Activity activity;
    private ViewGroup content;

    public ConfigurationWindowManager(Activity activity) {
        this.activity = activity;
    }

    protected abstract List<ConfigurationWindow> getWindows();

    public void showList(ViewGroup content) {
        this.content = content;
        for (ConfigurationWindow window : getWindows()) {
            TextView row = new TextView(activity);
            row.setText(window.getTitle());
            row.setTextSize(18);
            row.setPadding(32, 24, 32, 24);
            // Passing null opens the window without logging a click.
            row.setOnClickListener(v -> window.setCurrent(null));
            content.addView(row);
        }
    }

    public void show(View view) {
        content.removeAllViews();
        content.addView(view);
    }
}
