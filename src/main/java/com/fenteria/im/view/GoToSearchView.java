/*
 * White search header bar that reacts to a tap only on an active screen. It collapses the tagged
 * header by animating its blankHeaderHeight property to 0 over 500 ms, then opens the target
 * activity for result with request code 12332. The intent carries the optional enum extra under
 * "type", anything the search listener adds, and the adapter's items under "list". expandHeader
 * animates the same property back to the header_search_height dimension.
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

import com.fenteria.im.adapter.PlayerSelectAdapter;
import com.fenteria.mystyle.R;
import com.obtazo.library.abs.BaseActivity;
import com.obtazo.library.lifecycle.ActiveScreen;
import com.obtazo.library.lifecycle.Tagged;
import com.obtazo.library.util.DisplayUtil;

import java.util.ArrayList;

public final class GoToSearchView extends RelativeLayout implements
        View.OnClickListener {

    /**
     * Target of both height animations: ObjectAnimator calls a setter named
     * setBlankHeaderHeight(int) on this object, so that setter must exist.
     */
    private Tagged view;

    private OnGoToSearchListener searchListener;

    private TextView hintView;

    private Class<? extends BaseActivity> targetClass;
    
    /**
     * Added as the "type" extra only when non-null, and the two-argument constructor always passes
     * null.
     */
    private Enum<?> extra;
    
    /**
     * Source of the "list" extra; only the five-argument constructor sets it, so otherwise no list
     * is sent.
     */
    private PlayerSelectAdapter data;


    public GoToSearchView(Context context, Tagged view, Class<? extends BaseActivity> target) {
        this(context,view,null,target);
    }
    
    public GoToSearchView(Context context, Tagged view,Enum<?> extra, Class<? extends BaseActivity> target) {
        super(context);
        this.view = view;
        this.targetClass = target;
        this.extra = extra;
        init();
    }
    
    public GoToSearchView(Context context, Tagged view,Enum<?> extra, Class<? extends BaseActivity> target,PlayerSelectAdapter data) {
        super(context);
        this.view = view;
        this.targetClass = target;
        this.extra = extra;
        this.data=data;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.search_header, this);
        // The hint is found by the platform id android.R.id.edit inside the inflated search_header
        // layout.
        hintView = (TextView) findViewById(android.R.id.edit);
        int padding = DisplayUtil.dpToPxInt(7.5f);
        int paddingLR=DisplayUtil.dpToPxInt(10f);
        setPadding(paddingLR, padding, paddingLR, padding);
        setBackgroundColor(Color.WHITE);
        bindClick();
    }

    private void bindClick() {
        setOnClickListener(this);
    }

    public void expandHeader() {
        animateHeaderHeight(getResources().getDimensionPixelSize(R.dimen.header_search_height));
    }

    public void animateHeaderHeight(int height) {
        ObjectAnimator oa = ObjectAnimator.ofInt(view, "blankHeaderHeight", height);
        oa.setDuration(500l);
        oa.start();
    }

    @Override
    public void onClick(View v) {

        // The clicked view's context must implement ActiveScreen and be an Activity, or the casts
        // throw.
        ActiveScreen activity = (ActiveScreen)v.getContext();
        
        // While the screen is not active the tap does nothing.
        if (activity.isActive()) {

            ObjectAnimator oa = ObjectAnimator.ofInt(view, "blankHeaderHeight", 0);
            oa.setDuration(500l);
            oa.start();
            Intent intent = new Intent(getContext(), targetClass);
            if(extra!=null){
            intent.putExtra("type", extra);
            }
            if (null != searchListener) {
                // Runs after "type" is set but before "list", so the listener can replace "type",
                // while any "list" it puts is overwritten when an adapter is present.
                searchListener.onPrepareIntent(intent);
            }
            if (null != data) {
                // The cast to ArrayList sends the items as a Serializable extra; it throws if
                // getItems returns another kind of list.
                intent.putExtra("list", (ArrayList) data.getItems());
            }
            ((Activity) getContext()).startActivityForResult(intent, 12332);
        }
    }

    public void setHind(CharSequence text) {
        hintView.setText(text);
    }

    public void setOnGoToSearchListener(OnGoToSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setView(Tagged view) {
        this.view = view;
    }

}
