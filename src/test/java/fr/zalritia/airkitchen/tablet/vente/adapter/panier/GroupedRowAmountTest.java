/*
 * Builds one basket row for a document in tax-excluded (HT) mode and checks the amount it shows.
 * The row fuses a second line of the same article, and bindView fills a holder. After negateQte,
 * bindView runs again to check the sign.
 */
package fr.zalritia.airkitchen.tablet.vente.adapter.panier;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;

import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.airkitchencore.Kitchen;
import fr.zalritia.core.model.articles.LMBArticle;
import fr.zalritia.core.model.document.LMDocument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** A basket row that groups lines sums their amounts in the document's mode. */
@RunWith(RobolectricTestRunner.class)
public class GroupedRowAmountTest {

    @Test
    public void aFusedLineAddsItsHtAmountInHtMode() {
        LMDocument vente = AKDocHolder.getInstance().getOrCreateCurrentDoc();
        // In HT mode the row shows amounts without tax, which is why the article below gets a
        // separate HT unit price.
        vente.setData("mode_calcul", "HT");
        LMBArticle steak = Kitchen.article("Steak", "18", 0);
        // The TTC price is 18 and the HT price is 15, so the displayed amount shows which price
        // was used.
        steak.setData("pu_ht", "15");
        steak.save();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PanierDocLineAndQte row = new PanierDocLineAndQte(activity, vente.addDocLine(steak, BigDecimal.ONE), false, new PanierDragSortAdapter(activity, null, null), false);
        // The fused row covers two lines of one unit each.
        row.fusion(vente.addDocLine(steak, BigDecimal.ONE));
        PanierDocLineAndQte.PanierDoclineAndQteHolder holder = PanierDocLineAndQte.getPanierDoclineAndQteHolder(activity, new FrameLayout(activity));
        row.bindView(holder, 0);
        // Two lines at 15 HT each sum to 30,00. The TTC prices would give 36,00 instead.
        assertEquals("30,00", holder.linePrice.getText().toString());
        row.negateQte();
        row.bindView(holder, 0);
        // negateQte flips the sign of the summed amount.
        assertEquals("-30,00", holder.linePrice.getText().toString());
    }
}
