package fr.zalritia.core.printer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

/** What a test's own local printer port receives, and waiting for main-thread callbacks. */
public class LocalPrinterPort {

    /** Accepts `jobs` connections and gives what they sent, in order. */
    public static CompletableFuture<String> receive(ServerSocket server, int jobs) {
        return CompletableFuture.supplyAsync(() -> {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < jobs; i++) {
                try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    all.append(out.toString(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            return all.toString();
        });
    }

    /** Runs the main thread's posts until the condition holds (5 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
