/*
 * Base activity that gates navigation and finishing behind an active flag and keeps ActivityStack
 * in step with the lifecycle. The flag starts false. Runnables posted 500 ms after onPostCreate or
 * onRestart set it and call onActiveChanged, and onStop clears it. While it is false, finish and
 * every start method do nothing, and keys other than the volume case are consumed. All starts go
 * through single mode, which finishes an older registered instance of the target class. A gesture
 * detector turns a fast rightward swipe from the left edge into back.
 */
package com.obtazo.library.abs;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtazo.library.R;
import com.obtazo.library.dialog.MenuDialog;
import com.obtazo.library.lifecycle.ActiveScreen;
import com.obtazo.library.lifecycle.ActivityResultListener;
import com.obtazo.library.lifecycle.BundleStateListener;
import com.obtazo.library.lifecycle.ExtendedMenuListener;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.TaskRunner;
import com.obtazo.library.util.ViewReleaser;

import java.util.HashSet;
import java.util.Set;

/**
 * 基本Activity，封装开发中一些基本操作<br />
 */
public abstract class BaseActivity extends Activity implements GestureDetector.OnGestureListener, ActiveScreen, ExtendedMenuListener
{
	/**
	 * Created in onCreate and by setGestureEnabled(true); while it is null, touches go straight to
	 * the views.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Read in onCreate, so calling setGestureEnabled(false) before super.onCreate keeps the
	 * detector from being created.
	 */
	private boolean gestureEnabled = true;
	private Set<BundleStateListener> saveStateListeners;
	private Set<ActivityResultListener> resultListeners;

	private boolean started;
	private boolean active;

    protected AudioManager audioManager;

	/**
	 * Compares the event's getX/getY with the view's on-screen rectangle, edges included; e.g. a
	 * view at (100, 200) sized 50x40 accepts x from 100 to 150 and y from 200 to 240.
	 */
	public static boolean isTouchInside(MotionEvent event, View view)
	{
		int[] pos = new int[2];
		view.getLocationOnScreen(pos);
		float touchX = event.getX();
		float touchY = event.getY();
		if (touchX >= pos[0] && touchX <= pos[0] + view.getWidth() && touchY >= pos[1] && touchY <= pos[1] +view.getHeight())
		{
			return true;
		}
		return false;
	}

	public final void startFragmentActivity(Fragment fragment, Intent intent, int requestCode, boolean single)
	{
		// While inactive the intent is dropped, not queued.
		if (active){
			if (single){
				// Single mode needs an explicit component; an implicit intent starts without the
				// single handling.
				if(intent.getComponent()!=null){
					BaseActivity previous = ActivityStack.getInstance().getActivity(intent.getComponent().getClassName());
					if (previous!=null && previous != ActivityStack.getInstance().getCurrentActivity()){
						previous.setActive(true);
						previous.finish();
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
			}
			// Calls super because this class's own startActivityFromFragment routes back here and
			// would recurse.
			super.startActivityFromFragment(fragment, intent, requestCode);
		}
	}

	public final void startActivityInternal(Intent intent, int requestCode, boolean single)
	{
		if (active){
			if (single){
				// Finds the registered activity of the target class and finishes it unless it is
				// the current one, forcing active so finish is not ignored.
				// FLAG_ACTIVITY_SINGLE_TOP then makes a target already on top receive onNewIntent.
				if(intent.getComponent()!=null){
					BaseActivity previous = ActivityStack.getInstance().getActivity(intent.getComponent().getClassName());
					if (previous!=null && previous != ActivityStack.getInstance().getCurrentActivity()){
						previous.setActive(true);
						previous.finish();
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
			}
			// Calls super because this class's startActivity and startActivityForResult route back
			// into this method.
			super.startActivityForResult(intent, requestCode);
		}
	}

	public final void startActivitySingle(Intent intent, boolean single)
	{
		// A request code of -1 means no result is delivered, as with a plain startActivity.
		startActivityInternal(intent, -1, single);
	}

	public final void showMenu(View sender, int selectedIndex)
	{
		showMenuAt(sender, selectedIndex, true);
	}

	public final void showMenuAt(View sender, int selectedIndex, boolean cancelable)
	{
		// Each call builds a new dialog; onCreateMenu fills it before show, and taps come back
		// through onMenuAction.
		MenuDialog menuDialog = new MenuDialog(sender, cancelable, this);
		menuDialog.selectedIndex = selectedIndex;
		onCreateMenu(menuDialog, sender);
		menuDialog.show();
	}

	@Override
	public void onMenuAction(View sender, CharSequence text, int group, int menuId, int position){};
	public void onCreateMenu(MenuDialog menu, View sender){};

	public void addSaveStateListener(BundleStateListener listener)
	{
		if (saveStateListeners == null)
			saveStateListeners = new HashSet<BundleStateListener>();
		saveStateListeners.add(listener);
	}

	public void onActiveChanged(boolean onCreate)
	{
	};

	public final void setActive(boolean active)
	{
		this.active = active;
	}
	
	public final void setGestureEnabled(boolean enabled){
		gestureEnabled = enabled;
		if(enabled){
			if(gestureDetector==null){
				gestureDetector = new GestureDetector(this,  this);
			}
		}else{
			if (gestureDetector != null)
				gestureDetector = null;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// An event the detector consumes, such as a swipe-back fling, never reaches the view
		// hierarchy.
		if (gestureDetector != null && ev != null)
		{	
			if (gestureDetector.onTouchEvent(ev))
				return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	public void setRightButtonText(String text)
	{
		// The layout must contain R.id.btn_title_right; otherwise findViewById returns null and
		// setText throws.
		final TextView rightButton = (TextView) findViewById(R.id.btn_title_right);
		rightButton.setText(text);
	}

	////////////////////////////////////////////////////////////////////////////////
	//////////// overrides & implements
	////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void finish()
	{
		// Calls made while inactive are dropped; ActivityStack and single starts call
		// setActive(true) first to force a finish.
		if (active)
		{
			super.finish();
		}
	}

	public final ViewGroup getDecorView2()
	{
		return (ViewGroup) getWindow().getDecorView();
	}

	@Override
	public final boolean isActive()
	{
		return active;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(resultListeners!=null){
			for(ActivityResultListener l:resultListeners){
				l.onActivityResult(this, requestCode, resultCode, data);
			}
		}
	}

	public void onBackPressed(View sender)
	{
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Registered so that finishAll, finishOthers and single starts find it; onDestroy removes it.
		ActivityStack.getInstance().onActivityRegistered(this);
		super.onCreate(savedInstanceState);
	    started = true;
	    if (gestureEnabled)
			gestureDetector = new GestureDetector(this, this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removal is by class name, so it drops whichever instance of this class is registered.
		ActivityStack.getInstance().removeActivity(this);
		ViewReleaser.release(this);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// Swipe-back fires when the fling starts in the left fifth of the screen, moves right
		// faster than 3000 px/s and drifts vertically less than an eighth of the screen height. On
		// a 1080x1920 screen that means x below 216 and a drift under 240.
		if(!isFinishing() && e1.getX()<DisplayUtil.getScreenWidth()/5 && velocityX > 3000 && Math.abs(e1.getY()-e2.getY())< (DisplayUtil.getScreenHeight()>>3)){
			onBackPressed();
			return true;
		}
		return false;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Volume keys are handled only when a subclass sets audioManager.
        if (audioManager != null)
        {
            switch (keyCode){
	            case android.view.KeyEvent.KEYCODE_VOLUME_UP:
	            {
	                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	                return true;
	            }
	            case android.view.KeyEvent.KEYCODE_VOLUME_DOWN:
	            {
	                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
	                return true;
	            }
            }
        }
		// While inactive, every other key, back included, is consumed without effect.
		return active ? super.onKeyDown(keyCode, event) : true;
    }
	
	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
	    super.onNewIntent(intent);
	    setIntent(intent); // 在Android 中，onNewIntent是在onResume之前执行的，所以这里立即完成setIntent;否则会取到上次Intent
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		ActivityStack.getInstance().clearIfCurrent(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
	    super.onPostCreate(savedInstanceState);
	    // For 500 ms after creation, finish, starts and keys stay blocked; the runnable then sets
	    // active and calls onActiveChanged(true).
	    TaskRunner.postDelayed(new EnableAndResumeRunnable(this), 500);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// The same 500 ms delay applies after a restart and ends with onActiveChanged(false).
		TaskRunner.postDelayed(new EnableRunnable(this), 500);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	    super.onRestoreInstanceState(savedInstanceState);
	    // Listeners restore after super, so the views already have their own state back.
	    if (saveStateListeners != null)
	    {
	        for (BundleStateListener l : saveStateListeners)
	        {
	            l.restoreState(savedInstanceState);
	        }
	    }
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ActivityStack.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle)
	{
		// Listeners write into the bundle before super saves the view state.
		if (saveStateListeners != null)
		{
			for (BundleStateListener l : saveStateListeners)
			{
				l.saveState(bundle);
			}
		}
		super.onSaveInstanceState(bundle);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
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
	protected void onStart()
	{
		super.onStart();
		started = true;
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		started = false;
		// Cleared here so a stopped activity ignores finish and start calls until it is restarted
		// and enabled again.
		active = false;
	}

	@Override
	public void setTitle(int resId)
	{
		// Needs R.id.txtTitle in the layout, as setRightButtonText needs its button.
		final TextView titleText = (TextView) findViewById(R.id.txtTitle);
		titleText.setText(resId);
	}

	@Override
	public void setTitle(CharSequence text)
	{
		final TextView titleText = (TextView) findViewById(R.id.txtTitle);
		titleText.setText(text);
	}

	public final void showMenuDialog(View sender)
	{
		showMenuAt(sender, -1, true);
	}

	@Override
	public final void startActivity(Intent intent)
	{
		// Single mode is the default for every start, so launching an activity class finishes an
		// older, non-current instance of it.
		startActivityInternal(intent, -1, true);
	}

	@Override
	public final void startActivityForResult(Intent intent, int requestCode)
	{
		startActivityInternal(intent, requestCode, true);
	}

	@Override
	public final void startActivityFromFragment(Fragment fragment,Intent intent, int requestCode)
	{
		startFragmentActivity(fragment, intent, requestCode, true);
	}
}
