/*
 * Shows an image in a dimmed, full-height dialog. When the image is tapped, the dialog opens the
 * screen chosen by the redirect code of a GetByRedirectCodeTask result and then dismisses itself.
 * The image is sized and loaded only after layout gives it a width. Codes 3 and 5 need a login:
 * when Util.needOpenLogin returns true, the tapped view is stored in clickedView, and
 * onWindowFocusChanged replays that click once the dialog regains focus.
 */
package com.fenteria.mystyle.ui.dialog;

import com.fenteria.mystyle.config.AppConfig;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.model.ImGroup;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsWebActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.advertisement_handler.GetByRedirectCodeTask;
import com.fenteria.mystyle.ui.composition.CompositionActivity;
import com.fenteria.mystyle.ui.kgod.KGodInfoNewActivity;
import com.fenteria.mystyle.ui.kgod.KGodWebViewActivity;
import com.fenteria.mystyle.ui.ktv.LiveListActivity;
import com.fenteria.mystyle.ui.song.SelectSongsActivity;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.interfaces.ActivityInterface;
import com.obtazo.library.manager.AsyncImageManager;
import com.obtazo.library.util.MainHandlerUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

public final class GetByRedirectCodeDialog extends Dialog implements
		android.view.View.OnClickListener {
	/**
	 * Set only when a login-gated code is tapped; a non-null value means a click is waiting to be
	 * replayed.
	 */
	private View clickedView;
	private GetByRedirectCodeTask.GetByRedirectCodeResult result;

	public GetByRedirectCodeDialog(Activity context, GetByRedirectCodeTask.GetByRedirectCodeResult result) {
		super(context, R.style.transparent_dialog);

		this.result = result;

		setOwnerActivity(context);

		setContentView(R.layout.dialog_get_by_redirect_code);
		setCanceledOnTouchOutside(true);
		final ImageView imageView = (ImageView) findViewById(R.id.imageView);

		// Width is zero until the first layout pass, so the listener waits for a positive width,
		// removes itself so it runs once, and sets the height to 4/3 of the width with integer
		// math: a width of 600 gives 800, and 601 gives 801.
		imageView.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (imageView.getWidth() > 0) {
							imageView.getViewTreeObserver()
									.removeOnPreDrawListener(this);
							ViewGroup.LayoutParams params = imageView.getLayoutParams();
							params.height = imageView.getWidth() * 4 / 3;
							imageView.requestLayout();

							// Starts the download of result.imgUrl only inside the branch that
							// removes the listener, so it is requested once.
							AsyncImageManager.downloadAsync(imageView, result.imgUrl);
						}
						return true;
					}
				});
		
		// Dims whatever is behind the dialog at 0.8, makes the window fill the height and uses the
		// alphaAnimation style.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.windowAnimations = R.style.alphaAnimation;
		params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.dimAmount = 0.8f;
		getWindow().setAttributes(params);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		imageView.setOnClickListener(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.i("nero", "onWindowFocusChanged:" + hasFocus);
		// The replay is posted to the main handler so it runs after this focus callback returns.
		// The owner activity is cast to ActivityInterface, so the dialog's owner must implement
		// it. clickedView is cleared after the replayed click, so a later focus change does not
		// repeat it.
		if (hasFocus && clickedView != null) {
			MainHandlerUtil.post(new Runnable() {
				@Override
				public void run() {
					((ActivityInterface) getOwnerActivity())
							.setHasFinishAnimation(true);
					clickedView.callOnClick();
					clickedView = null;
					dismiss();
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_cancel) {
			dismiss();
		}
		
		else if (id == R.id.imageView) {
			// redirectUrl holds a URL for code 1 and an id for codes 2, 5 and 7; code 0 and any
			// unknown code only dismiss the dialog.
			switch (result.redirectCode) {
			case 1:// URL地址
				Intent intent = new Intent(getContext(),
						AbsWebActivity.class);
				intent.putExtra("url",
						result.redirectUrl);
				getContext().startActivity(
						intent);
				break;
			case 2:// K歌之王详情页，redirectUrl为uid
				intent = new Intent(getContext(),
						KGodInfoNewActivity.class);
				intent.putExtra("uid",
						result.redirectUrl);
				getContext().startActivity(
						intent);
				break;
			case 3:// 申请K歌之王页（申请页）
				if (Util.needOpenLogin(getContext())) {
                    // Returns before the dismiss at the end, so the dialog stays open and can
                    // replay the click.
                    clickedView = v;
					return;
                }
				UserInfo user = Constants.getUser();
				// Opens the application page only for a logged-in user for whom isKGod is false;
				// otherwise the tap just dismisses.
				if (user != null && !user.isKGod()) {
					intent = new Intent(getContext(), KGodWebViewActivity.class);
					intent.putExtra("url", Constants.ApplyKGodUrl);
					getContext().startActivity(
							intent);
				}
				break;
			case 4:// 直播列表
				getContext().startActivity(
						new Intent(getContext(),
								LiveListActivity.class));
				break;
			case 5:// 创建KTV群页，uid为群id
				if (Util.needOpenLogin(getContext())) {
					clickedView = v;
					return;
                }

				ImGroup imGroup = new ImGroup();
				imGroup.uid = result.redirectUrl;
				intent = new Intent(getContext(), ImCreateGroupActivity.class);
				intent.putExtra("imGroup", imGroup);
				intent.putExtra("isKTV", true);
				getContext().startActivity(intent);
				break;
			case 6:// 点歌
				// Resets these shared AppConfig fields before SelectSongsActivity opens, so it
				// starts on tab 0 with car mode off.
				AppConfig.initialTabIndex = 0;
				AppConfig.carMode = false;
				AppConfig.activityTagAndName = null;

				getContext().startActivity(
						new Intent(getContext(),
								SelectSongsActivity.class));
				break;
			case 7:// 查看作品
				// CompositionActivity receives a one-element list that holds only the uid, with
				// index 0 pointing at that element.
				ArrayList<CompositionList> list = new ArrayList<CompositionList>();
				CompositionList composition = new CompositionList();
				composition.uid = result.redirectUrl;
				list.add(composition);
				intent = new Intent(getContext(), CompositionActivity.class);
				intent.putExtra("index", 0);
				intent.putExtra("list", list);
				getContext().startActivity(intent);
				break;
			case 0:
			default:
				break;
			}
			dismiss();
		}
	}

}
