/*
 * Phone screen that hosts an LMBWebView: the web view builds the screen's content in
 * getContentLayout, hides the right header image, and is passed each onResume after the superclass
 * has handled it.
 */
package fr.zalritia.airkitchen.activities.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zalritia.airkitchen.AKPhoneActivity;
import fr.zalritia.commons.activities.LMBWebView;

public class AKPhoneWebViewActivity extends AKPhoneActivity{
    private LMBWebView lmbWebView;

    @Override
    protected String getActivityTitle() {
        return null;
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup parent) {
        hideHeaderImgRight();
        lmbWebView = new LMBWebView(getActivity());
        return lmbWebView.getContentLayout(inflater, parent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // lmbWebView is only assigned in getContentLayout, so that call must have run before the
        // first resume.
        lmbWebView.onResume();
    }
}
