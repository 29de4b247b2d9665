/*
 * Shows a three-button prompt. Each button's listener stores a code in result (1 for yes, 2 for
 * later, 3 for never) and dismisses the dialog. onDismiss then passes any nonzero code to the
 * hosting First activity through handleStartStat. A dismissal without a button press leaves result
 * at 0, so nothing is passed on.
 */
package ru.teldezo.bubbles;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

public class RatingPromptDialog extends DialogFragment {
	
	Button yesButton;
	Button laterButton;
	Button neverButton;

	/**
	 * 0 means no answer yet. Only the three button listeners set it to 1, 2 or 3.
	 */
	Integer result = 0;
	
	SettingsStore storage; 
	
	public void submitResult() {
		try{
			// Only a nonzero answer is passed on, and not while the host is finishing. The host
			// must be a First: a failed cast is caught and logged.
			if (this.result>0) {
				First activity = (First)getActivity();
				if (!activity.isFinishing()) {
					activity.handleStartStat(result);
				}
			}
		} catch (Exception ex){
			storage.putSetting("log", "dld_otz_ex.0." + ex.toString());
		}
		
		
	}
	
	@Override
	public void onCancel(DialogInterface dialog){
		super.onCancel(dialog);
	}
	
	@Override
	public View onCreateView(LayoutInflater infltr, ViewGroup vg, Bundle b) {
		this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		View view = infltr.inflate(R.layout.dialog_otziv, null);
		
		try{
			// result is reset each time the view is built, so an earlier answer is not sent again.
			result = 0;
			storage = new SettingsStore(getActivity());
			storage.open();
			yesButton = (Button) view.findViewById(R.id.btn_otziv_da);
			yesButton.setOnClickListener(new PromptYesListener(this));
			
			laterButton = (Button) view.findViewById(R.id.btn_otziv_potom);
			laterButton.setOnClickListener(new PromptLaterListener(this));
			
			neverButton = (Button) view.findViewById(R.id.btn_otziv_never);
			neverButton.setOnClickListener(new PromptNeverListener(this));
		} catch (Exception ex){
			storage.putSetting("log", "dld_otz_cre.0." + ex.toString());
		}
		
		return view;
	}

	@Override
	public void onDismiss(DialogInterface di) {
		super.onDismiss(di);	
		submitResult();
	}
	
	}
