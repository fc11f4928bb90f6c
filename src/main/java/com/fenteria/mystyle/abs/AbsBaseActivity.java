/*
 * Base screen for the app's activities. It serves BaseActivity screens through ActivityInterface
 * by storing the finish animation flag in the active flag. It marks itself as the ActivityStack's
 * current activity from onResume until onPause, and forwards both events to MobclickAgent. When
 * MApplication.debugMode is set, the next screen to resume shows MApplication.userAgent once in a
 * floating heart animation and resets both values. showFloatingMessage places that overlay at a
 * random spot in the window's decor view, and RemoveViewRunnable takes it down when the animation
 * ends.
 */
package com.fenteria.mystyle.abs;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.ActivityStackManager;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.ui.LoadingActivity;
import com.obtazo.library.abs.ActivityStack;
import com.obtazo.library.abs.BaseActivity;
import com.obtazo.library.interfaces.ActivityInterface;
import com.obtazo.library.util.DisplayUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public abstract class AbsBaseActivity extends BaseActivity implements ActivityInterface {

    /**
     * Empty here; subclasses override it to handle this click.
     */
    public void onBtnTitleRightClick(View view) {
    }

    // ActivityInterface, so the activity managers can hold these screens too. A BaseActivity
    // ignores finish() while inactive, as an AbsActivity does without its finish animation flag.
    @Override
    public ViewGroup getDecorView() {
        return getDecorView2();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setHasFinishAnimation(boolean hasFinishAnimation) {
        // The flag lives in BaseActivity's active flag, so setActive(true) elsewhere and
        // setHasFinishAnimation(true) set the same value, which hasFinishAnimation() reads back.
        setActive(hasFinishAnimation);
    }

    @Override
    public boolean hasFinishAnimation() {
        return isActive();
    }

    @Override
    public void setIsStarting(boolean isStarting) {
        // A BaseActivity has no start lock.
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Makes the app's registry the stack; BaseActivity.onCreate then registers the screen in it.
		ActivityStackManager.getManager();
		super.onCreate(savedInstanceState);
		// LoadingActivity skips fetching the audio service, so its audioManager is not set here.
		if (!(this instanceof LoadingActivity)) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
	}
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
        // Drops this screen as the stack's current activity; onResume sets it again.
        ActivityStack.getInstance().clearIfCurrent(this);
        MobclickAgent.onPause(this);
    }
    
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
        ActivityStack.getInstance().setCurrentActivity(this);
        MobclickAgent.onResume(this);
        // One-shot: the flag is cleared before showing, so only the first screen resumed after it
        // was set shows the message, and the text is emptied afterwards.
        if (MApplication.debugMode) {
            MApplication.debugMode = false;
            showFloatingMessage(0, MApplication.userAgent);
            MApplication.userAgent = "";
        }
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
    
    public void showFloatingMessage(int num, String debugMessage) {
        Resources resources = getResources();
        AnimationDrawable anim = new AnimationDrawable();
        // If any frame cannot be loaded, the method returns without showing anything.
        try {
            anim.addFrame(resources.getDrawable(R.drawable.heart01), 150);
            anim.addFrame(resources.getDrawable(R.drawable.heart02), 150);
            anim.addFrame(resources.getDrawable(R.drawable.heart03), 150);
            anim.addFrame(resources.getDrawable(R.drawable.heart04), 150);
            anim.addFrame(resources.getDrawable(R.drawable.heart05), 150);
            anim.addFrame(resources.getDrawable(R.drawable.heart06), 150);
            anim.addFrame(resources.getDrawable(R.drawable.heart07), 150);
            anim.addFrame(resources.getDrawable(R.drawable.heart08), 150);
            anim.addFrame(resources.getDrawable(R.drawable.heart09), 150);
            anim.addFrame(resources.getDrawable(R.drawable.heart10), 150);
            anim.addFrame(resources.getDrawable(R.drawable.heart11), 150);
        } catch (Throwable e) {
            return;
        }
        anim.setOneShot(true);
        // Position example: at 2 px per dp, floatingSize is 360 and marginMin is 100; on a 1080 px
        // wide screen maxWidth is 720 and miniWidth is 100, so left is 100 + [0, 620) - 50, that
        // is 50 to 669.
        int floatingSize = DisplayUtil.dpToPxInt(180.0F);
        int marginMin = DisplayUtil.dpToPxInt(50.0F);
        int maxWidth = DisplayUtil.getScreenWidth() - floatingSize;
        int miniWidth = Math.min(maxWidth, marginMin);
        Random random = new Random();
        // nextInt needs a positive bound, so each screen dimension must exceed the overlay size by
        // more than marginMin.
        int left = miniWidth + random.nextInt(maxWidth - miniWidth) - marginMin / 2;
        // The top uses the same scheme with a height of 1.25 times floatingSize and no half-margin
        // shift: on a 1920 px tall screen, 1470 is the maximum and top falls in 100 to 1469.
        int floatingHeight = floatingSize * 5 / 4;
        maxWidth = DisplayUtil.getScreenHeight() - floatingHeight;
        miniWidth = Math.min(maxWidth, marginMin);
        int top = miniWidth + random.nextInt(maxWidth - miniWidth);

        ViewGroup group = (ViewGroup) getLayoutInflater().inflate(R.layout.floating_message, null);
        ImageView imageView = (ImageView) group.findViewById(R.id.iv_animation);
        imageView.setImageDrawable(anim);
        TextView textView = (TextView) group.findViewById(android.R.id.text1);
        textView.setText(debugMessage);
        View child = group.getChildAt(0);
        ViewGroup decorView = (ViewGroup) (getWindow().getDecorView());
        decorView.addView(group);
        // The root is inflated without a parent and then added to the decor view, so its first
        // child's params come from the root's layout type and must support margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        params.leftMargin = left;
        params.topMargin = top;

        // Relayout so the new margins apply.
        child.requestLayout();
        anim.start();

        // Removal is timed to the animation: 11 frames of 150 ms give 1650 ms.
        group.postDelayed(new RemoveViewRunnable(this, group), anim.getNumberOfFrames() * 150);
    }
}
