/*
 * Queues label texts for gold and diamond animations and shows each one as a short frame animation
 * in a system overlay window. GoldAnimationReceiver appends broadcast text to the static goldStr
 * or diamondStr list and schedules a display. The scheduling methods take one item from the head
 * of the list after a delay, build the frames and pass them to showAnimaionView. That method
 * places the overlay at a random spot, plays the frames once, removes the overlay and then
 * schedules the diamond queue again. Both lists are plain static ArrayLists shared by the receiver
 * and the posted runnables.
 */
package com.fenteria.mystyle.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenteria.mystyle.ActivityMgr;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.ui.song.AudioMixerActivity;
import com.fenteria.mystyle.ui.song.VideoMixerActivity;
import android.app.Activity;
import com.obtazo.library.util.DipUtil;
import com.obtazo.library.util.MainHandlerUtil;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 处理飘金币的发放
 * 
 */
public class GoldAnimationManager {

    /**
     * First-in-first-out queue of gold labels: the receiver appends to it and the delayed runnable
     * removes index 0.
     */
    public static final List<String> goldStr = new ArrayList<String>();
    /**
     * Same queue role for diamond labels.
     */
    public static final List<String> diamondStr = new ArrayList<String>();

    public static final class GoldAnimationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_receive_gold".equals(action)) {
                Log.i("nero", "ACTION_RECEIVE_GOLD");
                String txt = intent.getStringExtra("txt");
                // Null or empty text is dropped without scheduling anything, and each accepted
                // item triggers exactly one scheduling call.
                if (!TextUtils.isEmpty(txt)) {
                    goldStr.add(txt);
                    showGoldAnimaion();
                }
            } else if ("action_receive_diamond".equals(action)) {
                String txt = intent.getStringExtra("txt");
                if (!TextUtils.isEmpty(txt)) {
                    diamondStr.add(txt);
                    showDiamondAnimaion();
                }
            }
        }
    }

    /**
     * Initialised when the class loads, from the application instance, so MApplication must exist
     * before any member of this class is touched.
     */
    private static WindowManager windowManager = (WindowManager) MApplication.getInstance()
            .getSystemService(Context.WINDOW_SERVICE);

    /**
     * 显示动画
     */
    public static void showAnimaions() {
        // Schedules both queues at once, but each call still takes at most one item, so further
        // gold items wait for another showGoldAnimaion call.
        showGoldAnimaion();
        showDiamondAnimaion();
    }

    /**
     * Each call removes at most one item, 2000 ms later. The queue is checked again at run time
     * because another runnable may have drained it. The item is taken only when the current
     * activity is a FenteriaActivity other than the two mixer screens; otherwise it stays queued.
     */
    public static void showGoldAnimaion() {
        if (!goldStr.isEmpty()) {
            MainHandlerUtil.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Log.i("nero", "run");
                    if (!goldStr.isEmpty()) {
                        Activity activity = ActivityMgr.getInstance().getCurrentActivity();
                        if (activity != null && activity instanceof FenteriaActivity
                                && !(activity instanceof VideoMixerActivity)
                                && !(activity instanceof AudioMixerActivity)) {
                            showGoldAnimaion(goldStr.remove(0));
                        }
                    }
                }
            }, 2000);
        }
    }

    /**
     * Diamond counterpart of the gold scheduler, with the same 2000 ms delay and activity check.
     * showAnimaionView calls it after every overlay is removed, which is how a diamond backlog
     * drains one item per animation.
     */
    public static void showDiamondAnimaion() {
        if (!diamondStr.isEmpty()) {
            MainHandlerUtil.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!diamondStr.isEmpty()) {
                        Activity activity = ActivityMgr.getInstance().getCurrentActivity();
                        if (activity != null && activity instanceof FenteriaActivity
                                && !(activity instanceof VideoMixerActivity)
                                && !(activity instanceof AudioMixerActivity)) {
                            showDiamondAnimaion(diamondStr.remove(0));
                        }
                    }
                }
            }, 2000);
        }
    }

    /**
     * 显示金币动画
     */
    public static void showGoldAnimaion(String txt) {
        Resources resources = MApplication.getInstance().getResources();

        AnimationDrawable animationDrawable = new AnimationDrawable();
        // Each of the 11 frames shows for 150 ms, so a gold animation lasts 1650 ms, which is also
        // how long the overlay stays up.
        int duration = 150;
        try {
            animationDrawable.addFrame(resources.getDrawable(R.drawable.gold_0001), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.gold_0003), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.gold_0005), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.gold_0007), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.gold_0009), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.gold_0011), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.gold_0013), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.gold_0015), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.gold_0017), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.gold_0019), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.gold_0020), duration);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        showAnimaionView(txt, animationDrawable, duration);
    }

    /**
     * 显示钻石动画
     */
    public static void showDiamondAnimaion(String txt) {
        Resources resources = MApplication.getInstance().getResources();

        AnimationDrawable animationDrawable = new AnimationDrawable();
        // 17 frames at 100 ms give 1700 ms for a diamond animation.
        int duration = 100;
        try {
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_1), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_2), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_3), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_4), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_5), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_6), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_7), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_8), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_9), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_10), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_11), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_12), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_13), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_14), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_15), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_16), duration);
            animationDrawable.addFrame(resources.getDrawable(R.drawable.diamond_17), duration);
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        showAnimaionView(txt, animationDrawable, duration);
    }

    /**
     * 显示动画
     */
    private static void showAnimaionView(String txt, AnimationDrawable animationDrawable, int duration) {
        // The frames play once and stop on the last one, because the overlay is removed after
        // exactly one pass.
        animationDrawable.setOneShot(true);
        // The overlay is treated as a 180dp square with a 50dp margin, and the margin shrinks to
        // the free width on a narrow screen.
        int view_w = DipUtil.getIntDip(180);
        int view_h = view_w;
        int view_p = DipUtil.getIntDip(50);
        int screen_w = DipUtil.getScreenWidth();

        int width = screen_w - view_w;
        int padding = Math.min(width, view_p);

        Random mRandom = new Random();
        // x lies in [padding - view_p/2, width - view_p/2 - 1]. Example: with view_w 540, view_p
        // 150 and screen_w 1080, width is 540 and padding is 150. nextInt(390) gives 0..389, so x
        // is 75..464. nextInt needs a positive bound, so the screen must be more than 50dp wider
        // than the view.
        int x1 = mRandom.nextInt(width - padding) + padding - view_p / 2;
        // y keeps 5/4 of the view height clear at the bottom and a margin of up to 50dp at the
        // top. Example: with a screen height of 1920 and view_h of 540, the free height is 1920 -
        // 675 = 1245 and the margin is 150, so y is 150..1244. Here too the bound must be
        // positive.
        int y1 = mRandom.nextInt(DipUtil.getScreenHeight() - view_h * 5 / 4 -
                Math.min(DipUtil.getScreenHeight() - view_h * 5 / 4, view_p))
                + Math.min(DipUtil.getScreenHeight() - view_h * 5 / 4, view_p);
        // The layout must hold an ImageView with id imageView and a TextView with
        // android.R.id.text1, or the setter calls below throw.
        final ViewGroup view = (ViewGroup) View.inflate(MApplication.getInstance(), R.layout.gold_with_name, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setImageDrawable(animationDrawable);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(txt);
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A system overlay that is neither focusable nor touchable, so it floats above the current
        // screen without taking key or touch input. The gravity makes x and y offsets from the
        // top-left corner.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = x1;
        params.y = y1;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        // If the window manager refuses the view, the method returns before the animation starts
        // and before any removal or follow-up scheduling.
        try {
            windowManager.addView(view, params);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        animationDrawable.start();
        // Removal waits frames times duration, e.g. 11 x 150 = 1650 ms for gold, matching one pass
        // of the one-shot animation.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    windowManager.removeView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every overlay, gold or diamond, even when removal failed, so the
                // diamond queue is rechecked each time.
                showDiamondAnimaion();
            }
        }, animationDrawable.getNumberOfFrames() * duration);

    }
}
