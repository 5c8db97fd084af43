/*
 * Tablet activity that hosts the kitchen article edition screen. It creates an inner
 * ArticleEditionActivity helper in getContentLayout, then forwards resume, pause, activity results
 * and back presses to it. The helper's main screen is an edition window: its leave callbacks
 * finish the host activity, a deletion also sets result code 144, and menu edition swaps the
 * current screen for a menu creation window. A second window subclass goes back to the previous
 * window on every kind of leave. The forwarding methods rely on getContentLayout having run first,
 * since that is where the helper is created.
 */
package fr.zalritia.airkitchen.tablet.articlesEdition;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.AKTabletActivity;
import fr.zalritia.airkitchencore.modele.article.AKArticle;
import fr.zalritia.airkitchencore.modele.article.AKArticleCategorie;
import fr.zalritia.commons.AbstractTabletActivity;
import fr.zalritia.commons.activities.MultiScreenActivity;
import fr.zalritia.commons.activities.ScreenActivity;
import fr.zalritia.commons.activities.article.creationEdition.ArticleEditionActivity;

public class AKMainArticleEditionActivity extends AKTabletActivity {

    /**
     * Created in getContentLayout; it is null before that, so the lifecycle forwards below assume
     * the layout already exists.
     */
    private ArticleEditionActivity articleEditionActivity;


    public static void createPlat(Activity activity, AKArticleCategorie cat){
        // Opens the shared edition activity, passing -1L and request code 132.
        ArticleEditionActivity.open(activity, -1L, 132);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.titre_creation_fiche_article);
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        articleEditionActivity = new AKArticleEditionActivity(this);
        return articleEditionActivity.getContentLayout(inflater, container);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The base activity resumes first, then the helper resumes with it; onPause below follows
        // the same order.
        articleEditionActivity.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        articleEditionActivity.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        articleEditionActivity.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean executeOnBackPressed() {
        // The helper's return value decides whether the back press counts as handled.
        return articleEditionActivity.onBackPressed();
    }

    private static class AKArticleEditionActivity extends ArticleEditionActivity<AKArticle> {

        public AKArticleEditionActivity(AbstractTabletActivity harmonyTabletActivity) {
            super(harmonyTabletActivity);
        }

        @Override
        protected ScreenActivity getMainScreen() {
            return new AKArticleEditionWindow(this, article, editionMode) {
                @Override
                protected void leaveAndSave(AKArticle akArticle) {
                    // Saving and leaving without a save both finish the activity without setting a
                    // result code.
                    AKArticleEditionActivity.this.activity.finish();
                }

                @Override
                protected void leaveNoSave() {
                    AKArticleEditionActivity.this.activity.finish();
                }

                @Override
                protected void leaveAndDelete() {
                    // Result code 144 lets the caller tell a deletion apart from the other two
                    // exits, which set no result.
                    AKArticleEditionActivity.this.activity.setResult(144);
                    AKArticleEditionActivity.this.activity.finish();
                }

                @Override
                protected void goToDeclinaisons(AKArticle akArticle) {
                }

                @Override
                protected void launchMenuEdition() {
                        // Menu creation replaces the current screen inside the same host activity
                        // and works on the article being edited.
                        setCurrentScreen(new MenuCreationWindow(AKArticleEditionActivity.this, article));
                }
            };
        }
    }

    /**
     * Edition window for use inside a multi-screen stack: save, cancel and delete all return to
     * the previous window rather than finishing the activity, and declinaisons and menu edition do
     * nothing.
     */
    private static class AKArticleChildEdition extends AKArticleEditionWindow {

        public AKArticleChildEdition(MultiScreenActivity activity, AKArticle article, boolean update) {
            super(activity, article, update);
        }

        @Override
        protected void leaveAndSave(AKArticle akArticle) {
            previousWindow();
        }

        @Override
        protected void leaveNoSave() {
            previousWindow();
        }

        @Override
        protected void leaveAndDelete() {
            previousWindow();
        }

        @Override
        protected void goToDeclinaisons(AKArticle akArticle) {

        }

        @Override
        protected void launchMenuEdition() {

        }
    }
}
