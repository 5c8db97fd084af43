/*
 * Base of a print option row on the paid document: initVisibility follows
 * ticketOptionManager.isVisible. validate stores the document and, if the subclass's isAsked says
 * so, logs the click and calls print, which can read doc.
 */
package fr.zalritia.commons.graphics.view.fillField;

import android.app.Activity;
import android.view.View;

import fr.zalritia.commons.activities.encaissement.displayDatas.TicketOptionManager;
import fr.zalritia.core.logger.Log_User;
import fr.zalritia.core.model.document.LMDocument;

/**
 * A print option of the print bloc: shown as its option says; it prints for the paid document.
 */
public abstract class TicketFillFieldLine<T> extends FillFieldLine<T> {
    protected final Activity context;
    protected final TicketOptionManager ticketOptionManager;
    private final Log_User.Element element;
    /**
     * Document from the last validate call; null before.
     */
    protected LMDocument doc;

    TicketFillFieldLine(Activity context, TicketOptionManager ticketOptionManager, Log_User.Element element) {
        this.context = context;
        this.ticketOptionManager = ticketOptionManager;
        this.element = element;
    }

    @Override
    public void initVisibility() {
        // Read from the option manager each time; fieldView must already be set by getView.
        fieldView.setVisibility(ticketOptionManager.isVisible() ? View.VISIBLE : View.GONE);
    }

    public void validate(LMDocument doc) {
        // Stored before isAsked so that both isAsked and print can use it.
        this.doc = doc;
        if (isAsked()) {
            if (element != null) {
                Log_User.logClick(element);
            }
            print();
        }
    }

    protected abstract boolean isAsked();

    protected abstract void print();
}
