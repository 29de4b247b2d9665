package ru.teldezo.bubbles;

import android.view.View;

/**
 * Stores choice 9 in MainActivity.menuChoice, notifies the activity, then closes the menu.
 */
class ExitMenuListener implements
View.OnClickListener{

	final MenuDialog lstnr;
	
	ExitMenuListener(MenuDialog dialog)
	{
		this.lstnr = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		MainActivity.menuChoice = 9;
		// The choice is set first so that it is already in place when the activity is notified.
		lstnr.notifyActivity();
		lstnr.dismiss();
	}
}
