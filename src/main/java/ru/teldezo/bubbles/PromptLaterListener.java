package ru.teldezo.bubbles;

import android.view.View;

/**
 * Sets result 2 before dismissing so onDismiss reports it.
 */
class PromptLaterListener implements
View.OnClickListener{

	final RatingPromptDialog dialog;
	
	PromptLaterListener(RatingPromptDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		dialog.result = 2;
		dialog.dismiss();
	}
}
