package com.obtazo.library.abs;

import android.content.Context;
import android.view.View;

import com.obtazo.library.dialog.ContextMenuDialog;

/**
 * BaseFragment under the names the app's fragments use: the view comes from getViewId (a layout)
 * or getRootView, init and initListeners run once when it is first shown, onSelect/onUnselect
 * tell a paged fragment that it became the current page or left it.
 */
public abstract class AbsFragment extends BaseFragment {

	protected abstract void init();

	/** Stops a list's fling; fragments with a list override it. */
	public void stopFling() {
	}

	protected abstract void initListeners();

	protected int getViewId() {
		return 0;
	}

	protected View getRootView(Context context) {
		return null;
	}

	@Override
	protected final int getLayoutRes() {
		return getViewId();
	}

	@Override
	protected final View createView(Context context) {
		return getRootView(context);
	}

	@Override
	protected final void initViews() {
		init();
	}

	@Override
	protected final void loadData() {
		initListeners();
	}

	public View findViewById(int id) {
		return findView(id);
	}

	public void onSelect() {
	}

	public void onUnselect() {
	}

	public final void showMenuDialog(View view) {
		showMenuDialog(view, -1);
	}

	public final void showMenuDialog(View view, int position) {
		ContextMenuDialog menuDialog = new ContextMenuDialog(view, this);
		menuDialog.position = position;
		menuDialog.selectedIndex = position;
		onCreateMenuDialog(menuDialog, view);
		menuDialog.show();
	}

	public void onCreateMenuDialog(ContextMenuDialog menu, View view) {
	}

	@Override
	public void onMenuAction(View view, CharSequence title, int groupId, int itemId, int position) {
		onMemuDialogItemSelected(view, title, groupId, itemId, position);
	}

	public void onMemuDialogItemSelected(View view, CharSequence title, int groupId, int itemId, int position) {
	}
}
