package fr.zalritia.commons.ui;

import android.view.View;

import fr.zalritia.core.logger.Log_User;

/**
 * Logs its element in the user journal, then runs the click.
 */
public abstract class LMOnClickListener implements View.OnClickListener {
    private final Log_User.Element element;

    public LMOnClickListener(Log_User.Element element) {
        this.element = element;
    }

    @Override
    public void onClick(View v) {
        if (element != null) {
            Log_User.logClick(element);
        }
        onClickDone(v);
    }

    public abstract void onClickDone(View v);
}
