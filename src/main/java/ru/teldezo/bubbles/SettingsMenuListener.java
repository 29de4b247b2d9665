package ru.teldezo.bubbles;

import android.view.View;

/**
 * Stores choice 4 in MainActivity.menuChoice, notifies the activity, then closes the menu.
 */
class SettingsMenuListener implements
View.OnClickListener{

	final MenuDialog lstnr;
	
	SettingsMenuListener(MenuDialog dialog)
	{
		this.lstnr = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		MainActivity.menuChoice = 4;
		// The choice must be in the static field before the activity is notified.
		lstnr.notifyActivity();
		lstnr.dismiss();
	}
}
