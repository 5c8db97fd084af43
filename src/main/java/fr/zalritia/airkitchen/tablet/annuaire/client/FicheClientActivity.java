package fr.zalritia.airkitchen.tablet.annuaire.client;

import fr.zalritia.airkitchen.activities.phone.AKPFicheClientActivity;

/** The tablet shows the same client sheet as the phone. */
public class FicheClientActivity extends AKPFicheClientActivity {
}
