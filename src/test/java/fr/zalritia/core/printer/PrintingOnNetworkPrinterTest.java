package fr.zalritia.core.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.printer.printerServices.LMBPrintingCallback;
import fr.zalritia.core.printer.utils.LMBPrinterUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Jobs reach a printer on a local port: Queue on the favourite, Print with its callback. */
@RunWith(RobolectricTestRunner.class)
public class PrintingOnNetworkPrinterTest {

    /** Runs main-thread posts until the callback has spoken. */
    private static String await(String[] outcome) throws InterruptedException {
        LocalPrinterPort.idleUntil(() -> outcome[0] != null);
        return outcome[0];
    }

    private static LMBPrintingCallback recorder(String[] outcome) {
        return new LMBPrintingCallback() {
            @Override
            public void onFailed(String msg) {
                outcome[0] = "failed: " + msg;
            }

            @Override
            public void onDone() {
                outcome[0] = "done";
            }
        };
    }

    @Test
    public void queuedJobsPrintInOrderOnTheFavouritePrinter() throws Exception {
        assertNull(LMBPrinterUtils.getFavoriPrinter());
        try (ServerSocket kitchen = new ServerSocket(0); ServerSocket receipt = new ServerSocket(0)) {
            TestJob.printer(kitchen.getLocalPort(), 48, false);
            TestJob.printer(receipt.getLocalPort(), 48, true);
            CompletableFuture<String> printed = LocalPrinterPort.receive(receipt, 2);
            RCSinglePrinterManager.Queue(new TestJob("first"));
            RCSinglePrinterManager.Queue(new TestJob("second"));
            assertEquals("first\n{CUT}\nsecond\n{CUT}\n", printed.get(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void eachZoneFindsItsPrinter() {
        long kitchen = TestJob.printer(9, 42, false).getKeyValue();
        QueryExecutor.rawQuery("INSERT INTO preparations_zones (id_preparation_zone, lib, id_imprimante) VALUES (3, 'Chaud', ?)",
                kitchen);
        assertEquals(42, LMBPrinterUtils.getZonePrinter(3).getLineLenght());
        assertNull(LMBPrinterUtils.getZonePrinter(4));
    }

    @Test
    public void printCallsOnDoneOnTheMainThreadOrOnFailedWhenRefused() throws Exception {
        String[] outcome = new String[1];
        try (ServerSocket server = new ServerSocket(0)) {
            CompletableFuture<String> printed = LocalPrinterPort.receive(server, 1);
            RCSinglePrinterManager.Print(TestJob.printer(server.getLocalPort(), 32, false), new TestJob("bill"),
                    recorder(outcome));
            assertEquals("done", await(outcome));
            assertEquals("bill\n{CUT}\n", printed.get(10, TimeUnit.SECONDS));
        }
        int closedPort;
        try (ServerSocket gone = new ServerSocket(0)) {
            closedPort = gone.getLocalPort();
        }
        outcome[0] = null;
        RCSinglePrinterManager.Print(TestJob.printer(closedPort, 32, false), new TestJob("bill"), recorder(outcome));
        assertNotNull(await(outcome));
        assertEquals("failed", outcome[0].split(":")[0]);
    }
}
