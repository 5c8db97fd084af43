/*
 * Hosts the shared TableActivity room plan inside the tablet shell, forwarding pad messages, pause
 * and destroy to it. The plan reports a chosen table through the listener, which sets up the order
 * for that table and opens the sale screen.
 */
package fr.zalritia.airkitchen.tablet.tables;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchen.tablet.AKTabletActivity;
import fr.zalritia.airkitchen.tablet.vente.VenteActivity;
import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.tables.TableActivity;
import fr.zalritia.airkitchencore.util.TablesUtil;
import fr.zalritia.core.clientServeur.services.PadCommunicationDaemon;

/**
 * The tablet room plan: a chosen table opens the sale screen on its order.
 */
public class TabletTableActivity extends AKTabletActivity {
    private TableActivity tableActivity;

    @Override
    public String getPageTitle() {
        return getString(R.string.menu_btn_plan_salles);
    }

    @Override
    protected View getContentLayout(LayoutInflater inflater, ViewGroup container) {
        // The intention comes from the TABLE_SELECTION_INTENTION extra, and is selection when
        // absent.
        TableActivity.Intention intention = (TableActivity.Intention) getIntent().getSerializableExtra(TableActivity.TABLE_SELECTION_INTENTION);
        tableActivity = new TableActivity(this, listener, intention == null ? TableActivity.Intention.selection : intention);
        return tableActivity.getContentLayout(inflater, container);
    }

    @Override
    protected PadCommunicationDaemon.PadDaemonListener getPadCommunicationListener() {
        // tableActivity is set in getContentLayout, so the content must be built before this is
        // called.
        return tableActivity.getPadCommunicationListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tableActivity.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tableActivity.onDestroy();
    }

    /**
     * Field initialisers run in the constructor, so listener exists before getContentLayout passes
     * it on, although it is declared below.
     */
    private final TableActivity.TableActivityListener listener = new TableActivity.TableActivityListener() {
        @Override
        public void onTableSelected(AKTableObject table, TableActivity.Intention intention) {
            // For selection, asks AKDocHolder for a new on-site order at this table with its cover
            // count; any other intention only makes the table current. Both paths then open the
            // sale screen.
            if (intention == TableActivity.Intention.selection) {
                AKDocHolder.getInstance().requestNewCommandeSurPlace(table, table.getNb_couverts());
            } else {
                TablesUtil.setCurrentTable(TabletTableActivity.this, table);
            }
            onCommandeOpen();
        }

        @Override
        public void onCommandeOpen() {
            startActivity(new Intent(TabletTableActivity.this, VenteActivity.class));
        }
    };
}
