package fr.zalritia.airkitchencore.config;

import android.app.Activity;

import fr.zalritia.core.connecteurs.esb2.config.LMBSynchronisationTask;
import fr.zalritia.core.profile.RoverCashProfile;

import org.json.JSONObject;

/** The AK data download: its rooms, tables and zones come through the factories AKApplication registers. */
public class AKLMBSynchronisationTask extends LMBSynchronisationTask {

    public AKLMBSynchronisationTask(Activity activity, RoverCashProfile profile, JSONObject profileJson, SynchronisationListener listener) {
        super(activity, profile, profileJson, listener);
    }
}
