/*
 * Shows the customer receivables page on the tablet by handing its content to a
 * CreanceClientActivity helper, whose only local change is how a customer card is opened. The page
 * title comes from a string resource and a back button is shown. Each resume checks again that the
 * current seller may administer receivables, and closes the page otherwise.
 */
package fr.zalritia.airkitchen.tablet;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.annuaire.client.FicheClientActivity;
import fr.zalritia.commons.activities.CreanceClientActivity;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.clients.Client;
import fr.zalritia.core.model.clients.ClientUtils;

public class AKCreanceClientActivity extends AKTabletActivity {

    @Override
    public String getPageTitle() {
        return CommonsCore.getResourceString(this, R.string.titre_creance_client);
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        CreanceClientActivity rcCreanceClientActivity = new RCCreanceClient(this);
        showBackButton();
        return rcCreanceClientActivity.getContentLayout(getSupportFragmentManager(), inflater, container);
    }

    private static class RCCreanceClient extends CreanceClientActivity{

        public RCCreanceClient(FragmentActivity activity) {
            super(activity);
        }

        @Override
        protected void openFicheClient(Client client) {
            // The client is handed over through ClientUtils.storeClient, not as an intent extra,
            // so it is stored before FicheClientActivity is started.
            Intent intent = new Intent(activity, FicheClientActivity.class);
            ClientUtils.storeClient(client);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!VendeurHolder.getCurrentVendeur().canAdminCreancesClients()) {
            finish();
        }
    }
}
