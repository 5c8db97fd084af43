/*
 * Pairs a title string resource with a page. setCurrent logs the click when it is given an
 * element, then has its manager put the view returned by getView in place of the list.
 */
package fr.zalritia.commons.activities.configurationsNew.windows;

import android.app.Activity;
import android.view.View;

import fr.zalritia.commons.activities.configurationsNew.ConfigurationWindowManager;
import fr.zalritia.core.logger.Log_User;

/**
 * One entry of the configuration list, and the page it opens.
 */
public abstract class ConfigurationWindow {
    protected final Activity activity;
    private final int title;
    private final ConfigurationWindowManager windowManager;

    public ConfigurationWindow(Activity activity, int title, ConfigurationWindowManager windowManager) {
        this.activity = activity;
        this.title = title;
        this.windowManager = windowManager;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getTitle() {
        return title;
    }

    public abstract View getView();

    public void setCurrent(Log_User.Element element) {
        // A null element skips logging, as the manager's rows do. getView is called again on every
        // opening.
        if (element != null) {
            Log_User.logClick(element);
        }
        windowManager.show(getView());
    }
}
