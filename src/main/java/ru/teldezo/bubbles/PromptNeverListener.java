/*
 * Records answer 3 in the rating prompt's result field, then dismisses the prompt so that its
 * onDismiss forwards the answer.
 */
package ru.teldezo.bubbles;

import android.view.View;

class PromptNeverListener implements
View.OnClickListener{

	final RatingPromptDialog lstnr;
	
	PromptNeverListener(RatingPromptDialog dialog)
	{
		this.lstnr = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		lstnr.result = 3;
		lstnr.dismiss();
	}
}
