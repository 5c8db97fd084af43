package fr.zalritia.core.printer.wrappers;

import android.content.Context;

/** One print job. Its constructor only stores its inputs; initJsonWrapper builds the content. */
public abstract class LMBWrapper {

    public enum WrapperType { ANNULATION_COMMANDE }

    protected JsonWrapper jsonWrapper;

    public abstract void initJsonWrapper(Context context);

    /** 0 when the job is tied to no object. */
    public abstract long getIdObjet();

    /** May be null. */
    public abstract WrapperType getTypeObjet();

    /** What initJsonWrapper built; null before. */
    public JsonWrapper getJsonWrapper() {
        return jsonWrapper;
    }
}
