/*
 * Holds, as one shared instance, the two activity classes that the app sets at start-up, so shared
 * code can reach those screens without depending on the app; each getter returns null until its
 * setter has run.
 */
package fr.zalritia.core.appBridge;

/**
 * Lets the shared code reach the app's activities, which the app hands in at start-up.
 */
public class ActivityBridge {
    private static final ActivityBridge INSTANCE = new ActivityBridge();
    /**
     * volatile so that a class set on the start-up thread is seen by reads on any other thread.
     */
    private volatile Class<?> accueilActivityClass;
    private volatile Class<?> partageNoteActivityClass;

    public static ActivityBridge getInstance() {
        return INSTANCE;
    }

    public Class<?> getAccueilActivityClass() {
        return accueilActivityClass;
    }

    public void setAccueilActivityClass(Class<?> accueilActivityClass) {
        this.accueilActivityClass = accueilActivityClass;
    }

    public Class<?> getPartageNoteActivityClass() {
        return partageNoteActivityClass;
    }

    public void setPartageNoteActivityClass(Class<?> partageNoteActivityClass) {
        this.partageNoteActivityClass = partageNoteActivityClass;
    }
}
