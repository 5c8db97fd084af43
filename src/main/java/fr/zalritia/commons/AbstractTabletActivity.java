/*
 * Base activity for tablet screens: it sets a shared shell layout, places the subclass's content
 * view in it, and wires the title, back and menu buttons. Subclasses supply the title and the
 * content. Back navigation returns to a previous activity class, the home one by default. The
 * class also owns a single waiting indicator and a logout prompt.
 */
package fr.zalritia.commons;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zalritia.commons.popup.LMBSVProgressHUD;
import fr.zalritia.commons.popup.communication.YesNoPopupNice;
import fr.zalritia.commons.ui.RCFragmentActivity;
import fr.zalritia.core.appBridge.ActivityBridge;
import fr.zalritia.core.holder.VendeurHolder;

/**
 * Tablet shell: a header (page title, back button, app icon, menu button) around the screen's
 * content.
 */
public abstract class AbstractTabletActivity extends RCFragmentActivity {
    private LMBSVProgressHUD waiting;

    public abstract String getPageTitle();

    protected abstract View getContentLayout(LayoutInflater inflater, ViewGroup container);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shell must be set before any findViewById, and the content view is added before the
        // title and buttons are wired.
        setContentView(R.layout.shell_tablet);
        ViewGroup content = findViewById(R.id.shell_content);
        content.addView(getContentLayout(getLayoutInflater(), content));
        ((TextView) findViewById(R.id.shell_title)).setText(getPageTitle());
        findViewById(R.id.shell_btn_back).setOnClickListener(v -> onBackPressed());
        View btnMenu = findViewById(R.id.shell_btn_menu);
        // The menu button is hidden when there are no menu entries, so an empty menu cannot be
        // opened from it.
        btnMenu.setVisibility(getMenuEntries().isEmpty() ? View.GONE : View.VISIBLE);
        btnMenu.setOnClickListener(v -> toggleMenu(findViewById(R.id.shell_menu)));
    }

    protected Class getPreviousClassActivity() {
        return ActivityBridge.getInstance().getAccueilActivityClass();
    }

    @Override
    protected void back() {
        Class previous = getPreviousClassActivity();
        // Reopening is skipped when there is no previous class or when it is this same class.
        // CLEAR_TOP with SINGLE_TOP brings back an existing instance and removes the activities
        // above it instead of stacking a new one, and this activity finishes in every case.
        if (previous != null && previous != getClass()) {
            startActivity(new Intent(this, previous).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        finish();
    }

    public boolean displayBoutonsVente() {
        return false;
    }

    protected void showBackButton() {
        findViewById(R.id.shell_btn_back).setVisibility(View.VISIBLE);
    }

    protected void showAppIcon() {
        findViewById(R.id.shell_app_icon).setVisibility(View.VISIBLE);
    }

    public void showWaiting() {
        // Only one indicator exists at a time: a call while one is showing does nothing, and
        // dismissWaiting clears the field so that the next call creates a new one.
        if (waiting == null) {
            waiting = new LMBSVProgressHUD(this);
            waiting.showInView();
        }
    }

    public void dismissWaiting() {
        if (waiting != null) {
            waiting.dismiss();
            waiting = null;
        }
    }

    protected void askDeconnectionFromApp() {
        YesNoPopupNice popup = new YesNoPopupNice(getString(R.string.shell_deconnexion_msg), getString(R.string.shell_deconnexion));
        popup.setOnValidateListener(isValidated -> {
            if (isValidated) {
                VendeurHolder.getInstance().setCurrent(null);
                // On confirmation the seller is cleared, then finishAffinity closes this activity
                // and those below it in the task.
                finishAffinity();
            }
        });
        popup.show(this);
    }
}
