/*
 * Abstract base Activity that delays and throttles navigation around an entry animation window.
 * After onPostCreate or onRestart, a delayed task marks the animation as finished once
 * animationTime has passed; until then finish(), starting other activities and non-volume keys are
 * ignored, and onStop clears the mark again. Every startActivity overload goes through one gated
 * startActivityForResult, which allows one launch per window and can finish an existing instance
 * of the target first. A gesture detector turns a fast rightward swipe from the left edge into
 * back, and listener sets receive instance-state saves and activity results. AbsActivityCompat and
 * AbsActivityManager are told about creation, content, resume, pause and destroy.
 */
package com.obtazo.library.abs;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mato.sdk.proxy.Proxy;
import com.obtazo.library.R;
import com.obtazo.library.dialog.ContextMenuDialog;
import com.obtazo.library.interfaces.ActivityInterface;
import com.obtazo.library.interfaces.ControllerInterface;
import com.obtazo.library.interfaces.OnActivityResultListener;
import com.obtazo.library.interfaces.OnInstanceStateListener;
import com.obtazo.library.util.DestoryUtil;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.MainHandlerUtil;
import com.obtazo.library.util.ToastUtil;

import java.util.HashSet;
import java.util.Set;

public abstract class AbsActivity extends Activity implements ActivityInterface, GestureDetector.OnGestureListener, ControllerInterface
{

	/**
	 * Set to true in onCreate and onStart and to false in onStop, so it tracks whether the
	 * activity is started.
	 */
	private boolean isStart;
	/**
	 * False until the delayed task posted in onPostCreate or onRestart runs, and reset in onStop;
	 * it gates finish(), key handling and new launches.
	 */
	private boolean hasFinishAnimation;
	/**
	 * Delay in milliseconds, read when each task is posted, so setAnimationTime only affects tasks
	 * posted after the call.
	 */
	private int animationTime = 500;
	private boolean needGestureDetector = true;
	private GestureDetector gestureDetector;
	private boolean needRestrictStarting = true;
	/**
	 * True from a launch until postFinishStarting clears it one animationTime later; while set,
	 * further launches are dropped if needRestrictStarting is true.
	 */
	private boolean isStarting;
	/**
	 * True once onSaveInstanceState has run and false again after onResume or the two-argument
	 * onRestoreInstanceState; while true, back presses are ignored.
	 */
	private boolean isSaveInstanceStated;
	private Set<OnInstanceStateListener> onInstanceStateListeners;
	private Set<OnActivityResultListener> onActivityResultListeners;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The compat hook runs before super.onCreate; getInstance may return null, and then this
		// step is skipped.
		AbsActivityCompat compat = AbsActivityCompat.getInstance();
		if (compat != null)
		{
			compat.onCreate(this, savedInstanceState);
		}
		super.onCreate(savedInstanceState);
		isStart = true;
		// Whether a detector is built depends on the flag's value at this point; later changes go
		// through setNeedGestureDetector.
		if (needGestureDetector)
		{
			gestureDetector = new GestureDetector(this, this);
		}
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		// All three overloads run the compat hook after the content is installed, but only this
		// layout-ID overload also enables the MAA WebView proxy.
		onSetContView();
		if (AbsApplication.isMaaEnable())
		{
			Proxy.supportWebview(this);
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		super.setContentView(view, params);
		onSetContView();
	}

	@Override
	public void setContentView(View view)
	{
		super.setContentView(view);
		onSetContView();
	}

	protected void onSetContView()
	{
		AbsActivityCompat compat = AbsActivityCompat.getInstance();
		if (compat != null)
		{
			compat.onSetContentView(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		if (onInstanceStateListeners != null)
		{
			// Listeners write into outState before super saves the view state, and the flag is set
			// only after both are done.
			for (OnInstanceStateListener listener : onInstanceStateListeners)
			{
				listener.onSaveInstanceState(outState);
			}
		}
		super.onSaveInstanceState(outState);
		isSaveInstanceStated = true;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState)
	{
		super.onRestoreInstanceState(savedInstanceState, persistentState);
		// Only this PersistableBundle overload clears the flag; the single-argument restore does
		// not, and onResume clears it anyway.
		isSaveInstanceStated = false;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Only once this task runs (500 ms after onPostCreate by default) do finish(),
		// startActivity and key handling work; it also clears any pending isStarting.
		MainHandlerUtil.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				setHasFinishAnimation(true);
				onFinishAnimation(true);
				isStarting = false;
			}
		}, animationTime);
		if (AbsApplication.isMaaEnable())
		{
			Proxy.supportWebview(this);
		}
	}

	/**
	 * Reopens launches one animationTime after a launch; with 500 ms, a second tap 200 ms after
	 * the first is dropped and a tap at 600 ms goes through.
	 */
	private void postFinishStarting()
	{
		MainHandlerUtil.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				isStarting = false;
			}
		}, animationTime);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent() calls return the newest intent instead
		// of the one that created the activity.
		setIntent(intent);
	}

	/**
	 * Writes into the layout's txtTitle view, not the window title, so the content view must
	 * contain that id or setText throws on null.
	 */
	@Override
	public void setTitle(CharSequence title)
	{
		((TextView) findViewById(R.id.txtTitle)).setText(title);
	}

	@Override
	public void setTitle(int res)
	{
		((TextView) findViewById(R.id.txtTitle)).setText(res);
	}

	public void setBtnTitleRightText(String text)
	{
		((TextView) findViewById(R.id.btn_title_right)).setText(text);
	}

	public void setBtnTitleRightText(int res)
	{
		((TextView) findViewById(R.id.btn_title_right)).setText(res);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		isStart = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isSaveInstanceStated = false;
		AbsActivityManager.getInstance().onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		AbsActivityManager.getInstance().onPause(this);
	}

	@Override
	public final ViewGroup getDecorView()
	{
		return (ViewGroup) getWindow().getDecorView();
	}

	public boolean isStart()
	{
		return isStart;
	}

	public void onBackPressed(View v)
	{
		onBackPressed();
	}

	/**
	 * After state has been saved the press is dropped, so no back navigation runs on an activity
	 * whose state is already saved.
	 */
	public void onBackPressed()
	{
		Log.i("nero", "isSaveInstanceStated : " + isSaveInstanceStated);
		if (!isSaveInstanceStated)
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// onStop cleared the finish flag, so after a restart finish and launches stay blocked for
		// another animationTime; the callback gets false to mark a restart rather than a create.
		MainHandlerUtil.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				setHasFinishAnimation(true);
				onFinishAnimation(false);
			}
		}, animationTime);
	}

	/**
	 * 设置统一完成动画的时间模板
	 * 
	 * @param animationTime
	 *            单位为毫秒
	 */
	public void setAnimationTime(int animationTime)
	{
		this.animationTime = animationTime;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		isStart = false;
		hasFinishAnimation = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Volume keys are always consumed and adjust the music stream when an AudioManager is
		// present; other keys reach the framework only after the animation, and before that they
		// are swallowed by returning true.
		boolean result = true;
		if (AbsApplication.audio != null)
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_VOLUME_UP:
				AbsApplication.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return result;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				AbsApplication.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return result;
			}
		}
		if (this.hasFinishAnimation)
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public final void showMenuDialog(View view)
	{
		showMenuDialog(view, -1, true);
	}

	@Override
	public final void showMenuDialog(View view, int res)
	{
		showMenuDialog(view, res, true);
	}

	@Override
	public final void showMenuDialog(View view, boolean notifyCancel)
	{
		showMenuDialog(view, -1, notifyCancel);
	}

	@Override
	public final void showMenuDialog(View view, int res, boolean notifyCancel)
	{
		// -1 marks no position; nothing is shown while finishing, and subclasses fill the menu in
		// onCreateMenuDialog before it is shown.
		if (!isFinishing())
		{
			ContextMenuDialog menuDialog = new ContextMenuDialog(view, notifyCancel, this);
			menuDialog.position = res;
			onCreateMenuDialog(menuDialog, view);
			menuDialog.show();
		}
	}

	@Override
	public void onCreateMenuDialog(ContextMenuDialog menu, View v)
	{

	}

	@Override
	public void onMemuDialogItemSelected(View view, CharSequence title, int groupId, int itemId, int position)
	{

	}

	@Override
	public void onMemuDialogCancel(View view)
	{

	}

	@Override
	public void onFinishAnimation(boolean isCreate)
	{
	}

	@Override
	public final void startActivity(Intent intent)
	{
		// Every start overload funnels into the four-argument method, with requestCode -1 for
		// plain starts and reordering on unless the caller passes false.
		startActivityForResult(intent, -1, null, true);
	}

	@Override
	public final void startActivity(Intent intent, Bundle options)
	{
		startActivityForResult(intent, -1, options, true);
	}

	public final void startActivity(Intent intent, boolean needReorder)
	{
		startActivityForResult(intent, -1, null, needReorder);
	}

	@Override
	public final void startActivityForResult(Intent intent, int requestCode)
	{
		startActivityForResult(intent, requestCode, null, true);
	}

	public final void startActivityForResult(Intent intent, int requestCode, boolean needReorder)
	{
		startActivityForResult(intent, requestCode, null, needReorder);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options)
	{
		startActivityForResult(intent, requestCode, options, true);
	}

	public void startActivityForResult(Intent intent, int requestCode, Bundle options, boolean needReorder)
	{
		// Launches made before the animation ends, or within animationTime of the last launch
		// while throttling is on, are silently dropped; the caller gets no signal.
		if (hasFinishAnimation && !(needRestrictStarting && isStarting))
		{
			isStarting = true;
			if (needReorder && intent.getComponent() != null)
			{
				// An existing instance of the target class is finished first, with its flag forced
				// true so its own finish() is not ignored, and the new instance starts on top.
				ActivityInterface activity = AbsActivityManager.getInstance().getAcitivity(intent.getComponent().getClassName());
				if (activity != null)
				{
					activity.setHasFinishAnimation(true);
					activity.finish();
				}
			}
			// The options bundle is passed only on API 16 and above; below that it is dropped.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				super.startActivityForResult(intent, requestCode, options);
			}
			else
			{
				super.startActivityForResult(intent, requestCode);
			}
			postFinishStarting();
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode)
	{
		startActivityFromFragment(fragment, intent, requestCode, true);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, boolean needReorder)
	{
		if (hasFinishAnimation && !(needRestrictStarting && isStarting))
		{
			isStarting = true;
			if (needReorder && intent.getComponent() != null)
			{
				ActivityInterface activity = AbsActivityManager.getInstance().getAcitivity(intent.getComponent().getClassName());
				if (activity != null)
				{
					// Unlike the activity variant, if the target is the current activity it is
					// kept and SINGLE_TOP is added, so that instance receives onNewIntent instead
					// of being finished.
					if (activity != AbsActivityManager.getInstance().getCurrentActivity())
					{
						activity.setHasFinishAnimation(true);
						activity.finish();
					}
					else
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}
				}
			}
			super.startActivityFromFragment(fragment, intent, requestCode);
			postFinishStarting();
		}
	}

	protected void setFullScreen(boolean isFullScreen)
	{
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		if (isFullScreen)
		{
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(layoutParams);
			// Fullscreen also enables drawing outside the window bounds, and leaving fullscreen
			// clears both flags together.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
		else
		{
			layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(layoutParams);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	public void finish()
	{
		// Ignored until the animation has finished; finishWithError and the reorder step set the
		// flag first so that their finish calls take effect.
		if (hasFinishAnimation)
		{
			super.finish();
		}
	}

	public void finishWithError(String errorMsg)
	{
		if (!TextUtils.isEmpty(errorMsg))
		{
			ToastUtil.showErrorToast(errorMsg);
		}
		setHasFinishAnimation(true);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// The manager and DestoryUtil see the activity before the framework's own onDestroy runs.
		AbsActivityManager.getInstance().onDestroy(this);
		DestoryUtil.onDestory(this);
		super.onDestroy();
	}

	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Override
	public final void setHasFinishAnimation(boolean hasFinishAnimation)
	{
		this.hasFinishAnimation = hasFinishAnimation;
	}

	@Override
	public final boolean hasFinishAnimation()
	{
		return hasFinishAnimation;
	}

	@Override
	public final void setIsStarting(boolean isStarting)
	{
		this.isStarting = isStarting;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The detector sees each event first; if it consumes one (an edge fling in onFling), the
		// views never receive that event.
		return (gestureDetector != null && ev != null && gestureDetector.onTouchEvent(ev)) || super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// On a 1080×1920 screen, the swipe must start with x below 216, move right faster than
		// 3000 px/s and drift vertically less than 240 px (1920 >> 3).
		if (!isFinishing() && e1 != null && e2 != null && (e1.getX() < DipUtil.getScreenWidth() / 5) && (velocityX > 3000) && (Math.abs(e1.getY() - e2.getY()) < DipUtil.getScreenHeight() >> 3))
		{
			onBackPressed();
			return true;
		}
		return false;
	}

	/**
	 * Can be called at any time: true builds a detector lazily and false drops it, so touch events
	 * then go straight to the views.
	 */
	public final void setNeedGestureDetector(boolean needGestureDetector)
	{
		this.needGestureDetector = needGestureDetector;
		if (needGestureDetector)
		{
			if (gestureDetector == null)
			{
				gestureDetector = new GestureDetector(this, this);
			}
		}
		else
		{
			if (gestureDetector != null)
			{
				gestureDetector = null;
			}
		}
	}

	/**
	 * 设置是否需要限制两次startAcivity的间隔
	 * 
	 * @param needRestrictStarting
	 *            true : > {@link #animationTime} , false : <= {@link #animationTime}
	 */
	public void setNeedRestrictStarting(boolean needRestrictStarting)
	{
		// False allows a second launch inside the animationTime window, while the entry-animation
		// gate still applies.
		this.needRestrictStarting = needRestrictStarting;
	}

	/**
	 * 判断点击的地方是否在此范围内
	 */
	public static boolean isMotionEventInView(MotionEvent e, View view)
	{
		// Returns false for a null view; otherwise it checks the event's getX/getY against the
		// view's on-screen bounds with edges included, e.g. a 50×40 view at (100,200) accepts x
		// 100–150 and y 200–240.
		boolean result = false;
		if (view != null)
		{
			int[] position = new int[2];
			view.getLocationOnScreen(position);
			float x = e.getX();
			float y = e.getY();
			if (!(x < position[0] || x > position[0] + view.getWidth() || y < position[1] || y > position[1] + view.getHeight()))
			{
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (onActivityResultListeners != null)
		{
			// Iterating over a copy lets a listener remove itself during its callback without a
			// ConcurrentModificationException.
			Set<OnActivityResultListener> set = new HashSet<OnActivityResultListener>();
			set.addAll(onActivityResultListeners);
			for (OnActivityResultListener onActivityResultListener : set)
			{
				onActivityResultListener.onActivityResult(this, requestCode, resultCode, data);
			}
		}
	}

	public void addOnInstanceStateListener(OnInstanceStateListener onInstanceStateListener)
	{
		// The set is created on first add; being a HashSet, adding the same listener twice keeps
		// only one entry, and removing before any add does nothing.
		if (onInstanceStateListeners == null)
		{
			onInstanceStateListeners = new HashSet<OnInstanceStateListener>();
		}
		onInstanceStateListeners.add(onInstanceStateListener);
	}

	public void removeOnInstanceStateListener(OnInstanceStateListener onInstanceStateListener)
	{
		if (onInstanceStateListeners != null)
		{
			onInstanceStateListeners.remove(onInstanceStateListener);
		}
	}

	@Override
	public void addOnActivityResultListeners(OnActivityResultListener onActivityResultListener)
	{
		if (onActivityResultListeners == null)
		{
			onActivityResultListeners = new HashSet<OnActivityResultListener>();
		}
		onActivityResultListeners.add(onActivityResultListener);
	}

	@Override
	public void removeOnActivityResultListener(OnActivityResultListener onActivityResultListener)
	{
		if (onActivityResultListeners != null)
		{
			onActivityResultListeners.remove(onActivityResultListener);
		}
	}

}
