package fr.zalritia.airkitchen.tablet;

import fr.zalritia.commons.AbstractTabletActivity;

/**
 * Base of the app's tablet screens.
 */
public abstract class AKTabletActivity extends AbstractTabletActivity {
}
