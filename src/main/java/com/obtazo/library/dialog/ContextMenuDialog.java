package com.obtazo.library.dialog;

import android.content.DialogInterface;
import android.view.View;

import com.obtazo.library.interfaces.ControllerInterface;

/**
 * MenuDialog for a ControllerInterface: items are added as (group, item, title) and the choice
 * goes to onMemuDialogItemSelected with position; with notifyCancel a cancel goes to
 * onMemuDialogCancel.
 */
public class ContextMenuDialog extends MenuDialog {

	/** Passed back to the controller with the chosen item. */
	public int position = -1;

	public ContextMenuDialog(final View anchorView, boolean notifyCancel, final ControllerInterface controller) {
		super(anchorView, true, null);
		setListener(new OnMenuItemClickListener() {
			@Override
			public void onMenuAction(View v, CharSequence text, int code, int code_extra, int selectPosition) {
				controller.onMemuDialogItemSelected(v, text, code, code_extra, position);
			}
		});
		if (notifyCancel) {
			setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					controller.onMemuDialogCancel(anchorView);
				}
			});
		}
	}

	/** A menu whose choice goes straight to the given listener, as adapters use it. */
	public ContextMenuDialog(View anchorView, OnMenuItemClickListener listener) {
		super(anchorView, true, listener);
	}

	public final void add(int groupId, int itemId, CharSequence title) {
		addItem(groupId, itemId, title);
	}

	public final void add(int groupId, int itemId, CharSequence title, boolean red) {
		addItem(groupId, itemId, title, red);
	}
}
