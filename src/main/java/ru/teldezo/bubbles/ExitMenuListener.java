package ru.teldezo.bubbles;

import android.view.View;

/**
 * Stores choice 9 in MainActivity.menuChoice, notifies the activity, then closes the menu.
 */
class ExitMenuListener implements
View.OnClickListener{

	final MenuDialog dialog;
	
	ExitMenuListener(MenuDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		MainActivity.menuChoice = 9;
		dialog.notifyActivity();
		dialog.dismiss();
	}
}
