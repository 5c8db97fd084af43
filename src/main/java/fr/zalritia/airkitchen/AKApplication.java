/*
 * Runs once per process, before any screen, to set up the shared core for this app. It hands the
 * core the application context and opens the database, then installs the app's access rules and
 * document holder. It registers one factory per synchronised message type and plugs the app's own
 * print block, sales synthesis and activity classes into static hooks of the shared screens. Later
 * screens read these singletons and hooks, so they must not be used before this method has
 * returned.
 */
package fr.zalritia.airkitchen;

import android.app.Application;

import fr.zalritia.airkitchen.tablet.accueil.AccueilActivity;
import fr.zalritia.airkitchen.tablet.articlesEdition.AKMainArticleEditionActivity;
import fr.zalritia.airkitchen.tablet.encaissement.AKPrintBloc;
import fr.zalritia.airkitchen.tablet.encaissement.PartageNoteActivity;
import fr.zalritia.airkitchencore.AKActionAccess_Bridge;
import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.airkitchencore.akFactory.AKTableFactory;
import fr.zalritia.airkitchencore.wrappers.AKSyntheseVentesWrapper;
import fr.zalritia.commons.activities.article.creationEdition.ArticleEditionActivity;
import fr.zalritia.commons.activities.encaissement.displayDatas.PrintBloc;
import fr.zalritia.commons.activities.statistiques.StatistiquesFragment;
import fr.zalritia.core.ActionAccess;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.appBridge.ActivityBridge;
import fr.zalritia.core.connecteurs.esb2.factory.FactoryUtils;
import fr.zalritia.core.connecteurs.esb2.factory.RowFactory;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.holder.DocHolder;

/** Wires the app once at start-up: context, database, access rules, holders, factories. */
public class AKApplication extends Application {
    /**
     * Key under which the table message factory is registered; it is public so other code can use
     * the same key.
     */
    public static final String MESSAGE_TYPE_TABLE = "table";

    @Override
    public void onCreate() {
        super.onCreate();
        CommonsCore.setContext(this);
        QueryExecutor.open(this);
        ActionAccess.setInstance(new AKActionAccess_Bridge());
        DocHolder.setInstance(new AKDocHolder());
        FactoryUtils.registerFactory(MESSAGE_TYPE_TABLE, new AKTableFactory());
        // Each row is message type, table name, key column. Messages of type "article" build rows
        // of table articles keyed by id_article, while the link tables article_zone and
        // vendeur_permission are keyed by SQLite's implicit rowid. Together with "table" this
        // registers ten factories.
        String[][] rows = {{"salle", "salles", "id_salle"}, {"categorie", "articles_categories", "id_article_categorie"},
                {"article", "articles", "id_article"}, {"vendeur", "vendeurs", "id_vendeur"}, {"imprimante", "imprimantes", "id_imprimante"},
                {"zone", "preparations_zones", "id_preparation_zone"}, {"article_zone", "articles_zones", "rowid"},
                {"client", "clients", "id_client"}, {"vendeur_permission", "vendeurs_permissions", "rowid"}};
        for (String[] row : rows) {
            FactoryUtils.registerFactory(row[0], new RowFactory(row[1], row[2]));
        }
        // Static hooks called by shared code: the print blocks and sales syntheses it builds
        // become the AK variants through these constructor references.
        PrintBloc.factory = AKPrintBloc::new;
        StatistiquesFragment.synthese = AKSyntheseVentesWrapper::new;
        // From here on, shared screens that ask the bridge for the note-sharing or home screen get
        // these app classes.
        ActivityBridge.getInstance().setPartageNoteActivityClass(PartageNoteActivity.class);
        ActivityBridge.getInstance().setAccueilActivityClass(AccueilActivity.class);
        ArticleEditionActivity.activityClass = AKMainArticleEditionActivity.class;
    }
}
