package ru.teldezo.bubbles;

import android.view.View;

/**
 * Stores choice 10 in MainActivity.pendingCount, notifies the activity, then closes the menu.
 */
class ReasonTenListener implements
View.OnClickListener{

	final MenuDialog lstnr;
	
	ReasonTenListener(MenuDialog dialog)
	{
		this.lstnr = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		MainActivity.pendingCount = 10;
		lstnr.notifyActivity();
		lstnr.dismiss();
	}
}
