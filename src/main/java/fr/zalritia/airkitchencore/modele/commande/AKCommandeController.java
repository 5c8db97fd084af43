/*
 * Sends a preparation bon to the kitchen, printing each preparation zone's share of the lines on
 * that zone's printer. Lines are grouped by zone through articles_zones, one job per zone is built
 * by a BonJobFactory, and each job goes to its zone's printer. A shared counter counts the zones
 * down as their jobs finish. Jobs that fail, or whose zone has no printer, are collected in
 * toPrint. When the last zone finishes, the listener gets onDone if everything printed, or
 * linesToPrint with the leftover jobs.
 */
package fr.zalritia.airkitchencore.modele.commande;

import fr.zalritia.airkitchencore.clientServeur.AKAction_Core;
import fr.zalritia.airkitchencore.modele.AKPreparationZone;
import fr.zalritia.airkitchencore.wrappers.AKBonPreparationWrapper;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.model.document.LMBBonPreparation;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.printer.RCSinglePrinterManager;
import fr.zalritia.core.printer.printerServices.LMBPrintingCallback;
import fr.zalritia.core.printer.printers.LMBAbstractPrinter;
import fr.zalritia.core.printer.utils.LMBPrinterUtils;
import fr.zalritia.core.printer.utils.MultiPrintingLine;
import fr.zalritia.core.printer.wrappers.LMBWrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends preparation bons to the kitchen: each zone of the lines' articles gets, on its printer,
 * a bon of its lines.
 */
public class AKCommandeController {

    /**
     * Lets the caller choose the printed form for each zone; launchBonPreparationPrint builds an
     * AKBonPreparationWrapper carrying the rappel flag.
     */
    public interface BonJobFactory {
        LMBWrapper create(List<LMBDocLineStandard> lines);
    }

    public static void launchBonPreparationPrint(final LMBBonPreparation bdp, final boolean rappel, AKAction_Core.PrintBdpResult l) {
        if (bdp == null) {
            // A missing bon ends the call at once with onNothingToPrint.
            l.onNothingToPrint();
            return;
        }
        printByZone(bdp, bdp.getLines(), new BonJobFactory() {
            @Override
            public LMBWrapper create(List<LMBDocLineStandard> lines) {
                return new AKBonPreparationWrapper(bdp, rappel, lines);
            }
        }, l);
    }

    public static void printByZone(LMBBonPreparation bdp, List<LMBDocLineStandard> lines, BonJobFactory factory,
                                   final AKAction_Core.PrintBdpResult l) {
        // LinkedHashMap keeps zones in first-seen order, so jobs are sent in line order.
        Map<Long, List<LMBDocLineStandard>> linesByZone = new LinkedHashMap<>();
        for (LMBDocLineStandard line : lines) {
            // An article in two zones goes to both, and an article with no zone goes nowhere. For
            // example, lines A (zones 1, 2) and B (zone 2) give {1:[A], 2:[A, B]}.
            for (Long idZone : QueryExecutor.rawSelectLongs("SELECT id_preparation_zone FROM articles_zones WHERE id_article = ?",
                    String.valueOf(line.getIdArticle()))) {
                if (!linesByZone.containsKey(idZone)) {
                    linesByZone.put(idZone, new ArrayList<LMBDocLineStandard>());
                }
                linesByZone.get(idZone).add(line);
            }
        }
        if (linesByZone.isEmpty()) {
            l.onZonesEmpty();
            return;
        }
        // Checks only that the printers table has rows at all; a single zone without a printer is
        // handled in the loop below.
        if (QueryExecutor.getCountOf("imprimantes", null) == 0) {
            l.onPrintersEmpty();
            return;
        }
        final List<MultiPrintingLine> toPrint = new ArrayList<>();
        // Held in an array so the anonymous classes can decrement it. The same object is the lock
        // that guards toPrint.
        final int[] pending = {linesByZone.size()};
        final Runnable oneDone = new Runnable() {
            @Override
            public void run() {
                // Only the call that brings the count to 0 goes on, so the result is reported
                // once: with 3 zones, the third completion reports.
                synchronized (pending) {
                    if (--pending[0] > 0) {
                        return;
                    }
                }
                // Every add to toPrint happens before its own call to oneDone, so the list is
                // complete by this point.
                if (toPrint.isEmpty()) {
                    l.onDone();
                } else {
                    l.linesToPrint(bdp, toPrint);
                }
            }
        };
        for (Map.Entry<Long, List<LMBDocLineStandard>> zone : linesByZone.entrySet()) {
            AKPreparationZone preparationZone = UIFront.getById(AKPreparationZone.class, zone.getKey());
            // A zone id with no matching row gets an empty title.
            final MultiPrintingLine job = new MultiPrintingLine(preparationZone == null ? "" : preparationZone.getLib(),
                    factory.create(zone.getValue()));
            LMBAbstractPrinter printer = LMBPrinterUtils.getZonePrinter(zone.getKey());
            // With no printer, the job is kept for the caller and the zone counts as done at once,
            // on this thread.
            if (printer == null) {
                synchronized (pending) {
                    toPrint.add(job);
                }
                oneDone.run();
                continue;
            }
            // The callback may arrive later. A failure moves the job to the leftover list, and a
            // success just counts the zone down.
            RCSinglePrinterManager.Print(printer, job.getJob(), new LMBPrintingCallback() {
                @Override
                public void onFailed(String msg) {
                    synchronized (pending) {
                        toPrint.add(job);
                    }
                    oneDone.run();
                }

                @Override
                public void onDone() {
                    oneDone.run();
                }
            });
        }
    }
}
