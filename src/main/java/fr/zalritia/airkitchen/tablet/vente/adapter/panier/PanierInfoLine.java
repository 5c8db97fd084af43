/*
 * Shows the text of an LMBDocLineInfo as a plain text row, passing course 0 to its parent.
 */
package fr.zalritia.airkitchen.tablet.vente.adapter.panier;

import android.widget.TextView;

import fr.zalritia.core.model.document.LMBDocLineInfo;

/** An information line of the document. */
class PanierInfoLine extends PanierTextLine {
    private final LMBDocLineInfo docLineInfo;

    PanierInfoLine(LMBDocLineInfo docLineInfo) {
        super(0);
        this.docLineInfo = docLineInfo;
    }

    @Override
    void bindText(TextView text) {
        text.setText(docLineInfo.getText());
    }
}
