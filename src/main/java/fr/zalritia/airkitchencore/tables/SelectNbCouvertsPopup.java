/*
 * Shows a dialog to pick a number of covers for a table or an order, using minus and plus buttons,
 * a text field and a validate button. Constructors set the starting count and either a table label
 * and ticket reference or the order flag. show() inflates the layout and finds the views, then
 * fills the label, count and message, wires the listeners, shows the dialog and tags views with
 * Appium ids. Validating passes the field's value to the registered OnOpenTableListener and
 * dismisses, so setOnOpenTableListener must be called before the user can validate. The context
 * must be an Activity, since show() casts it.
 */
package fr.zalritia.airkitchencore.tables;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fr.zalritia.airkitchencore.Appium;
import fr.zalritia.airkitchencore.R;
import fr.zalritia.commons.ui.utils.KeyboardUtils;
import fr.zalritia.core.CommonsCore;
import fr.zalritia.core.utils.GetterUtil;

public class SelectNbCouvertsPopup {
	private static final int NB_COUVERTS_DEFAUT = 1;
	private final Context context;
	private AlertDialog alertDialog;
	private ConstraintLayout constraintLayout;
	private OnOpenTableListener listener;

	private TextView txtPopupMsg;
	private TextView txtNumTable;
	private Button btnValider;
	private ImageView imgPlus;
	private ImageView imgMoins;
	private EditText edtNbCouverts;
	private String libTable;
	private String refTicket;
	/**
	 * Starting count written into the field by show(); the one-argument constructor passes 0.
	 */
	private long nbCouverts = NB_COUVERTS_DEFAUT;
	/**
	 * When true, the header shows the order label and the order message replaces the table or
	 * ticket message.
	 */
	private final boolean isCommande;

	/**
	 * Chains to a count of 0 with an empty label and ticket reference.
	 */
	public SelectNbCouvertsPopup(Context context){
		this(context, 0);
	}

	public SelectNbCouvertsPopup(Context context, long nbCouverts){
		this(context, nbCouverts, "", "");
	}

	public SelectNbCouvertsPopup(Context context, long nbCouverts, String libTable, String refTicket){
		this.context = context;
		this.nbCouverts = nbCouverts;
		this.libTable = libTable;
		this.refTicket = refTicket;
		this.isCommande = false;
	}

	/**
	 * Sets an empty table label and ticket reference.
	 */
	public SelectNbCouvertsPopup(Context context, long nbCouverts, boolean isCommande){
		this.context = context;
		this.nbCouverts = nbCouverts;
		this.libTable = "";
		this.refTicket = "";
		this.isCommande = isCommande;
	}

	public void show(){
		// A context that is not an Activity makes this cast throw ClassCastException.
		Activity activity = (Activity) context;
		LayoutInflater inflater = activity.getLayoutInflater();
		constraintLayout = (ConstraintLayout)inflater.
				inflate(R.layout.activity_tables_popup, null, false);
		alertDialog = new AlertDialog.Builder(context).create();
		// Zero view spacing lets the inflated layout fill the dialog.
		alertDialog.setView(constraintLayout, 0, 0, 0, 0);
		// Touching outside dismisses the dialog without calling the listener.
		alertDialog.setCanceledOnTouchOutside(true);

		// Must run before the lines below, which use the view fields it assigns.
		initContent();

		txtNumTable.setText(this.libTable);
		if(isCommande){
			TextView txtCommande = constraintLayout.findViewById(R.id.tables_popup_table);
			txtCommande.setText(CommonsCore.getResourceString(context, R.string.commande));
		}
		if(this.nbCouverts != NB_COUVERTS_DEFAUT){
			this.edtNbCouverts.setText(String.valueOf(this.nbCouverts));
		}else{
			this.edtNbCouverts.setText(String.valueOf(NB_COUVERTS_DEFAUT));
		}

		// The order flag wins; otherwise a non-empty table label fills the message, else the
		// ticket reference; each case picks the tab string when isTabMode is true, else the p_
		// variant.
		if(isCommande){
			this.txtPopupMsg.setText(CommonsCore.getResourceString(context, CommonsCore.isTabMode()?R.string.commandes_popup_msg:R.string.p_commandes_popup_msg));
		}else if(!this.libTable.equals("")){
			this.txtPopupMsg.setText(CommonsCore.getResourceString(context, CommonsCore.isTabMode()?R.string.tables_popup_msg:R.string.p_tables_popup_msg, this.libTable));
		}else{
			this.txtPopupMsg.setText(CommonsCore.getResourceString(context, CommonsCore.isTabMode()?R.string.tables_popup_msg:R.string.p_tables_popup_msg, this.refTicket));
		}
		// Moves the cursor after the prefilled count so typing appends to it.
		if(this.edtNbCouverts.getText().length() > 0){
			this.edtNbCouverts.setSelection(this.edtNbCouverts.getText().length());
		}
		this.edtNbCouverts.requestFocus();
		this.initListener();
		alertDialog.show();

		// Runs after show(), once the dialog and its views are displayed.
		setAppiumIds();
	}

	/**
	 * alertDialog stays null until show() has run, so this must follow show().
	 */
	public void close(){
		alertDialog.dismiss();
	}

	private void initContent(){
		this.txtNumTable = this.constraintLayout.findViewById(R.id.tables_popup_num_table);
		this.btnValider = this.constraintLayout.findViewById(R.id.tables_popup_btn_valider);
		this.imgMoins = this.constraintLayout.findViewById(R.id.tables_popup_img_moins);
		this.imgPlus = this.constraintLayout.findViewById(R.id.tables_popup_img_plus);
		this.txtPopupMsg = this.constraintLayout.findViewById(R.id.tables_popup_msg);
		this.edtNbCouverts = this.constraintLayout.findViewById(R.id.tables_popup_edt_nb_couvert);
	}

	private final View.OnClickListener onClickBtnValider = new View.OnClickListener(){

		@Override
		public void onClick(View v){
			KeyboardUtils.hideKeyboard(context, constraintLayout);
			// Reads the field as an int and hands it to the listener before closing.
			listener.onNbCouvertValidated(GetterUtil.getInt(edtNbCouverts.getText()));
			alertDialog.dismiss();
		}
	};

	private final View.OnClickListener onClickBtnMoins = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// The minus button changes the value only when it is above 0, so it never takes the
			// count below 0, e.g. "1" becomes "0" and "0" stays unchanged.
			int nvNbCouv = 0;
			if(GetterUtil.getInt(edtNbCouverts.getText().toString()) > nvNbCouv){
				nvNbCouv = Integer.parseInt(edtNbCouverts.getText().toString()) - 1;
				String nvNbCouvStr = Integer.toString(nvNbCouv);
				edtNbCouverts.setText(nvNbCouvStr);
			}
		}
	};

	private final View.OnClickListener onClickBtnPlus = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// Adds one to the parsed field value, e.g. "3" becomes "4".
			int nvNbCouv = GetterUtil.getInt(edtNbCouverts.getText().toString()) + 1;
			String nvNbCouvStr = "" + nvNbCouv;
			edtNbCouverts.setText(nvNbCouvStr);
		}
	};

	private final View.OnFocusChangeListener onLostFocusEdt = new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus){
			// Hides the keyboard only when focus leaves the field, not when it arrives.
			if(!hasFocus){
				KeyboardUtils.hideKeyboard(context, v);
			}
		}
	};

	private void initListener(){
		this.btnValider.setOnClickListener(this.onClickBtnValider);
		this.imgMoins.setOnClickListener(this.onClickBtnMoins);
		this.imgPlus.setOnClickListener(this.onClickBtnPlus);
		this.edtNbCouverts.setOnFocusChangeListener(this.onLostFocusEdt);
		this.edtNbCouverts.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
				// Enter in the field takes the same path as tapping validate; returning true marks
				// the action as handled.
				if(KeyboardUtils.pressedEnter(actionId, event)){
					btnValider.performClick();
					return true;
				}
				return false;
			}
		});
	}

	public void setOnOpenTableListener(OnOpenTableListener listener){
		this.listener = listener;
	}

	/**
	 * Receives the count chosen when the user validates.
	 */
	public interface OnOpenTableListener{
		void onNbCouvertValidated(int nbCouverts);
	}

	private void setAppiumIds(){
		// Tags each interactive view with a fixed Appium id.
		Appium.setId(this.edtNbCouverts, Appium.AppiumId.TABLES_POPUP_EDT_NB_COUVERTS);
		Appium.setId(this.btnValider, Appium.AppiumId.TABLES_POPUP_BTN_VALIDER);
		Appium.setId(this.imgMoins, Appium.AppiumId.TABLES_POPUP_IMG_MOINS);
		Appium.setId(this.imgPlus, Appium.AppiumId.TABLES_POPUP_IMG_PLUS);
	}

}
