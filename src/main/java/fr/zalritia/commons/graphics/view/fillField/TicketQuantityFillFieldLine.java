/*
 * Copy-count row: a numeric field with the option's label as hint, hidden until setExpanded(true)
 * and only while the option is visible. On validate it prints when the field is visible and the
 * count is above 0, passing the count to onValidate with a null model.
 */
package fr.zalritia.commons.graphics.view.fillField;

import android.app.Activity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import fr.zalritia.commons.activities.encaissement.displayDatas.TicketOptionManager;
import fr.zalritia.core.logger.Log_User;
import fr.zalritia.core.printer.ticket_modele.LMBImpressionTicketModele;
import fr.zalritia.core.utils.GetterUtil;

/** A print option with a copy count, shown while expanded; 0 prints nothing. */
public abstract class TicketQuantityFillFieldLine extends TicketFillFieldLine<Integer> {
    private EditText quantite;

    public TicketQuantityFillFieldLine(Activity context, TicketOptionManager optionManager, Log_User.Element element) {
        super(context, optionManager, element);
    }

    @Override
    protected View initField(LayoutInflater inflater, ViewGroup parent) {
        quantite = new EditText(context);
        quantite.setHint(ticketOptionManager.getLabel());
        quantite.setInputType(InputType.TYPE_CLASS_NUMBER);
        return quantite;
    }

    @Override
    public void save(Integer value) {
        quantite.setText(String.valueOf(value));
    }

    @Override
    public void initVisibility() {
        // Replaces the base visibility so the row starts collapsed, whatever the option says.
        setExpanded(false);
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Both are needed: expanded with a hidden option still gives GONE.
        fieldView.setVisibility(expanded && ticketOptionManager.isVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isAsked() {
        // A hidden row doesn't print even with a count typed: a visible "3" asks for printing, a
        // visible "0" doesn't.
        return fieldView.getVisibility() == View.VISIBLE && GetterUtil.getInt(quantite.getText().toString()) > 0;
    }

    @Override
    protected void print() {
        // The count is read again from the field; the model argument is null.
        onValidate(null, GetterUtil.getInt(quantite.getText().toString()));
    }

    protected abstract void onValidate(LMBImpressionTicketModele modele, int quantity);

    protected abstract LMBImpressionTicketModele.ImpressionTicketModelType getTicketModelType();
}
