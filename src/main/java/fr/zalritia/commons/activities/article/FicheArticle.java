/*
 * Shows one article's sheet and adds the article to the current document. The constructor loads
 * the article named by the host intent's id_article extra, along with its price rows. createView
 * builds the layout, fills in the name, price and characteristics, and wires the add button to the
 * typed quantity. Subclasses supply the characteristics, the price-choice display, the chosen
 * price id and the handler for menu articles. Adding a plain article finishes the host with
 * RESULT_OK, while a menu article is handed to that handler instead.
 */
package fr.zalritia.commons.activities.article;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import fr.zalritia.commons.R;
import fr.zalritia.commons.graphics.typeface.HorizontalSelectorCompoundView;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.logger.Log_Dev;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.articles.LMBTarifs;
import fr.zalritia.core.model.caracteristique.ArticleCarac;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.model.document.LMBDocLineWithCarac;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.model.document.OnResultAddDocLine;
import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The sheet of one article (extra "id_article" of the host): its name, price and a quantity. */
public abstract class FicheArticle {
    protected final FragmentActivity activity;
    protected final LMBArticle article;
    protected View mainLayout;
    protected HorizontalSelectorCompoundView selectorTarifs;
    private final List<LMBTarifs> tarifs = new ArrayList<>();
    private ViewGroup container;

    protected FicheArticle(FragmentActivity activity) {
        this.activity = activity;
        // When the extra is missing, 0 is the id looked up.
        article = UIFront.getById(LMBArticle.class, activity.getIntent().getLongExtra("id_article", 0));
        // Price rows keep id_tarif order, and each row's columns go into an LMBTarifs through
        // setDatas.
        for (HashMap<String, Object> row : QueryExecutor.rawSelect("SELECT * FROM articles_tarifs WHERE id_article = ? ORDER BY id_tarif",
                String.valueOf(article.getKeyValue()))) {
            LMBTarifs tarif = new LMBTarifs();
            tarif.setDatas(row);
            tarifs.add(tarif);
        }
    }

    public View createView(LayoutInflater inflater, ViewGroup parent) {
        mainLayout = inflater.inflate(R.layout.fiche_article, parent, false);
        // mainLayout and container are set here, so initMainInfos, addViewToContainer and
        // setPriceForTarif all need createView to have run first.
        container = mainLayout.findViewById(R.id.fiche_container);
        ((TextView) mainLayout.findViewById(R.id.fiche_lib)).setText(article.getLibelle());
        initMainInfos();
        // The quantity is read from the text field when the button is tapped, not when the view is
        // built.
        mainLayout.findViewById(R.id.fiche_ajouter).setOnClickListener(v -> ajouter(GetterUtil.getBigDecimal(
                ((EditText) mainLayout.findViewById(R.id.fiche_qte)).getText().toString())));
        return mainLayout;
    }

    protected void initMainInfos() {
        // With two or more price rows, the subclass shows the choice, starting from a quantity of
        // one. With one row or none, the article's own TTC unit price is shown.
        if (tarifs.size() > 1) {
            displayMultiTarifs(BigDecimal.ONE, tarifs);
        } else {
            ((TextView) mainLayout.findViewById(R.id.fiche_prix)).setText(LMBPriceDisplay.getDisplayablePrice(article.getPuTtc(), true));
        }
        StringBuilder caracs = new StringBuilder();
        // Each characteristic's valeur goes on its own line, and trim drops the final newline;
        // with no characteristics the field is left empty.
        for (ArticleCarac carac : getCaracsForCaracteristiqueBloc()) {
            caracs.append(carac.getDataAsString("valeur")).append('\n');
        }
        ((TextView) mainLayout.findViewById(R.id.fiche_caracs)).setText(caracs.toString().trim());
    }

    protected void addViewToContainer(View v) {
        container.addView(v);
    }

    protected abstract List<ArticleCarac> getCaracsForCaracteristiqueBloc();

    protected abstract OnResultAddDocLine getOnResultAddDocLine(BigDecimal qty);

    protected abstract void displayMultiTarifs(BigDecimal quantity, List<LMBTarifs> tarifs);

    protected abstract long getSelectedTarif();

    /**
     * Searches the rows by id_tarif in order and returns null when none matches.
     */
    private LMBTarifs getTarif(long idTarif) {
        for (LMBTarifs tarif : tarifs) {
            if (GetterUtil.getLong(tarif.getData("id_tarif")) == idTarif) {
                return tarif;
            }
        }
        return null;
    }

    /**
     * Shows the chosen price's TTC unit price times the quantity; for example, 4.50 for 3 items
     * shows 13.50.
     */
    protected void setPriceForTarif(long idTarif, BigDecimal quantity) {
        ((TextView) mainLayout.findViewById(R.id.fiche_prix)).setText(LMBPriceDisplay.getDisplayablePrice(
                GetterUtil.getBigDecimal(getTarif(idTarif).getData("pu_ttc")).multiply(quantity), true));
    }

    private void ajouter(BigDecimal qty) {
        LMDocument doc = DocHolder.getInstance().getOrCreateCurrentDoc();
        // A menu is not added as a line here. Instead, a line with carac bound to the article goes
        // to the subclass's handler, and the sheet stays open.
        if (LMBArticle.isMenu(article.getKeyValue())) {
            LMBDocLineWithCarac menu = new LMBDocLineWithCarac(doc);
            menu.setData("id_article", article.getKeyValue());
            getOnResultAddDocLine(qty).NOT_ADDED_IS_MENU(menu);
            return;
        }
        LMBDocLineStandard line = doc.addDocLine(article, qty);
        // With several price rows, the line's HT and TTC unit prices are replaced by those of the
        // selected row and the line is saved again. A single price keeps what addDocLine set.
        if (tarifs.size() > 1) {
            LMBTarifs tarif = getTarif(getSelectedTarif());
            line.setData("pu_ht", tarif.getData("pu_ht"));
            line.setData("pu_ttc", tarif.getData("pu_ttc"));
            line.save();
        }
        onArticleAddedOrUpdated(qty, "ajouter");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    protected class FicheArticleOnResultAddDocLine implements OnResultAddDocLine {
        protected final BigDecimal qty;
        protected boolean askSerial;

        public FicheArticleOnResultAddDocLine(BigDecimal qty) {
            this.qty = qty;
        }

        @Override
        public boolean NOT_ADDED_IS_MENU(LMBDocLineWithCarac docLine) {
            return false;
        }
    }

    protected void onArticleAddedOrUpdated(BigDecimal qty, String origin) {
        // Logs on the vente logger with the origin and the text qty x label; for example, adding 2
        // logs ajouter and 2 x followed by the article's name.
        Log_Dev.vente.i(FicheArticle.class, origin, qty + " x " + article.getLibelle());
    }
}
