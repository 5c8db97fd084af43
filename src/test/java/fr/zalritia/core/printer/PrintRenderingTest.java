/*
 * Renders small jobs on a printer with 20 characters per line and compares the exact text, mode
 * markers included.
 */
package fr.zalritia.core.printer;

import static org.junit.Assert.assertEquals;

import fr.zalritia.core.printer.JsonWrapperReader.TextAlign;
import fr.zalritia.core.printer.printers.LMBNetworkPrinter;
import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.wrappers.JsonWrapper;
import fr.zalritia.core.printer.wrappers.JsonWrapper.PrintModes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** How a job is laid out on a 20-column printer: widths, alignment, wrap, styles, dashes, cut. */
@RunWith(RobolectricTestRunner.class)
public class PrintRenderingTest {

    private static String render(JsonWrapper job) throws Exception {
        LMBNetworkPrinter printer = new LMBNetworkPrinter();
        printer.setData("line_length", 20);
        return printer.render(job);
    }

    @Test
    public void columnsTakeTheirShareOfTheLineAndAlign() throws Exception {
        // 70% and 30% of 20 give 14 and 6 columns. The label is cut to 'Total TTC long', the
        // amount to '1234,5' on the right, and the single full-width line stops at 20 letters.
        JsonWrapper job = new JsonWrapper(1, 0, "");
        job.addLines(Arrays.asList(new ColLine("Total TTC long label", TextAlign.LEFT, 70f),
                new ColLine("1234,50", TextAlign.RIGHT, 30f)));
        job.addLine(new ColLine("ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        job.end();
        assertEquals("Total TTC long1234,5\nABCDEFGHIJKLMNOPQRST\n", render(job));
    }

    @Test
    public void wrappedTextBreaksAtSpacesAndKeepsLeadingSpaces() throws Exception {
        JsonWrapper job = new JsonWrapper(1, 0, "");
        // '    SANS SEL ET SANS' is exactly 20 characters, so the break falls before POIVRE. The
        // leading spaces are kept, and each line repeats the mode marker.
        job.addLine(new ColLine("    SANS SEL ET SANS POIVRE", TextAlign.LEFT, 100f, true), PrintModes.MODE_BARRE);
        job.end();
        assertEquals("{MODE_BARRE}    SANS SEL ET SANS\n{MODE_BARRE}POIVRE\n", render(job));
    }
}
