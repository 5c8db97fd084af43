/*
 * Shows an article sheet with an edit button. open starts this screen for result with request code
 * 224. When the editor, opened with code 132, returns, this screen finishes, so the result goes
 * back to the screen that called open.
 */
package fr.zalritia.airkitchen.tablet.catalogue;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.AKTabletActivity;
import fr.zalritia.commons.activities.article.creationEdition.ArticleEditionActivity;

/** Hosts the sheet of article "id_article"; its result goes to the sale screen that opened it. */
public class AKFicheArticleActivity extends AKTabletActivity {

    public static void open(Activity activity, long idArticle) {
        // The article id travels in the id_article extra; a missing extra reads as 0 when the edit
        // button uses it.
        activity.startActivityForResult(new Intent(activity, AKFicheArticleActivity.class).putExtra("id_article", idArticle), 224);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.vente);
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        showBackButton();
        View sheet = new AKFicheArticle(this).createView(inflater, container);
        Button edit = new Button(this);
        edit.setText(R.string.edit);
        edit.setOnClickListener(v -> ArticleEditionActivity.open(this, getIntent().getLongExtra("id_article", 0), 132));
        ((ViewGroup) sheet.findViewById(R.id.fiche_container)).addView(edit);
        return sheet;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes whatever result code the editor returned.
        if (requestCode == 132) {
            finish();
        }
    }

    @Override
    protected Class getPreviousClassActivity() {
        return null;
    }
}
