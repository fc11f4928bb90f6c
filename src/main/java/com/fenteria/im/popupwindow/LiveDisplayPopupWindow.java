/*
 * Shows a popup whose radio buttons let the user pick where the live display sits: top left, top
 * right, center or off. The constructor inflates the layout, sizes and configures the window, then
 * finds the radio group and wires its clicks. init must come before initListener, which reads
 * radioGroup. Each recognised click goes to the listener as a LiveDisplayPosition, the listener
 * can be replaced later through its setter, and a touch reaching the content view dismisses the
 * window.
 */
package com.fenteria.im.popupwindow;

import com.fenteria.mystyle.model.box.LiveDisplayPosition;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.box.BoxCommandBodyForLive;
import com.obtazo.library.util.DipUtil;

public class LiveDisplayPopupWindow extends PopupWindow implements
		View.OnClickListener {

	private LiveDisplayPopupWindowListener liveDisplayPopupWindowListener;
	private View contentView;
	private RadioGroup radioGroup;

	public LiveDisplayPopupWindow(Context context,
			LiveDisplayPopupWindowListener liveDisplayPopupWindowListener) {
		super(context);
		this.liveDisplayPopupWindowListener = liveDisplayPopupWindowListener;
		contentView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popupwindow_live_display, null);
		this.setContentView(contentView);
		// Both dimensions use the screen width, giving a square window.
		this.setWidth(DipUtil.getScreenWidth());
		this.setHeight(DipUtil.getScreenWidth());
		this.setTouchable(true);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		// Outside touches only dismiss the window when a background is set, so a transparent one
		// is supplied.
		this.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.TRANSPARENT));
		this.setAnimationStyle(R.style.animationPreview);
		init();
		initListener();
	}

	private void init() {
		radioGroup = (RadioGroup) contentView
				.findViewById(R.id.rg_live_display_type);
	}

	private void initListener() {
		// Each direct child of the group is wired to this window, so onClick sees the individual
		// button's id rather than the group's.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			radioGroup.getChildAt(i).setOnClickListener(this);
		}

		contentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch handled by the content view dismisses it; returning false does not
				// consume the event.
				dismiss();
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Log.i("jitx", "" + v.getId());
		// A null listener makes every click a no-op, including ids that would otherwise dismiss.
		if (liveDisplayPopupWindowListener != null) {
			int id = v.getId();
			if (id == R.id.rb_live_display_top_left) {
				liveDisplayPopupWindowListener
						.onDisplayTypeSelected(LiveDisplayPosition.LIVE_DISPLAY_TOP_LEFT);
			} else if (id == R.id.rb_live_display_top_right) {
				liveDisplayPopupWindowListener
						.onDisplayTypeSelected(LiveDisplayPosition.LIVE_DISPLAY_TOP_RIGHT);
			} else if (id == R.id.rb_live_display_center) {
				liveDisplayPopupWindowListener
						.onDisplayTypeSelected(LiveDisplayPosition.LIVE_DISPLAY_CENTER);
			} else if (id == R.id.rb_live_display_off) {
				liveDisplayPopupWindowListener
						.onDisplayTypeSelected(LiveDisplayPosition.LIVE_DISPLAY_OFF);
			} else {
				dismiss();
			}

		}
		
	}

	/**
	 * Replaces the listener after construction; passing null makes onClick ignore every click.
	 */
	public void setLiveDisplayPopupWindowListener(
			LiveDisplayPopupWindowListener liveDisplayPopupWindowListener) {
		this.liveDisplayPopupWindowListener = liveDisplayPopupWindowListener;
	}
	
	/**
	 * Rotates only the content view; since width equals height, a 90 degree turn keeps it within
	 * the same square bounds.
	 */
	public void setRotation(float angle){
		this.getContentView().setRotation(angle);
	}
}
