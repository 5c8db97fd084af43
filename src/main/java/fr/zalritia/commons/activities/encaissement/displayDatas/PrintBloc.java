/*
 * Builds the print options panel of the payment screen from the lines a subclass returns, and
 * later lets each line act on the validated document. getView must run before validate or
 * expandAllLines, since getView is what fills the line list. A static factory lets the app choose
 * the concrete bloc. The ticket, send and receipt lines are offered through separate getters for
 * subclasses to combine.
 */
package fr.zalritia.commons.activities.encaissement.displayDatas;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zalritia.commons.R;
import fr.zalritia.commons.graphics.view.fillField.FillFieldLine;
import fr.zalritia.commons.graphics.view.fillField.TicketFillFieldLine;
import fr.zalritia.commons.graphics.view.fillField.TicketQuantityFillFieldLine;
import fr.zalritia.commons.graphics.view.fillField.TicketToggleFillFieldLine;
import fr.zalritia.core.model.LMBImpression;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.printer.RCSinglePrinterManager;
import fr.zalritia.core.printer.wrappers.document.DocumentWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The print options of the payment screen, each a line that prints for the paid document.
 */
public abstract class PrintBloc {
    public interface Factory {
        PrintBloc create(Activity context);
    }

    /**
     * Must be set before the payment popup opens, because the popup calls create on it.
     */
    public static Factory factory;

    protected final Activity context;
    private final String title;
    private final Drawable icon;
    protected boolean expanded;
    protected View mLayout;
    private List<FillFieldLine> lines;
    private PrintTicketLine printTicketLine;

    public PrintBloc(Activity context, String title, Drawable icon) {
        this.context = context;
        this.title = title;
        this.icon = icon;
    }

    public View getView(ViewGroup parent) {
        mLayout = context.getLayoutInflater().inflate(R.layout.print_bloc, parent, false);
        TextView titre = mLayout.findViewById(R.id.print_bloc_title);
        titre.setText(title);
        titre.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        ViewGroup container = mLayout.findViewById(R.id.print_bloc_lines);
        // getLines is called once per getView, and its list is kept for validate and
        // expandAllLines.
        lines = getLines();
        for (FillFieldLine line : lines) {
            container.addView(line.getView(context.getLayoutInflater(), container));
        }
        initExpandLine();
        return mLayout;
    }

    protected abstract List<FillFieldLine> getLines();

    /**
     * Created on the first call and reused afterwards, so every caller shares the same line and
     * its state.
     */
    public PrintTicketLine getPrintTicketLine() {
        if (printTicketLine == null) {
            printTicketLine = initPrintTicketLine();
        }
        return printTicketLine;
    }

    protected PrintTicketLine initPrintTicketLine() {
        return new PrintTicketLine();
    }

    public FillFieldLine getSendTicketLine() {
        return new TicketToggleFillFieldLine(context, new TicketOptionManager(R.string.envoyer_ticket) {
            @Override
            public boolean isVisible() {
                // The option of this send-ticket line reports itself as hidden.
                return false;
            }
        }, null);
    }

    public List<FillFieldLine> getModeleTicketLines() {
        return new ArrayList<>();
    }

    public FillFieldLine getPrintRecu() {
        return initRecuLine();
    }

    protected abstract TicketQuantityFillFieldLine initRecuLine();

    protected void initExpandLine() {
    }

    protected void expandAllLines() {
        expanded = true;
        for (FillFieldLine line : lines) {
            line.setExpanded(true);
        }
    }

    public void validate(LMDocument doc) {
        // Each line is cast to TicketFillFieldLine, so every line that getLines returns must be
        // one. Each line validates the same document, in list order.
        for (FillFieldLine line : lines) {
            ((TicketFillFieldLine) line).validate(doc);
        }
    }

    public class PrintTicketLine extends TicketToggleFillFieldLine {
        public PrintTicketLine() {
            super(PrintBloc.this.context, new TicketOptionManager(R.string.imprimer_ticket), null);
            // Saves true as the line's starting value.
            save(true);
        }

        @Override
        protected void onValidate() {
            // Queues the line's document on the single-printer manager as a print of type
            // impression.
            RCSinglePrinterManager.Queue(new DocumentWrapper(doc, LMBImpression.TypeImpressions.impression, true, 1));
        }
    }
}
