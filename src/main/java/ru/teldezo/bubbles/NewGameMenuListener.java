package ru.teldezo.bubbles;

import android.view.View;

/**
 * Stores choice 1 in MainActivity.menuChoice, notifies the activity, then closes the menu.
 */
class NewGameMenuListener implements
View.OnClickListener{

	final MenuDialog dialog;
	
	NewGameMenuListener(MenuDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		MainActivity.menuChoice = 1;
		dialog.notifyActivity();
		dialog.dismiss();
	}
}
