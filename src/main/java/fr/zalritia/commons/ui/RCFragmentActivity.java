package fr.zalritia.commons.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import fr.zalritia.commons.activities.LoginVendeurActivity;
import fr.zalritia.core.clientServeur.services.PadCommunicationDaemon;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.LMBVendeur;

import java.util.Collections;
import java.util.Map;

/** Base of every app screen: seller login, back through executeOnBackPressed, the shell's menu. */
public abstract class RCFragmentActivity extends FragmentActivity {
    private PadCommunicationDaemon.PadDaemonListener padListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The shells draw their own header.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    public Activity getActivity() {
        return this;
    }

    /** True when the screen handled back itself, so the default back does not run. */
    public boolean executeOnBackPressed() {
        return false;
    }

    /** The default back: closes this screen. */
    protected void back() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (!executeOnBackPressed()) {
            back();
        }
    }

    /** The listener this screen gives the pad link while in front, or null. */
    protected PadCommunicationDaemon.PadDaemonListener getPadCommunicationListener() {
        return null;
    }

    /** Whether this screen needs a logged seller. */
    protected boolean vendeurHasToBeLogged() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no seller to choose from, no login could help.
        if (vendeurHasToBeLogged() && VendeurHolder.getCurrentVendeur() == null && QueryExecutor.getCountOf(new LMBVendeur()) > 0) {
            startActivity(new Intent(this, LoginVendeurActivity.class));
        }
        padListener = getPadCommunicationListener();
        if (padListener != null) {
            PadCommunicationDaemon.getInstance().register(padListener);
        }
    }

    @Override
    protected void onPause() {
        if (padListener != null) {
            PadCommunicationDaemon.getInstance().unregister(padListener);
            padListener = null;
        }
        super.onPause();
    }

    /** The screens reached from the shell's menu: label string to activity, in menu order. */
    protected Map<Integer, Class<? extends Activity>> getMenuEntries() {
        return Collections.emptyMap();
    }

    /** Opens the menu panel filled with getMenuEntries, or closes it when open. */
    protected void toggleMenu(ViewGroup menu) {
        if (menu.getVisibility() == View.VISIBLE) {
            menu.setVisibility(View.GONE);
            return;
        }
        menu.removeAllViews();
        for (Map.Entry<Integer, Class<? extends Activity>> entry : getMenuEntries().entrySet()) {
            TextView item = new TextView(this);
            item.setText(entry.getKey());
            item.setTextSize(18);
            item.setPadding(32, 24, 32, 24);
            item.setOnClickListener(v -> {
                menu.setVisibility(View.GONE);
                startActivity(new Intent(this, entry.getValue()));
            });
            menu.addView(item);
        }
        menu.setVisibility(View.VISIBLE);
    }
}
