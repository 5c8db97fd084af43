package fr.zalritia.commons.graphics;

/** The host screen, which hands a panel's refresh message on to its panels. */
public interface OnDataRefresh {
    void onDataRefresh(LMBRefreshData data);
}
