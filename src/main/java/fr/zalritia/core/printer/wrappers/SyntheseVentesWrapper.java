/*
 * Template for a sales summary. initJsonWrapper writes a large bold title and the period, then
 * calls the subclass's createVentes, then adds a blank line and a cut and closes the job.
 * Subclasses add their content only inside createVentes, often starting each section with
 * createBloc.
 */
package fr.zalritia.core.printer.wrappers;

import android.content.Context;

import fr.zalritia.core.R;
import fr.zalritia.core.display.LMBDateFormatters;
import fr.zalritia.core.printer.utils.ColLine;

import java.util.Date;

/** The sales summary of a period: a title with the period, then the blocs of createVentes. */
public abstract class SyntheseVentesWrapper extends LMBWrapper {
    protected Date dateDebut;
    protected Date dateFin;

    public SyntheseVentesWrapper(Date dateDebut, Date dateFin) {
        this.dateDebut = dateDebut;
        this.dateFin = dateFin;
    }

    protected abstract void createVentes(Context context);

    @Override
    public void initJsonWrapper(Context context) {
        // The job has no document behind it, so it uses id 0 and an empty document type.
        jsonWrapper = new JsonWrapper(1, 0, "");
        jsonWrapper.addLine(new ColLine(context.getString(R.string.synthese_ventes)), JsonWrapper.TextStyle.TAILLE3, JsonWrapper.TextStyle.BOLD);
        jsonWrapper.addLine(new ColLine(context.getString(R.string.synthese_periode,
                LMBDateFormatters.getFrenchDateAndTimeFormatter(false).format(dateDebut),
                LMBDateFormatters.getFrenchDateAndTimeFormatter(false).format(dateFin))));
        // Runs between the header and the cut. Entries added after initJsonWrapper returns are
        // dropped because end() has been called.
        createVentes(context);
        jsonWrapper.jumpLine();
        jsonWrapper.addCut();
        jsonWrapper.end();
    }

    /**
     * Opens a section with a blank line, a bold title and a dash row. It relies on jsonWrapper,
     * which exists only while initJsonWrapper runs.
     */
    protected void createBloc(Context context, int titleResId) {
        jsonWrapper.jumpLine();
        jsonWrapper.addLine(new ColLine(context.getString(titleResId)), JsonWrapper.TextStyle.BOLD);
        jsonWrapper.addDashLines();
    }

    @Override
    public long getIdObjet() {
        // No single object stands behind a summary, so the id is 0.
        return 0;
    }

    @Override
    public WrapperType getTypeObjet() {
        return null;
    }
}
