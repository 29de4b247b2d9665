/*
 * Records answer 1 in the rating prompt's result field and then dismisses the prompt, which makes
 * it forward that answer.
 */
package ru.teldezo.bubbles;

import android.view.View;

class PromptYesListener implements
View.OnClickListener{

	final RatingPromptDialog lstnr;
	
	PromptYesListener(RatingPromptDialog dialog)
	{
		this.lstnr = dialog;
	}
	
	@Override
	public void onClick(View button)
	{
		lstnr.result = 1;
		lstnr.dismiss();
	}
}
