package fr.zalritia.airkitchen.tablet.vente;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.AKTabletActivity;
import fr.zalritia.airkitchen.tablet.vente.adapter.CategMenuNavigationAdapter;
import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.airkitchencore.modele.article.AKArticle;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.views.NbCouvertsPopup;
import fr.zalritia.commons.graphics.LMBRefreshData;
import fr.zalritia.commons.graphics.OnDataRefresh;
import fr.zalritia.core.database.QueryExecutor;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * The tablet sale screen: category tiles, the chosen category's articles, and the basket of the
 * current document, which a tapped article joins one unit at a time.
 */
public class VenteActivity extends AKTabletActivity implements OnDataRefresh {
    private VentePanierFragment panier;
    private ViewGroup articles;
    private TextView txtCouverts;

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
        View view = inflater.inflate(R.layout.activity_vente, container, false);
        showBackButton();
        CategMenuNavigationAdapter categAdapter = new CategMenuNavigationAdapter(this);
        categAdapter.setMenuObjetAdapterInterface(this::showArticles);
        ((GridView) view.findViewById(R.id.vente_categories)).setAdapter(categAdapter);
        articles = view.findViewById(R.id.vente_articles);
        txtCouverts = view.findViewById(R.id.vente_couverts);
        txtCouverts.setOnClickListener(v -> new NbCouvertsPopup(this, nb -> {
            getCommandeSurPlace().setNbCouvert(nb);
            getCommandeSurPlace().save();
            refreshCouverts();
        }).show(this));
        panier = new VentePanierFragment(this, view.findViewById(R.id.vente_panier), this);
        panier.show();
        onDataRefresh(new LMBRefreshData(VentePanierFragment.REFRESH_PANIER));
        return view;
    }

    private void showArticles(Long idCateg) {
        articles.removeAllViews();
        for (HashMap<String, Object> row : QueryExecutor.rawSelect(
                "SELECT * FROM articles WHERE id_article_categorie = ? AND archive = 0 ORDER BY lib", String.valueOf(idCateg))) {
            AKArticle article = new AKArticle();
            article.setDatas(row);
            Button tile = new Button(this);
            tile.setText(article.getLibelle());
            tile.setOnClickListener(v -> onDataRefresh(new LMBRefreshData(364, new ArticleAndLine(article,
                    AKDocHolder.getInstance().getOrCreateCurrentDoc().addDocLine(article, BigDecimal.ONE).getKeyValue()))));
            articles.addView(tile);
        }
    }

    /** The current dine-in order, null for any other document. */
    private AKCommande getCommandeSurPlace() {
        Object doc = AKDocHolder.getInstance().getCurrentDoc();
        return doc instanceof AKCommande && ((AKCommande) doc).isSurPlace() ? (AKCommande) doc : null;
    }

    private void refreshCouverts() {
        AKCommande commande = getCommandeSurPlace();
        txtCouverts.setVisibility(commande == null ? View.GONE : View.VISIBLE);
        if (commande != null) {
            txtCouverts.setText(getString(R.string.display_nb_couverts, String.valueOf(commande.getNbCouvert())));
        }
    }

    @Override
    public void onDataRefresh(LMBRefreshData data) {
        panier.refresh(data);
        refreshCouverts();
    }
}
