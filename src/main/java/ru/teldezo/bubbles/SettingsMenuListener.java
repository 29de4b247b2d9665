package ru.teldezo.bubbles;

import android.view.View;

/**
 * Stores choice 4 in MainActivity.menuChoice, notifies the activity, then closes the menu.
 */
class SettingsMenuListener implements
View.OnClickListener{

	final MenuDialog dialog;
	
	SettingsMenuListener(MenuDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		MainActivity.menuChoice = 4;
		dialog.notifyActivity();
		dialog.dismiss();
	}
}
