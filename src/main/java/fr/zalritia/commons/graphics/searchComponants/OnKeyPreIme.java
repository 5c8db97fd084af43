package fr.zalritia.commons.graphics.searchComponants;

import android.view.KeyEvent;

/** A key seen before the keyboard handles it; false lets the default handling go on. */
public interface OnKeyPreIme {
    boolean onKeyPreIme(int keyCode, KeyEvent event);
}
