/*
 * Builds the phone configuration content as a scrolling vertical layout, which the manager fills
 * with its window list. The manager keeps that layout, so opening a window replaces the list
 * inside the same scroll view.
 */
package fr.zalritia.commons.activities.phone;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import fr.zalritia.commons.activities.configurationsNew.ConfigurationWindowManager;

/**
 * The phone configuration screen's content: the windows' list, then the chosen one in its place.
 */
public class PhoneConfigurationActivity {
    private final Activity activity;

    public PhoneConfigurationActivity(Activity activity) {
        this.activity = activity;
    }

    public View getContentLayout(LayoutInflater inflater, ViewGroup parent, ConfigurationWindowManager menu) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // Gives the manager the container that show() later clears, so it must run before any
        // window is opened.
        menu.showList(content);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(content);
        return scroll;
    }

    public void onDestroy() {
    }
}
