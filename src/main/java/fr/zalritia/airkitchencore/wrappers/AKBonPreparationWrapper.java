/*
 * Builds the print layout of a kitchen preparation ticket for the lines it is given, or of a
 * reminder when rappel is set. The header holds the print time, the related document's seller and,
 * for a dine-in AKCommande, its table and cover count. The body groups the lines under
 * service-level headings, and the ticket ends with a blank line and a cut.
 */
package fr.zalritia.airkitchencore.wrappers;

import android.content.Context;

import fr.zalritia.airkitchencore.R;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.core.display.LMBDateFormatters;
import fr.zalritia.core.model.LMBVendeur;
import fr.zalritia.core.model.document.LMBBonPreparation;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.wrappers.JsonWrapper;
import fr.zalritia.core.printer.wrappers.LMBWrapper;

import java.util.Date;
import java.util.List;

/** The kitchen's copy of a preparation bon for one zone. */
public class AKBonPreparationWrapper extends LMBWrapper {
    private final LMBBonPreparation bon;
    private final boolean rappel;
    private final List<LMBDocLineStandard> lines;

    public AKBonPreparationWrapper(LMBBonPreparation bon, boolean rappel, List<LMBDocLineStandard> lines) {
        this.bon = bon;
        this.rappel = rappel;
        this.lines = lines;
    }

    @Override
    public void initJsonWrapper(Context context) {
        jsonWrapper = new JsonWrapper(1, bon.getKeyValue(), "");
        LMDocument doc = bon.getRelatedDoc(false);
        jsonWrapper.addLine(new ColLine(context.getString(rappel ? R.string.titre_rappel : R.string.titre_bon_preparation).toUpperCase()),
                JsonWrapper.PrintModes.MODE_BTP, JsonWrapper.TextStyle.TAILLE3, JsonWrapper.TextStyle.BOLD);
        LMBVendeur vendeur = doc.getVendeur();
        // Prints the current time, not the order's, followed by the seller's pseudo when the
        // document has a seller.
        jsonWrapper.addLine(new ColLine(LMBDateFormatters.getFrenchDateAndTimeFormatter(false).format(new Date())
                + (vendeur == null ? "" : " - " + vendeur.getPseudo())));
        // Table and covers appear only for dine-in orders; takeaway orders and documents that are
        // not an AKCommande skip both lines.
        if (doc instanceof AKCommande && ((AKCommande) doc).isSurPlace()) {
            AKCommande commande = (AKCommande) doc;
            jsonWrapper.addLine(new ColLine(context.getString(R.string.display_table_and_number, commande.getLibTable()).toUpperCase()),
                    JsonWrapper.PrintModes.MODE_BTP, JsonWrapper.TextStyle.TAILLE3);
            jsonWrapper.addLine(new ColLine(context.getString(R.string.display_nb_couverts, String.valueOf(commande.getNbCouvert())).toUpperCase()),
                    JsonWrapper.PrintModes.MODE_BTP);
        }
        jsonWrapper.addDashLines();
        // ordre holds the level of the last heading printed; -1 means none yet, so the first
        // printed line always gets a heading.
        int ordre = -1;
        for (LMBDocLineStandard line : lines) {
            // Menu lines are skipped, and lines flagged as components print with an M - prefix.
            if (line.isMenu()) {
                continue;
            }
            // A new heading is printed only when the level rises, so lines at levels 0, 0, 1, 3
            // get headings for 0, 1 and 3. A line whose level is below the last heading prints
            // under that heading with no new one.
            if (ordre == -1 || line.getOrdrePreparation() > ordre) {
                ordre = line.getOrdrePreparation();
                jsonWrapper.addLine(new ColLine("---- " + (ordre == 0 ? context.getString(R.string.direct)
                        : context.getString(R.string.suite_number, ordre)).toUpperCase()), JsonWrapper.PrintModes.MODE_BTP, JsonWrapper.TextStyle.BOLD);
            }
            jsonWrapper.addLine(new ColLine((line.isComposant() ? "M - " : "")
                    + line.getQuantity().stripTrailingZeros().toPlainString() + "x " + line.getLibelle()), JsonWrapper.TextStyle.BOLD);
            // Options and comment are joined, then split on line breaks, so each piece prints on
            // its own line, indented and uppercased; blank pieces are dropped.
            for (String text : (line.getDisplayableOptionLine(context, false) + "\n" + line.getComment()).split("\n")) {
                if (!text.trim().isEmpty()) {
                    jsonWrapper.addLine(new ColLine("    " + text.toUpperCase()));
                }
            }
        }
        jsonWrapper.jumpLine();
        jsonWrapper.addCut();
        jsonWrapper.end();
    }

    @Override
    public long getIdObjet() {
        return bon.getKeyValue();
    }

    @Override
    public WrapperType getTypeObjet() {
        return null;
    }
}
