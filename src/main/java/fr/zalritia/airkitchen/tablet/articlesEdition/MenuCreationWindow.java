/*
 * Edits which articles make up a menu. It reads the menu's current content from
 * articles_compositions_contenu and shows one checkbox per non-archived article that is not itself
 * a composition. On save it replaces the stored content with the checked articles and goes back to
 * the previous window.
 */
package fr.zalritia.airkitchen.tablet.articlesEdition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchencore.modele.article.AKArticle;
import fr.zalritia.commons.activities.MultiScreenActivity;
import fr.zalritia.commons.activities.ScreenActivity;
import fr.zalritia.core.database.QueryExecutor;

import java.util.HashMap;
import java.util.List;

/** A menu's composition: the catalogue's articles, checked when the menu holds them. */
public class MenuCreationWindow extends ScreenActivity {
    private final AKArticle article;

    public MenuCreationWindow(MultiScreenActivity activity, AKArticle article) {
        super(activity);
        this.article = article;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        // The composition id is passed as text to every query.
        String composition = String.valueOf(article.getIdArticleComposition());
        List<Long> contenu = QueryExecutor.rawSelectLongs("SELECT id_article FROM articles_compositions_contenu WHERE id_article_composition = ?", composition);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        for (HashMap<String, Object> row : QueryExecutor.rawSelect(
                "SELECT id_article, lib FROM articles WHERE archive = 0 AND IFNULL(id_article_composition, 0) = 0 ORDER BY lib")) {
            CheckBox check = new CheckBox(activity);
            check.setText(String.valueOf(row.get("lib")));
            // The tag keeps the article id for the save step and for the checked test.
            check.setTag(row.get("id_article"));
            check.setChecked(contenu.contains(check.getTag()));
            list.addView(check);
        }
        Button enregistrer = new Button(activity);
        enregistrer.setText(R.string.enregistrer);
        enregistrer.setOnClickListener(v -> {
            // Deleting first, then inserting only checked rows, replaces the whole content, so
            // unchecked articles are dropped.
            QueryExecutor.rawQuery("DELETE FROM articles_compositions_contenu WHERE id_article_composition = ?", composition);
            // Starts at 1 because the save button is inserted at index 0 below: with three
            // articles, children 1 to 3 are the checkboxes.
            for (int i = 1; i < list.getChildCount(); i++) {
                if (((CheckBox) list.getChildAt(i)).isChecked()) {
                    QueryExecutor.rawQuery("INSERT INTO articles_compositions_contenu (id_article_composition, id_article) VALUES (?, ?)",
                            composition, list.getChildAt(i).getTag());
                }
            }
            previousWindow();
        });
        // At index 0 the button stays at the top of the scrolling list.
        list.addView(enregistrer, 0);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        return scroll;
    }
}
