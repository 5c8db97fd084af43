/*
 * Loads every network printer and lets the user pick one in a list titled after the first line. It
 * then sends each line's job to that printer in turn and runs onEnd once every job has been tried.
 * Printers are loaded on the calling thread; only the dialog is posted to the UI thread.
 */
package fr.zalritia.commons.popup.print;

import android.app.Activity;
import android.app.AlertDialog;

import fr.zalritia.commons.popup.communication.RCToast;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.printer.RCSinglePrinterManager;
import fr.zalritia.core.printer.printerServices.LMBPrintingCallback;
import fr.zalritia.core.printer.printers.LMBNetworkPrinter;
import fr.zalritia.core.printer.utils.MultiPrintingLine;

import java.util.List;

/** Asks on which printer the jobs without one print, prints them there, then runs onEnd. Shows from any thread. */
public class MultiPrintingPopup {
    private final Activity activity;
    private final List<MultiPrintingLine> lines;
    private final Runnable onEnd;

    public MultiPrintingPopup(Activity activity, List<MultiPrintingLine> lines) {
        this(activity, lines, () -> { });
    }

    public MultiPrintingPopup(Activity activity, List<MultiPrintingLine> lines, Runnable onEnd) {
        this.activity = activity;
        this.lines = lines;
        this.onEnd = onEnd;
    }

    public void show() {
        // The condition matches every row, so all printers are offered, each labelled by its name
        // and host.
        List<LMBNetworkPrinter> printers = UIFront.getListOf(new LMBSimpleSelect<>(LMBNetworkPrinter.class, "1 = 1"));
        String[] names = new String[printers.size()];
        for (int p = 0; p < names.length; p++) {
            names[p] = printers.get(p).getDataAsString("lib") + " " + printers.get(p).getDataAsString("host");
        }
        // The title reads the first line, so lines must not be empty. Cancelling the choice runs
        // onEnd without printing.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(lines.get(0).getLib())
                .setItems(names, (d, which) -> print(printers.get(which), 0))
                .setOnCancelListener(d -> onEnd.run()).show());
    }

    /**
     * Prints line i and calls itself from the job's callback, so jobs go out one after another,
     * never in parallel. A failure shows its message in a toast and moves on. Example with three
     * lines: print(p, 0) is done, print(p, 1) fails and toasts, print(p, 2) is done, and print(p,
     * 3) hits the size check and runs onEnd.
     */
    private void print(LMBNetworkPrinter printer, int i) {
        if (i == lines.size()) {
            onEnd.run();
            return;
        }
        RCSinglePrinterManager.Print(printer, lines.get(i).getJob(), new LMBPrintingCallback() {
            @Override
            public void onFailed(String msg) {
                RCToast.makeText(activity, msg);
                print(printer, i + 1);
            }

            @Override
            public void onDone() {
                print(printer, i + 1);
            }
        });
    }
}
