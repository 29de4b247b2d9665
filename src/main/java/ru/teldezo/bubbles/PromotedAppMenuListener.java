package ru.teldezo.bubbles;

import android.view.View;

/**
 * Stores choice 10 in MainActivity.menuChoice, notifies the activity, then closes the menu.
 */
class PromotedAppMenuListener implements
View.OnClickListener{

	final MenuDialog lstnr;
	
	PromotedAppMenuListener(MenuDialog dialog)
	{
		this.lstnr = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		MainActivity.menuChoice = 10;
		// The choice goes into the static field before the activity is told of it.
		lstnr.notifyActivity();
		lstnr.dismiss();
	}
}
