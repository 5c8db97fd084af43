package fr.zalritia.commons.graphics;

/** A refresh message for the panels of a screen: a code and what goes with it. */
public class LMBRefreshData {
    public final int code;
    public final Object obj;

    public LMBRefreshData(int code) {
        this(code, null);
    }

    public LMBRefreshData(int code, Object obj) {
        this.code = code;
        this.obj = obj;
    }
}
