package ru.teldezo.bubbles;

import android.view.View;

/**
 * Stores choice 1 in MainActivity.menuChoice, notifies the activity, then closes the menu.
 */
class NewGameMenuListener implements
View.OnClickListener{

	final MenuDialog lstnr;
	
	NewGameMenuListener(MenuDialog dialog)
	{
		this.lstnr = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		MainActivity.menuChoice = 1;
		// The choice is stored first, so that it is set when the activity is notified.
		lstnr.notifyActivity();
		lstnr.dismiss();
	}
}
