/*
 * Base activity that removes the title bar and routes back presses through a hook. On each resume
 * it asks for a seller login when needed and registers an optional pad listener, which it
 * unregisters again on pause. It also builds and toggles a simple text menu from the entries a
 * subclass provides.
 */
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
        // Must come before any content view is set; a subclass sets its content only after calling
        // super.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Return true to consume the back press; false lets back() run the default behaviour.
     */
    public boolean executeOnBackPressed() {
        return false;
    }

    /**
     * Calls the framework default directly, so a subclass can leave from inside
     * executeOnBackPressed without looping through onBackPressed.
     */
    protected void back() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (!executeOnBackPressed()) {
            back();
        }
    }

    protected PadCommunicationDaemon.PadDaemonListener getPadCommunicationListener() {
        return null;
    }

    protected boolean vendeurHasToBeLogged() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login is asked for only when the screen needs a seller, no seller is logged in and at
        // least one seller exists. A database without sellers therefore never blocks on the login
        // screen.
        if (vendeurHasToBeLogged() && VendeurHolder.getCurrentVendeur() == null && QueryExecutor.getCountOf(new LMBVendeur()) > 0) {
            startActivity(new Intent(this, LoginVendeurActivity.class));
        }
        // Kept in a field so onPause unregisters the very instance registered here, even if the
        // getter builds a new one on each call.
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

    /**
     * Keys are string resource ids used as item labels; values are the activities the items open.
     */
    protected Map<Integer, Class<? extends Activity>> getMenuEntries() {
        return Collections.emptyMap();
    }

    protected void toggleMenu(ViewGroup menu) {
        if (menu.getVisibility() == View.VISIBLE) {
            menu.setVisibility(View.GONE);
            return;
        }
        // Items are rebuilt each time the menu opens, in the map's iteration order; the padding is
        // in pixels.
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
