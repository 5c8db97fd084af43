/*
 * Runs print jobs in submission order on one shared background thread, so two jobs never print at
 * the same time. Queue sends a job to the favourite printer, chosen when the job runs, and only
 * logs failures. Print uses the given printer and reports the outcome to the callback on the main
 * thread.
 */
package fr.zalritia.core.printer;

import android.os.Handler;
import android.os.Looper;

import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.logger.Log_Dev;
import fr.zalritia.core.printer.printerServices.LMBPrintingCallback;
import fr.zalritia.core.printer.printers.LMBAbstractPrinter;
import fr.zalritia.core.printer.utils.LMBPrinterUtils;
import fr.zalritia.core.printer.wrappers.LMBWrapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Prints jobs one after the other on one worker thread.
 */
public class RCSinglePrinterManager {
    /**
     * There is one worker thread, so jobs from both methods wait in the same queue.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    public static void Queue(final LMBWrapper job) {
        WORKER.execute(() -> {
            // The printer is looked up when the job runs, not when it is queued.
            LMBAbstractPrinter printer = LMBPrinterUtils.getFavoriPrinter();
            try {
                if (printer == null) {
                    throw new IllegalStateException("no favourite printer");
                }
                printer.print(CommonsCore.getContext(), job);
            } catch (Exception e) {
                Log_Dev.general.e(RCSinglePrinterManager.class, "Queue", String.valueOf(e));
            }
        });
    }

    public static void Print(final LMBAbstractPrinter printer, final LMBWrapper job, final LMBPrintingCallback cb) {
        WORKER.execute(() -> {
            String error = null;
            try {
                printer.print(CommonsCore.getContext(), job);
            } catch (Exception e) {
                // Falls back to toString when the exception has no message, so onFailed always
                // gets non-null text.
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            final String msg = error;
            // The result is delivered on the main looper's thread, not on the worker.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (msg == null) {
                    cb.onDone();
                } else {
                    cb.onFailed(msg);
                }
            });
        });
    }
}
