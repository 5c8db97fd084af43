/*
 * Represents one basket row that stands for one or more document lines of the current document
 * held by DocHolder, and binds it into a RecyclerView holder. The constructor takes a main line,
 * and addLine folds further lines in, keeping running totals of quantity and amount plus the
 * lines' ids and list positions. bindView fills the row from those totals and from mainLine, and
 * calls initOptions whenever the row is selected to build its action bar. Every edit, return,
 * discount or delete from that bar passes through tryToModifyLine, which checks the preparation
 * state of an AKCommande before handing the action to PanierDragSortAdapter.
 */
package fr.zalritia.airkitchen.tablet.vente.adapter.panier;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchencore.AKActions_Bridge;
import fr.zalritia.airkitchencore.clientServeur.AKAction_Core;
import fr.zalritia.airkitchencore.modele.article.AKArticle;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.commons.PermissionsManager;
import fr.zalritia.commons.activities.panier.doclineHolder.ExpandMenuHolder;
import fr.zalritia.commons.graphics.animation.AnimationUtils;
import fr.zalritia.commons.graphics.dragRecyclerViewHelper.ItemTouchHelperViewHolder;
import fr.zalritia.commons.graphics.spinners.LMBAdvancedSpinnerAdapter;
import fr.zalritia.commons.popup.communication.InputPopupNice;
import fr.zalritia.commons.popup.communication.MessagePopupNice;
import fr.zalritia.commons.popup.communication.RCToast;
import fr.zalritia.commons.popup.print.MultiPrintingPopup;
import fr.zalritia.commons.ui.utils.UiUtils;
import fr.zalritia.commons.utils.PerformedClickListener;
import fr.zalritia.core.ActionAccess;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.compta.Arrondis;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelectById;
import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.logger.Log_User;
import fr.zalritia.core.model.LMBPermission;
import fr.zalritia.core.model.LMBVendeur;
import fr.zalritia.core.model.articles.LMBArticlesValorisations;
import fr.zalritia.core.model.articles.compositions.ArticleComposition;
import fr.zalritia.core.model.document.LMBBonPreparation;
import fr.zalritia.core.model.document.LMBCommande;
import fr.zalritia.core.model.document.LMBDevis;
import fr.zalritia.core.model.document.LMBDocLineCdc;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.model.document.LMBDocLineWithCarac;
import fr.zalritia.core.model.document.LMBVente;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.model.licencesFonctionnalites.Fonctionnalites;
import fr.zalritia.core.printer.utils.MultiPrintingLine;
import fr.zalritia.core.remises.Remise;
import fr.zalritia.core.utils.GetterUtil;
import fr.zalritia.core.utils.ViewUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Basket row made of one or more grouped document lines. The type parameter ties it to
 * PanierDoclineAndQteHolder, so bindView always receives that holder.
 */
public class PanierDocLineAndQte extends PanierLine<PanierDocLineAndQte.PanierDoclineAndQteHolder> {

    /**
     * Value returned by getViewType, which lets the adapter pick this row's holder.
     */
    static final int VIEW_TYPE = 1;

    /**
     * Every grouped line, with mainLine first. remove, negateQte and the options text walk all of
     * them, so addLine must keep this list, ids and positions in step.
     */
    List<LMBDocLineStandard> lines;
    /**
     * Key values of the grouped lines in insertion order. bindView passes them to
     * LMBDocLineStandard.getComposants to gather menu components.
     */
    private final List<Long> ids;
    /**
     * Indices of the grouped lines in the current document's content list, read once when each
     * line is added. setOrdre updates preparation order by these indices.
     */
    private final List<Integer> positions;
    /**
     * The line whose label, prices, comment, article and key stand for the whole row.
     */
    LMBDocLineStandard mainLine;
    /**
     * Sum of the grouped lines' quantities. It drives the displayed quantity, the negative red
     * background and the spinner's current choice.
     */
    BigDecimal qte;
    /**
     * Sum of each grouped line's amount, read as TTC or HT according to that line's own
     * calculation mode.
     */
    private BigDecimal amt;
    /**
     * True when mainLine has a parent line. In that case initOptions hides the quantity spinner,
     * the delete button and the preferences button.
     */
    boolean isMenuComponent;
    /**
     * Copied from mainLine's calculation mode. It picks TTC or HT for unit prices, the
     * undiscounted total and discount values.
     */
    boolean isDisplayTTC;
    /**
     * When true, child lines keep the normal text colour instead of the hint grey.
     */
    private final boolean isSurPlace;

    private final PanierDragSortAdapter panierDragSortAdapter;
    private final Activity context;

    /**
     * When true, the label and quantity views are hidden. Child lines then also keep their price
     * block instead of showing the menu label.
     */
    private boolean hasHeader;

    /**
     * Set just before the spinner gets a new adapter, or before it is reset, so that the next
     * onItemSelected call is swallowed instead of being taken as a user choice.
     */
    private boolean isInitSpinnerQte = false;
    /**
     * Spinner index of the current quantity, or -1 when the quantity is not one of 1 to 9. The
     * spinner is reset to this index after a refused or dismissed entry.
     */
    private int positionCurrentQte;

    /**
     * Shortcut for a row without a header. It delegates with hasHeader set to false.
     */
    PanierDocLineAndQte(final Activity context,
                        LMBDocLineStandard mainLine,
                        boolean selected,
                        final PanierDragSortAdapter panierDragSortAdapter,
                        boolean isSurPlace){
        this(context, mainLine, selected, panierDragSortAdapter, false, isSurPlace);
    }


    /**
     * Starts a group from mainLine. The quantity and amount totals begin at that line's values,
     * and its position is taken from the current document's content list.
     */
    PanierDocLineAndQte(final Activity context,
                        LMBDocLineStandard mainLine,
                        boolean selected,
                        final PanierDragSortAdapter panierDragSortAdapter,
                        boolean hasHeader,
                        boolean isSurPlace) {
        // The preparation order given to the base class is read from the line only when it is an
        // LMBDocLineCdc. Any other line type gets order 0.
        super(mainLine instanceof LMBDocLineCdc ? ((LMBDocLineCdc) mainLine).getOrdrePreparation() : 0);
        this.context = context;
        this.panierDragSortAdapter = panierDragSortAdapter;

        lines = new ArrayList<>();
        ids = new ArrayList<>();
        positions = new ArrayList<>();
        isDisplayTTC = mainLine.getMode() == LMDocument.MODE_CALCUL.TTC;
        this.mainLine = mainLine;
        // If mainLine is not in the current document's content list, indexOf stores -1 here.
        positions.add(DocHolder.getInstance().getContentList().indexOf(mainLine));
        // The amount follows the line's own mode. For example, a TTC line with montantTtc 12.00
        // starts amt at 12.00.
        amt = (mainLine.getMode() == LMDocument.MODE_CALCUL.TTC ? this.mainLine.getMontantTtc() : this.mainLine.getMontantHt());
        lines.add(mainLine);
        ids.add(mainLine.getKeyValue());
        qte = mainLine.getQuantity();
        isMenuComponent = (mainLine.getIdParentLine() > 0);
        this.hasHeader = hasHeader;
        this.isSurPlace = isSurPlace;
        // Selection state is kept by the base class. bindView reads it to show or hide the action
        // bar.
        setSelected(selected);
    }

    /**
     * Adds another document line to the group. For example, a group holding qty 1 at 4.50 TTC
     * becomes qte 2 and amt 9.00 after adding an equal line. The id and content-list index are
     * recorded too.
     */
    void addLine(LMBDocLineStandard docLineStandard) {
        lines.add(docLineStandard);
        qte = qte.add(docLineStandard.getQuantity());
        amt = amt.add(docLineStandard.getMode() == LMDocument.MODE_CALCUL.TTC ? docLineStandard.getMontantTtc() : docLineStandard.getMontantHt());
        ids.add(docLineStandard.getKeyValue());
        positions.add(DocHolder.getInstance().getContentList().indexOf(docLineStandard));
    }

    /**
     * Merges a line's quantity into mainLine itself and into the running totals. Unlike addLine,
     * it leaves lines, ids and positions unchanged.
     */
    void fusion(LMBDocLineStandard lineToFusion) {
        qte = qte.add(lineToFusion.getQuantity());
        amt = amt.add(lineToFusion.getMode() == LMDocument.MODE_CALCUL.TTC ? lineToFusion.getMontantTtc() : lineToFusion.getMontantHt());

        // mainLine's own quantity grows as well. For example, 2 plus 1 gives 3, so later price
        // ratios that divide qte by mainLine's quantity see the merged value.
        mainLine.setQuantity(mainLine.getQuantity().add(lineToFusion.getQuantity()));
    }

    /**
     * Returns the live id list, not a copy.
     */
    public List<Long> getLineIds() {
        return ids;
    }

    public boolean isMenu() {
        return mainLine.isMenu();
    }

    /**
     * Removes every grouped line from the current document. It returns only mainLine's key, which
     * identifies the whole row.
     */
    @Override
    public long remove() {
        for (LMBDocLineStandard docLine : lines) {
            DocHolder.getInstance().getCurrentDoc().remove(docLine);
        }
        return mainLine.getKeyValue();
    }

    /**
     * Flips the sign of every grouped line's quantity and of both cached totals. For example, qte
     * 2 and amt 9.00 become -2 and -9.00, and bindView then paints the row red and disables
     * editing.
     */
    public void negateQte() {
        for(LMBDocLineStandard docLine : lines){
            docLine.setQuantity(docLine.getQuantity().negate());
        }
        qte = qte.negate();
        amt = amt.negate();
    }

    /**
     * Writes the new preparation order at each stored content-list index. This requires the
     * current document to be an AKCommande, because the cast fails otherwise.
     */
    @Override
    public void setOrdre(int ordre) {
        for (int index : positions) {
            ((AKCommande) (DocHolder.getInstance().getCurrentDoc())).updateOrdrePreparationOf(index, ordre);
        }
    }

    @Override
    public void bindView(final PanierDoclineAndQteHolder holder, final int indexOf) {

        // A line with a parent is a menu component. It is shown greyed and, without a header,
        // replaces its price block with the menu label.
        final boolean isChild = mainLine.getIdParentLine() > 0;

        int colorHint = CommonsCore.getResourceColor(context, R.color.gris_hint);
        int colorNormal = CommonsCore.getResourceColor(context, R.color.noir);
        // When the adapter does not show prices, the price block is hidden and supplement and
        // discount amounts are left blank.
        boolean menusSupplementsPermissionsNotAllowed = !panierDragSortAdapter.isPriceDisplayed();
        LMDocument currentDoc = DocHolder.getInstance().getCurrentDoc();

        // A negative total marks a returned row. It gets a red background here, and initOptions
        // blocks editing for it.
        final boolean isNegative = qte.compareTo(BigDecimal.ZERO) < 0;
        holder.lineContent.setBackgroundResource(isNegative ? R.color.red_background : R.color.blanc);
        holder.actionsContainer.setBackgroundResource(isNegative ? R.color.red_background : R.color.blanc);

        if (hasHeader) {
            holder.lineLibQte.setVisibility(View.GONE);
            holder.lineLib.setVisibility(View.GONE);
            UiUtils.setFont(holder.lineLib, UiUtils.FontsManager.OPENSANS_REGULAR);
            UiUtils.setFont(holder.lineQteValueBarre, UiUtils.FontsManager.OPENSANS_REGULAR);
        } else {
            holder.lineLib.setVisibility(View.VISIBLE);
            if (mainLine.isMenu()) {
                holder.lineLibQte.setVisibility(View.GONE);
                UiUtils.setFont(holder.lineLib, UiUtils.FontsManager.OPENSANS_SEMIBOLD);
                UiUtils.setFont(holder.lineQteValueBarre, UiUtils.FontsManager.OPENSANS_SEMIBOLD);
                // Menus put the quantity inside the label. For example, qte 1.500 becomes 1.50
                // through setScale(2, HALF_UP), then 1.5 through stripTrailingZeros, and reads
                // "1.5 x" ahead of the label. Zero is written as a literal 0.
                holder.lineLib.setText(CommonsCore.getResourceString(context, R.string.libelle_qte, (qte.compareTo(BigDecimal.ZERO) != 0 ? qte.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() : "0") + " x", mainLine.getLibelle()));
            } else {
                holder.lineLibQte.setVisibility(View.VISIBLE);
                UiUtils.setFont(holder.lineLibQte, UiUtils.FontsManager.OPENSANS_SEMIBOLD);
                // Other articles show the quantity in its own view, with the same formatting as
                // above.
                holder.lineLibQte.setText(CommonsCore.getResourceString(context, R.string.qte_x, qte.compareTo(BigDecimal.ZERO) != 0 ? qte.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() : "0"));
                UiUtils.setFont(holder.lineLib, UiUtils.FontsManager.OPENSANS_REGULAR);
                UiUtils.setFont(holder.lineQteValueBarre, UiUtils.FontsManager.OPENSANS_REGULAR);
                holder.lineLib.setText(mainLine.getLibelle());
            }
        }

        // A menu component without a header shows only the menu label. Its supplements are cleared
        // so that recycled views do not keep another row's children.
        if(!hasHeader && isChild) {
            holder.lineValues.setVisibility(View.GONE);
            holder.libMenu.setVisibility(View.VISIBLE);
            holder.lineSupplements.removeAllViews();
            holder.lineSupplements.setVisibility(View.GONE);
        }else {
            holder.lineValues.setVisibility(View.VISIBLE);
            holder.libMenu.setVisibility(View.GONE);
            if(isChild){
                // With a header, a child keeps its price block, and the price text is replaced by
                // the menu-line label.
                holder.linePrice.setText(CommonsCore.getResourceString(context, R.string.menu_line));
            }

            holder.linePromo.setVisibility(View.GONE);
            holder.lineQteValueBarre.setVisibility(View.GONE);

            if (menusSupplementsPermissionsNotAllowed) {
                holder.lineValues.setVisibility(View.GONE);
            } else {
                // Quantity is formatted as above, but zero is not special-cased here.
                holder.lineQtes.setText(CommonsCore.getResourceString(context, R.string.qte_x, qte.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()));

                LMBArticlesValorisations valorisation = mainLine.getArticle().getValorisation();
                String prixUnitaire = LMBPriceDisplay.getDisplayablePrice(isDisplayTTC ? mainLine.getPuTtc() : mainLine.getPuHt(), false);
                // The unit price carries the valuation abbreviation when the article's valuation
                // says it is shown. For example, with an abbreviation "kg" it reads "price/kg".
                holder.lineQteValue.setText(valorisation.isShown() ? prixUnitaire + "/" + valorisation.getAbrev() : prixUnitaire);
                if (mainLine.haveRemise()) {
                    // The undiscounted total is scaled from mainLine to the whole group. For
                    // example, three grouped lines of qty 1 give qte 3 over mainLine qty 1, a
                    // ratio of 3, so an undiscounted 5.00 shows as 15.00.
                    BigDecimal montantSansRemise = Arrondis.divide(qte, mainLine.getQuantity()).multiply((isDisplayTTC ? mainLine.getMontantTtcSansRemise() : mainLine.getMontantHtSansRemise()));
                    holder.linePrice.setText(LMBPriceDisplay.getDisplayablePrice(montantSansRemise, false));
                } else {
                    // Without a discount, the summed group amount is shown directly.
                    holder.linePrice.setText(LMBPriceDisplay.getDisplayablePrice(amt, false));
                }
            }

            if (mainLine.isMenu()) {
                // Components of a menu are gathered across every grouped line id, filtered on the
                // distinct-VAT and plus-value composition rules. One supplement view is built per
                // component.
                List<LMBDocLineStandard.Composant> composants = LMBDocLineStandard.getComposants(currentDoc, ids, Arrays.asList(ArticleComposition.Regle.TVA_DISTINCTE, ArticleComposition.Regle.PlusValue));
                holder.lineSupplements.setVisibility(View.VISIBLE);
                holder.lineSupplements.removeAllViews();
                for (int i = 0; i < composants.size(); i++) {
                    LMBDocLineStandard.Composant composant = composants.get(i);
                    // The last supplement gets no trailing newline.
                    holder.lineSupplements.addView(generateViewForSupplement(composant, i == composants.size() - 1));
                }
            } else {
                holder.lineSupplements.removeAllViews();
                holder.lineSupplements.setVisibility(View.GONE);
            }
        }

        final String comment = mainLine.getComment();
        if (StringUtils.isNotBlank(comment)) {
            holder.lineCommentaire.setText(comment);
            holder.lineCommentaire.setVisibility(View.VISIBLE);
        } else {
            holder.lineCommentaire.setVisibility(View.GONE);
        }

        final List<String> strOptions = new ArrayList<>();
        // Option text is collected from every grouped line, not only mainLine. Blank results are
        // dropped, and the rest are shown one per line.
        for (LMBDocLineStandard line : lines) {
            String strForOption = LMBDocLineWithCarac.getStringForOptions(context, line, false);
            if (StringUtils.isNotBlank(strForOption)) {
                strOptions.add(strForOption);
            }
        }
        if (strOptions.size() > 0) {
            holder.lineOptions.setVisibility(View.VISIBLE);
            holder.lineOptions.setText(StringUtils.join(strOptions, "\n"));
            if(isChild && !isSurPlace) {
                holder.lineOptions.setTextColor(colorHint);
            }
        } else {
            holder.lineOptions.setVisibility(View.GONE);
        }

        if(isChild && !isSurPlace) {
            holder.lineLibQte.setTextColor(colorHint);
            holder.lineLib.setTextColor(colorHint);
            holder.libMenu.setTextColor(colorHint);
        } else {
            holder.lineLibQte.setTextColor(colorNormal);
            holder.lineLib.setTextColor(colorNormal);
            holder.libMenu.setTextColor(colorNormal);
        }

        // The line is only clickable when it can still be acted upon
        LMBVendeur vendeur = VendeurHolder.getCurrentVendeur();
        // The row is left without a click listener only when every condition fails. The document
        // is not a sale, nor an AKCommande where the line's order is later than the current
        // preparation order or the seller holds a relevant right. It is not a quote in entry
        // status, and the line is not a menu.
        if (!(currentDoc instanceof LMBVente) &&
                !(currentDoc instanceof AKCommande &&
                        ((getOrdre() > ((AKCommande) (currentDoc)).getOrdrePreparation()) ||
                                vendeur.canEditCurrentBdp() ||
                                vendeur.canAdminSupprimerLigneServie() ||
                                ActionAccess.getInstance().interventionSuperviseur())
                ) &&
                !(currentDoc instanceof LMBDevis &&
                        ((LMBDevis) currentDoc).getStatut().equals(LMBDevis.DevisStatut.ensaisie)
                ) &&
                !mainLine.isMenu()) {
            // Clearing the listener matters because holders are recycled and may still carry a
            // listener from another row.
            holder.lineContent.setOnClickListener(null);
        } else {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action bar is expanded or collapsed before the selection flag flips. The
                    // adapter is then told the new state and the row index.
                    AnimationUtils.exOrCol(holder.actionsContainer);
                    setSelected(!isSelected());
                    panierDragSortAdapter.onLineSelected(mainLine.getKeyValue(), isSelected(), indexOf);
                    if (isSelected()) {
                        // Selecting the row builds its action bar at once. Deselecting leaves the
                        // existing buttons as they are.
                        initOptions(currentDoc, holder);
                    }
                }
            };
            holder.lineContent.setOnClickListener(clickListener);
        }

        refreshRemisesLine(mainLine, holder);

        holder.actionsContainer.setVisibility(isSelected() ? View.VISIBLE : View.GONE);

        // This colour is applied after the child and hint colours above, so on return from
        // bindView the text is green when the order was delivered for this row's preparation
        // order, and black otherwise.
        final int colorLine;
        if (
                currentDoc instanceof LMBCommande &&
              ((LMBCommande) currentDoc).orderHasBeenDeliver(ordre)
            ) {
            colorLine = CommonsCore.getResourceColor(context, R.color.green_mat);
        } else {
            colorLine = CommonsCore.getResourceColor(context, R.color.noir);
        }
        holder.lineLibQte.setTextColor(colorLine);
        holder.lineLib.setTextColor(colorLine);
        holder.libMenu.setTextColor(colorLine);
        holder.linePrice.setTextColor(colorLine);
        holder.lineQteValue.setTextColor(colorLine);
        holder.lineQteValueBarre.setTextColor(colorLine);
        holder.lineCommentaire.setTextColor(colorLine);
        holder.linePromo.setTextColor(colorLine);
        holder.lineQtes.setTextColor(colorLine);
        holder.lineOptions.setTextColor(colorLine);

        // Rebuilds the buttons on every bind of a selected row, so permission and preparation
        // state stay current after recycling.
        if (isSelected()) {
            initOptions(currentDoc, holder);
        }
    }

    /**
     * Shows one view per discount on the line, or hides the discount block when the line has none.
     * Old views are removed before new ones are added.
     */
    private void refreshRemisesLine(LMBDocLineStandard lineStandard, PanierDoclineAndQteHolder holder) {
        if (lineStandard.haveRemise()) {
            holder.layoutRemises.setVisibility(View.VISIBLE);
            List<Remise> remises = lineStandard.getRemises();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (vi != null) {
                holder.layoutRemises.removeAllViews();
                for (Remise uneRemise : remises) {
                    final View v = vi.inflate(R.layout.p_remise_line, null);
                    TextView libRemise = v.findViewById(R.id.libelle_remise);
                    TextView valRemise = v.findViewById(R.id.value_remise);
                    UiUtils.setDefaultFont(libRemise);
                    UiUtils.setDefaultFont(valRemise);
                    // This local qte is the discount's own quantity and hides the row's total. The
                    // row total is reached through this.qte below.
                    BigDecimal qte = uneRemise.getQte();
                    // A discount quantity above 1 is prefixed as a whole count. For example, 2.0
                    // gives "2x ".
                    libRemise.setText((qte != null && qte.compareTo(BigDecimal.ONE) > 0 ? qte.intValue() + "x " : "") + uneRemise.getLib(context));
                    String valueRemise = "";
                    if (panierDragSortAdapter.isPriceDisplayed()) {
                        // The discount is scaled by the group ratio and shown as a negative
                        // amount. For example, a 2.00 TTC discount with qte 2 over mainLine qty 1
                        // shows -4.00.
                        valueRemise = LMBPriceDisplay.getDisplayablePrice(Arrondis.divide(this.qte, lineStandard.getQuantity()).multiply(isDisplayTTC ? uneRemise.getMontantTTC() : uneRemise.getMontantHT()).negate(), false);
                    }
                    valRemise.setText(valueRemise);
                    holder.layoutRemises.addView(v);
                }
            }
        } else {
            holder.layoutRemises.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one supplement row reading "quantity x label" with its price. The price is TTC unit
     * price times quantity, whatever isDisplayTTC says. For example, 1.50 times 2 shows 3.00, or
     * an empty string when prices are hidden.
     */
    private View generateViewForSupplement(LMBDocLineStandard.Composant composant, boolean isLast) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ConstraintLayout view = (ConstraintLayout) layoutInflater.inflate(R.layout.supplement_line_layout, null, false);

        TextView tvQteLib = view.findViewById(R.id.supplement_line_layout_qte_lib_textview);
        String txtView = composant.docLine.getQuantity().setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "x " + composant.getLibelle(context) + (isLast ? "" : "\n");
        tvQteLib.setText(txtView);

        TextView tvPrice = view.findViewById(R.id.supplement_line_layout_price_textview);
        String txtPrice = panierDragSortAdapter.isPriceDisplayed() ? LMBPriceDisplay.getDisplayablePrice(composant.docLine.getPuTtc().multiply(composant.docLine.getQuantity()), false) : "";
        tvPrice.setText(txtPrice);

        return view;
    }

    /**
     * Prepares the action bar for a selected row. It sets visibility, alpha and listeners for
     * preferences, quantity, edit, return, discount and delete, based on sign, served state and
     * seller rights.
     */
    private void initOptions(LMDocument currentDoc, PanierDoclineAndQteHolder holder) {
        ViewUtils.setViewsVisibility(View.VISIBLE, holder.spinnerQte, holder.btnSupprimer, holder.btnPreferences, holder.btnEdit);
        boolean hasBeenDelivered = (currentDoc instanceof LMBCommande && ((LMBCommande) currentDoc).orderHasBeenDeliver(ordre));
        // A line counts as served when its preparation order is behind the order's current one.
        // Once delivered, an equal order also counts. For example, with current order 3, a line at
        // order 3 is served only after delivery.
        boolean isLineServi = (currentDoc instanceof LMBCommande) && (hasBeenDelivered ? (getOrdre() <= ((AKCommande) (currentDoc)).getOrdrePreparation()) : (getOrdre() < ((AKCommande) (currentDoc)).getOrdrePreparation()));

        final boolean isNegative = qte.compareTo(BigDecimal.ZERO) < 0;

        // Preferences are available only when the article, reloaded by key, has default sale
        // characteristics or a composition.
        AKArticle article = UIFront.getById(new LMBSimpleSelectById<>(AKArticle.class, mainLine.getArticle().getKeyValue()));
        boolean hasPreferences = false;
        if (article != null && (!article.getDefaultVenteCaracs().isEmpty() || article.getIdArticleComposition() > 0)) {
            // Editable only for non-negative rows that are not served, unless the seller may edit
            // the current preparation slip. Returned rows get no listener, and blocked ones show
            // the permission toast.
            if (!isNegative && (!isLineServi || VendeurHolder.getCurrentVendeur().canEditCurrentBdp())) {
                hasPreferences = true;
                holder.btnPreferences.setAlpha(1);
                holder.btnPreferences.setOnClickListener(new PerformedClickListener(Log_User.Element.PANIER_ARTICLE_EXPAND_CLICK_PREFERENCE) {
                    @Override
                    public void performClick(View v) {
                        panierDragSortAdapter.onClickPreferences(PanierDocLineAndQte.this);
                    }
                });
            } else {
                holder.btnPreferences.setAlpha(0.5f);
                if (isNegative) {
                    holder.btnPreferences.setOnClickListener(null);
                } else {
                    holder.btnPreferences.setOnClickListener(onClickNotAllowedEdit);
                }
            }
        } else {
            holder.btnPreferences.setVisibility(View.GONE);
        }

        if (isMenuComponent) {
            // Menu components never get quantity, delete or preferences controls.
            ViewUtils.setViewsVisibility(View.GONE, holder.spinnerQte, holder.btnSupprimer, holder.btnPreferences);
        } else {
            // The quick quantity spinner appears only for simple articles: no menu, no components,
            // no "without" composition line and no preferences. Any of these hides it.
            if (!mainLine.isMenu() && !mainLine.hasComposants() && mainLine.getDocLineComposition(ArticleComposition.Regle.ComposantsSans) == null && !hasPreferences) {
                isInitSpinnerQte = true;

                List<String> qtes = new ArrayList<>();
                positionCurrentQte = -1;
                // Offers 1 to 9 and remembers the index matching qte. compareTo ignores scale, so
                // 2.00 still maps to index 1.
                for (int indexQte = 1; indexQte < 10; indexQte++) {
                    if (qte.compareTo(new BigDecimal(indexQte)) == 0) {
                        positionCurrentQte = indexQte - 1;
                    }
                    qtes.add(GetterUtil.getString(indexQte));
                }
                if (positionCurrentQte == -1) {
                    // A quantity outside 1 to 9 is inserted as the first entry and no selection is
                    // set. For example, qte 12 gives 12, 1, ..., 9, +.
                    qtes.add(0, qte.stripTrailingZeros().toPlainString());
                }
                // The final "+" entry opens a free-entry popup instead of setting a quantity
                // directly.
                qtes.add("+");
                LMBAdvancedSpinnerAdapter<String> qteAdapter = new LMBAdvancedSpinnerAdapter<>(qtes);
                holder.spinnerQte.setAdapter(qteAdapter);
                if (positionCurrentQte != -1) {
                    holder.spinnerQte.setSelection(positionCurrentQte);
                }
                if (!isNegative && (!isLineServi || VendeurHolder.getCurrentVendeur().canEditCurrentBdp())) {
                    holder.spinnerQte.setEnabled(true);
                    holder.spinnerQte.setAlpha(1f);
                    holder.spinnerQte.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Skip the selection fired by the initial setup of the spinner
                            if (isInitSpinnerQte) {
                                isInitSpinnerQte = false;
                            } else {
                                String qteSelected = holder.spinnerQte.getSelectedItem().toString();
                                if (qteSelected.equals("+")) {
                                    InputPopupNice inputPopupNice = new InputPopupNice(CommonsCore.getResourceString(context, R.string.quantite));
                                    inputPopupNice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                    inputPopupNice.setOnValidateListener(
                                            input -> {
                                                BigDecimal newQte = GetterUtil.getBigDecimal(input);
                                                // Zero and negative entries are refused. The flag is
                                                // raised first so that the spinner reset does not
                                                // trigger another change.
                                                if (newQte.compareTo(BigDecimal.ZERO) <= 0) {
                                                    Toast.makeText(context, CommonsCore.getResourceString(context, R.string.erreur_quantite_article), Toast.LENGTH_SHORT).show();
                                                    isInitSpinnerQte = true;
                                                    holder.spinnerQte.setSelection(positionCurrentQte);
                                                    return;
                                                }
                                                onQteSelected(newQte, holder);
                                            }
                                    );
                                    inputPopupNice.setOnDismissListener(
                                            dismiss -> {
                                                // Dismissing the popup returns the spinner to the
                                                // recorded index.
                                                holder.spinnerQte.setSelection(positionCurrentQte);
                                            });
                                    inputPopupNice.show(context);
                                } else {
                                    BigDecimal newQte = GetterUtil.getBigDecimal(qteSelected);
                                    onQteSelected(newQte, holder);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    holder.spinnerQte.setEnabled(false);
                    holder.spinnerQte.setAlpha(0.5f);
                }
            } else {
                ViewUtils.setViewsVisibility(View.GONE, holder.spinnerQte);
            }
        }

        // The same rule as for preferences: an editable, non-negative row gets a working edit
        // button. Other rows are dimmed, with no listener when negative and a permission toast
        // otherwise.
        if (!isNegative && (!isLineServi || VendeurHolder.getCurrentVendeur().canEditCurrentBdp())) {
            holder.btnEdit.setAlpha(1f);
            holder.btnEdit.setOnClickListener(new PerformedClickListener(Log_User.Element.PANIER_ARTICLE_EXPAND_CLICK_EDITER) {
                @Override
                public void performClick(View v) {
                    tryToModifyLine(() -> panierDragSortAdapter.onClickEditLine(PanierDocLineAndQte.this));
                }
            });
        } else {
            holder.btnEdit.setAlpha(0.5f);
            if (isNegative) {
                holder.btnEdit.setOnClickListener(null);
            } else {
                holder.btnEdit.setOnClickListener(onClickNotAllowedEdit);
            }
        }

        // Returned rows cannot be returned again, so the return button is hidden.
        if (isNegative) {
            holder.btnRetour.setVisibility(View.GONE);
        } else {
            holder.btnRetour.setVisibility(View.VISIBLE);
            if (!isLineServi || VendeurHolder.getCurrentVendeur().canEditCurrentBdp()) {
                holder.btnRetour.setAlpha(1f);
                holder.btnRetour.setOnClickListener(new PerformedClickListener(Log_User.Element.PANIER_ARTICLE_EXPAND_CLICK_RETOUR) {
                    @Override
                    public void performClick(View v) {
                        tryToModifyLine(() -> panierDragSortAdapter.onClickRetour(PanierDocLineAndQte.this));
                    }
                });
            } else {
                holder.btnRetour.setAlpha(0.5f);
                holder.btnRetour.setOnClickListener(onClickNotAllowedEdit);
            }
        }

        // The discount button depends on the line-discount feature flag. A served line needs the
        // edit-current-slip right to use it.
        if (Fonctionnalites.vente.gestionRemiseLigne.get()) {
            if(isLineServi && !VendeurHolder.getCurrentVendeur().canEditCurrentBdp()){
                holder.btnRemise.setAlpha(0.5f);
                holder.btnRemise.setOnClickListener(onClickNotAllowedEdit);
            }else {
                holder.btnRemise.setVisibility(View.VISIBLE);
                holder.btnRemise.setAlpha(1f);
                holder.btnRemise.setOnClickListener(new PerformedClickListener(Log_User.Element.PANIER_ARTICLE_EXPAND_CLICK_REMISE) {
                    @Override
                    public void performClick(View v) {
                        tryToModifyLine(() -> panierDragSortAdapter.onClickAddRemise(PanierDocLineAndQte.this));
                    }
                });
            }
        } else {
            holder.btnRemise.setVisibility(View.GONE);
        }

        holder.btnOffert.setVisibility(View.GONE);

        // Delete needs an unserved line, the right to delete served lines, or a supervisor
        // intervention. The action still goes through the delete branch of tryToModifyLine.
        if (!isLineServi || VendeurHolder.getInstance().getCurrent().canAdminSupprimerLigneServie() || ActionAccess.getInstance().interventionSuperviseur()) {
            holder.btnSupprimer.setAlpha(1f);
            holder.btnSupprimer.setOnClickListener(new PerformedClickListener(Log_User.Element.PANIER_ARTICLE_EXPAND_CLICK_SUPPRIMER) {
                @Override
                public void performClick(View v) {
                    tryToModifyLine(() -> panierDragSortAdapter.onRemoveLine(PanierDocLineAndQte.this), true);
                }
            });
        } else {
            holder.btnSupprimer.setAlpha(0.5f);
            holder.btnSupprimer.setOnClickListener(onClickNotAllowedDelete);
        }
    }

    /**
     * Applies a quantity picked from the spinner or popup. The value is checked through
     * ExpandMenuHolder.checkQteLine, and lowering the quantity asks for permission when the seller
     * lacks the reduce-quantity right.
     */
    private void onQteSelected(BigDecimal newQte, PanierDoclineAndQteHolder holder) {
        BigDecimal finalNewQte = ExpandMenuHolder.checkQteLine(context, newQte);
        // The new spinner index is stored before any permission prompt, so later resets go back to
        // it.
        positionCurrentQte = holder.spinnerQte.getSelectedItemPosition();
        // The reduction test compares the raw entry with the current total, not the checked value.
        // For example, going from 3 to 2 triggers the permission prompt.
        if (newQte.compareTo(qte) < 0 && !VendeurHolder.getCurrentVendeur().canAdminReduireQteLigneVente()) {
            PermissionsManager.getInstance().askPermissionEditLineQte(context, mainLine, (isAccepted, autorisateur) -> {
                if (isAccepted) {
                    tryToModifyLine(() -> panierDragSortAdapter.onQteModified(mainLine, finalNewQte));
                }else {
                    holder.spinnerQte.setSelection(positionCurrentQte);
                }
            });
        } else {
            tryToModifyLine(() -> panierDragSortAdapter.onQteModified(mainLine, finalNewQte));
        }
    }

    public static PanierDoclineAndQteHolder getPanierDoclineAndQteHolder(final Context context, final ViewGroup parent) {
        View line = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.panier_doc_line_and_qte_line, parent, false);
        return new PanierDoclineAndQteHolder(context, line);
    }

    /**
     * Shared handler for blocked edit actions. It names the edit-current-slip permission in a
     * toast.
     */
    private final View.OnClickListener onClickNotAllowedEdit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RCToast.makeText(context, CommonsCore.getResourceString(context, R.string.vendeur_not_allowed, LMBPermission.Permission.perm_edit_current_bdp.getLibPermission(context)));
        }
    };

    /**
     * Shared handler for blocked deletes. It names the delete-served-line permission in a toast.
     */
    private final View.OnClickListener onClickNotAllowedDelete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RCToast.makeText(context, CommonsCore.getResourceString(context, R.string.vendeur_not_allowed, LMBPermission.Permission.perm_supprimer_ligne_servie.getLibPermission(context)));
        }
    };

    /**
     * Runs an edit action through the preparation check, treating it as a non-delete.
     */
    public void tryToModifyLine(Runnable runnable) {
        tryToModifyLine(runnable, false);
    }

    /**
     * Only an AKCommande whose current preparation order equals this row's order, with a known
     * slip status, is handled specially. Every other case runs the action directly.
     */
    public void tryToModifyLine(Runnable runnable, boolean isDelete) {
        LMDocument currentDoc = DocHolder.getInstance().getCurrentDoc();
        if (currentDoc instanceof AKCommande) {
            AKCommande commande = (AKCommande) currentDoc;
            if (getOrdre() == commande.getOrdrePreparation()) {
                LMBBonPreparation.BDPStatus bdpStatus = commande.getBdpStatutForOrdre(getOrdre());
                if (bdpStatus != null) {
                    // On a finished slip, deletes go through handleDeleteServi, while edits run
                    // only with the edit-current-slip right and otherwise show a served-line
                    // warning. The early return keeps the action from running twice.
                    if (bdpStatus.equals(LMBBonPreparation.BDPStatus.termine)) {
                        if(isDelete){
                            handleDeleteServi(runnable);
                        } else if (VendeurHolder.getCurrentVendeur().canEditCurrentBdp()) {
                            runnable.run();
                        } else {
                            MessagePopupNice messagePopupNice = new MessagePopupNice(CommonsCore.getResourceString(context, R.string.ligne_deja_servie), CommonsCore.getResourceString(context, R.string.warning));
                            messagePopupNice.show(context);
                        }
                        return;
                    } else if (!commande.isEmpty() && isDelete && currentDoc.getContentList().size() > 1) {
                        launchCancelCommande(commande);
                    }
                }
            }
        }
        runnable.run();
    }

    /**
     * Runs a served-line delete when the seller has the right. Under supervisor intervention, it
     * asks another seller to authorise, and runs only if that seller holds the right. Otherwise it
     * shows a warning.
     */
    private void handleDeleteServi(Runnable runnable) {
        if(VendeurHolder.getInstance().getCurrent().canAdminSupprimerLigneServie()) {
            runnable.run();
        }else if (ActionAccess.getInstance().interventionSuperviseur()) {
            PermissionsManager.getInstance().askPermissionDeleteLineServed(context, vendeur -> {
                if (vendeur != null && vendeur.canAdminSupprimerLigneServie()) {
                    runnable.run();
                } else {
                    MessagePopupNice messagePopupNice = new MessagePopupNice(CommonsCore.getResourceString(context, R.string.ligne_deja_servie), CommonsCore.getResourceString(context, R.string.warning));
                    messagePopupNice.show(context);
                }
            });
        } else {
            MessagePopupNice messagePopupNice = new MessagePopupNice(CommonsCore.getResourceString(context, R.string.ligne_deja_servie), CommonsCore.getResourceString(context, R.string.warning));
            messagePopupNice.show(context);
        }
    }

    /**
     * Sends a cancellation of this row's lines for its preparation order. Missing printers or
     * zones, a print report and success are each reported to the user through the callbacks.
     */
    private void launchCancelCommande(AKCommande commande) {
        AKActions_Bridge.cancel(commande, getOrdre(), lines, new AKAction_Core.PrintBdpResult() {
            @Override
            public void onPrintersEmpty() {
                RCToast.makeText(context, CommonsCore.getResourceString(context, R.string.erreur_aucune_imprimante_connectee), Toast.LENGTH_LONG);
            }

            @Override
            public void onZonesEmpty() {
                RCToast.makeText(context, CommonsCore.getResourceString(context, R.string.erreur_aucune_zone_associe), Toast.LENGTH_LONG);
            }

            @Override
            public void linesToPrint(LMBBonPreparation bp, List<MultiPrintingLine> multiPrintingLines) {
                // Shows the per-printer report in a popup.
                MultiPrintingPopup rapportPopup = new MultiPrintingPopup(context, multiPrintingLines);
                rapportPopup.show();
            }

            @Override
            public void onDone() {
                RCToast.makeText(context, CommonsCore.getResourceString(context, R.string.success), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Only stores the flag, so the change shows on the next bindView.
     */
    public void setHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    /**
     * Holds the row's views, looked up once by id. It also supplies the drag highlight through
     * ItemTouchHelperViewHolder.
     */
    static class PanierDoclineAndQteHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        View lineContent;
        TextView lineLibQte;
        TextView lineLib;
        TextView libMenu;
        View lineValues;
        TextView lineQtes;
        TextView lineQteValueBarre;
        TextView lineQteValue;
        TextView linePromo;
        TextView linePrice;
        TextView lineCommentaire;
        TextView lineOptions;
        LinearLayout lineSupplements;
        LinearLayout layoutRemises;
        View actionsContainer;
        View btnRemise;
        View btnEdit;
        View btnRetour;
        Spinner spinnerQte;
        View btnPreferences;
        View btnSupprimer;
        View btnOffert;
        Context context;

        PanierDoclineAndQteHolder(final Context context, final View itemView) {
            super(itemView);
            this.context = context;
            lineContent = itemView.findViewById(R.id.line_content);
            lineLibQte = itemView.findViewById(R.id.line_lib_qte);
            lineLib = itemView.findViewById(R.id.line_lib);
            libMenu = itemView.findViewById(R.id.lib_menu);
            lineValues = itemView.findViewById(R.id.line_values);
            lineQtes = itemView.findViewById(R.id.line_qtes);
            lineQteValueBarre = itemView.findViewById(R.id.line_value_qte_barre);
            lineQteValue = itemView.findViewById(R.id.line_value_qte);
            linePromo = itemView.findViewById(R.id.line_promo);
            linePrice = itemView.findViewById(R.id.line_price);
            lineCommentaire = itemView.findViewById(R.id.commentaire);
            lineOptions = itemView.findViewById(R.id.line_options);
            lineSupplements = itemView.findViewById(R.id.line_supplements);
            layoutRemises = itemView.findViewById(R.id.layout_remises);
            actionsContainer = itemView.findViewById(R.id.vente_liste_option);
            btnRemise = itemView.findViewById(R.id.liste_option_objet_add_remise);
            btnEdit = itemView.findViewById(R.id.liste_option_objet_img_edit);
            btnRetour = itemView.findViewById(R.id.liste_option_objet_img_back);
            spinnerQte = itemView.findViewById(R.id.liste_option_objet_spinner_qte);
            btnPreferences = itemView.findViewById(R.id.liste_option_objet_img_chef);
            btnSupprimer = itemView.findViewById(R.id.liste_option_objet_img_poubelle);
            btnOffert = itemView.findViewById(R.id.liste_option_objet_offert);
        }

        @Override
        public void onItemSelected() {
            // Darkens the row while it is being dragged.
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_grey_dark));
        }

        @Override
        public void onItemClear() {
            // Clears the drag highlight when the drag ends.
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }
}
