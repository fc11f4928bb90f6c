/*
 * A white, padded search box that opens a search Activity when tapped. When clicked, it animates a
 * BlankInterface's "blankHeaderHeight" to 0 over 500 ms. It then starts the class given at
 * construction for a result, with request code 12332. The optional enum type goes in as the "type"
 * extra, and the optional listener may change the Intent first. animateBack brings the header
 * height back afterwards, by default to the title_height dimension.
 */
package com.fenteria.im.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.obtazo.library.abs.AbsActivity;
import com.obtazo.library.interfaces.ActivityInterface;
import com.obtazo.library.interfaces.BlankInterface;
import com.obtazo.library.util.DipUtil;

/**
 * 搜索框
 */
public final class ImSearchBotton extends RelativeLayout implements View.OnClickListener
{
    /**
     * Holds the hint text shown in the box, found by the android.R.id.edit id in the inflated
     * layout.
     */
    private TextView            textView;

    private BlankInterface      view;

    private OnGoToSearchListener onGoToSearchListener;

    /**
     * When not null, this is sent to the search screen as the "type" extra.
     */
    private Enum<?>             type;

    private Class<? extends Activity> clz;

    public ImSearchBotton(Context context, BlankInterface view, Class<? extends Activity> clz)
    {
        // The shorter constructors pass null for type, so no "type" extra is added.
        this(context, view, null, clz);
    }

    public ImSearchBotton(Context context, BlankInterface view, Class<? extends Activity> clz, OnGoToSearchListener onGoToSearchListener)
    {
        this(context, view, null, clz, onGoToSearchListener);
    }

    public ImSearchBotton(Context context, BlankInterface view, Enum<?> type, Class<? extends Activity> clz)
    {
        super(context);
        this.view = view;
        this.clz = clz;
        this.type = type;
        init();
    }

    public ImSearchBotton(Context context, BlankInterface view, Enum<?> type, Class<? extends Activity> clz, OnGoToSearchListener onGoToSearchListener)
    {
        super(context);
        this.view = view;
        this.clz = clz;
        this.type = type;
        this.onGoToSearchListener = onGoToSearchListener;
        init();
    }

    private void init()
    {
        inflate(getContext(), R.layout.include_search_botton, this);
        textView = (TextView) findViewById(android.R.id.edit);
        // The padding is 7.5 dp top and bottom and 10 dp left and right, turned into whole pixels.
        int top = DipUtil.getIntDip(7.5f),  left = DipUtil.getIntDip(10.0f);
        setPadding(left, top, left, top);
        this.setBackgroundColor(Color.WHITE);
        intitListeners();
    }

    public void setSearchHit(String hint)
    {
        this.textView.setText(hint);
    }

    private void intitListeners()
    {
        this.setOnClickListener(this);
    }

    public void setView(BlankInterface view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // The view's context must be an Activity that implements ActivityInterface; clicks are
        // ignored until hasFinishAnimation() returns true.
        ActivityInterface activity = (ActivityInterface) (v.getContext());
        if (activity.hasFinishAnimation())
        {
            // ObjectAnimator drives a setBlankHeaderHeight setter on the BlankInterface,
            // collapsing its header to 0 while the search screen opens.
            ObjectAnimator animator = ObjectAnimator.ofInt(view, "blankHeaderHeight", 0);
            animator.setDuration(500);
            animator.start();

            Intent intent = new Intent(getContext(), clz);
            if (type != null)
            {
                intent.putExtra("type", type);
            }
            // The listener runs before the launch, so extras it adds reach the search Activity.
            if (onGoToSearchListener != null)
            {
                onGoToSearchListener.onGoToSearch(intent);
            }
            ((Activity) (getContext())).startActivityForResult(intent, 12332);
        }
    }

    public void animateBack(int blankHeadHeight)
    {
        // Animates the header back to the given height over the same 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "blankHeaderHeight", blankHeadHeight);
        animator.setDuration(500);
        animator.start();
    }

    public void animateBack()
    {
        this.animateBack(getResources().getDimensionPixelSize(R.dimen.title_height));
    }

    /**
     * Sets the same text view as setSearchHit.
     */
    public void setHind(CharSequence txt_search_hint)
    {
       textView.setText(txt_search_hint);
    }

    public void setOnGoToSearchListener(OnGoToSearchListener onGoToSearchListener)
    {
        this.onGoToSearchListener = onGoToSearchListener;
    }

    public static interface OnGoToSearchListener
    {
        public void onGoToSearch(Intent intent);
    }

}
