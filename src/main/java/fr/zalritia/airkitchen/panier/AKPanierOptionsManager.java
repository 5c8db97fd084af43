/*
 * Supplies abstract option entries for the basket's option menu, each a static nested class built
 * on a shared option base (OptionLine.Click, OptionLine.Expand or a PanierOptionsManager option).
 * Visibility is decided in mustBeDisplayed from access rights, licence features and the current
 * document held by the AKDocHolder and DocHolder singletons. Labels that depend on state are
 * computed once in the constructor and again through getTitle. Each action does its checks or
 * dialogs here and then calls an abstract hook (refresh, navigation, price display) that the
 * concrete subclass implements. The price option also reads and writes the HIDE_TARIFS_PANIER
 * variable through MappingManager.
 */
package fr.zalritia.airkitchen.panier;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.tables.transfert.TransfertTableActivity;
import fr.zalritia.airkitchencore.AKActionAccess_Bridge;
import fr.zalritia.airkitchencore.AKActions_Bridge;
import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.airkitchencore.AKVariablesInstances;
import fr.zalritia.airkitchencore.clientServeur.AKAction_Core;
import fr.zalritia.airkitchencore.modele.AKSalle;
import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.ui.AKListeTableSelecteur;
import fr.zalritia.airkitchencore.util.TablesUtil;
import fr.zalritia.commons.PermissionsManager;
import fr.zalritia.commons.activities.panier.OptionLine;
import fr.zalritia.commons.activities.panier.PanierOptionsManager;
import fr.zalritia.commons.popup.communication.MessagePopupNice;
import fr.zalritia.commons.popup.communication.RCToast;
import fr.zalritia.commons.popup.print.MultiPrintingPopup;
import fr.zalritia.core.ActionAccess;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.config.MappingManager;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.logger.Log_User;
import fr.zalritia.core.model.LMBVendeur;
import fr.zalritia.core.model.document.LMBBonPreparation;
import fr.zalritia.core.model.document.LMBCommande;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.model.licencesFonctionnalites.Fonctionnalites;
import fr.zalritia.core.model.licencesFonctionnalites.LMBLicencesFonctionnalites;
import fr.zalritia.core.printer.utils.MultiPrintingLine;

import java.math.BigDecimal;
import java.util.List;

/**
 * Holds no state of its own; it only groups the nested option classes, which are static so they
 * can be subclassed without an outer instance.
 */
public class AKPanierOptionsManager {

    public static abstract class OptionTransformDevis extends PanierOptionsManager.OptionTransformDevis{
        @Override
        public boolean mustBeDisplayed() {
            // All five conditions must hold, so the option is hidden outside tablet mode and for a
            // document that already has related documents.
            return CommonsCore.isTabMode()
                    && ActionAccess.getInstance().manageDevis()
                    && VendeurHolder.getCurrentVendeur().canAdminEnregistrerDevisClient()
                    && DocHolder.getInstance().isVente()
                    && !DocHolder.getInstance().hasRelatedDocs();
        }
    }

    public static abstract class OptionPlacerTable extends OptionLine.Click{
        public OptionPlacerTable() {
            // The title is chosen from the table id: an id above 0 means a table is already
            // assigned, giving the "change table" label, while 0 gives "place table"; getTitle
            // applies the same test so the label can follow later changes.
            super(R.color.ak_dark_purple, (AKDocHolder.getInstance().getIdTable() > 0) ? R.string.vente_changer_table : R.string.vente_placer_table, Log_User.Element.VENTE_OPTION_AK_CHANGER_TABLE);
            setRefreshTitle();
        }

        @Override
        protected int getTitle() {
            return (AKDocHolder.getInstance().getIdTable() > 0) ? R.string.vente_changer_table : R.string.vente_placer_table;
        }

        @Override
        protected void onClick(Activity context) {
            // The click first looks for active rooms; with none, a warning popup is shown and
            // onPlacerTable is never called.
            if (UIFront.getListOf(new LMBSimpleSelect<>(AKSalle.class, "actif = 1")).isEmpty())
                new MessagePopupNice(CommonsCore.getResourceString(context, R.string.empty_tables), CommonsCore.getResourceString(context, R.string.warning)).show(context);
            else
                onPlacerTable();
        }

        protected abstract void onPlacerTable();

        @Override
        public boolean mustBeDisplayed() {
            // Shown only while no table is assigned (id 0), so once a table is set this entry
            // disappears and OptionChangerTable is the one used.
            return AKActionAccess_Bridge.getInstance().commandeATable() && AKDocHolder.getInstance().getIdTable() == 0;
        }

        @Override
        public String getDescriptionName() {
            return "place_table";
        }
    }

    public static abstract class OptionTransfererTable extends OptionLine.Click{
        public OptionTransfererTable() {
            super(R.color.ak_purple, R.string.vente_transferer_vers_autre_commande, Log_User.Element.VENTE_OPTION_AK_TRANSFERER_COMMANDE);
        }
        @Override
        protected void onClick(Activity context) {
            // refreshPanier is called as soon as open returns, not from a result of the transfer
            // screen.
            TransfertTableActivity.open(context);
            refreshPanier();
        }

        protected abstract void refreshPanier();

        @Override
        public boolean mustBeDisplayed() {
            // Visibility rests on the transfer right alone, with no check on the current document.
            return AKActionAccess_Bridge.getInstance().transfererCommande();
        }

        @Override
        public String getDescriptionName() {
            return "transfert_autre_commande";
        }
    }

    public static abstract class OptionChangerTable extends OptionLine.Expand{
        public OptionChangerTable() {
            super(R.color.ak_dark_purple, (AKDocHolder.getInstance().getIdTable() > 0) ? R.string.vente_changer_table : R.string.vente_placer_table, Log_User.Element.VENTE_OPTION_AK_CHANGER_TABLE);
            setRefreshTitle();
        }

        @Override
        protected int getTitle() {
            return (AKDocHolder.getInstance().getIdTable() > 0) ? R.string.vente_changer_table : R.string.vente_placer_table;
        }

        @Override
        protected View getExpandableView(Activity context, ViewGroup parent) {

            // Vertical container that receives one table selector per active room, stacked in
            // query order.
            LinearLayout containerButtonTables = new LinearLayout(context);
            containerButtonTables.setOrientation(LinearLayout.VERTICAL);

            // One selector of free tables per active room
            List<AKSalle> salles = UIFront.getListOf(new LMBSimpleSelect<>(AKSalle.class, "actif = 1"));
            for (AKSalle salle : salles) {

                // The current table id is passed with the room key, so TablesUtil decides how the
                // table already held by this document is treated in the free-table list.
                List<AKTableObject> tables = TablesUtil.getListTablesNonOccupees(AKDocHolder.getInstance().getIdTable(), salle.getKeyValue());

                // fullRefreshPanier is handed over as the callback, so whatever the selector does
                // on a choice ends in a full basket refresh.
                AKListeTableSelecteur akListeTableSelecteur = new AKListeTableSelecteur(context, this::fullRefreshPanier, tables, salle.getLib(context));

                containerButtonTables.addView(akListeTableSelecteur.generateView());
            }
            // The container fills its parent so the expanded area takes the whole width and height
            // given to it.
            containerButtonTables.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            return containerButtonTables;
        }

        @Override
        public boolean mustBeDisplayed() {
            // Unlike OptionPlacerTable, this stays visible when a table is already assigned, as
            // long as a current document exists and the right is granted.
            return AKActionAccess_Bridge.getInstance().changerTable() && AKDocHolder.getInstance().isNotNull();
        }

        @Override
        public String getDescriptionName() {
            return "change_table";
        }

        protected abstract void fullRefreshPanier();
    }

    public static abstract class OptionShowTarifs extends OptionLine.Click{
        public OptionShowTarifs() {
            // The flag means prices are hidden: true shows the "show prices" label and false the
            // "hide prices" label, so the label always names the opposite of the current state.
            super(R.color.ak_dark_purple, MappingManager.getInstance().getVariableValue(AKVariablesInstances.HIDE_TARIFS_PANIER) ? R.string.afficher_les_tarifs : R.string.masquer_les_tarifs , Log_User.Element.VENTE_OPTION_AK_VOIR_TARIFS);
            setRefreshTitle();
        }

        @Override
        protected int getTitle() {
            return MappingManager.getInstance().getVariableValue(AKVariablesInstances.HIDE_TARIFS_PANIER) ? R.string.afficher_les_tarifs : R.string.masquer_les_tarifs;
        }

        @Override
        protected void onClick(Activity context) {
            // Toggles the stored flag and then passes the new value as the hide argument; for
            // example false becomes true, prices get hidden and the next title reads "show
            // prices".
            boolean value = !MappingManager.getInstance().getVariableValue(AKVariablesInstances.HIDE_TARIFS_PANIER);
            MappingManager.getInstance().setVariableValue(AKVariablesInstances.HIDE_TARIFS_PANIER, value);
            changePriceDisplay(value);
        }

        @Override
        public String getDescriptionName() {
            // The description name follows the same flag as the title, so it also names the action
            // a click would perform.
            return MappingManager.getInstance().getVariableValue(AKVariablesInstances.HIDE_TARIFS_PANIER) ? "afficher_tarifs" : "masquer_tarifs";
        }

        protected abstract void changePriceDisplay(boolean hide);
    }

    public static abstract class OptionAMAK extends PanierOptionsManager.OptionAM{

        @Override
        public boolean mustBeDisplayed() {
            // Visibility depends only on the marketing-animation licence feature, not on the
            // current document.
            return LMBLicencesFonctionnalites.animationMarketing();
        }
    }

    public static abstract class OptionAssignerVendeur extends OptionLine.Click{
        public OptionAssignerVendeur() {
            super(R.color.green, R.string.assign_vendor, Log_User.Element.PANIER_FRAGMENT_OPTIONS_CLICK_ASSIGNER_VENDEUR);
        }

        @Override
        public void onClick(Activity activity) {
            // A vendor allowed to change the vendor of document lines goes straight to the
            // assignment; any other vendor is first asked for permission.
            LMBVendeur vendeur = VendeurHolder.getInstance().getCurrent();
            if (vendeur.canModifierVendeurDocLine()) {
                Log_User.logClick(Log_User.Element.PANIER_FRAGMENT_OPTIONS_CLICK_ASSIGNER_VENDEUR);
                goToAssigner();
            } else {
                // The callback logs and proceeds only when granted is true; on refusal nothing
                // happens, and the vendeurLogged argument is not used.
                PermissionsManager.getInstance().askPermAssignerVendeur(activity, new PermissionsManager.OnPermissionAccepted() {
                    @Override
                    public void accepted(boolean granted, LMBVendeur vendeurLogged) {
                        if (granted) {
                            Log_User.logClick(Log_User.Element.PANIER_FRAGMENT_OPTIONS_CLICK_ASSIGNER_VENDEUR);
                            goToAssigner();
                        }
                    }
                });
            }
        }

        protected abstract void goToAssigner();

        @Override
        public boolean mustBeDisplayed() {
            // Requires one of the two assignation features, more than one vendor row (with a
            // single vendor there is no one else to choose), a sale document and at least one
            // content line.
            return (Fonctionnalites.vendeur.vendeurAssignation.get() || Fonctionnalites.vendeur.vendeurAssignationLignes.get())
                    && QueryExecutor.getCountOf(new LMBVendeur()) > 1
                    && DocHolder.getInstance().isVente()
                    && !DocHolder.getInstance().getContentList().isEmpty();
        }

        @Override
        public boolean isAllowed() {
            // Keeps the base permission rule unchanged.
            return super.isAllowed();
        }

        @Override
        public String getDescriptionName() {
            return "assigne_vendeur";
        }
    }

    public static abstract class AKOptionAbandonVente extends PanierOptionsManager.OptionAbandonVente {

        @Override
        protected boolean isAbandonPossible(Activity context) {
            // Order-specific refusals are checked first; only when none applies does the base
            // class decide.
            LMDocument document = AKDocHolder.getInstance().getCurrentDoc();

            if (document instanceof AKCommande) {
                // compareTo is used so an amount such as 0.00 counts as zero regardless of scale;
                // an order in division with any recorded payment cannot be abandoned and the user
                // is told why.
                if(document.getStatut() == LMBCommande.CmdStatus.divisionencour && document.getMontantReglementsFromPayments().compareTo(BigDecimal.ZERO) != 0){
                    new MessagePopupNice(
                            CommonsCore.getResourceString(context, R.string.commande_erreur_annulation_partage),
                            CommonsCore.getResourceString(context, R.string.warning)
                    ).show(context);
                    return false;
                }
                AKCommande commande = (AKCommande) document;
                if (commande.isSurPlace()) {
                    // An on-site order whose lines are all served is refused without a popup here;
                    // the matching message is given by messageAbandon.
                    if (commande.containOnlyLineServed()) {
                        return false;
                    }

                }
            }

            return super.isAbandonPossible(context);
        }

        @Override
        protected void abandonVente(Activity context) {
            LMDocument document = AKDocHolder.getInstance().getCurrentDoc();
            if (document instanceof AKCommande) {
                AKCommande commande = (AKCommande) document;
                // Partial cancellation applies only to on-site orders with a preparation order
                // above -1; other documents fall through to the full abandon below.
                if (commande.isSurPlace() && commande.getOrdrePreparation() > -1) {
                    // Some lines were already served: only the unserved ones are cancelled
                    if (commande.containLineServed()) {
                        // Printing must happen before deleteLinesNotServed, because
                        // printAbandonCommande reads getLinesNotServed to know which lines to
                        // cancel on the tickets.
                        if (!document.isEmpty())
                            printAbandonCommande(context, document);
                        commande.deleteLinesNotServed();
                        new MessagePopupNice(
                                CommonsCore.getResourceString(context, R.string.elements_non_servis_annules),
                                CommonsCore.getResourceString(context, R.string.warning)
                        ).show(context);
                        // The method returns after the refresh so the base full abandon is skipped
                        // and the served lines stay on the order.
                        refreshPanier();
                        return;
                    }
                }
            }
            super.abandonVente(context);

        }

        protected abstract void refreshPanier();

        /**
         * Repeats the non-empty, order-type, on-site and preparation checks so it can be called on
         * its own without printing for documents that do not qualify.
         */
        public void printAbandonCommande(Activity context, LMDocument currentDoc) {
            if (!currentDoc.isEmpty() && currentDoc instanceof AKCommande) {

                AKCommande commande = (AKCommande) currentDoc;
                if (commande.isSurPlace() && commande.getOrdrePreparation() > -1) {
                    // Each printing outcome gets its own feedback: a toast when no printer or no
                    // zone is available, a MultiPrintingPopup when lines are to be printed, and a
                    // success toast when done.
                    AKActions_Bridge.cancel(
                            (AKCommande) DocHolder.getInstance().getCurrentDoc(),
                            commande.getOrdrePreparation(),
                            commande.getLinesNotServed(),
                            new AKAction_Core.PrintBdpResult() {
                                @Override
                                public void onPrintersEmpty() {
                                    RCToast.makeText(context, CommonsCore.getResourceString(context, R.string.erreur_aucune_imprimante_connectee), Toast.LENGTH_LONG);
                                }

                                @Override
                                public void onZonesEmpty() {
                                    RCToast.makeText(context, CommonsCore.getResourceString(context, R.string.erreur_aucune_zone_associe), Toast.LENGTH_LONG);
                                }

                                @Override
                                public void linesToPrint(LMBBonPreparation bonPreparation, List<MultiPrintingLine> lines) {
                                    new MultiPrintingPopup(context, lines).show();
                                }

                                @Override
                                public void onDone() {
                                    RCToast.makeText(context, CommonsCore.getResourceString(context, R.string.success), Toast.LENGTH_LONG);
                                }
                            }
                    );
                }
            }
        }

        @Override
        protected void messageAbandon(Activity activity) {
            // Shows the "served lines cannot be cancelled" message and refreshes the basket only
            // for on-site orders whose lines are all served; for any other document it does
            // nothing.
            LMDocument document = AKDocHolder.getInstance().getCurrentDoc();
            if (document instanceof AKCommande){
                AKCommande commande = (AKCommande) document;
                if (commande.isSurPlace()) {
                    if (commande.containOnlyLineServed()) {
                        new MessagePopupNice(
                                CommonsCore.getResourceString(activity, R.string.erreur_annulation_servis),
                                CommonsCore.getResourceString(activity, R.string.warning)
                        ).show(activity);
                        refreshPanier();
                    }
                }
            }
        }

        @Override
        public String getDescriptionName() {
            return "abandon_vente";
        }

        @Override
        protected boolean isConfirmationRequested() {
            // Abandoning always asks the user for confirmation first.
            return true;
        }

    }
}
