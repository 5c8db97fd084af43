/*
 * Collects the menu lines of a document in the background and passes them to a listener, each
 * wrapped as an IdentificatedMenu. doInBackground runs on a worker thread and onPostExecute on the
 * main thread, so the listener may update views.
 */
package fr.zalritia.core.model.articles.compositions;

import android.os.AsyncTask;

import fr.zalritia.core.model.document.LMBDocLineStandard;
import fr.zalritia.core.model.document.LMDocument;

import java.util.ArrayList;
import java.util.List;

/** Finds the menus of a document off the main thread, and hands them on to the listener on it. */
public class MenuIdentificationProcess extends AsyncTask<Void, Void, List<IdentificatedMenu>> {
    private final LMDocument doc;
    private final MenuIdentificationListener listener;

    public interface MenuIdentificationListener {
        void identifiedMenus(List<IdentificatedMenu> menus);
    }

    public MenuIdentificationProcess(LMDocument doc, MenuIdentificationListener listener) {
        this.doc = doc;
        this.listener = listener;
    }

    @Override
    protected List<IdentificatedMenu> doInBackground(Void... voids) {
        List<IdentificatedMenu> menus = new ArrayList<>();
        // Walks a copy of the content list, taken once, in document order.
        for (LMBDocLineStandard line : new ArrayList<>(doc.getContentList())) {
            if (line.isMenu()) {
                menus.add(new IdentificatedMenu(line));
            }
        }
        return menus;
    }

    @Override
    protected void onPostExecute(List<IdentificatedMenu> menus) {
        // The listener receives an empty list when the document has no menu line.
        listener.identifiedMenus(menus);
    }
}
