/*
 * Prints a document through a ticket model. initJsonWrapper stores the context, runs NF validation
 * for sales when the legislation is active, and touches the content list. It then creates the
 * JsonWrapper and lets each bloc of the model append its part in order, before the final cut
 * closes the job. Subclasses change the output by overriding the model, the parameters or these
 * steps.
 */
package fr.zalritia.core.printer.wrappers.document;

import android.content.Context;

import fr.zalritia.core.R;
import fr.zalritia.core.model.LMBImpression;
import fr.zalritia.core.model.document.LMDocument;
import fr.zalritia.core.nf525.Legislation;
import fr.zalritia.core.printer.ticket_modele.LMBImpressionTicketModele;
import fr.zalritia.core.printer.ticket_modele.TicketModelManager;
import fr.zalritia.core.printer.ticket_modele.TicketWrapperBloc;
import fr.zalritia.core.printer.ticket_modele.param.LMBModelParam;
import fr.zalritia.core.printer.utils.ColLine;
import fr.zalritia.core.printer.wrappers.JsonWrapper;
import fr.zalritia.core.printer.wrappers.LMBWrapper;

/**
 * Prints a document through its ticket model: each bloc of the model writes its part.
 */
public class DocumentWrapper extends LMBWrapper {
    protected Context context;
    protected LMDocument doc;
    protected LMBModelParam modelParam;

    public DocumentWrapper(LMDocument doc, LMBImpression.TypeImpressions typeImpression, boolean original, int numeroCopie) {
        this.doc = doc;
    }

    /**
     * NF validation runs only when the legislation is active and the document is a sale.
     */
    protected void initNF(Context context) {
        if (Legislation.isActive() && doc.isVente()) {
            Legislation.getInstance().validateNFDatas(doc);
        }
    }

    /**
     * Reads the content list before any bloc runs; the article bloc later iterates the same list.
     */
    protected void loadArticles() {
        doc.getContentList();
    }

    protected LMBImpressionTicketModele getTicketModele() {
        // The default is the ticket model: article lines, then totals.
        return TicketModelManager.getInstance().getTicketModel();
    }

    /**
     * Default parameters, with a new instance made for each job.
     */
    protected LMBModelParam getModelParam() {
        return new LMBModelParam();
    }

    /**
     * Appends a bold warning line. It only works while the job is open, between the creation of
     * jsonWrapper and end().
     */
    protected void addNonValablePourEncaissement(Context context) {
        jsonWrapper.addLine(new ColLine(context.getString(R.string.ticket_non_valable_encaissement)), JsonWrapper.TextStyle.BOLD);
    }

    @Override
    public void initJsonWrapper(Context context) {
        // Kept in a field so that overridden steps can use it.
        this.context = context;
        initNF(context);
        loadArticles();
        jsonWrapper = new JsonWrapper(1, doc.getKeyValue(), doc.getDocTypeString());
        // Made once, before the loop, so every bloc gets the same parameter object.
        modelParam = getModelParam();
        for (TicketWrapperBloc bloc : getTicketModele().getBlocList()) {
            bloc.manageJSONWrapper(context, jsonWrapper, doc, modelParam);
        }
        // The cut comes after every bloc, and end() then blocks any later addition.
        jsonWrapper.addCut();
        jsonWrapper.end();
    }

    @Override
    public long getIdObjet() {
        return doc.getKeyValue();
    }

    @Override
    public WrapperType getTypeObjet() {
        return null;
    }
}
