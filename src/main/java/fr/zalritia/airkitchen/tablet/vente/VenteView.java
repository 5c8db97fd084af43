/*
 * Builds the sale screen from four parts: a category grid that fills the article tiles, the basket
 * in a VentePanierFragment, a cover-count label and the pay button. Tapping a plain article adds
 * one unit to the current document, creating it if needed, and refreshes with code 364 and an
 * ArticleAndLine. Paying either turns a quote into a sale or opens the payment popup. The host
 * must forward results to onActivityResult. Every refresh goes through onDataRefresh, which
 * redraws the basket and the covers label. create sets the fields, so it runs first.
 */
package fr.zalritia.airkitchen.tablet.vente;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.catalogue.AKFicheArticleActivity;
import fr.zalritia.airkitchen.tablet.vente.adapter.CategMenuNavigationAdapter;
import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.airkitchencore.modele.article.AKArticle;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.util.AKDocumentUtils;
import fr.zalritia.airkitchencore.views.NbCouvertsPopup;
import fr.zalritia.commons.activities.encaissement.paymentPopup.PopupEncaissement;
import fr.zalritia.commons.graphics.LMBRefreshData;
import fr.zalritia.commons.graphics.OnDataRefresh;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.model.document.LMBDevis;
import fr.zalritia.core.model.document.LMDocument;

import java.math.BigDecimal;
import java.util.HashMap;

/** The sale screen's content, on the tablet and the phone: categories, articles and the basket. */
public class VenteView implements OnDataRefresh {
    /**
     * Request code of the payment popup, matched again in onActivityResult.
     */
    private static final int REQUEST_ENCAISSEMENT = 763;
    private final Activity activity;
    private VentePanierFragment panier;
    private ViewGroup articles;
    private TextView txtCouverts;
    /**
     * The category shown last, so the tiles can be rebuilt after a payment. It is null until a
     * category is picked.
     */
    private Long idCateg;

    public VenteView(Activity activity) {
        this.activity = activity;
    }

    public View create(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_vente, container, false);
        CategMenuNavigationAdapter categAdapter = new CategMenuNavigationAdapter(activity);
        // Picking a category in the grid calls showArticles with its id.
        categAdapter.setMenuObjetAdapterInterface(this::showArticles);
        ((GridView) view.findViewById(R.id.vente_categories)).setAdapter(categAdapter);
        articles = view.findViewById(R.id.vente_articles);
        txtCouverts = view.findViewById(R.id.vente_couverts);
        // The label is visible only for a dine-in order. The number chosen in the popup is saved
        // on that order and the label is redrawn.
        txtCouverts.setOnClickListener(v -> new NbCouvertsPopup(activity, nb -> {
            getCommandeSurPlace().setNbCouvert(nb);
            getCommandeSurPlace().save();
            refreshCouverts();
        }).show(activity));
        panier = new VentePanierFragment(activity, view.findViewById(R.id.vente_panier), this);
        // The basket must exist before the onDataRefresh below, which calls panier.refresh.
        panier.show();
        view.findViewById(R.id.activity_vente_encaisser).setOnClickListener(v -> encaisser());
        onDataRefresh(new LMBRefreshData(VentePanierFragment.REFRESH_PANIER));
        return view;
    }

    private void showArticles(Long idCateg) {
        this.idCateg = idCateg;
        // The tiles are rebuilt from scratch on every call.
        articles.removeAllViews();
        for (HashMap<String, Object> row : QueryExecutor.rawSelect(
                "SELECT * FROM articles WHERE id_article_categorie = ? AND archive = 0 ORDER BY lib", String.valueOf(idCateg))) {
            AKArticle article = new AKArticle();
            article.setDatas(row);
            Button tile = new Button(activity);
            tile.setText(article.getLibelle());
            tile.setOnClickListener(v -> {
                // Menu articles open the article sheet. Other articles are added to the order at
                // once.
                if (AKArticle.isMenu(article.getKeyValue())) {
                    AKFicheArticleActivity.open(activity, article.getKeyValue());
                } else {
                    // Adds a line of quantity 1 to the current document, creating the document
                    // when there is none. The new line's key travels with code 364 so the basket
                    // can locate it.
                    onDataRefresh(new LMBRefreshData(364, new ArticleAndLine(article,
                            AKDocHolder.getInstance().getOrCreateCurrentDoc().addDocLine(article, BigDecimal.ONE).getKeyValue())));
                }
            });
            // Returning true consumes the long press, so the click handler above does not also
            // run.
            tile.setOnLongClickListener(v -> {
                AKFicheArticleActivity.open(activity, article.getKeyValue());
                return true;
            });
            articles.addView(tile);
        }
    }

    private void encaisser() {
        LMDocument doc = DocHolder.getInstance().getCurrentDoc();
        // A quote is not paid directly. It is accepted and turned into a sale, which becomes the
        // current document, and a further tap on pay opens the payment popup.
        if (doc instanceof LMBDevis) {
            DocHolder.getInstance().setCurrentDocument(AKDocumentUtils.acceptDevisAndDoVente((LMBDevis) doc));
            onDataRefresh(new LMBRefreshData(VentePanierFragment.REFRESH_PANIER));
        } else if (doc != null && !doc.isEmpty()) {
            PopupEncaissement.open(activity, REQUEST_ENCAISSEMENT);
        }
    }

    public void onActivityResult(int requestCode, int resultCode) {
        LMDocument doc = DocHolder.getInstance().getCurrentDoc();
        // The document is cleared only for this request with RESULT_OK, nothing left due and
        // closeOnDelay returning false. Nothing due means an amount of 0.00, or a negative one
        // such as -2.50.
        if (requestCode == REQUEST_ENCAISSEMENT && resultCode == Activity.RESULT_OK && doc.getMontantRestantDu().signum() <= 0
                && !VentePanierFragment.closeOnDelay(activity, doc)) {
            DocHolder.getInstance().clearCurrentDoc();
        }
        // The basket is redrawn whatever the result.
        onDataRefresh(new LMBRefreshData(VentePanierFragment.REFRESH_PANIER));
        // The articles are queried again for the last category after any result.
        if (idCateg != null) {
            showArticles(idCateg);
        }
    }

    private AKCommande getCommandeSurPlace() {
        Object doc = AKDocHolder.getInstance().getCurrentDoc();
        // Returns null for no document or for anything but a dine-in AKCommande.
        return doc instanceof AKCommande && ((AKCommande) doc).isSurPlace() ? (AKCommande) doc : null;
    }

    private void refreshCouverts() {
        AKCommande commande = getCommandeSurPlace();
        txtCouverts.setVisibility(commande == null ? View.GONE : View.VISIBLE);
        if (commande != null) {
            txtCouverts.setText(activity.getString(R.string.display_nb_couverts, String.valueOf(commande.getNbCouvert())));
        }
    }

    @Override
    public void onDataRefresh(LMBRefreshData data) {
        // The basket is refreshed first, then the covers label.
        panier.refresh(data);
        refreshCouverts();
    }
}
