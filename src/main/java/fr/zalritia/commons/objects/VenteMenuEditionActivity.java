/*
 * Builds, in code, a screen with one radio group per menu section and a validate button. On
 * validation it turns the checked button of each group into a composition entry, hands the menu's
 * composition and these entries to DocHolder, sets a result and finishes. Section content comes
 * from MenuObject, and the menu article is reloaded from the id that start puts in the intent.
 */
package fr.zalritia.commons.objects;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import fr.zalritia.commons.R;
import fr.zalritia.commons.ui.RCFragmentActivity;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.articles.compositions.ArticleComposition;
import fr.zalritia.core.model.document.ArticleCaracsCompositions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** The composition of a menu being sold: one article chosen per section. */
public abstract class VenteMenuEditionActivity extends RCFragmentActivity {

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT sends the result set by this screen back to the activity that
     * started the caller for a result, rather than to the caller itself.
     */
    public static void start(Class<? extends VenteMenuEditionActivity> clazz, Activity activity, LMBArticle article, boolean edition) {
        activity.startActivity(new Intent(activity, clazz).putExtra("id_article", article.getKeyValue()).putExtra("edition", edition)
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LMBArticle menu = UIFront.getById(LMBArticle.class, getIntent().getLongExtra("id_article", 0));
        LinearLayout sections = new LinearLayout(this);
        sections.setOrientation(LinearLayout.VERTICAL);
        List<RadioGroup> choix = new ArrayList<>();
        List<LMBArticle> articles = new ArrayList<>();
        for (MenuObject.AKMenuSection section : new MenuObject(this, menu).sections) {
            TextView titre = new TextView(this);
            titre.setText(section.libelle);
            sections.addView(titre);
            RadioGroup group = new RadioGroup(this);
            for (LMBArticle article : section.articles) {
                RadioButton button = new RadioButton(this);
                // Ids run from 1 across all groups and equal the article's position in articles
                // plus one, so the click handler maps a checked id back by subtracting one.
                // Example: a first section with 2 articles gets ids 1 and 2, and a second with 3
                // gets 3, 4 and 5; checking the second of these gives id 4, so articles.get(3).
                button.setId(articles.size() + 1);
                button.setText(article.getLibelle());
                articles.add(article);
                group.addView(button);
            }
            // Every section holds at least one article, since MenuObject only creates a section
            // when adding one, so child 0 exists. Preselecting it means each group has a checked
            // id when the user validates.
            group.check(group.getChildAt(0).getId());
            choix.add(group);
            sections.addView(group);
        }
        Button valider = new Button(this);
        valider.setText(R.string.shell_valider);
        valider.setOnClickListener(v -> {
            List<ArticleCaracsCompositions> contenu = new ArrayList<>();
            // Entries follow section order, one per group.
            for (RadioGroup group : choix) {
                contenu.add(new ArticleCaracsCompositions(articles.get(group.getCheckedRadioButtonId() - 1), new ArrayList<>(), new ArrayList<>(), -1, BigDecimal.ZERO));
            }
            DocHolder.getInstance().addMenuAndContent(UIFront.getById(ArticleComposition.class, menu.getIdArticleComposition()), contenu);
            setResult(224);
            finish();
        });
        sections.addView(valider);
        setContentView(sections);
    }
}
