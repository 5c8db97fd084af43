/*
 * Kitchen version of the article detail sheet. On top of the base sheet it adds a preparation
 * section showing the order and zones when that feature is on, an HTML composition list for menu
 * articles, and a two-sided dine-in or takeaway price selector. The selector keeps its chosen side
 * across redisplays, and getSelectedTarif reads the same side to pick the tariff. When adding the
 * article to a document reports a menu, a simple menu is added directly with all its components,
 * while any other menu opens the menu edition screen.
 */
package fr.zalritia.airkitchen.tablet.catalogue;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import fr.zalritia.airkitchen.AKOnResultAddDocLine;
import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.catalogue.popup.AKVenteMenuEditionActivity;
import fr.zalritia.airkitchencore.modele.article.AKArticle;
import fr.zalritia.airkitchencore.modele.vente.AKVente;
import fr.zalritia.commons.Appium;
import fr.zalritia.commons.activities.article.FicheArticle;
import fr.zalritia.commons.graphics.componants.ExpandableItem;
import fr.zalritia.commons.graphics.typeface.HorizontalSelectorCompoundView;
import fr.zalritia.commons.objects.MenuObject;
import fr.zalritia.commons.objects.VenteMenuEditionActivity;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.config.MappingManager;
import fr.zalritia.core.config.variable.definition.RoverCashVariable;
import fr.zalritia.core.config.variable.instance.RoverCashVariableInstance;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.logger.Log_Dev;
import fr.zalritia.core.model.MetaFilter.LMBCategArticle;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.articles.LMBTarifs;
import fr.zalritia.core.model.articles.compositions.ArticleComposition;
import fr.zalritia.core.model.caracteristique.ArticleCarac;
import fr.zalritia.core.model.document.ArticleCaracsCompositions;
import fr.zalritia.core.model.document.LMBDocLineWithCarac;
import fr.zalritia.core.model.document.OnResultAddDocLine;
import fr.zalritia.core.model.licencesFonctionnalites.Fonctionnalites;
import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AKFicheArticle extends FicheArticle {

    AKFicheArticle(FragmentActivity activity) {
        super(activity);
    }

    @Override
    protected void initMainInfos() {
        super.initMainInfos();
        // The preparation section depends on the preparation catalogue flag; initMenu always runs
        // but returns at once for articles that are not menus.
        if(Fonctionnalites.catalogue.preparation.get()) {
            addViewToContainer(getPreparationView());
        }
        initMenu();
    }

    /**
     * Opens the kitchen detail sheet for the given article, looked up by its key.
     */
    protected void openFicheArticle(LMBArticle article) {
        AKFicheArticleActivity.open(activity, article.getKeyValue());
    }

    private View getPreparationView() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.fiche_article_activity_preparation_article, null, false);

        TextView txtOrdrePreparation = v.findViewById(R.id.txt_ordre_preparation);
        TextView txtLibelleZone = v.findViewById(R.id.txt_libelle_zone_preparation);
        TextView txtZone = v.findViewById(R.id.txt_zone_preparation);


        // The article's preparation order is turned into a string and placed in the
        // ordre_de_preparation resource text.
        txtOrdrePreparation.setText(CommonsCore.getResourceString(activity, R.string.ordre_de_preparation, GetterUtil.getString(article.getOrdrePreparation())));

        String nomMagasin = MappingManager.getInstance().getVariableValue(RoverCashVariableInstance.MAGASIN_REF_INTERNE);
        // A null, empty or literal "null" store reference all fall back to the plain label;
        // otherwise the reference is shown in the label.
        if (nomMagasin == null || nomMagasin.isEmpty() || nomMagasin.equals("null")) {
            txtLibelleZone.setText(CommonsCore.getResourceString(activity, R.string.zone_de_preparation_deux_points));
        } else {
            txtLibelleZone.setText(CommonsCore.getResourceString(activity, R.string.zone_de_preparation_pour, MappingManager.getInstance().getVariableValue(RoverCashVariableInstance.MAGASIN_REF_INTERNE)));
        }
        if(!article.getIdZones().isEmpty()){
            // The id list's toString "[3, 7]" becomes "(3, 7)" to form the IN clause, and the
            // matching zone labels are joined with ", ".
            txtZone.setText(StringUtils.join(QueryExecutor.rawSelectValues("SELECT lib FROM preparations_zones WHERE id_preparation_zone IN " + article.getIdZones().toString().replace("[", "(").replace("]", ")")), ", "));
        }else{
            txtZone.setText(CommonsCore.getResourceString(activity, R.string.no_one));
        }

        Appium.setId(v, Appium.AppiumId.ARTICLE_FICHE_AVIS);

        // The section is wrapped in a collapsible item titled with the preparation string.
        ExpandableItem expandableItem = new ExpandableItem(activity.getLayoutInflater(), activity.getResources().getString(R.string.preparation), v);
        return expandableItem.createView();
    }

    private void initMenu() {
        if(!AKArticle.isMenu(article.getKeyValue())){
            return;
        }

        MenuObject menuObject;
        // If the menu object cannot be built, the sheet simply shows no composition block.
        try{
            menuObject = new MenuObject(activity, article);
        }  catch (Exception e){
            return;
        }

        StringBuilder sb = new StringBuilder();

        for (MenuObject.AKMenuSection section : menuObject.sections) {
            // Four &nbsp; make one indent level: sections get one level, components and categories
            // get two. Html.fromHtml would collapse plain spaces.
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");
            sb.append("<b>").append(section.libelle).append("</b>").append("<br/>");
            for (LMBArticle composant : section.articles) {
                // Archived components are left out of the list.
                if(composant.isArchived())
                    continue;

                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;").append("&nbsp;&nbsp;&nbsp;&nbsp;").append(composant.getLibelle());
                BigDecimal plusValue = menuObject.getPlusValue(composant.getKeyValue());
                // A surcharge is shown only when it differs from zero, as "(+price)" after four
                // more spaces.
                if(!RoverCashVariable.BigDecimalUtils.equals(BigDecimal.ZERO, plusValue)) {
                    sb.append("&nbsp;&nbsp;&nbsp;&nbsp;").append("(+")
                            .append(LMBPriceDisplay.getDisplayablePriceWithDevise(plusValue))
                            .append(")");
                }
                sb.append("<br/>");
            }
            // Category entries come after the section's articles, each at the same two-level
            // indent and formatted through categ_name.
            for (LMBCategArticle categ : section.categories) {
                sb.append("&nbsp;&nbsp;&nbsp;&nbsp;").append("&nbsp;&nbsp;&nbsp;&nbsp;").append(CommonsCore.getResourceString(activity, R.string.categ_name, categ.getLibelle(activity))).append("<br/>");
            }

            // Adds an empty line between sections.
            sb.append("<br/>");
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.fiche_article_activity_composition, null);
        TextView txtComposition = v.findViewById(R.id.txt_composition);
        // Html.fromHtml turns the built markup into styled text, giving bold section titles and
        // real line breaks.
        txtComposition.setText(Html.fromHtml(sb.toString()));
        addViewToContainer(v);
    }

    @Override
    protected List<ArticleCarac> getCaracsForCaracteristiqueBloc() {
        return article.getArticleCaracs(false);
    }

    @Override
    protected OnResultAddDocLine getOnResultAddDocLine(BigDecimal qty) {
        return new AKFicheArticleOnResultAddDocLine(qty);
    }

    /**
     * Affiche les tarifs en multi
     */
    @Override
    protected void displayMultiTarifs(BigDecimal quantity, List<LMBTarifs> tarifs) {
        // 0 stands for the left side (dine-in), 1 for the right side (takeaway).
        int positionRight = 0;

        // The first call finds the selector in the layout; later calls keep the side the user
        // chose, so redisplaying for a new quantity with takeaway selected still shows the
        // takeaway price.
        if (selectorTarifs == null) {
            selectorTarifs = mainLayout.findViewById(R.id.selector_tarif);
        }else{
            if(selectorTarifs.isRightSelectorSelected()) {
                positionRight = 1;
            }
        }

        selectorTarifs.setSelectorsText(CommonsCore.getResourceString(activity, R.string.sur_place), CommonsCore.getResourceString(activity, R.string.emporte));

        if(positionRight != 0){
            setPriceForTarif(AKVente.TypeVente.aEmporter.getIdTarif(), quantity);
            selectorTarifs.selectRightSelector();
        }else{
            setPriceForTarif(AKVente.TypeVente.surPlace.getIdTarif(), quantity);
            selectorTarifs.selectLeftSelector();
        }

        selectorTarifs.setVisibility(View.VISIBLE);

        // Each switch recomputes the price for the new side, using the quantity captured when this
        // listener was set.
        selectorTarifs.setOnSelectorChangedListener((leftSelected, rightSelected) -> {
            AKVente.TypeVente typeVente = (leftSelected ? AKVente.TypeVente.surPlace : AKVente.TypeVente.aEmporter);
            setPriceForTarif(typeVente.getIdTarif(), quantity);
        });
    }

    @Override
    protected long getSelectedTarif() {
        // Must match the side mapping used in displayMultiTarifs: right is takeaway, left is
        // dine-in. It needs selectorTarifs to be set, so displayMultiTarifs must have run first.
        return (selectorTarifs.isRightSelectorSelected() ? AKVente.TypeVente.aEmporter : AKVente.TypeVente.surPlace).getIdTarif();
    }

    private class AKFicheArticleOnResultAddDocLine extends FicheArticleOnResultAddDocLine {

        public AKFicheArticleOnResultAddDocLine(BigDecimal qty) {
            super(qty);
        }

        @Override
        public boolean NOT_ADDED_IS_MENU(LMBDocLineWithCarac doc) {
            Log_Dev.vente.d(AKOnResultAddDocLine.class, "NOT_ADDED_IS_MENU", "Article " + article.getLibelle() + " est un menu");
            ArticleComposition articleComposition = UIFront.getById(ArticleComposition.class, doc.getArticle().getIdArticleComposition());
            // A simple menu is added at once, with each component wrapped with empty lists, -1 and
            // a zero amount, in a single addMenuAndContent call; any other menu opens the menu
            // edition activity on the UI thread.
            if(articleComposition.isMenuSimple()){
                List<LMBArticle> contenus = articleComposition.getAllArticlesComposants();
                List<ArticleCaracsCompositions> acc = new ArrayList<>();
                for (LMBArticle contenu : contenus) {
                    acc.add(new ArticleCaracsCompositions(contenu, new ArrayList<>(), new ArrayList<>(), -1, BigDecimal.ZERO));
                }
                DocHolder.getInstance().addMenuAndContent(articleComposition, acc);
                onArticleAddedOrUpdated(qty, "NOT_ADDED_IS_MENU");
            }else {
                activity.runOnUiThread(() -> VenteMenuEditionActivity.start(AKVenteMenuEditionActivity.class, activity, article, false));
            }
            // In both branches, unless a serial is requested, the sheet closes with result code
            // 224. The method always returns false.
            if (!askSerial) {
                activity.setResult(224);
                activity.finish();
            }
            return false;
        }
    }
}
