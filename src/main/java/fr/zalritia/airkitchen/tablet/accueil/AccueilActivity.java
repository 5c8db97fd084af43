/*
 * Builds the tablet home screen as a set of option tiles, each of which opens one ordering flow.
 * initListOptions decides which tiles exist from access rights and counter-sale settings, and
 * initLayoutOptions turns them into views. Both run when the layout is created and again on every
 * resume, so the tiles follow any change in those settings. Each tile's listener is an
 * LMOnClickListener built with its own Log_User element, with its action in onClickDone. The
 * screen also clears the current document on resume, shows a sale-end display when told a sale was
 * cancelled, and turns the back button into a disconnection prompt.
 */
package fr.zalritia.airkitchen.tablet.accueil;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.AKTabletActivity;
import fr.zalritia.airkitchen.tablet.commandes.CommandeActivity;
import fr.zalritia.airkitchen.tablet.tables.SalleEditionActivity;
import fr.zalritia.airkitchen.tablet.tables.TabletTableActivity;
import fr.zalritia.airkitchen.tablet.vente.VenteActivity;
import fr.zalritia.airkitchencore.AKActionAccess;
import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.airkitchencore.AKVariablesInstances;
import fr.zalritia.airkitchencore.modele.AKSalle;
import fr.zalritia.commons.afficheur.AfficheurManager;
import fr.zalritia.commons.popup.communication.MessagePopupNice;
import fr.zalritia.commons.ui.LMOnClickListener;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.logger.Log_User;
import fr.zalritia.core.printer.LMBDisplayerManager;
import fr.zalritia.core.profile.ProfileHolder;

import java.util.ArrayList;
import java.util.List;

public class AccueilActivity extends AKTabletActivity {

    /**
     * Intent extra read in onNewIntent; when it is true, the customer display is told that a sale
     * has ended.
     */
    public static final String KEY_VENTE_ANNULEE = "isVenteAnnulle";

    private LinearLayout layoutOptions;

    @Override
    public String getPageTitle() {
        return null;
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        // The welcome string is posted to the displayer each time the content layout is built.
        LMBDisplayerManager.getInstance().post(CommonsCore.getResourceString(this, R.string.welcome));
        ConstraintLayout contentLayout = (ConstraintLayout) inflater.inflate(R.layout.activity_ak_accueil, container, false);
        initContent(contentLayout);
        return contentLayout;
    }

    private void initContent(ConstraintLayout layout){
        layoutOptions = layout.findViewById(R.id.layout_options_accueil);
        showPitGetSolde();
        showAppIcon();
        initLayoutOptions();
    }

    private void initLayoutOptions(){
        List<ObjetOptionAccueil> listElem = initListOptions();
        // Old tiles are removed first because this also runs on each resume; without this step,
        // the tiles would be added again.
        layoutOptions.removeAllViews();
        for(ObjetOptionAccueil objetOptionAccueil : listElem){
            View v = getLayoutInflater().inflate(R.layout.element_option_accueil, layoutOptions, false);
            ImageView img = v.findViewById(R.id.img_option_accueil);
            TextView txtSousTitre = v.findViewById(R.id.txt_option_accueil_libelle);
            img.setImageDrawable(ContextCompat.getDrawable(this, objetOptionAccueil.getIdImage()));
            txtSousTitre.setText(objetOptionAccueil.getTxtSousTitre());
            // The content description comes from the label, lowercased with spaces turned into
            // underscores, so a label "Nouvelle vente" gives "nouvelle_vente".
            v.setContentDescription(objetOptionAccueil.getTxtSousTitre().toLowerCase().replace(" ", "_"));
            v.setOnClickListener(objetOptionAccueil.getClickListener());

            layoutOptions.addView(v);
        }
    }

    /**
     * The order of the checks sets the tile order: take-away, delivery, new sale, then place on
     * table. Each tile is added only when its right or setting is on, so the list may be empty and
     * leave the options area blank.
     */
    private List<ObjetOptionAccueil> initListOptions(){
        List<ObjetOptionAccueil> listElem = new ArrayList<>();
        if(AKActionAccess.getInstance().commandeAEmporter()){
            listElem.add(new ObjetOptionAccueil(R.drawable.illustration_commande_emporter, CommonsCore.getResourceString(this, R.string.label_commande_a_emporter), onClickCommandeEmporter));
        }
        if(AKActionAccess.getInstance().commandeALivrer()){
            listElem.add(new ObjetOptionAccueil(R.drawable.illustration_commande_livrer, CommonsCore.getResourceString(this, R.string.label_commande_a_livrer), onClickCommandeLivree));
        }
        // One new-sale tile covers both counter modes; it appears when either eat-in or take-away
        // counter sales are enabled.
        if(AKVariablesInstances.AK_VENTE_COMPTOIR_SUR_PLACE.get() || AKVariablesInstances.AK_VENTE_COMPTOIR_EMPORTER.get()){
            listElem.add(new ObjetOptionAccueil(R.drawable.illustration_nouvelle_vente, CommonsCore.getResourceString(this, R.string.new_vente), onClickNewVente));
        }
        if(AKActionAccess.getInstance().commandeATable()){
            listElem.add(new ObjetOptionAccueil(R.drawable.illustration_placer_table, CommonsCore.getResourceString(this, R.string.placer_sur_la_table), onPlacerTable));
        }
        return listElem;
    }

    /**
     * Fixed description of one home tile: a drawable resource, a label and a click action.
     */
    private class ObjetOptionAccueil{
        private final int idImage;
        private final String txtSousTitre;
        private final View.OnClickListener clickListener;

        ObjetOptionAccueil(int idImage, String txtSousTitre, View.OnClickListener clickListener){
            this.idImage = idImage;
            this.txtSousTitre = txtSousTitre;
            this.clickListener = clickListener;
        }

        int getIdImage(){
            return idImage;
        }

        String getTxtSousTitre(){
            return txtSousTitre;
        }

        View.OnClickListener getClickListener(){
            return clickListener;
        }
    }


    /**
     * Commande à emporter
     */
    private final View.OnClickListener onClickCommandeEmporter = new LMOnClickListener(Log_User.Element.ACCUEIL_AK_COMMANDE_A_EMPORTER) {
        @Override
        public void onClickDone(View v) {
            CommandeActivity.open(AccueilActivity.this, true);
        }
    };

    /**
     * Commande à livrer
     */
    private final View.OnClickListener onClickCommandeLivree = new LMOnClickListener(Log_User.Element.ACCUEIL_AK_COMMANDE_A_LIVRE) {
        @Override
        public void onClickDone(View v) {
            CommandeActivity.open(AccueilActivity.this, false);
        }
    };

    /**
     * Nouvelle vente
     */
    private final View.OnClickListener onClickNewVente = new LMOnClickListener(Log_User.Element.ACCUEIL_AK_NOUVELLE_VENTE) {
        @Override
        public void onClickDone(View v) {
            // The document type is set and the current document cleared before VenteActivity
            // starts, so the sale screen opens with no current document.
            AKDocHolder.getInstance().setCurrentDocType(AKDocHolder.AKDocType.vente);
            AKDocHolder.getInstance().clearCurrentDoc();
            Intent intent = new Intent(AccueilActivity.this, VenteActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Placer une commande sur une table
     */
    private final View.OnClickListener onPlacerTable = new LMOnClickListener(Log_User.Element.ACCUEIL_AK_PLACER_SUR_TABLE) {
        @Override
        public void onClickDone(View v) {
            // Only rooms with actif = 1 count. When there are none, the user gets a warning
            // instead of being sent to the table view.
            if(UIFront.getListOf(new LMBSimpleSelect<>(AKSalle.class, "actif = 1")).isEmpty()) {
                MessagePopupNice messagePopupNice = new MessagePopupNice(CommonsCore.getResourceString(AccueilActivity.this, R.string.empty_tables), CommonsCore.getResourceString(AccueilActivity.this, R.string.warning));
                messagePopupNice.setOnValidateListener(new MessagePopupNice.OnMessagePopupValidatedListener() {
                    @Override
                    public void onValidated() {
                        // For an LMB profile, validating the warning opens nothing. Otherwise a
                        // room named from the salle string is created and saved, and its key is
                        // passed as salle_selected to the room editor.
                        if (!ProfileHolder.isActiveProfileLMB()){
                            Intent intent = new Intent(getActivity(), SalleEditionActivity.class);
                            Bundle bundle = new Bundle();
                            AKSalle salle = AKSalle.createNewSalle(getActivity().getString(R.string.salle));
                            salle.save();
                            bundle.putLong("salle_selected", salle.getKeyValue());
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    }
                });
                messagePopupNice.show(AccueilActivity.this);
            } else {
                Intent intent = new Intent(AccueilActivity.this, TabletTableActivity.class);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the home screen drops the document in progress, then refreshes the sale
        // buttons, the tiles and the seller basket.
        AKDocHolder.getInstance().clearCurrentDoc();
        refreshVenteButtons();
        initLayoutOptions();
        showVendeurPanier();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The extra defaults to false, so an intent without it does nothing here.
        if (intent.getBooleanExtra(KEY_VENTE_ANNULEE, false)) {
            AfficheurManager.getINSTANCE().AfficherFinVente(this);
        }
    }

    /**
     * The empty body means a call to finish() leaves the home activity open.
     */
    @Override
    public void finish() {
    }

    @Override
    public boolean executeOnBackPressed() {
        // Back is logged as a home return click and turned into a request to disconnect from the
        // app.
        Log_User.logClick(Log_User.Element.ACCUEIL_RETOUR);
        askDeconnectionFromApp();
        return true;
    }

    @Override
    public boolean displayBoutonsVente() {
        return true;
    }
}
