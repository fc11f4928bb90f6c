/*
 * Shows an OverScrollListView in a drop-down popup under an anchor view; the popup is one third of
 * the screen tall and as wide as the anchor at the moment it is shown. Item clicks come from the
 * list's single-tap callback: the tap point is mapped to an adapter index and passed to the
 * registered OnItemClickListener.
 */
package com.obtazo.library.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.obtazo.library.R;
import com.obtazo.library.util.DisplayUtil;

public final class OverScrollPopupWindow extends PopupWindow implements OnSingleTapUpListener {
	
	private View anchorView;
	
	private OverScrollListView listView;

	private OnItemClickListener itemClickListener;
	
	public OverScrollPopupWindow(View anchorView) {
		super(anchorView.getContext());
		
		this.anchorView = anchorView;
		
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setHeight(DisplayUtil.getScreenHeight() / 3);
		setAnimationStyle(R.style.popupAnimation);
        
        listView = new OverScrollListView(anchorView.getContext());
        
        listView.setBackgroundDrawable(null);
        listView.setOnSingleTapUpListener(this);
        listView.setDivider(new ColorDrawable(0xFFE5E5E5));
        listView.setDividerHeight(1);
        
        setContentView(listView);
	}
	
	public void showAtAnchor() {
		// The anchor's context has to be an Activity, or this cast fails; a finishing Activity
		// gets no popup.
		Activity activity = (Activity) anchorView.getContext();
		
		if (!activity.isFinishing()) {
			setWidth(anchorView.getWidth());
			
			showAsDropDown(anchorView);
		}
	}

	public void addFooterView(View footerView) {
		// The footer gets no data and cannot be selected.
		listView.addFooterView(footerView, null, false);
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.itemClickListener = onItemClickListener;
	}
	
	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (itemClickListener != null) {
			Adapter absAdapter = listView.getAbsAdapter();
			
			if (absAdapter != null) {
				int x = (int) e.getX();
				int y = (int) e.getY();
				
				// Header rows are subtracted to get an adapter index. A tap that hits no row gives
				// -1, and a footer row lands at or past the count, so both fail the range check.
				// Example: 1 header and row 4 give index 3.
				int pos = listView.pointToPosition(x, y);
				int headerCount = listView.getHeaderViewsCount();

				pos -= headerCount;
				
				if (pos >= 0 && pos < absAdapter.getCount()) {
					// No view and an id of 0 are passed, so the listener has to rely on the
					// position.
					itemClickListener.onItemClick(listView, null, pos, 0);
					
					return true;
				}
			}
		}
		
		return false;
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
