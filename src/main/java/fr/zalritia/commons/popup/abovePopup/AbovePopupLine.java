package fr.zalritia.commons.popup.abovePopup;

import android.view.View;
import android.view.ViewGroup;

/** One line of an AbovePopup: its view, and what a tap on it does. */
public abstract class AbovePopupLine {
    final AbovePopupLink link;

    public AbovePopupLine(AbovePopupLink link) {
        this.link = link;
    }

    public abstract View getView(ViewGroup parent);
}
