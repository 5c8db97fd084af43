/*
 * Shown in place of the basket, it reads a value and a percentage-or-amount choice. On validation
 * it adds one Remise to each current-document line whose id is in idsDocLines. Cancel and a
 * successful validation both end in refresh. refresh ignores its argument and sends REFRESH_PANIER
 * through onDataRefresh, so the owner redraws the basket.
 */
package fr.zalritia.airkitchen.tablet.vente;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;

import fr.zalritia.airkitchen.R;
import fr.zalritia.commons.graphics.LMBRefreshData;
import fr.zalritia.commons.graphics.LMBRefreshFragments;
import fr.zalritia.commons.graphics.OnDataRefresh;
import fr.zalritia.commons.popup.communication.RCToast;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.model.LMBVendeur;
import fr.zalritia.core.remises.Remise;
import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;
import java.util.List;

/** Panel in place of the basket that puts a discount, a percentage or an amount, on the given lines. */
public class VenteAddRemiseFragment extends LMBRefreshFragments {
    private final LMBVendeur vendeur;
    private final List<Long> idsDocLines;

    VenteAddRemiseFragment(Activity activity, LMBVendeur vendeur, ViewGroup container, List<Long> idsDocLines, OnDataRefresh onDataRefresh) {
        super(activity, container, onDataRefresh);
        this.vendeur = vendeur;
        this.idsDocLines = idsDocLines;
    }

    @Override
    public Integer getIdFragment() {
        // This panel has no fragment id.
        return null;
    }

    @Override
    public View initView() {
        View view = getLayoutInflater().inflate(R.layout.vente_add_remise, container, false);
        EditText value = view.findViewById(R.id.remise_value);
        RadioButton pourcentage = view.findViewById(R.id.remise_pourcentage);
        view.findViewById(R.id.remise_annuler).setOnClickListener(v -> refresh(null));
        view.findViewById(R.id.remise_valider).setOnClickListener(v -> {
            BigDecimal amount = GetterUtil.getBigDecimal(value.getText().toString());
            // The input is refused when no vendor is set, the value is zero or negative, or a
            // percentage exceeds 100. For example, 150 fails as a percentage but passes as an
            // amount, and 0 always fails.
            if (vendeur == null || amount.signum() <= 0 || (pourcentage.isChecked() && amount.compareTo(new BigDecimal(100)) > 0)) {
                RCToast.makeText(activity, activity.getString(R.string.erreur_remise));
                return;
            }
            String lib = activity.getString(R.string.remise);
            for (Long id : idsDocLines) {
                // Each line gets its own Remise. A percentage's label carries the value, as the
                // remise text then "10 %", while an amount uses the bare label with a null third
                // argument.
                DocHolder.getInstance().getCurrentDoc().getDocLineByID(id).addRemise(pourcentage.isChecked()
                        ? Remise.pourcentage(lib + " " + amount.toPlainString() + " %", amount) : Remise.montant(lib, amount, null));
            }
            refresh(null);
        });
        return view;
    }

    @Override
    public void refresh(LMBRefreshData data) {
        // The argument is ignored; every call asks the owner for a plain basket refresh.
        onDataRefresh.onDataRefresh(new LMBRefreshData(VentePanierFragment.REFRESH_PANIER));
    }
}
