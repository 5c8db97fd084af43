/*
 * Lists the active orders other than the current document, each as a button labelled with its
 * table. Tapping one moves the current order's lines to that order with one SQL update, then
 * closes and saves the emptied source and saves the target. It then reopens the sale screen on the
 * target. The source is read once from DocHolder when the layout is built, so every button works
 * on that same instance.
 */
package fr.zalritia.airkitchen.tablet.tables.transfert;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.AKTabletActivity;
import fr.zalritia.airkitchen.tablet.vente.VenteActivity;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.util.AKSearch;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.holder.DocHolder;

/**
 * The other active orders: choosing one moves the current order's lines into it, and the sale
 * screen opens on it.
 */
public class TransfertTableActivity extends AKTabletActivity {

    public static void open(Activity context) {
        context.startActivity(new Intent(context, TransfertTableActivity.class));
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.vente_transferer_vers_autre_commande);
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        AKCommande source = (AKCommande) DocHolder.getInstance().getCurrentDoc();
        // The candidates are every order matching the active-status clause. The current order is
        // then left out, because it is the one being emptied.
        for (AKCommande cible : UIFront.getListOf(new LMBSimpleSelect<>(AKCommande.class, AKSearch.commandeActiveStatutClause))) {
            if (cible.getKeyValue() != source.getKeyValue()) {
                Button button = new Button(this);
                button.setText(cible.getLibTable());
                // Each lambda captures the source and the target of its own loop pass.
                button.setOnClickListener(v -> transferer(source, cible));
                list.addView(button);
            }
        }
        return list;
    }

    private void transferer(AKCommande source, AKCommande cible) {
        // The lines are moved in the database itself. Every row of the source's content table
        // whose key column holds the source's key gets the target's key instead. For example, rows
        // keyed 12 become keyed 15 when 15 is the target.
        QueryExecutor.rawQuery("UPDATE " + source.getContentTableName() + " SET " + source.getKeyName() + " = ? WHERE "
                + source.getKeyName() + " = ?", cible.getKeyValue(), source.getKeyValue());
        // The source's in-memory list still holds lines that now belong to the target, so it is
        // emptied before the source is closed and saved.
        source.getContentList().clear();
        source.cloturer();
        source.save();
        cible.save();
        // The target must be the current document before the sale screen starts, since that screen
        // reads it from DocHolder. CLEAR_TOP returns to an existing sale screen and drops the
        // screens above it, and finish removes this one.
        DocHolder.getInstance().setCurrentDocument(cible);
        startActivity(new Intent(this, VenteActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
