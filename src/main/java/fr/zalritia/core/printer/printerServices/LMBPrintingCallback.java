package fr.zalritia.core.printer.printerServices;

/**
 * Outcome of one print, delivered on the main thread.
 */
public interface LMBPrintingCallback {
    void onFailed(String msg);

    void onDone();
}
