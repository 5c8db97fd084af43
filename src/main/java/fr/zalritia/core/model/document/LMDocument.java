/*
 * Base for documents stored as a header row plus content rows. Discounts and payments sit in
 * shared tables keyed by document type string and document id, and discounts also by line id,
 * where 0 means document-wide. Lines, discounts and payments are each loaded lazily once, then
 * cached, and each addition is saved and appended to the cache. Any addition first saves the
 * document if it has no key yet, so children get a real id. Totals sum the line amounts, apply
 * document discounts to that sum, then round. save writes those totals, then the header, then
 * every line.
 */
package fr.zalritia.core.model.document;

import fr.zalritia.core.compta.Arrondis;
import fr.zalritia.core.database.QueryExecutor;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.database.query.LMBSimpleSelect;
import fr.zalritia.core.model.LMBObject;
import fr.zalritia.core.model.LMBVendeur;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.payment.reglements.Reglement;
import fr.zalritia.core.query.DateFilter;
import fr.zalritia.core.remises.Remise;
import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A sale document (sale, order, quote): its lines, discounts and payments. */
public abstract class LMDocument extends LMBObject {

    public enum MODE_CALCUL {
        TTC, HT
    }

    /**
     * Null until first read, then a synchronized list. Code that iterates it locks on it.
     */
    private List<LMBDocLineStandard> contentList;
    private List<Remise> remises;
    private Reglement.Reglements reglements;
    /**
     * Held only in memory; nothing here loads or saves it.
     */
    private final List<LMBDocLineInfo> infoLines = new ArrayList<>();

    public LMDocument() {
        // A new document carries its time of entry from construction.
        setData("date_saisie", DateFilter.format(new Date()));
    }

    public abstract String getContentTableName();

    public abstract String getContentKeyName();

    public abstract String getContentParentKeyName();

    public abstract String getDocTypeString();

    public abstract Enum<?> getStatut();

    /**
     * Both loading and adding lines create them through this method, so a subclass override
     * changes the line type everywhere.
     */
    protected LMBDocLineStandard newDocLine() {
        return new LMBDocLineWithCarac(this);
    }

    public static void initClientDoc(LMDocument doc, Runnable onDone) {
        // Forces the lines to load on the calling thread before the callback runs.
        doc.getContentList();
        onDone.run();
    }

    public MODE_CALCUL getMode() {
        String mode = getDataAsString("mode_calcul");
        // An empty mode_calcul defaults to TTC. Any other value must be a constant name, or
        // valueOf throws.
        return mode.isEmpty() ? MODE_CALCUL.TTC : MODE_CALCUL.valueOf(mode);
    }

    public boolean isVente() {
        return this instanceof LMBVente;
    }

    public boolean hasRelatedDocs() {
        return false;
    }

    protected void ensureSaved() {
        // A key of 0 or less means the header row was never saved. Saving assigns the key that
        // child rows need.
        if (getKeyValue() <= 0) {
            save();
        }
    }

    public synchronized List<LMBDocLineStandard> getContentList() {
        if (contentList == null) {
            contentList = Collections.synchronizedList(new ArrayList<LMBDocLineStandard>());
            // An unsaved document starts with an empty list instead of querying. Stored rows are
            // read in line-key order.
            if (getKeyValue() > 0) {
                for (HashMap<String, Object> row : QueryExecutor.rawSelect("SELECT * FROM " + getContentTableName()
                        + " WHERE " + getKeyName() + " = ? ORDER BY " + getContentKeyName(), String.valueOf(getKeyValue()))) {
                    LMBDocLineStandard line = newDocLine();
                    line.setDatas(row);
                    contentList.add(line);
                }
            }
        }
        return contentList;
    }

    public LMBDocLineStandard addDocLine(LMBArticle article, BigDecimal qte) {
        LMBDocLineStandard line = newDocLine();
        line.setData("id_article", article.getKeyValue());
        line.setData("lib", article.getLibelle());
        line.setData("pu_ht", article.getPuHt().doubleValue());
        line.setData("pu_ttc", article.getPuTtc().doubleValue());
        line.setQuantity(qte);
        return addLine(line);
    }

    public LMBDocLineStandard addComposant(LMBDocLineStandard menuLine, LMBArticle article, BigDecimal plusValue) {
        LMBDocLineStandard line = newDocLine();
        line.setData("id_article", article.getKeyValue());
        line.setData("lib", article.getLibelle());
        line.setData("pu_ht", plusValue.doubleValue());
        line.setData("pu_ttc", plusValue.doubleValue());
        line.setQuantity(menuLine.getQuantity());
        // The component points at the menu line's key, so the menu line must already be saved. It
        // takes the menu's quantity and uses the extra price as both unit prices.
        line.setData(getContentParentKeyName(), menuLine.getKeyValue());
        return addLine(line);
    }

    public LMBDocLineStandard addLine(LMBDocLineStandard line) {
        // Saves the document first when needed, so the line's document key is a real id.
        ensureSaved();
        line.setData(getKeyName(), getKeyValue());
        getContentList().add(line);
        line.save();
        return line;
    }

    /**
     * Each copy has its document, line and parent ids removed, so it is inserted as a new row
     * under this document. newLineIds maps each source line key to its copy's key. A parent must
     * therefore be copied before its components for the parent lookup to find it.
     */
    public void copyLinesFrom(LMDocument from) {
        Map<Long, Long> newLineIds = new HashMap<>();
        for (LMBDocLineStandard line : from.getContentList()) {
            LMBDocLineStandard copy = newDocLine();
            copy.setDatas(line.getDatas());
            copy.getDatas().remove(from.getKeyName());
            copy.getDatas().remove(from.getContentKeyName());
            copy.getDatas().remove(from.getContentParentKeyName());
            if (line.getIdParentLine() > 0) {
                copy.setData(getContentParentKeyName(), newLineIds.get(line.getIdParentLine()));
            }
            addLine(copy);
            // Recorded after addLine, because the copy has a key only once it is saved.
            newLineIds.put(line.getKeyValue(), copy.getKeyValue());
            for (Remise remise : line.getRemises()) {
                // Line discounts are copied here, and document-level discounts after the loop.
                // Each copy gets key 0 from copyOf.
                copy.addRemise(copyOf(remise));
            }
        }
        for (Remise remise : from.getRemises()) {
            addRemise(copyOf(remise));
        }
    }

    private static Remise copyOf(Remise remise) {
        Remise copy = new Remise();
        copy.setDatas(remise.getDatas());
        // Key 0 marks the copy as unsaved, like a new object, instead of pointing at the source
        // discount's row.
        copy.setKeyValue(0);
        return copy;
    }

    public void remove(LMBDocLineStandard line) {
        // Deletes the line's discounts by document type and line id, then the line row, then drops
        // the line from the cached list.
        QueryExecutor.rawQuery("DELETE FROM remises WHERE type_doc = ? AND id_ligne = ?", getDocTypeString(), line.getKeyValue());
        QueryExecutor.doDelete(line);
        getContentList().remove(line);
    }

    public LMBDocLineStandard getDocLineByID(long id) {
        // A synchronized list still needs a manual lock while iterating. Returns null when no line
        // has that key.
        synchronized (getContentList()) {
            for (LMBDocLineStandard line : getContentList()) {
                if (line.getKeyValue() == id) {
                    return line;
                }
            }
        }
        return null;
    }

    public int getIndexOfDocLine(LMBDocLineStandard line) {
        return getContentList().indexOf(line);
    }

    public boolean isEmpty() {
        return getContentList().isEmpty();
    }

    public List<LMBDocLineInfo> getInfoLines() {
        return infoLines;
    }

    /**
     * Line id 0 selects the document-level discounts.
     */
    List<Remise> loadRemises(long idLigne) {
        return UIFront.getListOf(new LMBSimpleSelect<>(Remise.class, "type_doc = '" + getDocTypeString()
                + "' AND id_doc = " + getKeyValue() + " AND id_ligne = " + idLigne));
    }

    void saveRemise(Remise remise, long idLigne) {
        // Saves the document first so that id_doc holds a real key.
        ensureSaved();
        remise.setData("type_doc", getDocTypeString());
        remise.setData("id_doc", getKeyValue());
        remise.setData("id_ligne", idLigne);
        remise.save();
    }

    public synchronized List<Remise> getRemises() {
        if (remises == null) {
            // An unsaved document starts with an empty list instead of querying.
            remises = getKeyValue() > 0 ? loadRemises(0) : new ArrayList<Remise>();
        }
        return remises;
    }

    public void addRemise(Remise remise) {
        List<Remise> list = getRemises();
        saveRemise(remise, 0);
        list.add(remise);
    }

    public synchronized Reglement.Reglements getReglements() {
        if (reglements == null) {
            reglements = new Reglement.Reglements();
            if (getKeyValue() > 0) {
                // Payments are selected by document type and id only.
                reglements.getList().addAll(UIFront.getListOf(new LMBSimpleSelect<>(Reglement.class,
                        "type_doc = '" + getDocTypeString() + "' AND id_doc = " + getKeyValue())));
            }
        }
        return reglements;
    }

    public void addReglement(Reglement reglement) {
        List<Reglement> list = getReglements().getList();
        ensureSaved();
        reglement.setData("type_doc", getDocTypeString());
        reglement.setData("id_doc", getKeyValue());
        // Each payment is stamped with the time it was added.
        reglement.setData("date_reglement", DateFilter.format(new Date()));
        reglement.save();
        list.add(reglement);
    }

    public BigDecimal getMontantReglementsFromPayments() {
        return getReglements().getTotal();
    }

    private BigDecimal sumLines(boolean ttc) {
        BigDecimal total = BigDecimal.ZERO;
        synchronized (getContentList()) {
            for (LMBDocLineStandard line : getContentList()) {
                total = total.add(ttc ? line.getMontantTtc() : line.getMontantHt());
            }
        }
        return total;
    }

    /**
     * Document discounts use the summed, already discounted line amounts as their base, and only
     * the final result is rounded. Example: lines totalling 20.00 TTC with a document discount
     * worth 2.00 give 18.00.
     */
    private BigDecimal getMontant(boolean ttc) {
        BigDecimal lignesTtc = sumLines(true);
        BigDecimal lignesHt = sumLines(false);
        BigDecimal montant = ttc ? lignesTtc : lignesHt;
        for (Remise remise : getRemises()) {
            remise.setBase(lignesTtc, lignesHt);
            montant = montant.subtract(ttc ? remise.getMontantTTC() : remise.getMontantHT());
        }
        return Arrondis.montant(montant);
    }

    public BigDecimal getMontantTTC() {
        return getMontant(true);
    }

    public BigDecimal getMontantHT() {
        return getMontant(false);
    }

    public BigDecimal getMontantRestantDu() {
        // Positive while money is still owed. Payments above the total make it negative.
        return getMontantTTC().subtract(getMontantReglementsFromPayments());
    }

    public void valider() {
        save();
    }

    public LMBVendeur getVendeur() {
        long idVendeur = GetterUtil.getLong(getData("id_vendeur"));
        // A seller id of 0 gives null without a lookup.
        return idVendeur > 0 ? UIFront.getById(LMBVendeur.class, idVendeur) : null;
    }

    public void setVendeur(LMBVendeur vendeur) {
        setData("id_vendeur", vendeur == null ? null : vendeur.getKeyValue());
    }

    @Override
    public void save() {
        // Totals are recomputed before the header row is written, so the stored amounts match the
        // lines at save time.
        setData("montant_ttc", getMontantTTC().doubleValue());
        setData("montant_ht", getMontantHT().doubleValue());
        super.save();
        synchronized (getContentList()) {
            for (LMBDocLineStandard line : getContentList()) {
                // After super.save the document has its key, which is copied into each line before
                // that line is saved.
                line.setData(getKeyName(), getKeyValue());
                line.save();
            }
        }
    }
}
