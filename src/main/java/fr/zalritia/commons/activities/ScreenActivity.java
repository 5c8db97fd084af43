package fr.zalritia.commons.activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** One screen of a MultiScreenActivity; its view stays, hidden, while later screens show. */
public abstract class ScreenActivity {
    protected final Activity activity;
    private final MultiScreenActivity host;

    protected ScreenActivity(MultiScreenActivity host) {
        this.host = host;
        activity = host.activity;
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent);

    protected void previousWindow() {
        host.previousScreen();
    }
}
