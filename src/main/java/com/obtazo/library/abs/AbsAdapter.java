package com.obtazo.library.abs;

import android.view.View;

import com.obtazo.library.dialog.ContextMenuDialog;

import java.io.Serializable;
import java.util.List;

/**
 * List adapter of the app's screens: BaseListAdapter under the names its callers use, with a
 * context menu that a row can open.
 */
public abstract class AbsAdapter<T extends Serializable> extends BaseListAdapter<T> {

	public AbsAdapter() {
	}

	public AbsAdapter(List<T> list) {
		super(list);
	}

	@Override
	public T getItem(int position) {
		return getItemAt(position);
	}

	public List<T> getList() {
		return getItems();
	}

	public void setList(List<T> list) {
		setItems(list, true);
	}

	/** notify false leaves telling the list to the caller. */
	public void setList(List<T> list, boolean notify) {
		setItems(list, notify);
	}

	public void remove(int index) {
		removeItem(index);
	}

	public int getSize() {
		return getCount2();
	}

	public final void showMenuDialog(View view) {
		showMenuDialog(view, 0);
	}

	/** position is the row the menu is for; the chosen item comes back with it. */
	public final void showMenuDialog(View view, int position) {
		ContextMenuDialog menuDialog = new ContextMenuDialog(view, this);
		menuDialog.selectedIndex = position;
		onCreateMenuDialog(menuDialog, view);
		menuDialog.show();
	}

	public void onCreateMenuDialog(ContextMenuDialog menuDialog, View view) {
	}

	@Override
	public void onMenuAction(View view, CharSequence title, int groupId, int itemId, int position) {
		onMemuDialogItemSelected(view, title, groupId, itemId, position);
	}

	public void onMemuDialogItemSelected(View view, CharSequence title, int groupId, int itemId, int position) {
	}
}
