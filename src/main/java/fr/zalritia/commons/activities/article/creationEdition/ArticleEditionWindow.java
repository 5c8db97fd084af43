/*
 * Builds the article form in code and wraps it in a scroll view. The form holds the name and both
 * unit prices as text fields, then a category spinner and the option lines of the app's
 * ArticleOptionsBloc. Below them come save, cancel and, in edit mode only, delete buttons. The
 * bloc renders and saves the category line together with its own lines. Subclasses decide through
 * the leave* hooks where each button leads, and supply the bloc and the menu editor.
 */
package fr.zalritia.commons.activities.article.creationEdition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import fr.zalritia.commons.R;
import fr.zalritia.commons.activities.MultiScreenActivity;
import fr.zalritia.commons.activities.ScreenActivity;
import fr.zalritia.commons.graphics.view.fillField.SpinnerFillFieldLine;
import fr.zalritia.commons.graphics.view.fillFieldStyle.LINE_STYLE;
import fr.zalritia.commons.popup.communication.MessagePopupNice;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.model.MetaFilter.LMBCategArticle;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.utils.GetterUtil;

import java.util.ArrayList;

/** The article form: name, prices, category and the app's options; saves, cancels or archives the article. */
public abstract class ArticleEditionWindow<T extends LMBArticle> extends ScreenActivity {
    protected final T article;
    protected final boolean editionMode;
    private final Class<? extends LMBCategArticle> categClass;
    private ArticleOptionsBloc<T> bloc;

    /**
     * Codes that lines post through ArticleEvent. GO_EDIT_MENU also opens the menu editor before
     * the bloc receives it.
     */
    public enum Codes {
        GO_EDIT_MENU, CODE_CATEG
    }

    public interface ArticleEvent {
        void postEvent(Codes code, Object o);
    }

    protected ArticleEditionWindow(MultiScreenActivity host, T article, boolean editionMode, Class<? extends LMBCategArticle> categClass) {
        super(host);
        this.article = article;
        this.editionMode = editionMode;
        this.categClass = categClass;
    }

    protected abstract ArticleOptionsBloc<T> createOptionsBloc(ArticleEvent event);

    protected abstract void leaveAndSave(T article);

    protected abstract void leaveNoSave();

    protected abstract void leaveAndDelete();

    protected abstract void goToDeclinaisons(T article);

    protected abstract void launchMenuEdition();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        EditText lib = addField(form, R.string.article_nom, article.getLibelle());
        EditText puHt = addField(form, R.string.article_pu_ht, article.getDataAsString("pu_ht"));
        EditText puTtc = addField(form, R.string.article_pu_ttc, article.getDataAsString("pu_ttc"));
        // Offers only active categories, sorted by ordre_general; the filter accepts actif stored
        // either as the text 'true' or as 1.
        LMBSimpleSelect<? extends LMBCategArticle> select = new LMBSimpleSelect<>(categClass, "actif LIKE 'true' OR actif = 1");
        select.setOrderByClause("ordre_general");
        // The lambda reads the bloc field only when an event fires, which is after this
        // assignment. Every code, GO_EDIT_MENU included, is then passed on to the bloc's
        // manageEvent.
        bloc = createOptionsBloc((code, o) -> {
            if (code == Codes.GO_EDIT_MENU) {
                launchMenuEdition();
            }
            bloc.manageEvent(code, o);
        });
        // This line is added before addLines, so it comes first, ahead of the lines from
        // initArticleEditionLines. The category stored in id_article_categorie is preselected.
        bloc.addFieldFillLine(new SpinnerFillFieldLine.ArticleEdition<LMBCategArticle>(activity.getString(R.string.article_categorie),
                LINE_STYLE.ARTICLE_EDITION, new ArrayList<>(UIFront.getListOf(select)),
                UIFront.getById(categClass, GetterUtil.getLong(article.getData("id_article_categorie"))), null) {
            @Override
            protected void onSelected(LMBCategArticle value) {
                bloc.manageEvent(Codes.CODE_CATEG, value);
            }

            @Override
            public void save(LMBCategArticle value) {
                // A cleared selection stores null instead of keeping the old category.
                article.setData("id_article_categorie", value == null ? null : value.getKeyValue());
            }
        });
        bloc.addLines(activity, form);
        addButton(form, R.string.enregistrer).setOnClickListener(v -> {
            // The trimmed name is required: blank or whitespace-only input shows a message and
            // nothing is written.
            String libelle = lib.getText().toString().trim();
            if (libelle.isEmpty()) {
                MessagePopupNice.show(activity, activity.getString(R.string.article_nom_obligatoire), null);
            } else {
                article.setData("lib", libelle);
                article.setData("pu_ht", GetterUtil.getBigDecimal(puHt.getText().toString()));
                article.setData("pu_ttc", GetterUtil.getBigDecimal(puTtc.getText().toString()));
                // The first save gives a new article its key, which bloc lines such as the
                // default-characteristic UPDATE rely on. The second save writes the columns that
                // bloc lines set on the article, such as the toggles.
                article.save();
                bloc.save();
                article.save();
                leaveAndSave(article);
            }
        });
        addButton(form, R.string.annuler).setOnClickListener(v -> leaveNoSave());
        if (editionMode) {
            // Deleting archives the article by setting archive to 1 and saving it.
            addButton(form, R.string.btn_supprimer).setOnClickListener(v -> {
                article.setData("archive", 1);
                article.save();
                leaveAndDelete();
            });
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(form);
        return scroll;
    }

    /**
     * Each field is an EditText with its label as the hint, added to the form in call order.
     */
    private EditText addField(ViewGroup form, int hint, String value) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        field.setText(value);
        form.addView(field);
        return field;
    }

    private Button addButton(ViewGroup form, int text) {
        Button button = new Button(activity);
        button.setText(text);
        form.addView(button);
        return button;
    }
}
