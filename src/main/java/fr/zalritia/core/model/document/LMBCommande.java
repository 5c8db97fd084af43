/*
 * An order whose lines are sent for preparation in steps, by their preparation order. The
 * ordre_preparation column holds the last step sent, and is -1 before any. generateNextBDP moves
 * it to the next higher step found among the lines and creates a bon for exactly those lines.
 * Served state is derived rather than stored per line: lines below the current step count as
 * served, and lines at the current step count as served once that step's normal bon is termine.
 */
package fr.zalritia.core.model.document;

import fr.zalritia.core.utils.GetterUtil;

import java.util.ArrayList;
import java.util.List;

/** An order. Its lines go to the kitchen by preparation order (0 direct, n "suite n"). */
public class LMBCommande extends LMDocumentWithCarac {

    public enum CmdStatus {
        ensaisie, encours, apreparer, divisionencour, validee
    }

    public LMBCommande() {
        // A new order starts in entry, and -1 means no step sent yet, so lines at step 0 are
        // picked first.
        setData("commande_statut", CmdStatus.ensaisie.name());
        setData("ordre_preparation", -1);
    }

    @Override
    public String getTableName() {
        return "commandes";
    }

    @Override
    public String getKeyName() {
        return "id_commande";
    }

    @Override
    public String getContentTableName() {
        return "commandes_contenu";
    }

    @Override
    public String getContentKeyName() {
        return "id_commande_contenu";
    }

    @Override
    public String getContentParentKeyName() {
        return "parent_id_commande_contenu";
    }

    @Override
    protected String getCaracsTableName() {
        return "commandes_caracs";
    }

    @Override
    public String getDocTypeString() {
        return "commande";
    }

    @Override
    protected LMBDocLineStandard newDocLine() {
        return new LMBDocLineCdc(this);
    }

    @Override
    public CmdStatus getStatut() {
        return CmdStatus.valueOf(getDataAsString("commande_statut"));
    }

    public int getOrdrePreparation() {
        return GetterUtil.getInt(getData("ordre_preparation"), -1);
    }

    public boolean isDivision() {
        return GetterUtil.getInt(getData("division")) == 1;
    }

    public boolean isDivisionEnCour() {
        return getStatut() == CmdStatus.divisionencour;
    }

    public LMBBonPreparation generateNextBDP() {
        // Finds the smallest line order above the current step; e.g. current 0 with lines at 0, 2,
        // 2 and 5 gives next 2.
        int next = Integer.MAX_VALUE;
        for (LMBDocLineStandard line : getContentList()) {
            if (line.getOrdrePreparation() > getOrdrePreparation()) {
                next = Math.min(next, line.getOrdrePreparation());
            }
        }
        if (next == Integer.MAX_VALUE) {
            // With no line above the current step, no bon is made and the step stays.
            return null;
        }
        List<LMBDocLineStandard> lines = new ArrayList<>();
        for (LMBDocLineStandard line : getContentList()) {
            if (line.getOrdrePreparation() == next) {
                lines.add(line);
            }
        }
        // The new step is saved before the bon is created, and the bon stores it as its ordre.
        setData("ordre_preparation", next);
        save();
        return LMBBonPreparation.create(this, next, lines, null);
    }

    public LMBBonPreparation getBonPreparationForOrdre(int ordre) {
        // The last matching bon in key order wins, so a later bon for the same step replaces an
        // earlier one; correction bons are skipped.
        LMBBonPreparation found = null;
        for (LMBBonPreparation bon : LMBBonPreparation.getBons(this)) {
            if (bon.getOrdre() == ordre && !bon.isCorrection()) {
                found = bon;
            }
        }
        return found;
    }

    public LMBBonPreparation.BDPStatus getBdpStatutForOrdre(int ordre) {
        LMBBonPreparation bon = getBonPreparationForOrdre(ordre);
        // Null when the step has no normal bon.
        return bon == null ? null : bon.getStatut();
    }

    public void setOrderServed(int ordre) {
        // Nothing changes when the step has no normal bon.
        LMBBonPreparation bon = getBonPreparationForOrdre(ordre);
        if (bon != null) {
            bon.setStatut(LMBBonPreparation.BDPStatus.termine);
        }
    }

    public boolean orderHasBeenDeliver(int ordre) {
        return getBdpStatutForOrdre(ordre) == LMBBonPreparation.BDPStatus.termine;
    }

    public void updateOrdrePreparationOf(int contentIndex, int ordre) {
        // Indexes out of range are ignored. The cast expects the line at that index to be an
        // LMBDocLineCdc, the type newDocLine creates here.
        if (contentIndex >= 0 && contentIndex < getContentList().size()) {
            updateOrdrePreparation((LMBDocLineCdc) getContentList().get(contentIndex), ordre);
        }
    }

    public void updateOrdrePreparation(LMBDocLineCdc line, int ordre) {
        line.setOrdrePreparation(ordre);
        // Writes only the line's own row, not the whole order.
        line.updateRowInDatabase();
    }

    public boolean containLineServed() {
        // True when at least one line counts as served; e.g. three lines with one unserved gives 1
        // < 3.
        return getLinesNotServed().size() < getContentList().size();
    }

    public boolean containOnlyLineServed() {
        // An empty order never counts as containing only served lines.
        return !isEmpty() && getLinesNotServed().isEmpty();
    }

    public List<LMBDocLineStandard> getLinesNotServed() {
        int current = getOrdrePreparation();
        // Looked up once, since each lookup queries the bons.
        boolean currentDelivered = orderHasBeenDeliver(current);
        List<LMBDocLineStandard> notServed = new ArrayList<>();
        for (LMBDocLineStandard line : getContentList()) {
            // E.g. current step 2 not yet termine: a line at 1 is served and lines at 2 and 5 are
            // not, and once step 2's bon is termine the line at 2 is served too. At -1, lines at
            // step 0 or above are all unserved.
            boolean served = line.getOrdrePreparation() < current
                    || (line.getOrdrePreparation() == current && currentDelivered);
            if (!served) {
                notServed.add(line);
            }
        }
        return notServed;
    }

    public void deleteLinesNotServed() {
        // getLinesNotServed builds a new list, so removing lines from the document does not change
        // the list being walked.
        for (LMBDocLineStandard line : getLinesNotServed()) {
            remove(line);
        }
        // One save after all removals.
        save();
    }
}
