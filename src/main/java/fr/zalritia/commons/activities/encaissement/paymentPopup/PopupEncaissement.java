/*
 * Takes a payment for the document DocHolder currently holds. It shows the amount still due and
 * prefills it as the amount, offers modes from a string array, and embeds the print options from
 * PrintBloc.factory. Confirming records the payment and closes with the amount. The share button
 * instead opens the share screen; if that screen returns RESULT_OK, this one closes with RESULT_OK
 * and no amount.
 */
package fr.zalritia.commons.activities.encaissement.paymentPopup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fr.zalritia.commons.R;
import fr.zalritia.commons.activities.encaissement.displayDatas.PrintBloc;
import fr.zalritia.commons.popup.communication.RCToast;
import fr.zalritia.core.appBridge.ActivityBridge;
import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.model.payment.reglements.Reglement;
import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;

/** The payment of the current document: a payment of a mode and an amount. */
public class PopupEncaissement extends Activity {
    public static final String EXTRA_MONTANT = "montant";
    /**
     * Request code that lets onActivityResult recognise the share screen's result.
     */
    private static final int REQUEST_PARTAGE = 765;
    private LMDocument doc;
    private PrintBloc printBloc;

    public static void open(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PopupEncaissement.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_encaissement);
        doc = DocHolder.getInstance().getCurrentDoc();
        BigDecimal du = doc.getMontantRestantDu();
        ((TextView) findViewById(R.id.encaissement_du)).setText(getString(R.string.encaissement_du, LMBPriceDisplay.getDisplayablePrice(du, true)));
        EditText montant = findViewById(R.id.encaissement_montant);
        // The amount starts at the full remaining due, so confirming without editing pays it all.
        montant.setText(du.toPlainString());
        Spinner mode = findViewById(R.id.encaissement_mode);
        mode.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.modes_reglement)));
        ViewGroup bloc = findViewById(R.id.encaissement_print_bloc);
        bloc.addView((printBloc = PrintBloc.factory.create(this)).getView(bloc));
        findViewById(R.id.encaissement_valider).setOnClickListener(v -> payer(String.valueOf(mode.getSelectedItem()), GetterUtil.getBigDecimal(montant.getText().toString())));
        findViewById(R.id.encaissement_partager).setOnClickListener(v ->
                startActivityForResult(new Intent(this, ActivityBridge.getInstance().getPartageNoteActivityClass()), REQUEST_PARTAGE));
    }

    private void payer(String mode, BigDecimal montant) {
        // Zero or negative amounts are refused with a toast, and the document is left unchanged.
        if (montant.signum() <= 0) {
            RCToast.makeText(this, getString(R.string.montant_invalide));
            return;
        }
        doc.addReglement(new Reglement(mode, montant));
        // The remaining due is read after the payment is added. At zero or below, the document is
        // validated and the print lines act on it. Otherwise it is only saved, so a partial
        // payment leaves the sale open.
        if (doc.getMontantRestantDu().signum() <= 0) {
            doc.valider();
            printBloc.validate(doc);
        } else {
            doc.save();
        }
        // The paid amount is returned in EXTRA_MONTANT whether or not the sale was completed.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_MONTANT, montant));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PARTAGE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
