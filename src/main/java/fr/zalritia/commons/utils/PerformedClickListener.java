package fr.zalritia.commons.utils;

import android.view.View;

import fr.zalritia.commons.ui.LMOnClickListener;
import fr.zalritia.core.logger.Log_User;

/**
 * Logs its element in the user journal, then performs the click.
 */
public abstract class PerformedClickListener extends LMOnClickListener {

    public PerformedClickListener(Log_User.Element element) {
        super(element);
    }

    @Override
    public final void onClickDone(View v) {
        performClick(v);
    }

    public abstract void performClick(View v);
}
