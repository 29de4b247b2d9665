/*
 * Shows the rating result dialog without a title bar, on a transparent background. onCreateView
 * opens a SettingsStore, fills the country Spinner from a string array and restores the saved
 * position, reads the stored user id, nick and link, and builds the title from
 * MainActivity.responseResult and MainActivity.ratingValue. Clicks on the send, close, see-top and
 * help views go to listener objects that hold this dialog. onDismiss then calls onSubmit. Any
 * exception during setup is written to the "log" setting, and the inflated view is still returned.
 */
package ru.teldezo.bubbles;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class RatingDialog extends android.app.DialogFragment {

	TextView titleText;
	Button sendButton;
	Button closeButton;
	Button seeTopButton;
	LinearLayout topSection;
	EditText nickEdit;
	EditText urlEdit;
	
	LinearLayout helpLink;
	RatingSubmitTask submitTask;
	private Handler handler = new Handler();
	Spinner countrySpinner;
	DialogFragment helpDialog;

	
	SettingsStore storage; 
	
	/**
	 * These are loaded from the "nik", "uid" and "link" settings in onCreateView. An empty string
	 * counts as unset when the edit fields are filled.
	 */
	String nick = "";
	String userId = "";
	String link = "";
	Integer selectedIndex = 0;
	/**
	 * The chosen country's two-character code, "00" until a submission picks it.
	 */
	String countryCode = "00";
	
	public void onSubmit() {
	}
	
	public void showHelp() {
		MainActivity.helpMode = 3;
		helpDialog = new HelpDialog();
		helpDialog.show(getFragmentManager(), "dlg_help");
	}
	
	/**
	 * The keyboard is toggled only when the input method manager reports itself active.
	 * HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
	 */
	protected void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)nickEdit.getContext().
			getSystemService(Context.INPUT_METHOD_SERVICE);

		if(imm.isActive()){
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		}       
	}
	
	/**
	 * This asks for the keyboard on nickEdit with SHOW_IMPLICIT, and does nothing if the system
	 * service is unavailable.
	 */
	protected void showKeyboard(){
		InputMethodManager imm = (InputMethodManager)nickEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null){
			imm.showSoftInput(nickEdit, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	@Override
	public void onCancel(DialogInterface dialog){
		super.onCancel(dialog);

	}
	
	@Override
	public View onCreateView(LayoutInflater infltr, ViewGroup vg, Bundle b) {
		// Both window calls run before inflation, because requestFeature must be called before the
		// dialog's content is set.
		this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = infltr.inflate(R.layout.dialog_rating, null);	
		try {	
			storage = new SettingsStore(getActivity());
			storage.open();
			
			titleText = (TextView) view.findViewById(R.id.dr_title_text);
			sendButton = (Button) view.findViewById(R.id.dr_sent_btn);
			closeButton = (Button) view.findViewById(R.id.dr_close_btn);
			seeTopButton = (Button) view.findViewById(R.id.dr_seetop_btn);
			topSection = (LinearLayout) view.findViewById(R.id.ll_intop);
			nickEdit = (EditText) view.findViewById(R.id.intop_nik);
			urlEdit = (EditText) view.findViewById(R.id.intop_url);
			
			selectedIndex = 0;
			String[] stranas = getResources().getStringArray(R.array.strani);
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, stranas);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        countrySpinner = (Spinner) view.findViewById(R.id.spinner1);
	        countrySpinner.setAdapter(adapter);
	        
	        // The "cc" setting holds the spinner position as a decimal string, so "3" selects the
	        // fourth country. An empty value selects the first country.
	        String cc = storage.getSetting("cc");
	        if (cc.equals("")){
	        	countrySpinner.setSelection(0);
	        } else {
	        	countrySpinner.setSelection(Integer.valueOf(cc));
	        }
	        countrySpinner.setOnItemSelectedListener(new SpinnerListener(this));
	        
	        userId = storage.getSetting("uid");
	        nick = storage.getSetting("nik");
	        link = storage.getSetting("link");
	        
			String title_rating="";
			// With "intop", the score goes on a second title line: ratingValue 740 gives the
			// y_intop text followed by "\n (740/1000)". The name and link section is shown with
			// the stored values filled in, and the nickname is selected so typing replaces it.
			if (MainActivity.responseResult.equals("intop")){		
				title_rating=(getResources().getString(R.string.y_intop));
				title_rating += "\n ("+MainActivity.ratingValue+"/1000)";
				topSection.setVisibility(View.VISIBLE);			
				if (!nick.equals("")){
					nickEdit.setText(nick);
				}
				if (!link.equals("")){
					urlEdit.setText(link);
				}				
				nickEdit.selectAll();
				showKeyboard();
			}
			// With "notop", the section is hidden. Any other response leaves the title empty and
			// the section as the layout declares it.
			if (MainActivity.responseResult.equals("notop")){
				title_rating=(getResources().getString(R.string.y_offtop)) + " :(";
				topSection.setVisibility(View.GONE);
			}
			
			titleText.setText(title_rating);
			sendButton.setOnClickListener(new SubmitClickListener(this));
			closeButton.setOnClickListener(new CloseClickListener(this));	
			seeTopButton.setOnClickListener(new RateLinkClickListener(this));
			
			helpLink = (LinearLayout) view.findViewById(R.id.but_rating_url_help);
			helpLink.setOnClickListener(new RatingHelpClickListener(this));			
			
		} catch (Exception ex) {
			// The "dlg_r_cre.0." prefix tells this failure point apart from others in the same log
			// setting.
			storage.putSetting("log", "dlg_r_cre.0." + ex.toString());
		}        
		
		return view;
	}


	@Override
	public void onDismiss(DialogInterface di) {
		super.onDismiss(di);	
		// This runs after every dismissal, whether a button listener or the system closed the
		// dialog.
		onSubmit();
	}
	
	
	
}
