/*
 * Builds a scrolling list of clients who still owe money on validated sales, each line showing the
 * name and the amount due. Tapping a line loads that client by id and passes it to the subclass's
 * openFicheClient.
 */
package fr.zalritia.commons.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import fr.zalritia.commons.R;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.model.clients.Client;
import fr.zalritia.core.model.document.LMBVente;
import fr.zalritia.core.utils.GetterUtil;

import java.util.HashMap;

/** What each client's validated sales still owe (TTC less payments); a tap opens the client. */
public abstract class CreanceClientActivity {
    protected final FragmentActivity activity;

    public CreanceClientActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    protected abstract void openFicheClient(Client client);

    public View getContentLayout(FragmentManager fragmentManager, LayoutInflater inflater, ViewGroup container) {
        LinearLayout liste = new LinearLayout(activity);
        liste.setOrientation(LinearLayout.VERTICAL);
        // For each validated sale, the amount due is its TTC total minus the sum of its payments
        // of type vente, and IFNULL makes an unpaid sale count in full. These amounts are summed
        // per client, so a client with sales of 100 and 40, paid 30 and 40, owes 70. HAVING keeps
        // only debts above half a cent, which drops settled and overpaid clients and rounding
        // leftovers, and the list is sorted by name. The two arguments bind in order: first the
        // payment document type, then the sale status.
        for (HashMap<String, Object> row : QueryExecutor.rawSelect("SELECT c.id_client, c.nom, SUM(v.montant_ttc - IFNULL((SELECT SUM(r.montant)"
                        + " FROM reglements r WHERE r.type_doc = ? AND r.id_doc = v.id_vente), 0)) AS du FROM clients c"
                        + " JOIN ventes v ON v.id_client = c.id_client WHERE v.vente_statut = ? GROUP BY c.id_client HAVING du > 0.005 ORDER BY c.nom",
                "vente", LMBVente.VenteStatus.validee.name())) {
            TextView item = (TextView) inflater.inflate(R.layout.panier_text_line, liste, false);
            item.setText(row.get("nom") + "  " + LMBPriceDisplay.getDisplayablePrice(GetterUtil.getBigDecimal(row.get("du")), true));
            item.setOnClickListener(v -> openFicheClient(UIFront.getById(Client.class, GetterUtil.getLong(row.get("id_client")))));
            liste.addView(item);
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(liste);
        return scroll;
    }
}
