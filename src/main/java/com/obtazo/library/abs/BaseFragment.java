/*
 * Fragment base that builds its content view once and reuses it across view destruction and
 * recreation, so initViews and loadData run only on the first onViewCreated. The view comes from
 * getLayoutRes when non-zero, else from createView, and is made in onAttach or at the latest in
 * onCreateView. Popup menus are built with MenuDialog using this fragment as listener, and
 * selections arrive at onMenuItemSelected.
 */
package com.obtazo.library.abs;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.lifecycle.ExtendedMenuListener;
import com.obtazo.library.util.ViewReleaser;

public abstract class BaseFragment extends Fragment implements
		ExtendedMenuListener {

	/**
	 * Kept content view; once set it is not re-inflated, so widget state persists between view
	 * lifecycles.
	 */
	public View view;
	protected boolean viewCreated;
	/**
	 * When a subclass sets this true, the next onStart clears it and calls onFirstStart once.
	 */
	protected boolean pendingStart;

	/**
	 * 这个方法必须重新定义以初始化view中的所有view
	 */
	protected abstract void initViews();

	/**
	 * 这个方法必须重新定义以加载数据
	 */
	protected abstract void loadData();

	protected View findView(int id) {
		if (view != null) {
			return view.findViewById(id);
		} else {
			return null;
		}
	}

	/**
	 * 子类可重写以创建Fragment的view
	 */
	protected View createView(Context context) {
		return null;
	}

	/**
	 * 子类可重写以返回Fragment的layout，返回0时使用createView创建view
	 */
	protected int getLayoutRes() {
		return 0;
	}

	/**
	 * 返回true表示已处理返回键
	 */
	public boolean onBackPressed() {
		return false;
	}

	public void onShown() {
	}

	public void onHidden() {
	}

	@Override
	public View getView() {
		return getRootView();
	}
	
	public ViewGroup getRootView() {
		// The cast requires the content view to be a ViewGroup.
		return (ViewGroup) super.getView();
	}

	/**
	 * 这个方法决定了是否允许该Fragment处理键盘事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onFirstStart() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (view == null) {
			if (getLayoutRes() == 0) {
				view = createView(activity);
			} else {
				view = View.inflate(activity, getLayoutRes(), null);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			if (getLayoutRes() == 0) {
				view = createView(container.getContext());
			} else {
				view = View.inflate(container.getContext(), getLayoutRes(),
						null);
			}
		}
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ViewReleaser.release(this);
	}

	@Override
	public void onDestroyView() {
		// Detaches the kept view from its container so the next onCreateView can return it again;
		// Android refuses to add a view that still has a parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			parent.removeView(view);
		}
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (pendingStart) {
			pendingStart = false;
			onFirstStart();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Guarded so recreating the view after a back-stack return does not repeat setup or reload
		// data.
		if (!viewCreated) {
			viewCreated = true;
			initViews();
			loadData();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// A request code of -1 means no result is expected.
		getActivity().startActivityFromFragment(this, intent, -1);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		getActivity().startActivityFromFragment(this, intent, requestCode);
	}

	/**
	 * 按照默认样式显示菜单
	 */
	public void showPopup(View anchor, int selectedItem) {
		showPopup(anchor, selectedItem, true);
	}

	/**
	 * Marks the selected index and lets subclasses adjust the menu through configurePopup before
	 * it is shown.
	 */
	public void showPopup(View anchor, int selectedItem,
			boolean selectedItemDrawable) {
		MenuDialog menu = new MenuDialog(anchor, selectedItemDrawable, this);
		menu.selectedIndex = selectedItem;
		configurePopup(menu, anchor);
		menu.show();
	}

	/**
	 * 在子类中可以在显示前配置popup
	 */
	public void configurePopup(MenuDialog menu, View anchor) {

	}

	@Override
	public void onMenuAction(View v, CharSequence title, int groupId, int itemId, int position) {
		onMenuItemSelected(v, title, groupId, itemId, position);
	}

	public void onMenuItemSelected(View v, CharSequence title, int groupId, int itemId,
			int position) {
	}

}
