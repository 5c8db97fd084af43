/*
 * Hosts VenteView in the tablet shell and adds an options dialog over the basket. Each option is
 * an anonymous subclass whose hook calls refresh with a VentePanierFragment code. refresh closes
 * the dialog and passes that code to VenteView.onDataRefresh. The vente field is set in
 * getContentLayout and used by onActivityResult and refresh, so the layout must be built before
 * either runs. Assigning a vendor lists the vendors and saves the chosen one on the current
 * document.
 */
package fr.zalritia.airkitchen.tablet.vente;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.panier.AKPanierOptionsManager;
import fr.zalritia.airkitchen.tablet.AKTabletActivity;
import fr.zalritia.airkitchen.tablet.tables.TabletTableActivity;
import fr.zalritia.airkitchencore.tables.TableActivity;
import fr.zalritia.commons.activities.panier.OptionLine;
import fr.zalritia.commons.graphics.LMBRefreshData;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.model.LMBVendeur;
import fr.zalritia.core.model.document.LMDocument;

import java.util.List;

/**
 * The tablet sale screen (VenteView) in the tablet shell, with the basket options and the payment.
 */
public class VenteActivity extends AKTabletActivity {
    /**
     * The view built in getContentLayout. Activity results and refreshes reach this same instance.
     */
    private VenteView vente;
    /**
     * The last dialog opened by showOptions, kept so that refresh can close it once an option has
     * acted. It is null until the dialog is first opened.
     */
    private AlertDialog options;

    @Override
    public String getPageTitle() {
        return getString(R.string.vente);
    }

    @Override
    public boolean displayBoutonsVente() {
        return true;
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        showBackButton();
        View view = (vente = new VenteView(this)).create(inflater, container);
        // VenteView leaves the options button to its host, so this activity both shows it and
        // wires it.
        view.findViewById(R.id.vente_options).setVisibility(View.VISIBLE);
        view.findViewById(R.id.vente_options).setOnClickListener(v -> showOptions());
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so that VenteView can match its own payment request code.
        vente.onActivityResult(requestCode, resultCode);
    }

    private void refresh(int code) {
        // refresh can run before any dialog has been shown, so the field may still be null.
        if (options != null) {
            options.dismiss();
        }
        vente.onDataRefresh(new LMBRefreshData(code));
    }

    private void showOptions() {
        LinearLayout lines = new LinearLayout(this);
        lines.setOrientation(LinearLayout.VERTICAL);
        // The dialog is shown before its rows exist. The rows go into the lines layout it already
        // displays, and options must be assigned before the loop because each row is given
        // options::dismiss.
        options = new AlertDialog.Builder(this).setView(lines).show();
        // Seven options are built, and each is added only when its mustBeDisplayed returns true.
        for (OptionLine option : new OptionLine[] {
                new AKPanierOptionsManager.OptionChangerTable() {
                    @Override
                    protected void fullRefreshPanier() {
                        // A table change asks for the full-basket code, where most other options
                        // send REFRESH_PANIER.
                        refresh(VentePanierFragment.REFRESH_FULL_PANIER);
                    }
                },
                new AKPanierOptionsManager.OptionPlacerTable() {
                    @Override
                    protected void onPlacerTable() {
                        // Opens the table screen with the placer intention, so the table picked
                        // there places this order.
                        startActivity(new Intent(VenteActivity.this, TabletTableActivity.class)
                                .putExtra(TableActivity.TABLE_SELECTION_INTENTION, TableActivity.Intention.placer));
                    }
                },
                new AKPanierOptionsManager.OptionTransfererTable() {
                    @Override
                    protected void refreshPanier() {
                        refresh(VentePanierFragment.REFRESH_PANIER);
                    }
                },
                new AKPanierOptionsManager.OptionShowTarifs() {
                    @Override
                    protected void changePriceDisplay(boolean hide) {
                        // The hide flag is not forwarded; only the CHANGE_PRICE_DISPLAY code is
                        // sent to the basket.
                        refresh(VentePanierFragment.CHANGE_PRICE_DISPLAY);
                    }
                },
                new AKPanierOptionsManager.OptionAssignerVendeur() {
                    @Override
                    protected void goToAssigner() {
                        assigner();
                    }
                },
                new AKPanierOptionsManager.OptionTransformDevis() {
                    @Override
                    protected void refreshPanier() {
                        refresh(VentePanierFragment.REFRESH_PANIER);
                    }
                },
                new AKPanierOptionsManager.AKOptionAbandonVente() {
                    @Override
                    protected void refreshPanier() {
                        refresh(VentePanierFragment.REFRESH_PANIER);
                    }

                    @Override
                    protected void abandonVente(Activity context) {
                        // The base class abandons the sale first. The basket is refreshed
                        // afterwards, which also closes the dialog.
                        super.abandonVente(context);
                        refreshPanier();
                    }
                }}) {
            if (option.mustBeDisplayed()) {
                lines.addView(option.createView(this, options::dismiss));
            }
        }
    }

    private void assigner() {
        // Loads the vendors with no filter clause.
        List<LMBVendeur> vendeurs = UIFront.getListOf(new LMBSimpleSelect<>(LMBVendeur.class, null));
        String[] pseudos = new String[vendeurs.size()];
        // The names keep the list's order, so the index picked in the dialog maps straight back to
        // vendeurs.get(which).
        for (int i = 0; i < pseudos.length; i++) {
            pseudos[i] = vendeurs.get(i).getPseudo();
        }
        new AlertDialog.Builder(this).setTitle(R.string.assign_vendor).setItems(pseudos, (dialog, which) -> {
            // The current document is read when the choice is made, not when the dialog opened.
            LMDocument doc = DocHolder.getInstance().getCurrentDoc();
            doc.setVendeur(vendeurs.get(which));
            doc.save();
        }).show();
    }
}
