/*
 * Wraps one row of the owning document's content table and takes its table and key names from that
 * document. It derives the line's amounts as unit price times quantity, rounded, or zero when
 * offered, minus each of the line's discounts. Discounts are loaded through the document once and
 * then cached, and adding one saves it through the document first. A menu's components are other
 * lines of the same document that point at it through the parent key. They are found by scanning
 * the document's content list under its lock.
 */
package fr.zalritia.core.model.document;

import android.content.Context;

import fr.zalritia.core.compta.Arrondis;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.model.LMBObject;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.articles.compositions.ArticleComposition;
import fr.zalritia.core.remises.Remise;
import fr.zalritia.core.utils.GetterUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Collections;
import java.util.Objects;

/** A line of a document, a row of its content table. */
public class LMBDocLineStandard extends LMBObject {
    /**
     * The owning document supplies the table names, the calculation mode, discount storage and the
     * sibling lines that are scanned for components.
     */
    protected final LMDocument doc;
    /**
     * Null until first read, then the cached list that addRemise appends to.
     */
    private List<Remise> remises;

    public LMBDocLineStandard(LMDocument doc) {
        this.doc = doc;
    }

    @Override
    public String getTableName() {
        return doc.getContentTableName();
    }

    @Override
    public String getKeyName() {
        return doc.getContentKeyName();
    }

    public LMDocument.MODE_CALCUL getMode() {
        return doc.getMode();
    }

    public BigDecimal getQuantity() {
        return GetterUtil.getBigDecimal(getData("qte"));
    }

    public void setQuantity(BigDecimal quantity) {
        setData("qte", quantity.doubleValue());
    }

    public BigDecimal getPuTtc() {
        return GetterUtil.getBigDecimal(getData("pu_ttc"));
    }

    public BigDecimal getPuHt() {
        return GetterUtil.getBigDecimal(getData("pu_ht"));
    }

    public boolean isOffert() {
        return GetterUtil.getInt(getData("offert")) == 1;
    }

    public BigDecimal getMontantTtcSansRemise() {
        // An offered line counts as zero. Example: pu_ttc 2.50 times qte 3 gives 7.50, which is
        // then passed through Arrondis.montant.
        return isOffert() ? BigDecimal.ZERO : Arrondis.montant(getPuTtc().multiply(getQuantity()));
    }

    public BigDecimal getMontantHtSansRemise() {
        return isOffert() ? BigDecimal.ZERO : Arrondis.montant(getPuHt().multiply(getQuantity()));
    }

    public synchronized List<Remise> getRemises() {
        if (remises == null) {
            // An unsaved line (key 0 or less) has no stored discounts, so it starts with an empty
            // list instead of querying.
            remises = getKeyValue() > 0 ? doc.loadRemises(getKeyValue()) : new ArrayList<Remise>();
        }
        return remises;
    }

    public boolean haveRemise() {
        return !getRemises().isEmpty();
    }

    public void addRemise(Remise remise) {
        // The list is fetched before the save so that any lazy load from the database runs before
        // this discount is stored and cannot pick it up a second time.
        List<Remise> list = getRemises();
        doc.saveRemise(remise, getKeyValue());
        list.add(remise);
    }

    private BigDecimal getMontant(boolean ttc) {
        BigDecimal sansRemiseTtc = getMontantTtcSansRemise();
        BigDecimal sansRemiseHt = getMontantHtSansRemise();
        BigDecimal montant = ttc ? sansRemiseTtc : sansRemiseHt;
        for (Remise remise : getRemises()) {
            // Each discount is given the line's undiscounted amounts as its base, not the running
            // total left by earlier discounts.
            remise.setBase(sansRemiseTtc, sansRemiseHt);
            montant = montant.subtract(ttc ? remise.getMontantTTC() : remise.getMontantHT());
        }
        return montant;
    }

    public BigDecimal getMontantTtc() {
        return getMontant(true);
    }

    public BigDecimal getMontantHt() {
        return getMontant(false);
    }

    /**
     * With sameValues false, this only checks that both lines have discounts or both have none.
     * Otherwise the lists must match position by position on taux, montant_ttc and qte, compared
     * with compareTo so that 1.0 and 1.00 count as equal.
     */
    public boolean hasSameRemises(LMBDocLineStandard other, boolean sameValues) {
        List<Remise> mine = getRemises();
        List<Remise> others = other.getRemises();
        if (!sameValues) {
            return mine.isEmpty() == others.isEmpty();
        }
        if (mine.size() != others.size()) {
            return false;
        }
        for (int i = 0; i < mine.size(); i++) {
            for (String column : new String[]{"taux", "montant_ttc", "qte"}) {
                if (GetterUtil.getBigDecimal(mine.get(i).getData(column)).compareTo(GetterUtil.getBigDecimal(others.get(i).getData(column))) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public long getIdParentLine() {
        return GetterUtil.getLong(getData(doc.getContentParentKeyName()));
    }

    public boolean isComposant() {
        // A positive parent key marks this line as a component of another line.
        return getIdParentLine() > 0;
    }

    public long getIdArticle() {
        return GetterUtil.getLong(getData("id_article"));
    }

    public boolean isMenu() {
        return LMBArticle.isMenu(getIdArticle());
    }

    public boolean hasComposants() {
        // Scans the document's lines for any whose parent key equals this line's key.
        return !getComposants(doc, Collections.singletonList(getKeyValue()), null).isEmpty();
    }

    public LMBDocLineStandard getDocLineComposition(ArticleComposition.Regle regle) {
        List<Composant> composants = getComposants(doc, Collections.singletonList(getKeyValue()),
                Collections.singletonList(regle));
        // Returns the first matching component in content-list order, or null when no component
        // has that rule.
        return composants.isEmpty() ? null : composants.get(0).docLine;
    }

    public LMBArticle getArticle() {
        return UIFront.getById(LMBArticle.class, getIdArticle());
    }

    public String getLibelle() {
        return getDataAsString("lib");
    }

    public String getComment() {
        return getDataAsString("commentaire");
    }

    public void setComment(String comment) {
        setData("commentaire", comment);
    }

    public String getDisplayableOptionLine(Context context, boolean inline) {
        String options = getDataAsString("options").trim();
        return inline ? options.replace("\n", ", ") : options;
    }

    public void updateRowInDatabase() {
        save();
    }

    public int getOrdrePreparation() {
        return 0;
    }

    /**
     * Compares article, label, TTC unit price, parent, comment, options, preparation order and
     * discount values. Quantity is not compared.
     */
    public boolean isSameAsLazy(LMBDocLineStandard other) {
        return getIdArticle() == other.getIdArticle()
                && getLibelle().equals(other.getLibelle())
                && getPuTtc().compareTo(other.getPuTtc()) == 0
                && getIdParentLine() == other.getIdParentLine()
                && Objects.equals(getComment(), other.getComment())
                && Objects.equals(getDataAsString("options"), other.getDataAsString("options"))
                && getOrdrePreparation() == other.getOrdrePreparation()
                && hasSameRemises(other, true);
    }

    public boolean canConcatLine() {
        return !isMenu() && !hasComposants();
    }

    /**
     * A null regles accepts any rule. Otherwise a line needs a non-empty ref_regle naming one of
     * the given rules, and valueOf throws if ref_regle is not a Regle constant name. The scan
     * holds the content list's lock, which blocks other callers that synchronize on it.
     */
    public static List<Composant> getComposants(LMDocument doc, List<Long> parentLineIds, List<ArticleComposition.Regle> regles) {
        List<Composant> composants = new ArrayList<>();
        synchronized (doc.getContentList()) {
            for (LMBDocLineStandard line : doc.getContentList()) {
                String regle = line.getDataAsString("ref_regle");
                if (parentLineIds.contains(line.getIdParentLine())
                        && (regles == null || (!regle.isEmpty() && regles.contains(ArticleComposition.Regle.valueOf(regle))))) {
                    composants.add(new Composant(line));
                }
            }
        }
        return composants;
    }

    /**
     * Wraps a component line. Its label ignores the context and is the line's own label.
     */
    public static class Composant {
        public final LMBDocLineStandard docLine;

        public Composant(LMBDocLineStandard docLine) {
            this.docLine = docLine;
        }

        public String getLibelle(Context context) {
            return docLine.getLibelle();
        }
    }
}
