/*
 * Builds a printable cancellation ticket for a preparation bon. It prints a title, the current
 * date and time with the vendor of the related document, and for an AKCommande the table (eaten-in
 * only) and the cover count. Then come the bon's lines, grouped and sorted under preparation-order
 * headers, and a paper cut. Lines are first merged by isSameAsLazy into LineAndQte groups with
 * summed quantities, then printed by displayLine.
 */
package fr.zalritia.airkitchencore.wrappers;

import android.content.Context;

import fr.zalritia.airkitchencore.R;
import fr.zalritia.airkitchencore.modele.commande.AKCommande;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.display.LMBDateFormatters;
import fr.zalritia.core.model.document.LMBBonPreparation;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.printer.JsonWrapperReader;
import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.wrappers.JsonWrapper;
import fr.zalritia.core.printer.wrappers.LMBWrapper;
import fr.zalritia.core.utils.DisplayUtils;
import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AKCorrectionBonWrapper extends LMBWrapper {

    private final LMBBonPreparation bon;
    private final LMBBonPreparation.CorrectionType type;
    private final List<LMBDocLineStandard> docLines;


    public AKCorrectionBonWrapper(LMBBonPreparation bon, LMBBonPreparation.CorrectionType type, List< LMBDocLineStandard> docLines){
        this.bon = bon;
        this.type = type;
        this.docLines = docLines;
    }

    @Override
    public void initJsonWrapper(Context context) {
        // The wrapper is keyed by the bon's key value.
        jsonWrapper = new JsonWrapper(1, bon.getKeyValue(), "");
        List<JsonWrapper.TextStyle> style = new ArrayList<>();
        style.add(JsonWrapper.TextStyle.TAILLE3);
        style.add(JsonWrapper.TextStyle.BOLD);

        // The related document supplies the vendor and, for orders, the table and covers. It is
        // dereferenced right away, so the bon must have one.
        LMDocument doc = bon.getRelatedDoc(false);
        jsonWrapper.addLine(new ColLine(CommonsCore.getResourceString(context, R.string.titre_annulation)), JsonWrapper.PrintModes.MODE_BTP, style);
        jsonWrapper.jumpLine();
        jsonWrapper.addDashLines();
        jsonWrapper.addLine(new ColLine(LMBDateFormatters.getFrenchDateAndTimeFormatter(false).format(new Date()) + " - " + doc.getVendeur().getPseudo(), JsonWrapperReader.TextAlign.LEFT));
        // The table line prints only for eaten-in orders; the cover line prints for any
        // AKCommande.
        if(doc instanceof AKCommande){
            AKCommande commande = (AKCommande) doc;
            if(commande.isSurPlace()) {
                String table = CommonsCore.getResourceString(context, R.string.display_table_and_number, commande.getLibTable()).toUpperCase();
                jsonWrapper.addLine(new ColLine(table, JsonWrapperReader.TextAlign.LEFT), JsonWrapper.PrintModes.MODE_BTP, JsonWrapper.TextStyle.TAILLE3);
            }
            jsonWrapper.addLine(new ColLine(CommonsCore.getResourceString(context, R.string.display_nb_couverts, GetterUtil.getString(commande.getNbCouvert())).toUpperCase(), JsonWrapperReader.TextAlign.LEFT), JsonWrapper.PrintModes.MODE_BTP, JsonWrapper.TextStyle.TAILLE3);
        }
        jsonWrapper.addDashLines();
        addDocLines(context);
        jsonWrapper.jumpLine();
        jsonWrapper.addCut();
        jsonWrapper.end();
    }

    private void addDocLines(Context context) {
        List<LineAndQte> concatLines = new ArrayList<>();
        //On regroupes toutes les lignes identiques selon la méthode isSameAsLazy tout en additionnant les quantités à l'aide d'un wrapper
        for (LMBDocLineStandard line : docLines){
            // A line joins the first group whose main line is the same and allows concatenation;
            // otherwise it starts a new group. Groups keep first-appearance order. Example: Burger
            // 1, Burger 2, Salad 1 gives Burger 3 and Salad 1.
            boolean found = false;
            for (LineAndQte ligneEtQte : concatLines){
                if(line.isSameAsLazy(ligneEtQte.mainLine) && ligneEtQte.mainLine.canConcatLine()){
                    ligneEtQte.add(line);
                    found = true;
                    break;
                }
            }
            if(!found){
                concatLines.add(new LineAndQte(line));
            }
        }

        // -1 means no order header has been printed yet.
        int ordrePreparationAffiche = -1;
        for(LineAndQte ligneEtQte: concatLines){
            // Menu and component lines are left out of the ticket entirely.
            if(ligneEtQte.mainLine.isMenu() || ligneEtQte.mainLine.isComposant()){
                continue;
            }
            // A header prints only for the first group or when the order rises above the last
            // header. A group with a lower order than the current header is printed under that
            // header. Example: orders 0, 0, 1 print DIRECT, two lines, a blank line, then SUITE 1.
            if(ordrePreparationAffiche == -1 ||  ligneEtQte.mainLine.getOrdrePreparation() > ordrePreparationAffiche) {
                if(ordrePreparationAffiche!=-1){
                    jsonWrapper.jumpLine();
                }
                ordrePreparationAffiche = ligneEtQte.mainLine.getOrdrePreparation();
                // Order 0 uses the direct label; any other order uses the numbered suite label.
                // Both are upper-cased.
                String libOrdrePreparation = (ordrePreparationAffiche == 0 ? CommonsCore.getResourceString(context, R.string.direct) : CommonsCore.getResourceString(context, R.string.suite_number, ordrePreparationAffiche)).toUpperCase();
                String ordre = "---- " + libOrdrePreparation;
                jsonWrapper.addLine(new ColLine(ordre, JsonWrapperReader.TextAlign.LEFT), JsonWrapper.PrintModes.MODE_BTP, JsonWrapper.TextStyle.BOLD);
            }
            displayLine(context, ligneEtQte);
            // A non-blank line comment follows the line, indented and upper-cased.
            if(StringUtils.isNotBlank(ligneEtQte.mainLine.getComment())){
                jsonWrapper.addLine(new ColLine("    " +
                        ligneEtQte.mainLine.getComment().toUpperCase(), JsonWrapperReader.TextAlign.LEFT, 100f, true), JsonWrapper.PrintModes.MODE_BARRE);
            }
            jsonWrapper.jumpLine();
        }
    }

    private void displayLine(Context context, LineAndQte ligneEtQte){
        String libelle = "";
        LMBDocLineStandard line = ligneEtQte.mainLine;
        // Lines whose parent id is neither -1 nor 0 get an "M - " prefix.
        if(line!= null && (line.getIdParentLine() != -1 && line.getIdParentLine() != 0)){
            libelle+="M - ";
        }
        // The group's summed quantity is printed, for example "3x Burger".
        libelle+= DisplayUtils.formatFloat(ligneEtQte.qte.floatValue()) + "x " + ligneEtQte.mainLine.getLibelle();
        jsonWrapper.addLine(new ColLine(libelle, JsonWrapperReader.TextAlign.LEFT), JsonWrapper.PrintModes.MODE_BARRE);
        String optionsLibelle = ligneEtQte.mainLine.getDisplayableOptionLine(context, false);
        if(StringUtils.isNotBlank(optionsLibelle)){
            // Options come back as one string; each newline-separated part gets its own indented,
            // upper-cased line.
            String[] optionsLibelles = optionsLibelle.split("\\n");
            for(String opt : optionsLibelles){
                jsonWrapper.addLine(new ColLine("    " +
                        opt.toUpperCase(), JsonWrapperReader.TextAlign.LEFT, 100f, true), JsonWrapper.PrintModes.MODE_BARRE);
            }
        }

    }

    @Override
    public long getIdObjet() {
        return 0;
    }

    @Override
    public WrapperType getTypeObjet() {
        return WrapperType.ANNULATION_COMMANDE;
    }

    /**
     * One merged group: mainLine is the first line seen, and qte starts at its quantity. Each add
     * sums another line's quantity exactly in BigDecimal.
     */
    private static class LineAndQte{
        LMBDocLineStandard mainLine;
        BigDecimal qte;

        LineAndQte(LMBDocLineStandard mainLine){
            this.mainLine = mainLine;
            this.qte = mainLine.getQuantity();
        }

        void add(LMBDocLineStandard line){
            this.qte = this.qte.add(line.getQuantity());
        }
    }



}
