/*
 * Each public action starts a named worker thread and does its blocking table, lock or print work
 * there. Results return on the main looper: answer posts a BridgeListener result, and the two
 * onMain wrappers repost every print callback. Actions that need a device read it from
 * TabletDeviceHolder on the worker thread. forceUnlockObject reports nothing back.
 */
package fr.zalritia.airkitchencore;

import android.os.Handler;
import android.os.Looper;

import fr.zalritia.airkitchencore.clientServeur.AKAction_Core;
import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.airkitchencore.modele.commande.AKCommandeController;
import fr.zalritia.airkitchencore.wrappers.AKCorrectionBonWrapper;
import fr.zalritia.core.BridgeListener;
import fr.zalritia.core.clientServeur.LockedObject;
import fr.zalritia.core.clientServeur.devices.TabletDevice;
import fr.zalritia.core.clientServeur.devices.TabletDeviceHolder;
import fr.zalritia.core.model.document.LMBBonPreparation;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.model.document.LMDocumentWithCarac;
import fr.zalritia.core.printer.utils.MultiPrintingLine;
import fr.zalritia.core.printer.wrappers.LMBWrapper;
import fr.zalritia.tpe.utils.Utils;

import java.util.List;

/** The table and order actions, run on a worker thread; callbacks arrive on the main thread. */
public class AKActions_Bridge {
    /**
     * Handler bound to the main looper, created when the class loads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The device is read from the holder on every call.
     */
    private static TabletDevice device() {
        return TabletDeviceHolder.getInstance().getDevice();
    }

    private static void run(String name, Runnable action) {
        Utils.ThreadUtils.createAndStart(AKActions_Bridge.class, name, action);
    }

    /**
     * The result is computed on the worker, then l.result runs on the main thread.
     */
    private static <T> void answer(final BridgeListener<T> l, final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.result(result);
            }
        });
    }

    /**
     * Each of the five callbacks is reposted to the main thread with its arguments.
     */
    private static AKAction_Core.PrintBdpResult onMain(final AKAction_Core.PrintBdpResult l) {
        return new AKAction_Core.PrintBdpResult() {
            @Override
            public void onNothingToPrint() {
                MAIN.post(l::onNothingToPrint);
            }

            @Override
            public void onDone() {
                MAIN.post(l::onDone);
            }

            @Override
            public void onZonesEmpty() {
                MAIN.post(l::onZonesEmpty);
            }

            @Override
            public void onPrintersEmpty() {
                MAIN.post(l::onPrintersEmpty);
            }

            @Override
            public void linesToPrint(LMBBonPreparation bdp, List<MultiPrintingLine> lines) {
                MAIN.post(() -> l.linesToPrint(bdp, lines));
            }
        };
    }

    private static AKAction_Core.PrintAdditionResult onMain(final AKAction_Core.PrintAdditionResult l) {
        // A null listener stays null rather than being wrapped.
        return l == null ? null : new AKAction_Core.PrintAdditionResult() {
            @Override
            public void onStart() {
                MAIN.post(l::onStart);
            }

            @Override
            public void onSuccess() {
                MAIN.post(l::onSuccess);
            }

            @Override
            public void onFailed() {
                MAIN.post(l::onFailed);
            }

            @Override
            public void onPrintersEmpty() {
                MAIN.post(l::onPrintersEmpty);
            }

            @Override
            public void onNoVendeur() {
                MAIN.post(l::onNoVendeur);
            }
        };
    }

    public static void sendNextOrder(final LMDocumentWithCarac doc, final AKAction_Core.PrintBdpResult l) {
        // Computes the next preparation ticket of doc on the worker and prints it, passing false
        // where recall passes true.
        run("sendNextOrder", () -> AKCommandeController.launchBonPreparationPrint(AKAction_Core.getNextBdp(doc), false, onMain(l)));
    }

    public static void recall(final AKCommande commande, final int ordre, final AKAction_Core.PrintBdpResult l) {
        // Prints again the preparation ticket of the given course.
        run("recall", () -> AKCommandeController.launchBonPreparationPrint(commande.getBonPreparationForOrdre(ordre), true, onMain(l)));
    }

    public static void cancel(final AKCommande commande, final int ordre, List<LMBDocLineStandard> lines, final AKAction_Core.PrintBdpResult l) {
        run("cancel", () -> {
            // Builds a cancellation ticket for the given lines and course. It is printed zone by
            // zone, with a correction wrapper created from each zone's lines.
            final LMBBonPreparation bon = LMBBonPreparation.create(commande, ordre, lines, LMBBonPreparation.CorrectionType.annulation);
            AKCommandeController.printByZone(bon, bon.getLines(), new AKCommandeController.BonJobFactory() {
                @Override
                public LMBWrapper create(List<LMBDocLineStandard> zoneLines) {
                    return new AKCorrectionBonWrapper(bon, LMBBonPreparation.CorrectionType.annulation, zoneLines);
                }
            }, onMain(l));
        });
    }

    public static void printAddition(final AKCommande commande, final AKAction_Core.PrintAdditionResult l) {
        run("printAddition", () -> AKAction_Core.printAddition(commande, onMain(l)));
    }

    public static void objectIsLocked(final AKTableObject table, final BridgeListener<Boolean> l) {
        // Checks the lock against this tablet's device.
        run("objectIsLocked", () -> answer(l, LockedObject.isLocked(table, device())));
    }

    public static void forceUnlockObject(final AKTableObject table) {
        run("forceUnlockObject", () -> LockedObject.forceUnlock(table));
    }

    public static void getCommandeOnTable(final AKTableObject table, final BridgeListener<AKCommande> l) {
        run("getCommandeOnTable", () -> answer(l, AKAction_Core.getCommandeOnTable(table, device())));
    }

    public static void openTable(final AKTableObject table, final BridgeListener<Boolean> l) {
        run("openTable", () -> answer(l, AKAction_Core.openTable(table, device())));
    }
}
