package fr.zalritia.core.printer;

import android.content.Context;

import fr.zalritia.core.printer.printers.LMBNetworkPrinter;
import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.wrappers.JsonWrapper;
import fr.zalritia.core.printer.wrappers.LMBWrapper;

/** A one-line print job, and a printer row for the tests. */
class TestJob extends LMBWrapper {
    private final String text;

    TestJob(String text) {
        this.text = text;
    }

    @Override
    public void initJsonWrapper(Context context) {
        jsonWrapper = new JsonWrapper(1, 0, "");
        jsonWrapper.addLine(new ColLine(text));
        jsonWrapper.addCut();
        jsonWrapper.end();
    }

    @Override
    public long getIdObjet() {
        return 0;
    }

    @Override
    public WrapperType getTypeObjet() {
        return null;
    }

    static LMBNetworkPrinter printer(int port, int lineLength, boolean favori) {
        LMBNetworkPrinter printer = new LMBNetworkPrinter();
        printer.setData("host", "127.0.0.1");
        printer.setData("port", port);
        printer.setData("line_length", lineLength);
        printer.setData("favori", favori ? 1 : 0);
        printer.save();
        return printer;
    }
}
