package fr.zalritia.core.printer.wrappers;

import android.content.Context;

/** One print job. Its constructor only stores its inputs; initJsonWrapper builds the content. */
public abstract class LMBWrapper {

    public enum WrapperType { ANNULATION_COMMANDE }

    protected JsonWrapper jsonWrapper;

    public abstract void initJsonWrapper(Context context);

    public abstract long getIdObjet();

    public abstract WrapperType getTypeObjet();

    public JsonWrapper getJsonWrapper() {
        return jsonWrapper;
    }
}
