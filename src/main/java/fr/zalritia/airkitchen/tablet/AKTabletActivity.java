/*
 * Base of the tablet screens. It decides which screen opens for a document and can show the
 * current document's total as a shortcut to the sale screen. It also lists the drawer entries and
 * shows the logged seller's pseudo.
 */
package fr.zalritia.airkitchen.tablet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import fr.zalritia.airkitchen.AKPhoneAccueilActivity;
import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.activities.phone.PhoneTableActivity;
import fr.zalritia.airkitchen.tablet.articlesEdition.AKMainArticleEditionActivity;
import fr.zalritia.airkitchen.tablet.commandes.CommandeActivity;
import fr.zalritia.airkitchen.tablet.statistiques.StatistiquesActivity;
import fr.zalritia.airkitchen.tablet.tables.TabletTableActivity;
import fr.zalritia.airkitchen.tablet.vente.VenteActivity;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.commons.AbstractTabletActivity;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.appBridge.ActivityBridge;
import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.LMBVendeur;
import fr.zalritia.core.model.document.LMDocument;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the app's tablet screens.
 */
public abstract class AKTabletActivity extends AbstractTabletActivity {

    /**
     * On-site orders go to the room plan of the current mode and other orders to the order list.
     * Anything else, null included, goes to the phone home on a phone; in tab mode it goes to the
     * home class set in ActivityBridge, or VenteActivity when none is set.
     */
    public static Class<?> getEndingClassToLaunch(LMDocument document, boolean b) {
        if (document instanceof AKCommande) {
            if (((AKCommande) document).isSurPlace()) {
                return CommonsCore.isTabMode() ? TabletTableActivity.class : PhoneTableActivity.class;
            }
            return CommandeActivity.class;
        }
        Class<?> accueil = ActivityBridge.getInstance().getAccueilActivityClass();
        return !CommonsCore.isTabMode() ? AKPhoneAccueilActivity.class : accueil == null ? VenteActivity.class : accueil;
    }

    protected void refreshVenteButtons() {
        TextView vente = findViewById(R.id.shell_vente);
        LMDocument doc = DocHolder.getInstance().getCurrentDoc();
        // Shown only when the subclass allows sale buttons and a current document exists with
        // lines; the click listener is set only in that case.
        boolean shown = displayBoutonsVente() && doc != null && !doc.isEmpty();
        vente.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            // The label is the document's total including tax, formatted for display.
            vente.setText(LMBPriceDisplay.getDisplayablePrice(doc.getMontantTTC(), true));
            vente.setOnClickListener(v -> startActivity(new Intent(this, VenteActivity.class)));
        }
    }

    @Override
    protected Map<Integer, Class<? extends Activity>> getMenuEntries() {
        // Insertion order is the drawer order: back office, statistics, client credit, article
        // creation.
        Map<Integer, Class<? extends Activity>> entries = new LinkedHashMap<>();
        entries.put(R.string.menu_back_office, AKWebViewActivity.class);
        entries.put(R.string.titre_statistiques, StatistiquesActivity.class);
        entries.put(R.string.titre_creance_client, AKCreanceClientActivity.class);
        entries.put(R.string.titre_creation_fiche_article, AKMainArticleEditionActivity.class);
        return entries;
    }

    protected void showPitGetSolde() {
    }

    protected void showVendeurPanier() {
        LMBVendeur vendeur = VendeurHolder.getCurrentVendeur();
        TextView txtVendeur = findViewById(R.id.shell_vendeur);
        // The field stays visible with no logged seller, showing empty text.
        txtVendeur.setText(vendeur == null ? "" : vendeur.getPseudo());
        txtVendeur.setVisibility(View.VISIBLE);
    }
}
