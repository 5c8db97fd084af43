/*
 * Checkbox row whose checked state is kept in value and updated on each toggle through save, then
 * onToggled. On validate a checked box calls onValidate, which does nothing by default, so
 * subclasses override it to print.
 */
package fr.zalritia.commons.graphics.view.fillField;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import fr.zalritia.commons.activities.encaissement.displayDatas.TicketOptionManager;
import fr.zalritia.core.logger.Log_User;

/** An on/off print option; onValidate runs when it is on. */
public class TicketToggleFillFieldLine extends TicketFillFieldLine<Boolean> {
    /**
     * Kept outside the view: initField sets the checkbox from it, so a rebuilt view shows the last
     * state.
     */
    private boolean value;

    public TicketToggleFillFieldLine(Activity context, TicketOptionManager optionManager, Log_User.Element element) {
        super(context, optionManager, element);
    }

    @Override
    protected View initField(LayoutInflater inflater, ViewGroup parent) {
        CheckBox toggle = new CheckBox(context);
        toggle.setText(ticketOptionManager.getLabel());
        toggle.setChecked(value);
        toggle.setOnCheckedChangeListener((button, checked) -> {
            // save runs first so that onToggled sees the new state through getValue.
            save(checked);
            onToggled(checked);
        });
        return toggle;
    }

    @Override
    public void save(Boolean v) {
        value = v;
    }

    public Boolean getValue() {
        return value;
    }

    protected void onToggled(boolean value) {
    }

    @Override
    protected boolean isAsked() {
        // Visibility isn't checked here, unlike the quantity row, so a checked option prints even
        // while hidden.
        return value;
    }

    @Override
    protected void print() {
        onValidate();
    }

    protected void onValidate() {
    }
}
