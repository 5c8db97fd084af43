package fr.zalritia.core.printer.utils;

import fr.zalritia.core.printer.wrappers.LMBWrapper;

/**
 * One job of a preparation bon that needs the user to choose its printer: a label to show and
 * the job to print on the chosen one.
 */
public class MultiPrintingLine {
    private final String lib;
    private final LMBWrapper job;

    public MultiPrintingLine(String lib, LMBWrapper job) {
        this.lib = lib;
        this.job = job;
    }

    public String getLib() {
        return lib;
    }

    public LMBWrapper getJob() {
        return job;
    }
}
