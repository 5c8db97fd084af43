package fr.zalritia.core.model.document;

import android.content.Context;

/**
 * A line that carries the options (caracs) chosen for its article.
 */
public class LMBDocLineWithCarac extends LMBDocLineStandard {

    public LMBDocLineWithCarac(LMDocument doc) {
        super(doc);
    }

    public static String getStringForOptions(Context context, LMBDocLineStandard line, boolean inline) {
        return line.getDisplayableOptionLine(context, inline);
    }
}
