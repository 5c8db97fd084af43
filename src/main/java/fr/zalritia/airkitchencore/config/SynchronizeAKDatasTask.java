/*
 * Core upload task with nothing added; the constructor passes the activity, app data and listener
 * unchanged to the base task.
 */
package fr.zalritia.airkitchencore.config;

import android.app.Activity;

import fr.zalritia.core.connecteurs.esb2.config.NewAppData;
import fr.zalritia.core.connecteurs.esb2.config.SynchronizeRCDatasTask;

/** The AK upload of the queued events. */
public class SynchronizeAKDatasTask extends SynchronizeRCDatasTask {

    public SynchronizeAKDatasTask(Activity activity, NewAppData appData, OnSynchronizeToLMB listener) {
        super(activity, appData, listener);
    }
}
