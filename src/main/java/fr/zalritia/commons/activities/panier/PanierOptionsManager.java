/*
 * Provides basket options shared across apps: saving the current sale as a quote, an OptionAM
 * entry whose action subclasses supply, and abandoning the sale. The transform and abandon options
 * both go through delete, which empties the current document and removes it.
 */
package fr.zalritia.commons.activities.panier;

import android.app.Activity;

import fr.zalritia.commons.R;
import fr.zalritia.commons.popup.communication.YesNoPopupNice;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.holder.DocHolder;
import fr.zalritia.core.model.document.LMBDevis;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.model.document.LMDocument;

import java.util.ArrayList;

/**
 * The shared basket options.
 */
public class PanierOptionsManager {

    private static void delete(LMDocument doc) {
        // Iterates over a copy because remove changes the document's own list. The row is deleted
        // only when the key is above 0, so a document never stored only loses its lines.
        for (LMBDocLineStandard line : new ArrayList<>(doc.getContentList())) {
            doc.remove(line);
        }
        if (doc.getKeyValue() > 0) {
            QueryExecutor.doDelete(doc);
        }
    }

    public static abstract class OptionTransformDevis extends OptionLine.Click {
        public OptionTransformDevis() {
            super(R.color.action_button, R.string.enregistrer_devis, null);
        }

        @Override
        protected void onClick(Activity context) {
            LMDocument vente = DocHolder.getInstance().getCurrentDoc();
            LMBDevis devis = new LMBDevis();
            devis.setVendeur(vente.getVendeur());
            // The lines are copied before delete empties the sale. The quote is saved before the
            // sale is dropped, and then becomes the current document.
            devis.copyLinesFrom(vente);
            devis.save();
            delete(vente);
            DocHolder.getInstance().setCurrentDocument(devis);
            refreshPanier();
        }

        protected abstract void refreshPanier();

        @Override
        public String getDescriptionName() {
            return "transform_devis";
        }
    }

    public static abstract class OptionAM extends OptionLine.Click {
        public OptionAM() {
            super(R.color.action_button, R.string.animation_marketing, null);
        }
    }

    public static abstract class OptionAbandonVente extends OptionLine.Click {
        public OptionAbandonVente() {
            super(R.color.ak_red, R.string.abandonner_vente, null);
        }

        @Override
        protected void onClick(Activity context) {
            // There are three outcomes. If abandoning is not possible, messageAbandon runs, which
            // does nothing by default. Without a confirmation request, the sale is dropped at
            // once. Otherwise it is dropped only after a yes in the popup.
            if (!isAbandonPossible(context)) {
                messageAbandon(context);
            } else if (!isConfirmationRequested()) {
                abandonVente(context);
            } else {
                YesNoPopupNice popup = new YesNoPopupNice(context.getString(R.string.confirmer_abandon), context.getString(R.string.abandonner_vente));
                popup.setOnValidateListener(isValidated -> {
                    if (isValidated) {
                        abandonVente(context);
                    }
                });
                popup.show(context);
            }
        }

        protected boolean isAbandonPossible(Activity context) {
            // By default, abandoning needs DocHolder to hold a current document.
            return DocHolder.getInstance().isNotNull();
        }

        protected void abandonVente(Activity context) {
            delete(DocHolder.getInstance().getCurrentDoc());
            DocHolder.getInstance().clearCurrentDoc();
        }

        protected void messageAbandon(Activity activity) {
        }

        protected boolean isConfirmationRequested() {
            return false;
        }
    }
}
