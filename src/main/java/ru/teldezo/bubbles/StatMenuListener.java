package ru.teldezo.bubbles;

import android.view.View;

/**
 * Stores choice 2 in MainActivity.menuChoice, notifies the activity, then closes the menu.
 */
class StatMenuListener implements
View.OnClickListener{

	final MenuDialog dialog;
	
	StatMenuListener(MenuDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		MainActivity.menuChoice = 2;
		dialog.notifyActivity();
		dialog.dismiss();
	}
}
