/*
 * An EditText that, after each text change, hands the editable text and the changed lengths to
 * SmilesManager to format smiley spans.
 */
package com.cytelor.abm.widget;

import android.content.Context;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEdit extends EditText {

	public CustomEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEdit(Context context) {
		super(context);
	}

	
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (text instanceof SpannableStringBuilder) {
			SpannableStringBuilder spannable = (SpannableStringBuilder) text;
			SmilesManager.getInstance(getContext()).formatSmilesSpan(spannable,
					lengthBefore, lengthAfter);
			// Reapplies the view's current selection start and end to the same spannable after its
			// spans have been reformatted.
			Selection.setSelection(spannable, getSelectionStart(),
					getSelectionEnd());
		}

	}
}
