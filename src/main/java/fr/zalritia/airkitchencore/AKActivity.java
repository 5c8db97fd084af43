package fr.zalritia.airkitchencore;

import fr.zalritia.commons.ui.RCFragmentActivity;

/**
 * Base of the app's screens outside the tablet shell.
 */
public abstract class AKActivity extends RCFragmentActivity {
}
