package com.fenteria.mystyle.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The dialog shown while files upload: a bar of how many are done and the name of the file going up.
 */
public class UploadProgressDialog extends ProgressDialog {

	private CharSequence baseMessage = "";

	public UploadProgressDialog(Context context) {
		super(context);
	}

	/** 0 spinner, 1 horizontal bar. */
	public void setStyle(int style) {
		setProgressStyle(style == ProgressDialog.STYLE_HORIZONTAL ? ProgressDialog.STYLE_HORIZONTAL : ProgressDialog.STYLE_SPINNER);
	}

	public void setProgressMax(int max) {
		setMax(max);
	}

	public void setMaxProgress(int max) {
		setMax(max);
	}

	@Override
	public void setMessage(CharSequence message) {
		baseMessage = message == null ? "" : message;
		super.setMessage(message);
	}

	/** Shows the progress and, under the message, the file being sent. */
	public void updateProgress(int progress, String fileName) {
		setProgress(progress);
		super.setMessage(fileName == null || fileName.isEmpty() ? baseMessage : baseMessage + "\n" + fileName);
	}
}
