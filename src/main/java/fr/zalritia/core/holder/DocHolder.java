/*
 * Keeps the sale document being entered and the operations the screens run on it. The document is
 * created on first need as an LMBVente stamped with the seller from VendeurHolder. Menu lines and
 * their components are added to it, and its amount still due is compared with the amount on
 * screen. The shared instance can be replaced through setInstance, and a subclass can override
 * createNewDocument to start another document type.
 */
package fr.zalritia.core.holder;

import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.articles.compositions.ArticleComposition;
import fr.zalritia.core.model.document.ArticleCaracsCompositions;
import fr.zalritia.core.model.document.LMBDevis;
import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.model.document.LMBVente;
import fr.zalritia.core.model.document.LMDocument;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the document being sold. One instance, which the app installs at start-up.
 */
public class DocHolder {
    /**
     * Not final, so setInstance can swap it; a reference obtained from getInstance earlier still
     * points to the old holder.
     */
    protected static DocHolder INSTANCE = new DocHolder();
    /**
     * Volatile, so a document set on one thread is seen by others.
     */
    private volatile LMDocument currentDoc;

    public static DocHolder getInstance() {
        return INSTANCE;
    }

    public static void setInstance(DocHolder instance) {
        INSTANCE = instance;
    }

    public interface CheckMontantListener {
        void onDocNull();

        void onMontantOk();

        void onMontantKo(BigDecimal realMontant);
    }

    public LMDocument getCurrentDoc() {
        return currentDoc;
    }

    public void setCurrentDocument(LMDocument doc) {
        currentDoc = doc;
    }

    public void clearCurrentDoc() {
        currentDoc = null;
    }

    protected LMDocument createNewDocument() {
        return new LMBVente();
    }

    /**
     * The seller is stamped only when the document is created here, not when one is passed to
     * setCurrentDocument.
     */
    public LMDocument getOrCreateCurrentDoc() {
        if (currentDoc == null) {
            currentDoc = createNewDocument();
            currentDoc.setVendeur(VendeurHolder.getCurrentVendeur());
        }
        return currentDoc;
    }

    public void doSaveOrUpdate() {
        if (currentDoc != null) {
            currentDoc.save();
        }
    }

    public boolean isNull() {
        return currentDoc == null;
    }

    public boolean isNotNull() {
        return !isNull();
    }

    public boolean isVente() {
        return currentDoc instanceof LMBVente;
    }

    public boolean isDevis() {
        return currentDoc instanceof LMBDevis;
    }

    public boolean hasRelatedDocs() {
        return currentDoc != null && currentDoc.hasRelatedDocs();
    }

    public List<LMBDocLineStandard> getContentList() {
        // A local copy, so a concurrent clearCurrentDoc cannot null the document between the test
        // and the call; with no document a new empty list is returned.
        LMDocument doc = currentDoc;
        return doc == null ? new ArrayList<LMBDocLineStandard>() : doc.getContentList();
    }

    /**
     * Creates the document if needed and adds the composition's menu article as one line of
     * quantity one. Each chosen component is then attached under that line with its plus-value.
     */
    public void addMenuAndContent(ArticleComposition composition, List<ArticleCaracsCompositions> contents) {
        LMDocument doc = getOrCreateCurrentDoc();
        LMBDocLineStandard menuLine = doc.addDocLine(composition.getArticleMenu(), BigDecimal.ONE);
        for (ArticleCaracsCompositions content : contents) {
            LMBArticle article = content.article;
            doc.addComposant(menuLine, article, content.plusValue);
        }
    }

    public BigDecimal getMontant() {
        LMDocument doc = currentDoc;
        // The amount still due, or zero when there is no document.
        return doc == null ? BigDecimal.ZERO : doc.getMontantRestantDu();
    }

    /**
     * Exactly one listener callback runs. compareTo ignores scale, so 12.5 and 12.50 match, and on
     * a mismatch the document's own amount is passed back.
     */
    public void checkMontant(BigDecimal displayedAmount, CheckMontantListener listener) {
        if (currentDoc == null) {
            listener.onDocNull();
            return;
        }
        BigDecimal montant = getMontant();
        if (montant.compareTo(displayedAmount) == 0) {
            listener.onMontantOk();
        } else {
            listener.onMontantKo(montant);
        }
    }
}
