/*
 * Adds just the edit-client option to the phone client sheet's option list.
 */
package fr.zalritia.airkitchen.activities.phone;

import fr.zalritia.commons.activities.phone.ficheClient.PFicheClientActivity;

public class AKPFicheClientActivity extends PFicheClientActivity {

    @Override
    protected void addOptions() {
        listOptions.add(optionEditClient);
    }
}
