package com.obtazo.library.interfaces;

import android.view.View;

import com.obtazo.library.dialog.ContextMenuDialog;

/**
 * A screen part that opens context menus and hears activity results.
 */
public interface ControllerInterface {

	void showMenuDialog(View view);

	void showMenuDialog(View view, int res);

	void showMenuDialog(View view, boolean notifyCancel);

	void showMenuDialog(View view, int res, boolean notifyCancel);

	/** Fills the menu before it is shown. */
	void onCreateMenuDialog(ContextMenuDialog menu, View v);

	void onMemuDialogItemSelected(View view, CharSequence title, int groupId, int itemId, int position);

	void onMemuDialogCancel(View view);

	void onFinishAnimation(boolean isCreate);

	void addOnActivityResultListeners(OnActivityResultListener listener);

	void removeOnActivityResultListener(OnActivityResultListener listener);
}
