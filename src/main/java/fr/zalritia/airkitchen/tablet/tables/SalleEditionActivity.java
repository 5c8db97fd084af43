/*
 * Edits one room: loads it by the salle_selected extra, shows its name and a drawing of its
 * tables, and adds tables at the centre of the drawing. Nothing is written until onPause, which
 * saves the name and every table the drawing holds, new ones included.
 */
package fr.zalritia.airkitchen.tablet.tables;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.AKTabletActivity;
import fr.zalritia.airkitchencore.modele.AKSalle;
import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.tables.SalleDrawingViewNew;
import fr.zalritia.core.database.UIFront;
import fr.zalritia.core.utils.GetterUtil;

/** Edits room "salle_selected": its name and its tables. */
public class SalleEditionActivity extends AKTabletActivity {
    private AKSalle salle;
    private SalleDrawingViewNew plan;
    private EditText nom;

    @Override
    public String getPageTitle() {
        return getString(R.string.salle_edition);
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.salle_edition, container, false);
        // A missing extra reads as id 0.
        salle = UIFront.getById(AKSalle.class, getIntent().getLongExtra("salle_selected", 0));
        nom = view.findViewById(R.id.salle_edition_nom);
        nom.setText(salle.getLib(this));
        ViewGroup zone = view.findViewById(R.id.salle_edition_plan);
        zone.addView(plan = new SalleDrawingViewNew(this, zone, salle));
        plan.refreshSalle(true);
        EditText lib = view.findViewById(R.id.salle_edition_table_lib);
        EditText couverts = view.findViewById(R.id.salle_edition_table_couverts);
        view.findViewById(R.id.salle_edition_ajouter).setOnClickListener(v -> {
            AKTableObject table = new AKTableObject();
            table.setData("id_salle", salle.getKeyValue());
            table.setData("lib", lib.getText().toString());
            table.setNb_couverts(GetterUtil.getInt(couverts.getText().toString()));
            // Places the new table at the view's centre converted to plan coordinates: in an 800
            // by 600 view that is toPlan(400, 300).
            table.setCoordonnees(plan.toPlan(plan.getWidth() / 2f, plan.getHeight() / 2f));
            // Added only to the drawing's list; it gets saved with the others in onPause.
            plan.getTables().add(table);
            plan.refreshSalle();
        });
        return view;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs each time the screen leaves the foreground, so edits are stored then rather than on
        // each change.
        salle.setData("lib", nom.getText().toString());
        salle.save();
        for (AKTableObject table : plan.getTables()) {
            table.save();
        }
    }
}
