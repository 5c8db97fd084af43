/*
 * Hosts an LMBWebView as the page content, with no page title and no previous activity class.
 */
package fr.zalritia.airkitchen.tablet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zalritia.commons.activities.LMBWebView;

public class AKWebViewActivity extends AKTabletActivity {

    @Override
    public String getPageTitle() {
        return null;
    }

    private LMBWebView lmbWebView;

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        // Kept in a field because onResume passes the resume event on to this same view.
        lmbWebView = new LMBWebView(getActivity());
        return lmbWebView.getContentLayout(inflater, container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lmbWebView.onResume();
    }

    @Override
    protected Class getPreviousClassActivity() {
        return null;
    }
}
