/*
 * Builds the kitchen-specific option lines on an article edition form and keeps two of them in
 * step with the article's category. initArticleEditionLines picks which lines to add from the
 * license, the feature flags and the active profile. The preparation zone and preparation order
 * spinners are kept in fields so that manageEvent, on a category change, can move their selections
 * to the category's values. Each spinner writes the chosen value back into the article through its
 * save method. A field stays null when its line is not generated, so every later use checks it
 * first.
 */
package fr.zalritia.airkitchen.tablet.articlesEdition;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchencore.modele.AKPreparationZone;
import fr.zalritia.airkitchencore.modele.article.AKArticle;
import fr.zalritia.airkitchencore.modele.article.AKArticleCategorie;
import fr.zalritia.airkitchencore.ui.NiveauOrdreService;
import fr.zalritia.commons.activities.article.creationEdition.ArticleEditionWindow;
import fr.zalritia.commons.activities.article.creationEdition.ArticleOptionsBloc;
import fr.zalritia.commons.graphics.view.fillField.DummyField;
import fr.zalritia.commons.graphics.view.fillField.SpinnerFillFieldLine;
import fr.zalritia.commons.graphics.view.fillFieldStyle.LINE_STYLE;
import fr.zalritia.commons.ui.LMOnClickListener;
import fr.zalritia.core.RoverCashLicense;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.logger.Log_User;
import fr.zalritia.core.model.licencesFonctionnalites.Fonctionnalites;
import fr.zalritia.core.profile.ProfileHolder;
import fr.zalritia.core.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AKArticleOptionsBloc extends ArticleOptionsBloc<AKArticle> {
    /**
     * Stays null unless generateOrdrePreparationField ran, which needs the ordrePreparation
     * feature flag and a non-menu article.
     */
    private SpinnerFillFieldLine ordrePreparationField;
    /**
     * Stays null when the license does not handle preparation zones or when fewer than two zones
     * exist.
     */
    private SpinnerFillFieldLine zonePreparationField;

    public AKArticleOptionsBloc(final AKArticle article, ArticleEditionWindow.ArticleEvent event, final boolean edition) {
        super(article, event, edition);
    }

    @Override
    protected void initArticleEditionLines() {
        // A menu gets no preparation order line, and it gets a menu edit button in place of the
        // custom caracs toggle.
        boolean isMenuComposition = AKArticle.isMenu(article.getKeyValue());
        if(RoverCashLicense.getInstance().hasToHandle(RoverCashLicense.Cas.ZONE_DE_PREPARATION)){
            generateZonePreparationField();
        }
        if(Fonctionnalites.catalogue.ordrePreparation.get() && !isMenuComposition) {
            generateOrdrePreparationField();
        }
        // Under the LMB profile none of the caracs, stock, menu button or custom caracs lines are
        // added; only the zone and order lines can appear.
        if(!ProfileHolder.isActiveProfileLMB()) {
            generateCaracsSpinner();
            generateStockToggle();
            if(isMenuComposition) {
                generateMenuBouton();
            }else if(editionMode) {
                generateOptionsPreparationToggle(activity.getString(R.string.create_article_carac_perso), Log_User.Element.FICHE_ARTICLE_GESTION_CARACS_PERSO, article.getLibelle());
            }
        }
    }

    private void generateMenuBouton() {
        // The line only holds a button that posts a navigation event, so save has no value to
        // store and does nothing.
        this.addFieldFillLine(new DummyField(null){
            @Override
            protected View initField(LayoutInflater inflater, ViewGroup parent) {
                View v = inflater.inflate(R.layout.dummy_button_edit_menu, parent, false);
                TextView txt = v.findViewById(R.id.edt_text);
                txt.setText(activity.getString(R.string.create_article_editer_menu));
                DisplayUtils.addRippleEffect(txt);
                txt.setOnClickListener(new LMOnClickListener(Log_User.Element.FICHE_ARTICLE_EDITER_MENU) {
                    @Override
                    public void onClickDone(View v) {
                        // Sends GO_EDIT_MENU with no payload on the article event bus; the window
                        // listening to that bus does the actual switch.
                        articleEvent.postEvent(ArticleEditionWindow.Codes.GO_EDIT_MENU, null);
                    }
                });
                return v;
            }

            @Override
            public void save(Object object) {

            }
        });
    }

    @Override
    public void manageEvent(final ArticleEditionWindow.Codes code, final Object o) {
        // Only category changes are handled; a payload that is not an AKArticleCategorie is caught
        // and ignored, and every other code is dropped.
        if(code == ArticleEditionWindow.Codes.CODE_CATEG){
            try{
                AKArticleCategorie akArticleCategorie = (AKArticleCategorie) o;
                onCategChanged(akArticleCategorie);
            } catch (ClassCastException ignored) {

            }
        }
    }

    private void onCategChanged(AKArticleCategorie cat){
        // An order of -1 means the category sets none, so the current selection is kept. Levels
        // are built as 0 to 10 in order, so a level also matches its position; for example, order
        // 4 selects the fifth entry.
        if(cat.getOrdrePreparation() != -1 && ordrePreparationField != null){
            ordrePreparationField.setSelection(cat.getOrdrePreparation());
        }
        AKPreparationZone zone = cat.getZonePreparation();
        // A missing or inactive zone leaves the current zone selection as it is.
        if(zone != null && zone.isActive() && zonePreparationField != null){
            zonePreparationField.setSelection(zone.getOrdre());
        }
    }

    private void generateZonePreparationField() {
        List<AKPreparationZone> zones = new ArrayList<>();
        // Placeholder entry labelled "select" with key 0, always placed first so the spinner can
        // show no chosen zone.
        AKPreparationZone zone = new AKPreparationZone();
        zone.setLib(activity.getString(R.string.select));
        zone.setKeyValue(0L);
        zones.add(zone);
        List<AKPreparationZone> otherZones = AKPreparationZone.getZonesByOrdre();
        // The spinner is only created when more than one zone is returned; with one zone or none,
        // no zone line is added.
        if(otherZones.size() > 1){
            zones.addAll(otherZones);
            List<Long> articleZones = article.getIdZones();
            // Only the first of the article's zone ids is preselected; an article without zones
            // starts with a null selection.
            AKPreparationZone selected = articleZones.isEmpty() ? null : UIFront.getById(AKPreparationZone.class, articleZones.get(0));
            zonePreparationField = new SpinnerFillFieldLine.ArticleEdition<AKPreparationZone>(activity.getString(R.string.zone_de_preparation), LINE_STYLE.ARTICLE_EDITION, zones, selected, Log_User.Element.FICHE_ARTICLE_ZONE_PREPARATION) {
                @Override
                public void save(AKPreparationZone o) {
                    if(o != null){
                        // Replaces the whole zone list with the single chosen id; picking the
                        // placeholder stores its key 0, and a null choice leaves the list
                        // unchanged.
                        article.setIdZones(Arrays.asList(new Long[]{o.getKeyValue()}));
                    }
                }

                @Override
                public boolean checkValue(AKPreparationZone value) {
                    return true;
                }
            };
            addFieldFillLine(zonePreparationField);
        }
    }

    private void generateOrdrePreparationField() {
        List<NiveauOrdreService> values = new ArrayList<>();
        int currentValue = article.getOrdrePreparation();
        NiveauOrdreService niveauOrdreService = null;
        // Builds eleven levels, 0 through 10; an article order of 3 preselects the fourth entry,
        // while an order outside 0..10 leaves the preselection null.
        for (int i = 0; i <= 10; i++){
            NiveauOrdreService obj = new NiveauOrdreService(i);
            values.add(obj);
            if(i == currentValue){
                niveauOrdreService = obj;
            }
        }

        ordrePreparationField = new SpinnerFillFieldLine.ArticleEdition<NiveauOrdreService>(activity.getString(R.string.ordre_de_service), LINE_STYLE.ARTICLE_EDITION,  values, niveauOrdreService, Log_User.Element.FICHE_ARTICLE_ORDRE_SERVICE) {

            @Override
            public void save(NiveauOrdreService o) {
                article.setOrdrePreparation(o.getNiveau());
            }

            @Override
            protected void initOtherContent() {
                super.initOtherContent();
                // Applies the article's stored order again once the base content has been built,
                // through the same field reference.
                ordrePreparationField.setSelection(article.getOrdrePreparation());
            }

            @Override
            public boolean checkValue(NiveauOrdreService value) {
                return true;
            }
        };
        addFieldFillLine(ordrePreparationField);
    }
}
