package ru.teldezo.bubbles;

import android.view.View;

/**
 * Sets result 3 before dismissing so onDismiss reports it.
 */
class PromptNeverListener implements
View.OnClickListener{

	final RatingPromptDialog dialog;
	
	PromptNeverListener(RatingPromptDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		dialog.result = 3;
		dialog.dismiss();
	}
}
