package fr.zalritia.airkitchen.tablet.vente;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.AKTabletActivity;

/**
 * The tablet sale screen (VenteView) in the tablet shell.
 */
public class VenteActivity extends AKTabletActivity {

    @Override
    public String getPageTitle() {
        return getString(R.string.vente);
    }

    @Override
    public boolean displayBoutonsVente() {
        return true;
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        showBackButton();
        return new VenteView(this).create(inflater, container);
    }
}
