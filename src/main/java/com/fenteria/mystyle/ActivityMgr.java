/*
 * Tracks the app's open screens in the inherited mActivities map, keyed by class name, and closes
 * groups of them. onCreate sends the user to LoadingActivity when some other screen is created
 * while the map is empty. finishActivitiesToMain and finishOrderSongActivity finish screens and
 * drop them from the map, keeping MainActivity and, in the second, the chat screens.
 */
package com.fenteria.mystyle;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImViewPagerActivity;
import com.fenteria.mystyle.ui.LoadingActivity;
import com.fenteria.mystyle.ui.MainActivity;
import com.obtazo.library.abs.AbsActivity;
import com.obtazo.library.abs.AbsActivityManager;
import com.obtazo.library.interfaces.ActivityInterface;

public final class ActivityMgr extends AbsActivityManager {

	private ActivityMgr() {
	}

	public static ActivityMgr getInstance() {
		// The instanceof check swaps out an instance of another AbsActivityManager subclass held
		// in the shared inherited field, so the cast below cannot fail.
		if (instance == null || !(instance instanceof ActivityMgr))
			instance = new ActivityMgr();
		return (ActivityMgr) instance;
	}

	@Override
	public void onCreate(final ActivityInterface activity) {
		// An empty map when a screen other than LoadingActivity is created means the app started
		// on some other screen; posting to the decor view defers the launch until that view's
		// message queue runs.
		if (mActivities.isEmpty()
				&& !(activity instanceof LoadingActivity)) {
			activity.getDecorView().post(new Runnable() {
				@Override
				public void run() {
					// The start comes from the application context, not an activity, so
					// FLAG_ACTIVITY_NEW_TASK is added.
					MApplication.getInstance().startActivity(
							new Intent(MApplication.getInstance(),
									LoadingActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});
		}
	}

	public MainActivity finishActivitiesToMain() {
		MainActivity mainActivity = null;
		// If several MainActivity entries were present, the last one met is kept and returned;
		// every other screen is finished with its finish animation.
		for (ActivityInterface item : mActivities.values()) {
			if (item instanceof MainActivity) {
				mainActivity = (MainActivity) item;
			} else {
				Log.i("nero", "finish:" + item.getClass().getSimpleName());
				item.setHasFinishAnimation(true);
				item.finish();
			}
		}
		// Clearing and re-adding leaves the map holding only the main screen under its class name,
		// or nothing (and a null return) if none was open.
		mActivities.clear();
		if (mainActivity != null)
			mActivities.put(mainActivity.getClass().getName(), mainActivity);
		return mainActivity;
	}

	/**
	 * 除了主界面和聊天界面需要保留外，其他界面都关闭。
	 */
	public void finishOrderSongActivity() {
		for (ActivityInterface item : mActivities.values()) {
			if (!(item instanceof MainActivity)
					&& !(item instanceof ImChatActivity)
					&& !(item instanceof ImViewPagerActivity)) {
				Log.i("mao", "finish:" + item.getClass().getSimpleName());
				mActivities.remove(item.getClass().getName());
				item.setHasFinishAnimation(true);
				// RESULT_OK is set before finishing so the screen that opened each closed one
				// receives a success result.
				item.setResult(Activity.RESULT_OK);
				item.finish();
			}
		}

	}

	@Override
	public AbsActivity getCurrentActivity() {
		return (AbsActivity) super.getCurrentActivity();
	}

	/**
	 * Looks the screen up by class name, the same key the map entries use.
	 */
	public AbsActivity getAcitivity(Class<? extends AbsActivity> clz) {
		return (AbsActivity) super.getAcitivity(clz.getName());
	}
}
