/*
 * createDialog builds the dialog with its theme, layout and centred window. setMessage then fills
 * the layout's text view and returns the dialog for chaining.
 */
package com.zallator.dianshi.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zallator.dianshi.R;

/**
 * Small spinner dialog with a line of text, shown while a request runs.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.add_dialog);
		dialog.setContentView(R.layout.dialog_custom_progress);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public CustomProgressDialog setMessage(String message) {
		TextView text = (TextView) findViewById(R.id.custom_progress_message);
		// The lookup finds nothing when the dialog was built without createDialog's layout, and
		// the message is then skipped.
		if (text != null) {
			text.setText(message);
		}
		return this;
	}
}
