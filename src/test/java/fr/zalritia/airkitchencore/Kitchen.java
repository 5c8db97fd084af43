/*
 * Test fixtures for a restaurant. They save network printers on local ports, insert preparation
 * zones and link articles to them, build a dine-in order on table T4 with seller Lea and 3 covers,
 * and add lines at a chosen preparation level. receive() plays a printer by accepting socket
 * connections on a background task. idleUntil() polls a condition while running main-looper work,
 * so callbacks posted from print threads can arrive. A printer must exist before the zone that
 * refers to its key, and an article is linked only to a zone that has already been inserted.
 */
package fr.zalritia.airkitchencore;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import fr.zalritia.airkitchencore.clientServeur.AKAction_Core;
import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.holder.VendeurHolder;
import fr.zalritia.core.model.LMBVendeur;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.document.LMBBonPreparation;
import fr.zalritia.core.model.document.LMBDocLineCdc;
import fr.zalritia.core.printer.printers.LMBNetworkPrinter;
import fr.zalritia.core.printer.utils.MultiPrintingLine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

/** A restaurant for the tests: printers on local ports, zones, articles, an order on a table. */
public class Kitchen {

    public static LMBNetworkPrinter printer(int port, boolean favori) {
        LMBNetworkPrinter printer = new LMBNetworkPrinter();
        printer.setData("host", "127.0.0.1");
        printer.setData("port", port);
        printer.setData("line_length", 48);
        printer.setData("favori", favori ? 1 : 0);
        printer.save();
        return printer;
    }

    /**
     * Inserts the zone directly into the table, linking it to the printer key returned by
     * printer().
     */
    public static void zone(long idZone, String lib, Long idImprimante) {
        QueryExecutor.rawQuery("INSERT INTO preparations_zones (id_preparation_zone, lib, id_imprimante) VALUES (?, ?, ?)",
                idZone, lib, idImprimante);
    }

    /**
     * The TTC price is passed twice to the shared article builder.
     */
    public static LMBArticle article(String lib, String puTtc, long idZone) {
        LMBArticle article = SaleTotalsTest.article(lib, puTtc, puTtc);
        // An idZone of 0 or less leaves the article without a zone, so no kitchen bon is made for
        // it.
        if (idZone > 0) {
            QueryExecutor.rawQuery("INSERT INTO articles_zones (id_article, id_preparation_zone) VALUES (?, ?)", article.getKeyValue(), idZone);
        }
        return article;
    }

    /**
     * Each call saves a new table and a new seller and makes the seller current. The new order is
     * read back from the document holder rather than returned by the request.
     */
    public static AKCommande order() {
        AKTableObject table = new AKTableObject();
        table.setData("lib", "T4");
        table.setData("id_salle", 1);
        table.save();
        LMBVendeur vendeur = new LMBVendeur();
        vendeur.setData("pseudo", "Lea");
        vendeur.save();
        VendeurHolder.getInstance().setCurrent(vendeur);
        // 3 is the covers count that appears as "COUVERTS : 3" on the bons.
        AKDocHolder.getInstance().requestNewCommandeSurPlace(table, 3);
        AKCommande commande = (AKCommande) AKDocHolder.getInstance().getCurrentDoc();
        return commande;
    }

    /**
     * ordre is the preparation level: bons print 0 as DIRECT and 1 as SUITE 1.
     */
    public static LMBDocLineCdc line(AKCommande commande, LMBArticle article, int qte, int ordre) {
        LMBDocLineCdc line = (LMBDocLineCdc) commande.addDocLine(article, new BigDecimal(qte));
        commande.updateOrdrePreparation(line, ordre);
        return line;
    }

    /**
     * Accepts jobs connections one after another on a common-pool thread. Each one is read until
     * the client closes it, and their texts are joined as UTF-8. Connections made before the
     * accept call wait in the socket's queue.
     */
    public static CompletableFuture<String> receive(ServerSocket server, int jobs) {
        return CompletableFuture.supplyAsync(() -> {
            StringBuilder all = new StringBuilder();
            for (int i = 0; i < jobs; i++) {
                try (Socket client = server.accept(); InputStream in = client.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // transferTo reads until end of stream, so a job ends only when the printer
                    // side closes the connection.
                    in.transferTo(out);
                    all.append(out.toString(StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // Any socket failure completes the future exceptionally, and the failure
                    // appears when the future is read.
                    throw new RuntimeException(e);
                }
            }
            return all.toString();
        });
    }

    /**
     * Polls up to 500 times with a 10 ms sleep each time, about 5 seconds in all. It returns
     * without error even if the condition never holds, so callers must assert afterwards.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Running queued main-looper work lets callbacks posted from other threads reach the
            // condition.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Records each print-bon callback by name in arrival order. linesToPrint also keeps the lines
     * it receives in manual.
     */
    static class BdpEvents implements AKAction_Core.PrintBdpResult {
        final List<String> events = new ArrayList<>();
        final List<MultiPrintingLine> manual = new ArrayList<>();

        @Override
        public void onNothingToPrint() {
            events.add("nothing");
        }

        @Override
        public void onDone() {
            events.add("done");
        }

        @Override
        public void onZonesEmpty() {
            events.add("zonesEmpty");
        }

        @Override
        public void onPrintersEmpty() {
            events.add("printersEmpty");
        }

        @Override
        public void linesToPrint(LMBBonPreparation bdp, List<MultiPrintingLine> lines) {
            manual.addAll(lines);
            events.add("linesToPrint");
        }

        /**
         * Returns the first recorded event, or null if none arrives within idleUntil's wait.
         */
        String awaitOne() throws InterruptedException {
            idleUntil(() -> !events.isEmpty());
            return events.isEmpty() ? null : events.get(0);
        }
    }
}
