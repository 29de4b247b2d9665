package ru.teldezo.bubbles;

import android.view.View;

/**
 * Stores choice 2 in MainActivity.menuChoice, notifies the activity, then closes the menu.
 */
class StatMenuListener implements
View.OnClickListener{

	final MenuDialog lstnr;
	
	StatMenuListener(MenuDialog dialog)
	{
		this.lstnr = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		MainActivity.menuChoice = 2;
		// The field is set ahead of the notification, which comes before dismissal.
		lstnr.notifyActivity();
		lstnr.dismiss();
	}
}
