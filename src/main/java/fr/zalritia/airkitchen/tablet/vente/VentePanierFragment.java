/*
 * Shows the current document from DocHolder as a drag-sortable cart list, with a footer holding
 * the amount to settle, a send or terminate button and a bill-print button. initView binds the
 * views, the adapter and the touch helper. refresh(LMBRefreshData) then switches on a numeric code
 * to rebind the list, scroll to a given line or fully rebuild it. Each total refresh recomputes
 * the label and handler of the send button from the document's type and state. Sending goes
 * through AKActions_Bridge.sendNextOrder, whose callbacks end in closeOnDelay, which may switch
 * activity after 500 ms. Printing the bill first checks the displayed amount, may run menu
 * identification, then prints, with a retry popup on failure.
 */
package fr.zalritia.airkitchen.tablet.vente;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.AKTabletActivity;
import fr.zalritia.airkitchen.tablet.commandes.CommandeActivity;
import fr.zalritia.airkitchen.tablet.vente.adapter.panier.PanierDragSortAdapter;
import fr.zalritia.airkitchencore.AKActions_Bridge;
import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.airkitchencore.AKVariablesConstantes;
import fr.zalritia.airkitchencore.AKVariablesInstances;
import fr.zalritia.airkitchencore.Appium;
import fr.zalritia.airkitchencore.clientServeur.AKAction_Core;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.modele.vente.AKVente;
import fr.zalritia.airkitchencore.popup.MenuIdentificationPopup;
import fr.zalritia.commons.graphics.CustomLayoutManager;
import fr.zalritia.commons.graphics.LMBRefreshData;
import fr.zalritia.commons.graphics.LMBRefreshFragments;
import fr.zalritia.commons.graphics.OnDataRefresh;
import fr.zalritia.commons.graphics.componants.PriceTextView;
import fr.zalritia.commons.graphics.dragRecyclerViewHelper.SimpleItemTouchHelperCallback;
import fr.zalritia.commons.popup.LMBSVProgressHUD;
import fr.zalritia.commons.popup.communication.MessagePopupNice;
import fr.zalritia.commons.popup.communication.RCToast;
import fr.zalritia.commons.popup.popupView.PopupView;
import fr.zalritia.commons.popup.print.EchecImpressionPopup;
import fr.zalritia.commons.popup.print.MultiPrintingPopup;
import fr.zalritia.commons.utils.DevisUtils;
import fr.zalritia.commons.utils.PerformedClickListener;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.appBridge.ActivityBridge;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.logger.Log_Dev;
import fr.zalritia.core.logger.Log_User;
import fr.zalritia.core.model.articles.compositions.IdentificatedMenu;
import fr.zalritia.core.model.articles.compositions.MenuIdentificationProcess;
import fr.zalritia.core.model.document.LMBBonPreparation;
import fr.zalritia.core.model.document.LMBDevis;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.model.document.LMDocumentWithCarac;
import fr.zalritia.core.printer.utils.MultiPrintingLine;
import fr.zalritia.core.utils.GetterUtil;
import fr.zalritia.core.utils.ViewUtils;
import fr.zalritia.tpe.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class VentePanierFragment extends LMBRefreshFragments {

    private RecyclerView panierList;
    private PanierDragSortAdapter panierAdapter;

    private TextView btnSend;
    private TextView txtEncaisser;

    private View printAddition;
    private View layoutFooter;
    private PriceTextView txtRegler;

    private LMBSVProgressHUD progressHUD;

    /**
     * Codes carried in LMBRefreshData.code and matched in refresh; REFRESH_PANIER and
     * CHANGE_PRICE_DISPLAY take the same path, while REFRESH_FULL_PANIER asks the adapter for a
     * full rebuild.
     */
    public static final int REFRESH_PANIER = 412;
    public static final int REFRESH_FULL_PANIER = 413;
    public static final int ON_CLICK_NOM_CLIENT = 102;
    public static final int CHANGE_PRICE_DISPLAY = 415;

    VentePanierFragment(Activity activity, ViewGroup container, OnDataRefresh onDataRefresh) {
        super(activity, container, onDataRefresh);
    }


    @Override
    public Integer getIdFragment() {
        return null;
    }

    @Override
    public View initView() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.vente_liste_fragment, this.container, false);

        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // relayout of itself.
        panierList = view.findViewById(R.id.vente_panier_list);
        panierList.setHasFixedSize(true);

        CustomLayoutManager panierLayoutManager = new CustomLayoutManager(getActivity());
        panierList.setLayoutManager(panierLayoutManager);

        btnSend = view.findViewById(R.id.panier_button_send);
        printAddition = view.findViewById(R.id.activity_vente_print_addition);
        layoutFooter = view.findViewById(R.id.layout_panier_footer);
        txtEncaisser = view.findViewById(R.id.activity_vente_encaisser);
        txtRegler = view.findViewById(R.id.vente_txt_montant_a_regler);

        // These two calls only touch btnSend and txtRegler, so they must come after the
        // findViewById calls above, even though the adapter does not exist yet.
        refreshBtnEndCommande();

        refreshTotalAmt();

        // Change animations are turned off so a rebound row is redrawn in place rather than
        // cross-faded; adds and removes still animate for 200 ms.
        RecyclerView.ItemAnimator animator = panierList.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        animator.setAddDuration(200);
        animator.setRemoveDuration(200);
        animator.setChangeDuration(0);


        // The adapter calls back here: refresh rebinds without a full rebuild and then recomputes
        // the button and the total. onCallNextOrder casts the current document to AKCommande.
        // openRemise collects the key values of the chosen lines and opens the discount fragment
        // for the current seller.
        panierAdapter = new PanierDragSortAdapter(activity, panierList, new PanierDragSortAdapter.PanierListener() {
            @Override
            public void refresh() {
                ((PanierDragSortAdapter) panierList.getAdapter()).refresh(false);
                refreshTotal();
            }

            @Override
            public void onCallNextOrdre() {
                sendNextOrder((AKCommande) DocHolder.getInstance().getCurrentDoc());
            }

            @Override
            public void openRemise(List<LMBDocLineStandard> lignes) {
                List<Long> ids = new ArrayList<>();
                for(LMBDocLineStandard ligne : lignes){
                    ids.add(ligne.getKeyValue());
                }
                VenteAddRemiseFragment remiseFragment = new VenteAddRemiseFragment(activity, VendeurHolder.getCurrentVendeur(), container, ids, onDataRefresh);
                remiseFragment.show();
            }
        });

        // Attaching the helper built on the adapter lets the list's touch gestures be handled by
        // PanierDragSortAdapter.
        ItemTouchHelper.Callback touchHelperCallback = new SimpleItemTouchHelperCallback(panierAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(touchHelperCallback);
        touchHelper.attachToRecyclerView(panierList);
        // The footer is set before the adapter is attached, so its label and the print button's
        // visibility are ready on first display.
        refreshFooter();
        panierList.setAdapter(panierAdapter);

        setAppiumIds();
        return view;
    }

    @Override
    public void refresh(LMBRefreshData data) {
        // The footer is refreshed for every code, including codes that match no case below.
        refreshFooter();
        switch (data.code) {
            case REFRESH_PANIER:
            case CHANGE_PRICE_DISPLAY:
                refreshPanierDatas();
                break;
            // data.obj must be an ArticleAndLine here. The list is rebound with the new-line flag
            // set, and the view then scrolls to that line. Scrolls are posted so they run after
            // the rebound list has been laid out.
            case 364:
                refreshPanierDatas(true);
                ArticleAndLine arl = (ArticleAndLine) data.obj;
                Long lineFocus = arl.getIdDocLine();
                LMDocument currentDoc = DocHolder.getInstance().getCurrentDoc();
                if (currentDoc != null) {
                    LMBDocLineStandard line = (LMBDocLineStandard) currentDoc.getDocLineByID(lineFocus);
                    if (AKDocHolder.getInstance().isOnTable()) {
                        final int posLigneArticle = panierAdapter.getPositionForLine(lineFocus);
                        // Position 0 counts as not found. In that case the target is the row
                        // before the first row of the next preparation order. For example, an
                        // article in order 2 whose order 3 starts at position 9 scrolls to 8; a
                        // start of 1 or less gives no scroll.
                        if (posLigneArticle>0) {
                            panierList.post(() -> panierList.scrollToPosition(posLigneArticle));
                        }else{ //Si la ligne n'est pas encore présente, on scroll à la suite du dernier ordre
                            final int minPosition = panierAdapter.getPositionForOrdre(arl.getArticle().getOrdrePreparation()+1);
                            if(minPosition - 1 > 0) {
                                panierList.post(() -> panierList.scrollToPosition(minPosition - 1));
                            }
                        }
                    } else {
                        // Off table, the adapter position is taken to match the line's index in
                        // the document, and a negative index means the line is absent.
                        int indexOfLine = currentDoc.getIndexOfDocLine(line);
                        if (indexOfLine >= 0) {
                            panierList.post(() -> panierList.smoothScrollToPosition(indexOfLine));
                        }
                    }
                }
                break;
            case REFRESH_FULL_PANIER:
                ((PanierDragSortAdapter) panierList.getAdapter()).refresh(true);
                refreshTotal();
                break;
        }
    }

    private void refreshPanierDatas() {
        refreshPanierDatas(false);
    }

    /**
     * INVISIBLE keeps the list's space in the layout when there is no document. The flag is only
     * forwarded to refreshTotal.
     */
    private void refreshPanierDatas(boolean hasBeenFireForNewLine) {
        show();
        if (DocHolder.getInstance().isNull()) {
            panierList.setVisibility(View.INVISIBLE);
        } else {
            panierList.setVisibility(View.VISIBLE);
            ((PanierDragSortAdapter) panierList.getAdapter()).refresh(false);
        }
        refreshTotal(hasBeenFireForNewLine);
    }

    private void refreshFooter() {
        // For a quote, the label comes from its status; in every other case it is the fixed
        // cash-in text.
        if (DocHolder.getInstance().isDevis()) {
            txtEncaisser.setText(DevisUtils.getLabelButtonDevis(activity, ((LMBDevis) DocHolder.getInstance().getCurrentDoc()).getStatut()));
        } else {
            txtEncaisser.setText(CommonsCore.getResourceString(R.string.encaissement));
        }
        printAddition.setVisibility(AKDocHolder.getInstance().isOnTable() ? View.VISIBLE : View.GONE);
        printAddition.setOnClickListener(onPrintAddition);

        // The footer is hidden only when the label is empty and the print button is gone.
        ViewUtils.setViewsVisibleOnCondition(!txtEncaisser.getText().toString().isEmpty() || printAddition.getVisibility() == View.VISIBLE, layoutFooter);
    }

    private void refreshTotal() {
        refreshTotal(false);
    }

    private void refreshTotal(boolean hasBeenFireForNewLine) {
        refreshBtnEndCommande(hasBeenFireForNewLine);
        this.refreshTotalAmt();
    }

    private void setAppiumIds() {
        Appium.setId(panierList, Appium.AppiumId.VENTE_LISTE_ELEMENTS);
        Appium.setId(printAddition, Appium.AppiumId.VENTE_IMG_PRINTER);
        Appium.setId(txtRegler, Appium.AppiumId.VENTE_TXT_REGLER);
    }

    private void refreshBtnEndCommande() {
        refreshBtnEndCommande(false);
    }

    /**
     * Decides the button from top to bottom, and the first match returns. An AKCommande that is
     * not isSurPlace, not empty and unpaid gets terminate; this wins even when its preparation
     * order is negative. Otherwise a non-empty AKCommande with a negative preparation order gets
     * send. A non-empty AKVente with ticket production allowed gets send or resend. Any other case
     * hides the button and drops its listener.
     */
    private void refreshBtnEndCommande(boolean hasBeenFireForNewLine) {
        LMDocument currentDoc = AKDocHolder.getInstance().getCurrentDoc();
        boolean isDefault = currentDoc == null || currentDoc.isEmpty();
        if (currentDoc instanceof AKCommande) {
            boolean isSurPlace = ((AKCommande) currentDoc).isSurPlace();
            boolean isPaid = ((AKCommande) currentDoc).isPaid();
            if (!isSurPlace && !isDefault && !isPaid) {
                btnSend.setVisibility(View.VISIBLE);
                btnSend.setText(activity.getResources().getString(R.string.terminate));
                btnSend.setOnClickListener(onClickEndCommande);
                return;
            }

            if (!isDefault && ((AKCommande) currentDoc).getOrdrePreparation() < 0) {
                btnSend.setVisibility(View.VISIBLE);
                btnSend.setText(activity.getResources().getString(R.string.send_button));
                btnSend.setOnClickListener(onClickSendFirstOrder);
                return;
            }
        } else if (currentDoc instanceof AKVente && !isDefault && AKVariablesInstances.ALLOW_TICKET_PRODUCTION.get()){
            btnSend.setVisibility(View.VISIBLE);
            LMBBonPreparation bonPreparation = ((AKVente) currentDoc).getBdp();
            // Resend is shown only when a preparation slip exists and is not a correction; a
            // missing slip or a correction slip shows send.
            if(bonPreparation != null && !bonPreparation.isCorrection()) {
                btnSend.setText(activity.getResources().getString(R.string.resend_button));
            }else{
                btnSend.setText(activity.getResources().getString(R.string.send_button));
            }
            btnSend.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    LMDocument currentDoc = DocHolder.getInstance().getCurrentDoc();
                    sendNextOrder((LMDocumentWithCarac) currentDoc);
                }
            });
            return;
        }
        btnSend.setVisibility(View.GONE);
        btnSend.setOnClickListener(null);
    }

    private final PerformedClickListener onClickEndCommande = new PerformedClickListener(Log_User.Element.ENCAISSEMENT_CLICK_TERMINER_COMMANDE) {
        @Override
        public void performClick(View v) {
            // The delivery flag is read before the document is cleared, so it still describes the
            // order being closed. It then decides the mode CommandeActivity opens with.
            boolean isLivraison = AKDocHolder.getInstance().isCommandeALivrer();
            DocHolder.getInstance().doSaveOrUpdate();

            DocHolder.getInstance().clearCurrentDoc();
            CommandeActivity.open(getActivity(), !isLivraison);
            getActivity().finish();
        }
    };

    private final View.OnClickListener onClickSendFirstOrder = new PerformedClickListener(Log_User.Element.ACCUEIL_PANIER_ENVOYER) {
        @Override
        public void performClick(View v) {
            LMDocument currentDoc = DocHolder.getInstance().getCurrentDoc();
            sendNextOrder((LMDocumentWithCarac) currentDoc);
        }
    };

    /**
     * A null document is ignored. Every callback path ends in close(): with no printers or no
     * zones it also shows a toast, and linesToPrint defers it until the multi-print popup
     * finishes.
     */
    public void sendNextOrder(LMDocumentWithCarac document) {
        if (document == null) {
            return;
        }
        AKActions_Bridge.sendNextOrder(document, new AKAction_Core.PrintBdpResult() {
            @Override
            public void onPrintersEmpty() {
                close();
                RCToast.makeText(activity, activity.getResources().getString(R.string.erreur_aucune_imprimante_connectee), Toast.LENGTH_SHORT);
            }

            @Override
            public void onZonesEmpty() {
                close();
                RCToast.makeText(activity, activity.getResources().getString(R.string.erreur_aucune_zone_associe), Toast.LENGTH_SHORT);
            }

            private void close() {
                // When closeOnDelay has not scheduled a switch, the cart is refreshed instead;
                // runOnUiThread keeps that view work on the main thread.
                if (!closeOnDelay(activity, document)) {
                    activity.runOnUiThread(() -> VentePanierFragment.this.refresh(new LMBRefreshData(REFRESH_PANIER)));
                }
            }

            @Override
            public void linesToPrint(LMBBonPreparation nextOrder, List<MultiPrintingLine> toPrints) {
                new MultiPrintingPopup(activity, toPrints, () -> close()).show();
            }

            @Override
            public void onDone() {
                close();
            }
        });
    }

    /**
     * retourne vrai si il à été nécessaire d'envoyer le bundle avec un delay
     */
    public static boolean closeOnDelay(Activity activity, LMDocument document) {
        Log_Dev.vente.i(VentePanierFragment.class, "closeOnDelay", "" + document + " - " + Utils.logStackTrace());
        // When the target activity is already the current one, nothing is scheduled and false is
        // returned. Otherwise, 500 ms later on the main looper, the document is cleared, the
        // target starts, and the current activity finishes unless it is the home activity. true is
        // returned at once, before the delay runs.
        Class<?> classToGo = AKTabletActivity.getEndingClassToLaunch(document, false);
        if (classToGo != activity.getClass()) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                DocHolder.getInstance().clearCurrentDoc();
                activity.startActivity(new Intent(activity, classToGo));
                if (activity.getClass() != ActivityBridge.getInstance().getAccueilActivityClass()) {
                    activity.finish();
                }
            }, 500);
            return true;
        }
        return false;
    }

    public void refreshMontantTotal(Runnable onEnd) {
        // The on-screen amount is parsed back after removing a trailing " €". DocHolder compares
        // it with the document, and onEnd runs in every outcome. A mismatch also shows the real
        // amount and refreshes the cart.
        BigDecimal ihm_montant = GetterUtil.getBigDecimal(txtRegler.getText().toString().replace(" €", ""));
        DocHolder.getInstance().checkMontant(ihm_montant, new DocHolder.CheckMontantListener() {
            @Override
            public void onDocNull() {
                onEnd.run();
            }

            @Override
            public void onMontantOk() {
                onEnd.run();
            }

            @Override
            public void onMontantKo(BigDecimal realMontant) {
                onEnd.run();
                RCToast.makeText(getActivity(),  "Montant mis à jour, nouveau montant : "+ realMontant);
                refresh(new LMBRefreshData(REFRESH_PANIER));
            }
        });
    }

    private final View.OnClickListener onPrintAddition = new PerformedClickListener(Log_User.Element.ACCUEIL_PANIER_ENVOYER) {
        @Override
        public void performClick(View v) {
            LMDocument currentDoc = DocHolder.getInstance().getCurrentDoc();
            // A null document stops here, before any amount check.
            if (currentDoc == null) return;
            refreshMontantTotal(() -> {
                // The setting is tested as a regular expression against the enum name none; any
                // other value runs menu identification before printing.
                if(!AKVariablesInstances.IDENTIFICATION_MENUS.get().matches(AKVariablesConstantes.MENU_IDENTIFICATION_VALUES.none.name())) {
                    MenuIdentificationProcess.MenuIdentificationListener listener = new MenuIdentificationProcess.MenuIdentificationListener() {
                        @Override
                        public void identifiedMenus(List<IdentificatedMenu> menus) {
                            // An empty result prints at once. Otherwise the identification popup
                            // shows the activity's waiting state and prints once it reports done.
                            if (menus.isEmpty()) {
                                doPrintAddition(currentDoc);
                            } else {
                                PopupView.popInPopup(activity,
                                        new MenuIdentificationPopup(currentDoc, menus, new MenuIdentificationPopup.IdentificationListener() {
                                            @Override
                                            public void showLoading() {
                                                ((AKTabletActivity) activity).showWaiting();
                                            }

                                            @Override
                                            public void onDone() {
                                                ((AKTabletActivity) activity).dismissWaiting();
                                                doPrintAddition(currentDoc);
                                            }
                                        })
                                );
                            }
                        }
                    };
                    MenuIdentificationProcess process = new MenuIdentificationProcess(currentDoc, listener);
                    process.execute();
                }else{
                    doPrintAddition(currentDoc);
                }
            });
        }
    };

    private void doPrintAddition(LMDocument currentDoc){
        // The progress HUD is built here but shown only when the print reports onStart. The order
        // is kept in a field so a retry reprints that same document.
        progressHUD = new LMBSVProgressHUD(activity, activity.getString(R.string.printer_addition), true);
        commandeToPrint = (AKCommande) currentDoc;

        AKActions_Bridge.printAddition((AKCommande) currentDoc, printAdditionResult);
    }
    private AKCommande commandeToPrint;

    /**
     * Shared by the first print and every retry: onStart shows the HUD and onSuccess dismisses it.
     * With no printers, a warning popup is shown.
     */
    private AKAction_Core.PrintAdditionResult printAdditionResult = new AKAction_Core.PrintAdditionResult() {
        @Override
        public void onStart() {
            progressHUD.showInView();
        }

        @Override
        public void onSuccess() {
            progressHUD.dismiss();
        }

        @Override
        public void onPrintersEmpty() {
            MessagePopupNice messagePopup = new MessagePopupNice(activity.getResources().getString(R.string.erreur_aucune_imprimante_connectee), activity.getResources().getString(R.string.warning));
            messagePopup.show(activity);
        }

        @Override
        public void onFailed() {
            // The HUD is dismissed before the failure popup appears. Its retry action shows the
            // HUD again and reprints commandeToPrint through this same callback, so failures can
            // repeat; its other action does nothing.
            progressHUD.dismiss();
            EchecImpressionPopup echecImpressionPopup = new EchecImpressionPopup(
                    p -> {
                        progressHUD.showInView();
                        AKActions_Bridge.printAddition(commandeToPrint, printAdditionResult);
                    },
                    dialog -> {

                    }
            );
            echecImpressionPopup.show(activity);
        }

        @Override
        public void onNoVendeur() {
        }
    };

    private void refreshTotalAmt() {
        // toPlainString writes the amount without exponent notation, for example 12.50 stays
        // "12.50". refreshMontantTotal later reads this text back.
        txtRegler.setText(DocHolder.getInstance().getMontant().toPlainString());
        refresh();
    }
}
