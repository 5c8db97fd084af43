package fr.zalritia.airkitchen.tablet.catalogue;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.AKTabletActivity;

/** Hosts the sheet of article "id_article"; its result goes to the sale screen that opened it. */
public class AKFicheArticleActivity extends AKTabletActivity {

    public static void open(Activity activity, long idArticle) {
        activity.startActivityForResult(new Intent(activity, AKFicheArticleActivity.class).putExtra("id_article", idArticle), 224);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.vente);
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        showBackButton();
        return new AKFicheArticle(this).createView(inflater, container);
    }

    @Override
    protected Class getPreviousClassActivity() {
        return null;
    }
}
