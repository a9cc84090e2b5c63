/*
 * Dialog built by CustomDialog.Builder from an inflated layout that holds a title, a frame for the
 * caller's view and two buttons. The Builder only stores the title, the view, the button texts and
 * the listeners. create() inflates a new layout each time, fills it, and hides the title, either
 * button and the divider when their text is missing. The button listeners receive the dialog and
 * must dismiss it themselves.
 */
package com.cytelor.abm.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytelor.abm.R;

/**
 * Dialog with a title, a content view supplied by the caller and two buttons. The buttons do not
 * close the dialog by themselves; their listeners get the dialog and dismiss it.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		/**
		 * Added to the content frame at full width and wrapped height.
		 */
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * A button without text is hidden. The content view is moved out of any earlier dialog,
		 * so the same view can be shown again.
		 */
		public CustomDialog create() {
			// Every call makes a new dialog from the stored settings, so one Builder can create
			// several dialogs.
			final CustomDialog dialog = new CustomDialog(context, R.style.w_dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.w_custom_dialog, null);
			TextView txtTitle = (TextView) layout.findViewById(R.id.w_dialog_title);
			FrameLayout content = (FrameLayout) layout.findViewById(R.id.w_dialog_content);
			Button btnPositive = (Button) layout.findViewById(R.id.w_dialog_positive);
			Button btnNegative = (Button) layout.findViewById(R.id.w_dialog_negative);
			View divider = layout.findViewById(R.id.w_dialog_divider);

			if (title != null) {
				txtTitle.setText(title);
			} else {
				txtTitle.setVisibility(View.GONE);
			}

			if (contentView != null) {
				// A view already in a parent cannot be added again, so it is taken out of its
				// earlier dialog first.
				if (contentView.getParent() instanceof ViewGroup) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				content.addView(contentView, new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT));
			}

			if (positiveButtonText != null) {
				btnPositive.setText(positiveButtonText);
				btnPositive.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// A button with text but no listener is shown and does nothing when
						// tapped, and the dialog stays open.
						if (positiveButtonClickListener != null) {
							positiveButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				btnPositive.setVisibility(View.GONE);
			}

			if (negativeButtonText != null) {
				btnNegative.setText(negativeButtonText);
				btnNegative.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				btnNegative.setVisibility(View.GONE);
			}

			// The divider between the buttons is only shown when both buttons have text.
			if (positiveButtonText == null || negativeButtonText == null) {
				divider.setVisibility(View.GONE);
			}

			dialog.setContentView(layout);
			return dialog;
		}
	}
}
