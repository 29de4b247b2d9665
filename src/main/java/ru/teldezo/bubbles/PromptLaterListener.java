/*
 * Records answer 2 in the rating prompt's result field, then dismisses the prompt so that its
 * onDismiss forwards the answer.
 */
package ru.teldezo.bubbles;

import android.view.View;

class PromptLaterListener implements
View.OnClickListener{

	final RatingPromptDialog lstnr;
	
	PromptLaterListener(RatingPromptDialog dialog)
	{
		this.lstnr = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		lstnr.result = 2;
		lstnr.dismiss();
	}
}
