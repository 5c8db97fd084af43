/*
 * Builds a titled vertical column of buttons, one for each table in the list it was given, with
 * the room label as its heading. Tapping a button makes that table the current order's table
 * through TablesUtil and then runs the onChanged callback, so the caller can refresh or close the
 * chooser.
 */
package fr.zalritia.airkitchencore.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.util.TablesUtil;

import java.util.List;

/**
 * One room's free tables as buttons: choosing one puts the current order on it, then runs onChanged.
 */
public class AKListeTableSelecteur {
    private final Activity context;
    private final Runnable onChanged;
    private final List<AKTableObject> tables;
    private final String libSalle;

    public AKListeTableSelecteur(Activity context, Runnable onChanged, List<AKTableObject> tables, String libSalle) {
        this.context = context;
        this.onChanged = onChanged;
        this.tables = tables;
        this.libSalle = libSalle;
    }

    public View generateView() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView titre = new TextView(context);
        titre.setText(libSalle);
        view.addView(titre);
        // Buttons follow the list's order, and this method shows the list as given without
        // filtering it.
        for (AKTableObject table : tables) {
            Button button = new Button(context);
            button.setText(table.getLib());
            button.setOnClickListener(v -> {
                // setCurrentTable changes nothing unless the current document is an AKCommande,
                // but onChanged runs in every case.
                TablesUtil.setCurrentTable(context, table);
                onChanged.run();
            });
            view.addView(button);
        }
        return view;
    }
}
