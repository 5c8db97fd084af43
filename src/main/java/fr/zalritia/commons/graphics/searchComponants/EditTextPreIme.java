package fr.zalritia.commons.graphics.searchComponants;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/** An EditText that reports keys, such as Back while the keyboard is up, before the keyboard. */
public class EditTextPreIme extends EditText {
    private OnKeyPreIme onKeyPreIme;

    public EditTextPreIme(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreIme(OnKeyPreIme onKeyPreIme) {
        this.onKeyPreIme = onKeyPreIme;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        return onKeyPreIme != null && onKeyPreIme.onKeyPreIme(keyCode, event) || super.onKeyPreIme(keyCode, event);
    }
}
