/*
 * Lists the orders still being entered for one kind, takeaway or delivery, and opens the sale
 * screen on one of them or on none. The kind fixes both the query filter and the document type set
 * in AKDocHolder before the sale screen starts. The list is rebuilt from the database on every
 * resume, so changes made in the sale screen show on return.
 */
package fr.zalritia.airkitchen.tablet.commandes;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.AKTabletActivity;
import fr.zalritia.airkitchen.tablet.vente.VenteActivity;
import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.model.document.LMBCommande;
import fr.zalritia.core.utils.GetterUtil;

import java.util.HashMap;

/** The takeaway or delivery orders being entered; each opens in the sale screen, as does a new one. */
public class CommandeActivity extends AKTabletActivity {
    private static final String EXTRA_A_EMPORTER = "a_emporter";
    private ViewGroup liste;

    public static void open(Activity activity, boolean aEmporter) {
        activity.startActivity(new Intent(activity, CommandeActivity.class).putExtra(EXTRA_A_EMPORTER, aEmporter));
    }

    private boolean isAEmporter() {
        // Without the extra the kind follows the current document type: only commandeALivrer means
        // delivery, and every other type counts as takeaway.
        return getIntent().getBooleanExtra(EXTRA_A_EMPORTER, AKDocHolder.getInstance().getCurrentDocType() != AKDocHolder.AKDocType.commandeALivrer);
    }

    @Override
    public String getPageTitle() {
        return getString(isAEmporter() ? R.string.commandes_a_emporter : R.string.commandes_a_livrer);
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_commandes, container, false);
        showBackButton();
        liste = view.findViewById(R.id.commandes_liste);
        view.findViewById(R.id.commandes_nouvelle).setOnClickListener(v -> openVente(null));
        return view;
    }

    /**
     * Sets the holder's document type from this screen's kind and its current document, which null
     * clears for a new order, then opens the sale screen.
     */
    private void openVente(AKCommande commande) {
        AKDocHolder.getInstance().setCurrentDocType(isAEmporter() ? AKDocHolder.AKDocType.commandeAEmporter : AKDocHolder.AKDocType.commandeALivrer);
        AKDocHolder.getInstance().setCurrentDocument(commande);
        startActivity(new Intent(this, VenteActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // liste comes from getContentLayout, which must have run before the first resume; it is
        // emptied first so rows are not doubled.
        liste.removeAllViews();
        // An order is listed when its type characteristic (CARAC_TYPE_COMMANDE) holds this kind's
        // enum name and its status is ensaisie, lowest id first.
        for (HashMap<String, Object> row : QueryExecutor.rawSelect("SELECT c.id_commande, c.nom_client, c.montant_ttc FROM commandes c"
                        + " JOIN commandes_caracs cc ON cc.id_commande = c.id_commande JOIN caracs k ON k.id_carac = cc.id_carac"
                        + " WHERE k.ref_carac = ? AND cc.valeur = ? AND c.commande_statut = ? ORDER BY c.id_commande",
                AKCommande.CARAC_TYPE_COMMANDE, (isAEmporter() ? AKCommande.TypeCommande.aEmporter : AKCommande.TypeCommande.aLivrer).name(),
                LMBCommande.CmdStatus.ensaisie.name())) {
            long idCommande = GetterUtil.getLong(row.get("id_commande"));
            String client = GetterUtil.getString(row.get("nom_client"));
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.panier_text_line, liste, false);
            // The label is the client name, or the commande string and the id when the name is
            // empty: id 12 with no name gives that string, 12, two spaces, then the price
            // including tax.
            item.setText((client.isEmpty() ? getString(R.string.commande) + " " + idCommande : client) + "  "
                    + LMBPriceDisplay.getDisplayablePrice(GetterUtil.getBigDecimal(row.get("montant_ttc")), true));
            // The order is read again by id at click time, not taken from this row.
            item.setOnClickListener(v -> openVente(UIFront.getById(AKCommande.class, idCommande)));
            liste.addView(item);
        }
    }
}
