/*
 * Lets staff split the current document's remaining amount due into up to 100 shares and collect
 * each share separately. The shares live in a list shown by a grid adapter. Every change (adding
 * or removing a share, typing an amount, returning from the payment popup) goes through
 * calculParts, which spreads whatever is not fixed by hand evenly over the other shares and
 * recomputes what is still unpaid. A payment is recorded by remembering which share opened the
 * payment popup and adding the returned amount to it in onActivityResult. The finish button shows
 * only once nothing remains due.
 */
package fr.zalritia.airkitchen.tablet.encaissement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import fr.zalritia.airkitchen.R;
import fr.zalritia.commons.activities.encaissement.paymentPopup.PopupEncaissement;
import fr.zalritia.commons.graphics.searchComponants.EditTextPreIme;
import fr.zalritia.commons.graphics.searchComponants.OnKeyPreIme;
import fr.zalritia.commons.popup.communication.MessagePopupNice;
import fr.zalritia.commons.ui.utils.KeyboardUtils;
import fr.zalritia.core.display.LMBPriceDisplay;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.utils.DisplayUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class PartageNoteActivity extends Activity {

    /**
     * Request code matched in onActivityResult to recognise the payment popup's result.
     */
    private static final int REQUEST_CODE = 764;

    private View btnTerminer;
    private View btnMoins;
    private View btnPlus;

    private PartAdapter adapter;
    /**
     * Read once, when the activity object is built, so a current document must already be held
     * before this activity is created. It is the total being split and is not reassigned
     * afterwards.
     */
    private BigDecimal montant = DocHolder.getInstance().getCurrentDoc().getMontantRestantDu();
    /**
     * Total still unpaid across all shares: montant minus every share's payed, recomputed by
     * calculParts.
     */
    private BigDecimal montantDu = montant;
    /**
     * Share whose collect button was pressed last; onActivityResult credits the popup's amount to
     * it.
     */
    private Part partEncaissee;
    private TextView txtNbParts;
    private TextView txtMontantDu;
    private List<Part> parts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partage_note);
        TextView txtMontant = findViewById(R.id.txtMontant);
        txtMontant.setText(Html.fromHtml("Montant total : <b>" + LMBPriceDisplay.getDisplayablePrice(montant, true) +
                "</b>"));
        txtMontantDu = findViewById(R.id.txtMontantDu);
        txtNbParts = findViewById(R.id.txtNbParts);

        btnMoins = findViewById(R.id.btnMoins);
        btnMoins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans from the last share backwards and removes the first one with nothing paid,
                // so shares holding a payment are kept. If share 0 is reached and cannot be
                // deleted either, a toast is shown and update is skipped because nothing changed.
                for(int i = parts.size()-1; i >= 0; i--) {
                    Part part = parts.get(i);
                    if(part.canBeDeleted()){
                        parts.remove(part);
                        break;
                    }
                    if(i == 0){
                        Toast.makeText(getApplicationContext(), "Aucune part n'est supprimable", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                update();

            }
        });
        DisplayUtils.addRippleEffect(btnMoins);

        btnPlus = findViewById(R.id.btnPlus);
        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parts.add(new Part());
                update();
            }
        });
        DisplayUtils.addRippleEffect(btnPlus);

        btnTerminer = findViewById(R.id.btnTerminer);
        btnTerminer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        DisplayUtils.addRippleEffect(btnTerminer);


        initParts();
    }

    private void initParts() {
        // Starts with three shares at zero; onResume, which runs after onCreate, calls update and
        // gives them their first amounts.
        parts.add(new Part());
        parts.add(new Part());
        parts.add(new Part());
        adapter = new PartAdapter();

        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(adapter);


    }

    private void update() {
        calculParts();
        txtNbParts.setText(String.valueOf(parts.size()));
        // Disabling the buttons keeps the count between 1 and 100, and a disabled button is dimmed
        // to 0.4 alpha.
        btnMoins.setEnabled(parts.size() > 1);
        btnMoins.setAlpha(parts.size() > 1 ? 1 : 0.4f);
        btnPlus.setEnabled(parts.size() < 100);
        btnPlus.setAlpha(parts.size() < 100 ? 1 : 0.4f);
        txtMontantDu.setText(Html.fromHtml("Montant total restant dû : <b>" + LMBPriceDisplay.getDisplayablePrice(montantDu, true) +
                "</b>"));
    }

    /**
     * Works in two passes. The first subtracts every payment from montantDu, subtracts hand-fixed
     * amounts from the sum to share out, and counts the editable shares left to fill. The second
     * gives those shares the divided values in list order and clears fixedForNextCalcul, so a
     * typed amount holds for this one calculation only and is shared out again by the next one.
     */
    private void calculParts() {
        BigDecimal montantRestant = montant;
        montantDu = montant;
        int nbPartsVariables = 0;
        for (Part part : parts) {
            montantDu = montantDu.subtract(part.payed);
            if (part.fixedForNextCalcul) {
                montantRestant = montantRestant.subtract(part.montant);
            } else {
                if (part.editable) {
                    nbPartsVariables++;
                }
            }
        }
        // When every share was fixed by hand, no division is done, which also avoids dividing by
        // zero.
        List<BigDecimal> values = nbPartsVariables == 0 ? new ArrayList<>() : divide(montantRestant, nbPartsVariables);
        int currentNb = 0;
        for (Part part : parts) {
            if (!part.fixedForNextCalcul) {
                part.montant = values.get(currentNb);
                currentNb++;
            } else {
                part.fixedForNextCalcul = false;
            }
        }
        // compareTo is used rather than equals, so 0 and 0.00 both count as fully paid.
        btnTerminer.setVisibility(montantDu.compareTo(BigDecimal.ZERO) == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Splits the sum into nbPartsVariables two-decimal values that add back up to it. Each value
     * starts as the quotient truncated to cents. When the sum has at most two decimals, the
     * leftover is under one cent per share, so its ceiling share is exactly 0.01, and the first
     * shares each take one cent until nothing is left. Example: 10.00 in 3 gives 3.33 each with
     * 0.01 left, so 3.34, 3.33, 3.33. Likewise, 100.00 in 7 gives 14.28 each with 0.04 left, so
     * the first four become 14.29.
     */
    private List<BigDecimal> divide(BigDecimal montantRestant, int nbPartsVariables) {
        BigDecimal nbParts = new BigDecimal(nbPartsVariables);
        BigDecimal val = montantRestant.divide(nbParts, 2, RoundingMode.DOWN);

        List<BigDecimal> res = new ArrayList<>();

        for (int i = 0; i < nbPartsVariables; i++) {
            res.add(val);
        }
        BigDecimal reste = montantRestant.subtract(val.multiply(nbParts));
        BigDecimal partReste = reste.divide(nbParts, 2, RoundingMode.CEILING);
        for (int i = 0; i < res.size(); i++) {
            res.set(i, res.get(i).add(partReste));
            reste = reste.subtract(partReste);
            if (reste.compareTo(BigDecimal.ZERO) == 0) {
                break;
            }
        }
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        update();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CODE){
            if (resultCode == RESULT_OK) {
                // The popup returns the collected amount as a BigDecimal extra. It is added to
                // what the share already had, so a share can be paid in several goes. A cancelled
                // popup changes nothing.
                partEncaissee.payed = partEncaissee.payed.add((BigDecimal) data.getSerializableExtra(PopupEncaissement.EXTRA_MONTANT));
                update();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows one grid cell per share, titled from 1. A recycled cell reuses the holder that its
     * constructor stored as the view's tag.
     */
    public class PartAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return parts.size();
        }

        @Override
        public Object getItem(int position) {
            return parts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_partage_note_item, null, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.update((Part) getItem(position), position + 1);

            return convertView;
        }

        /**
         * Binds one cell to its share. toValidate decides whether losing focus commits the typed
         * amount. Gaining focus or pressing Enter sets it, and the back key clears it, so leaving
         * the keyboard with back discards the edit.
         */
        private class ViewHolder {
            private TextView txtTitle;
            private TextView txtBottom;
            private Button btnPayed;
            private Button btnEncaisser;
            private EditTextPreIme txtMontant;
            private boolean toValidate = false;
            private Part part;

            private ViewHolder(View view) {
                view.setTag(this);

                txtTitle = view.findViewById(R.id.txtTitle);
                txtBottom = view.findViewById(R.id.txtBottom);
                btnPayed = view.findViewById(R.id.btnPayed);
                btnEncaisser = view.findViewById(R.id.btnEncaisser);
                btnEncaisser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        partEncaissee = part;
                        PopupEncaissement.open(PartageNoteActivity.this, REQUEST_CODE);
                    }
                });
                DisplayUtils.addRippleEffect(btnEncaisser);
                txtMontant = view.findViewById(R.id.txtMontant);
                txtMontant.setOnKeyPreIme(new OnKeyPreIme() {
                    @Override
                    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
                        // The flag is cleared before clearFocus so that the focus listener, which
                        // fires on clearFocus, sees false and does not commit.
                        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP){
                            toValidate = false;
                            txtMontant.clearFocus();
                        }
                        return false;
                    }
                });

                txtMontant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.err.println("OnClick");
                    }
                });
                txtMontant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if(KeyboardUtils.pressedEnter(actionId, event)){
                            System.err.println("OnPress Enter ["+toValidate+"]");
                            // Setting the flag before clearFocus makes the focus listener commit
                            // the amount.
                            toValidate = true;
                            txtMontant.clearFocus();
                        }
                        return false;
                    }
                });
                txtMontant.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            toValidate = true;
                            System.err.println("OnFocus ["+toValidate+"]");
                        } else {
                            System.err.println("OnLoseFocus ["+toValidate+"]");
                            if(toValidate){
                                onMontantValidated();
                            }
                        }
                    }
                });
            }

            /**
             * Rejects a value below what this share has already received, or above the total still
             * unpaid by all shares. In either case it calls this holder's own update(), which puts
             * the share's current amount back in the field. An accepted value becomes the share's
             * fixed amount for the next calculParts, which shares out the rest among the other
             * shares.
             */
            private void onMontantValidated() {
                KeyboardUtils.hideKeyboard(PartageNoteActivity.this, txtMontant);
                BigDecimal nouveau = LMBPriceDisplay.getPriceValueFrom(txtMontant.getText().toString());
                if(nouveau.compareTo(part.payed) < 0){
                    MessagePopupNice.show(PartageNoteActivity.this,
                            "Le montant ne peut être inférieur à " + LMBPriceDisplay.getDisplayablePrice(part.payed, true)+ " (déjà payé)",
                            "Attention");
                    update();
                    return;
                }
                if(nouveau.compareTo(montantDu) > 0){
                    MessagePopupNice.show(PartageNoteActivity.this,
                            "Le montant ne peut être supérieur à " + LMBPriceDisplay.getDisplayablePrice(montantDu, true)+ " (restant dû)",
                            "Attention");
                    update();
                    return;

                }
                part.montant = nouveau;
                part.fixedForNextCalcul = true;
                calculParts();
            }

            /**
             * Called from getView on every bind, because a recycled cell may now show a different
             * share.
             */
            private void update(Part part, int position) {
                this.part = part;
                txtTitle.setText("Part " + position);

                update();
            }

            /**
             * The paid line is shown only once something has been paid. A share that is not
             * editable gets an unfocusable field and shows the paid button instead of the collect
             * button.
             */
            private void update() {
                txtMontant.setText(LMBPriceDisplay.getDisplayablePrice(part.montant, true));
                if (part.payed.compareTo(BigDecimal.ZERO) > 0) {
                    txtBottom.setVisibility(View.VISIBLE);
                } else {
                    txtBottom.setVisibility(View.GONE);
                }
                if (part.editable) {
                    txtBottom.setText("Déjà réglé : " + LMBPriceDisplay.getDisplayablePrice(part.payed, true));
                    btnEncaisser.setVisibility(View.VISIBLE);
                    btnPayed.setVisibility(View.GONE);
                } else {
                    txtMontant.setClickable(false);
                    txtMontant.setFocusable(false);
                    txtMontant.setFocusableInTouchMode(false);
                    txtBottom.setText(Html.fromHtml("<u>Imprimer note de frais</u>"));
                    btnEncaisser.setVisibility(View.GONE);
                    btnPayed.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    /**
     * One share of the bill: montant is its target amount and payed is what has been collected for
     * it. Only a share with nothing paid can be removed.
     */
    public static class Part {
        BigDecimal montant = BigDecimal.ZERO;
        BigDecimal payed = BigDecimal.ZERO;
        boolean fixedForNextCalcul = false;
        boolean editable = true;

        private boolean canBeDeleted() {
            return payed.compareTo(BigDecimal.ZERO) == 0;
        }
    }
}
