/*
 * Phone screen for picking a table, wrapping a TableActivity helper that builds the view, receives
 * pause and destroy calls and supplies the pad communication listener. The selection intention is
 * read from the launching intent, and the listener below decides what a chosen table triggers
 * before opening AKPhoneAccueilActivity. The header, footer and back text are hidden; the menu
 * button and the current seller's pseudo are shown in their place.
 */
package fr.zalritia.airkitchen.activities.phone;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.zalritia.airkitchen.AKPhoneAccueilActivity;
import fr.zalritia.airkitchen.AKPhoneActivity;
import fr.zalritia.airkitchen.R;
import fr.zalritia.airkitchencore.AKDocHolder;
import fr.zalritia.airkitchencore.modele.AKTableObject;
import fr.zalritia.airkitchencore.tables.TableActivity;
import fr.zalritia.airkitchencore.util.TablesUtil;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.clientServeur.services.PadCommunicationDaemon;
import fr.zalritia.core.holder.VendeurHolder;

/**
 * Activité permettant de choisir une table lors d'une nouvelle commande sur place
 */
public class PhoneTableActivity extends AKPhoneActivity {

	private TableActivity tableActivity;

	@Override
	protected void onPause() {
		super.onPause();
		// tableActivity is created in getContentLayout, so pause, destroy and the listener lookup
		// all depend on that having run first.
		tableActivity.onPause();
	}

	@Override
	protected PadCommunicationDaemon.PadDaemonListener getPadCommunicationListener() {
		return tableActivity.getPadCommunicationListener();
	}

	@Override
	protected String getActivityTitle() {
		return CommonsCore.getResourceString(this, R.string.menu_btn_plan_salles);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls, such as the intention read in
		// getContentLayout, see it rather than the intent the activity was first started with.
		setIntent(intent);
	}

	/**
	 * Récupération de la view du layout
	 *
	 * @param inflater
	 * @param parent
	 */
	@Override
	protected View getContentLayout(LayoutInflater inflater, ViewGroup parent) {
		TableActivity.Intention intention = (TableActivity.Intention) getIntent().getSerializableExtra(TableActivity.TABLE_SELECTION_INTENTION);
		// A missing extra, for example when the screen is opened without
		// TABLE_SELECTION_INTENTION, falls back to plain selection.
		if (intention == null) {
			intention = TableActivity.Intention.selection;
		}
		hideTxtBack();
		hideHeader();
		hideFooter();
		tableActivity = new TableActivity(this, listener, intention);
		View v = tableActivity.getContentLayout(inflater, parent);
		initBtnMenu(v);
		TextView vendeurPseudo = v.findViewById(R.id.p_sub_title);
		// Assumes a current seller is set; the pseudo fills the sub-title view of the table
		// layout.
		vendeurPseudo.setText(VendeurHolder.getCurrentVendeur().getPseudo());
		vendeurPseudo.setVisibility(View.VISIBLE);
		return v;
	}

	@Override
	protected boolean manageArticleAndClients() {
		return false;
	}

	private void initBtnMenu(View v) {
		btnMenu = v.findViewById(R.id.p_table_btn_menu);
		btnMenu.setOnClickListener(onOpenDrawer);
		btnMenu.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		tableActivity.onDestroy();
	}

	@Override
	public boolean executeOnBackPressed() {
		return true;
	}

	private final TableActivity.TableActivityListener listener = new TableActivity.TableActivityListener() {

		@Override
		public void onTableSelected(AKTableObject selectedTable, TableActivity.Intention intention) {
			// selection starts a new order for the chosen table using its cover count, while
			// placer only records the table as the current one.
			if (intention == TableActivity.Intention.selection) {
				AKDocHolder.getInstance().requestNewCommandeSurPlace(selectedTable, selectedTable.getNb_couverts());
			} else if (intention == TableActivity.Intention.placer) {
				TablesUtil.setCurrentTable(getActivity(), selectedTable);
			}
			// Every intention, including any other than these two, ends by opening the home screen
			// with request code 254.
			Intent intent = new Intent(getActivity(), AKPhoneAccueilActivity.class);
			startActivityForResult(intent, 254);
		}

		@Override
		public void onCommandeOpen() {
			Intent intent = new Intent(getActivity(), AKPhoneAccueilActivity.class);
			startActivityForResult(intent, 254);
		}

	};
}
