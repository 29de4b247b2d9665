package ru.teldezo.bubbles;

import android.view.View;

/**
 * Sets result 1 before dismissing so onDismiss reports it.
 */
class PromptYesListener implements
View.OnClickListener{

	final RatingPromptDialog dialog;
	
	PromptYesListener(RatingPromptDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		dialog.result = 1;
		dialog.dismiss();
	}
}
