package com.fenteria.mystyle;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImViewPagerActivity;
import com.fenteria.mystyle.ui.LoadingActivity;
import com.fenteria.mystyle.ui.MainActivity;
import com.obtazo.library.abs.ActivityStack;
import com.obtazo.library.abs.BaseActivity;

/**
 * The app's registry of the open BaseActivity screens (BaseActivity registers each one as it is
 * created, and AbsBaseActivity first makes this the registry); ActivityMgr does the same for the
 * AbsActivity screens.
 */
public final class ActivityStackManager extends ActivityStack {

	private ActivityStackManager() {
	}

	public static ActivityStackManager getManager() {
		if (!(instance instanceof ActivityStackManager)) {
			ActivityStack old = instance;
			ActivityStackManager manager = new ActivityStackManager();
			// A plain ActivityStack holds at most the plain BaseActivity screens created before the
			// first AbsBaseActivity; the new one takes over only the current and last screen.
			if (old != null) {
				manager.current = old.getCurrentActivity();
				manager.last = old.getLastActivity();
			}
			instance = manager;
		}
		return (ActivityStackManager) instance;
	}

	/**
	 * Adds the screen. A first screen other than LoadingActivity (the process was restored by the
	 * system) brings LoadingActivity up first so the session is loaded again.
	 */
	@Override
	public void onActivityRegistered(final BaseActivity activity) {
		if (activity == null)
			return;
		if (activities.size() == 0 && activity != current
				&& !(activity instanceof LoadingActivity)) {
			activity.getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					MApplication.getInstance().startActivity(
							new Intent(MApplication.getInstance(), LoadingActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});
		}
		activities.put(activity.getClass().getName(), activity);
	}

	/**
	 * Closes every screen but the main one, which stays registered.
	 */
	public MainActivity keepOnlyMain() {
		MainActivity mainActivity = null;
		for (BaseActivity item : activities.values()) {
			if (item instanceof MainActivity) {
				mainActivity = (MainActivity) item;
			} else {
				Log.i("nero", "finish:" + item.getClass().getSimpleName());
				item.setActive(true);
				item.finish();
			}
		}
		activities.clear();
		if (mainActivity != null)
			activities.put(mainActivity.getClass().getName(), mainActivity);
		return mainActivity;
	}

	/**
	 * Closes every screen except the main screen and the chat screens.
	 */
	public void finishNonEssentialActivities() {
		for (BaseActivity item : activities.values()) {
			if (!(item instanceof MainActivity)
					&& !(item instanceof ImChatActivity)
					&& !(item instanceof ImViewPagerActivity)) {
				Log.i("mao", "finish:" + item.getClass().getSimpleName());
				activities.remove(item.getClass().getName());
				item.setActive(true);
				item.setResult(Activity.RESULT_OK);
				item.finish();
			}
		}
	}
}
