/*
 * Loads the article a concrete editor works on while the host screen is built. The intent's
 * "id_article" selects an existing row, and -1, which is also the default when the extra is
 * absent, gives a new instance. The article's class is taken from the subclass's generic argument,
 * and open() starts whatever class activityClass holds.
 */
package fr.zalritia.commons.activities.article.creationEdition;

import android.app.Activity;
import android.content.Intent;

import fr.zalritia.commons.AbstractTabletActivity;
import fr.zalritia.commons.activities.MultiScreenActivity;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.model.articles.LMBArticle;

import java.lang.reflect.ParameterizedType;

/** The article editor on article "id_article" of its intent, a new one for -1. */
public abstract class ArticleEditionActivity<T extends LMBArticle> extends MultiScreenActivity {
    /**
     * Must be set before open() is called, because open() uses it as the intent's target class.
     */
    public static Class<? extends Activity> activityClass;
    protected final T article;
    protected final boolean editionMode;

    public static void open(Activity activity, long idArticle, int requestCode) {
        activity.startActivityForResult(new Intent(activity, activityClass).putExtra("id_article", idArticle), requestCode);
    }

    protected ArticleEditionActivity(AbstractTabletActivity activity) {
        super(activity);
        long idArticle = activity.getIntent().getLongExtra("id_article", -1);
        // Reads T from the direct superclass, so the concrete class must extend
        // ArticleEditionActivity itself with a concrete type argument, or this cast fails.
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        editionMode = idArticle != -1;
        article = editionMode ? UIFront.getById(type, idArticle) : UIFront.newInstance(type);
    }
}
