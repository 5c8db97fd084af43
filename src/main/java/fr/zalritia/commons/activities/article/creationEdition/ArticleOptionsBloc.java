/*
 * Collects the extra lines an app adds to the article editor, renders them and writes their values
 * back. The window calls addLines once; it stores the activity and then lets the subclass fill the
 * list through initArticleEditionLines. save later passes each line its current value, in the
 * order the lines were added. The generate* helpers read the activity field, so they must be
 * called from initArticleEditionLines.
 */
package fr.zalritia.commons.activities.article.creationEdition;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import fr.zalritia.commons.R;
import fr.zalritia.commons.graphics.view.fillField.DummyField;
import fr.zalritia.commons.graphics.view.fillField.FillFieldLine;
import fr.zalritia.commons.graphics.view.fillField.SpinnerFillFieldLine;
import fr.zalritia.commons.graphics.view.fillFieldStyle.LINE_STYLE;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.logger.Log_User;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.caracteristique.ArticleCarac;
import fr.zalritia.core.utils.GetterUtil;

import java.util.ArrayList;
import java.util.List;

/** The option lines that the app adds to the article form, saved with it. */
public abstract class ArticleOptionsBloc<T extends LMBArticle> {
    protected final T article;
    protected final ArticleEditionWindow.ArticleEvent articleEvent;
    protected final boolean editionMode;
    protected Activity activity;
    /**
     * Lines in insertion order; the window's category line is already in the list when addLines
     * runs.
     */
    private final List<FillFieldLine> lines = new ArrayList<>();

    public ArticleOptionsBloc(T article, ArticleEditionWindow.ArticleEvent event, boolean edition) {
        this.article = article;
        articleEvent = event;
        editionMode = edition;
    }

    void addLines(Activity activity, ViewGroup form) {
        this.activity = activity;
        initArticleEditionLines();
        for (FillFieldLine line : lines) {
            form.addView(line.getView(activity.getLayoutInflater(), form));
        }
    }

    protected abstract void initArticleEditionLines();

    protected void addFieldFillLine(FillFieldLine line) {
        lines.add(line);
    }

    void save() {
        for (FillFieldLine line : lines) {
            line.save(line.getValue());
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to codes posted by lines, such as a
     * category change.
     */
    public void manageEvent(ArticleEditionWindow.Codes code, Object o) {
    }

    protected void generateCaracsSpinner() {
        // The first default sale characteristic, if there is one, is preselected.
        List<ArticleCarac> defaut = article.getDefaultVenteCaracs();
        addFieldFillLine(new SpinnerFillFieldLine.ArticleEdition<ArticleCarac>(activity.getString(R.string.create_article_carac_defaut),
                LINE_STYLE.ARTICLE_EDITION, article.getArticleCaracs(false), defaut.isEmpty() ? null : defaut.get(0), null) {
            @Override
            public void save(ArticleCarac carac) {
                // One UPDATE sets defaut_vente to the comparison result for every characteristic
                // of the article, so the chosen one becomes true and all others false. With no
                // selection, nothing changes.
                if (carac != null) {
                    QueryExecutor.rawQuery("UPDATE articles_caracs SET defaut_vente = (id_article_carac = ?) WHERE id_article = ?",
                            carac.getKeyValue(), article.getKeyValue());
                }
            }
        });
    }

    protected void generateStockToggle() {
        addToggle(activity.getString(R.string.create_article_gestion_stock), "gestion_stock");
    }

    /**
     * Adds a toggle with the given label, bound to the caracs_perso column.
     */
    protected void generateOptionsPreparationToggle(String label, Log_User.Element element, String articleLibelle) {
        addToggle(label, "caracs_perso");
    }

    private void addToggle(String label, String column) {
        addFieldFillLine(new DummyField(label) {
            private CheckBox toggle;

            @Override
            protected View initField(LayoutInflater inflater, ViewGroup parent) {
                toggle = new CheckBox(activity);
                toggle.setText(label);
                // Checked only when the stored value reads as the integer 1. save writes the box
                // state back as a boolean, which requires initField to have run first, as addLines
                // ensures.
                toggle.setChecked(GetterUtil.getInt(article.getData(column)) == 1);
                return toggle;
            }

            @Override
            public void save(Object value) {
                article.setData(column, toggle.isChecked());
            }
        });
    }
}
