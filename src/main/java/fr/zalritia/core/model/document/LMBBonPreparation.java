/*
 * A preparation bon: one saved row per batch of a document's lines sent for preparation, with
 * those lines linked in bons_preparation_lignes. create saves the document, then the bon, then one
 * link row per line. Bons read back through getBons keep a reference to the document they were
 * asked for. getLines resolves the linked line ids against that document on first use. A bon is
 * either the normal bon for its order or a correction.
 */
package fr.zalritia.core.model.document;

import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.model.LMBObject;
import fr.zalritia.core.utils.GetterUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A preparation bon: the lines of a document sent to the kitchen for one preparation order. */
public class LMBBonPreparation extends LMBObject {

    public enum BDPStatus {
        encours, termine
    }

    public enum CorrectionType {
        annulation
    }

    /**
     * Not a column: it is set by create or getBons, and getLines and getRelatedDoc depend on it.
     */
    private LMDocument relatedDoc;
    /**
     * Cache of the lines, null until create fills it or getLines first builds it.
     */
    private List<LMBDocLineStandard> lines;

    @Override
    public String getTableName() {
        return "bons_preparation";
    }

    @Override
    public String getKeyName() {
        return "id_bon_preparation";
    }

    public static LMBBonPreparation create(LMDocument doc, int ordre, List<LMBDocLineStandard> lines, CorrectionType correction) {
        // The document key goes into id_doc, so the document must be saved before the bon.
        doc.ensureSaved();
        LMBBonPreparation bon = new LMBBonPreparation();
        bon.relatedDoc = doc;
        bon.lines = new ArrayList<>(lines);
        // Sorted by preparation order; Collections.sort is stable, so lines with equal order keep
        // their order.
        Collections.sort(bon.lines, (a, b) -> Integer.compare(a.getOrdrePreparation(), b.getOrdrePreparation()));
        bon.setData("type_doc", doc.getDocTypeString());
        bon.setData("id_doc", doc.getKeyValue());
        bon.setData("ordre", ordre);
        bon.setData("statut", BDPStatus.encours.name());
        // Any non-null correction type is stored as 1, and null as 0.
        bon.setData("correction", correction == null ? 0 : 1);
        // Saved before the link rows, which use the bon's key.
        bon.save();
        for (LMBDocLineStandard line : bon.lines) {
            QueryExecutor.rawQuery("INSERT OR IGNORE INTO bons_preparation_lignes (id_bon_preparation, id_ligne) VALUES (?, ?)",
                    bon.getKeyValue(), line.getKeyValue());
        }
        return bon;
    }

    public static List<LMBBonPreparation> getBons(LMDocument doc) {
        LMBSimpleSelect<LMBBonPreparation> select = new LMBSimpleSelect<>(LMBBonPreparation.class,
                "type_doc = '" + doc.getDocTypeString() + "' AND id_doc = " + doc.getKeyValue());
        // Oldest bon first, so a scan over the list meets later bons last.
        select.setOrderByClause("id_bon_preparation ASC");
        List<LMBBonPreparation> bons = UIFront.getListOf(select);
        for (LMBBonPreparation bon : bons) {
            bon.relatedDoc = doc;
        }
        return bons;
    }

    public LMDocument getRelatedDoc(boolean withContent) {
        if (withContent) {
            // Called for its effect on the document; the returned list is dropped.
            relatedDoc.getContentList();
        }
        return relatedDoc;
    }

    /**
     * Synchronized, so two threads cannot both build the cache; link rows whose line is not found
     * in the document are skipped.
     */
    public synchronized List<LMBDocLineStandard> getLines() {
        if (lines == null) {
            lines = new ArrayList<>();
            for (Long idLigne : QueryExecutor.rawSelectLongs("SELECT id_ligne FROM bons_preparation_lignes WHERE id_bon_preparation = ?",
                    String.valueOf(getKeyValue()))) {
                LMBDocLineStandard line = relatedDoc.getDocLineByID(idLigne);
                if (line != null) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    public int getOrdre() {
        return GetterUtil.getInt(getData("ordre"));
    }

    public BDPStatus getStatut() {
        // valueOf throws when the statut column holds a name outside the enum.
        return BDPStatus.valueOf(getDataAsString("statut"));
    }

    public void setStatut(BDPStatus statut) {
        setData("statut", statut.name());
        // Saves at once, so a status change needs no separate save.
        save();
    }

    public boolean isCorrection() {
        return GetterUtil.getInt(getData("correction")) == 1;
    }
}
