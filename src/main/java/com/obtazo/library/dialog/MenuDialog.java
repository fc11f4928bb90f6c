/*
 * Dialog pinned to the bottom of the screen that builds a vertical list of tappable text items on
 * first show and reports the tapped item to a listener. Items are queued with addItem and an
 * optional title with setTitle. show renders the title, the items with dividers and, when
 * cancelable, a cancel button into the container built in the constructor, but only while that
 * container is still empty. A tap dismisses the dialog and passes the anchor view, the item's
 * text, code, extra and the public selectedIndex to the listener.
 */
package com.obtazo.library.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtazo.library.R;
import com.obtazo.library.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单Dialog
 */
public class MenuDialog extends Dialog implements View.OnClickListener {
    private View anchorView;
    private OnMenuItemClickListener listener;
    private List<MenuItem2> items = new ArrayList<>();
    private String title;
    private LinearLayout container;
    /**
     * Ten dp converted to pixels once; it pads the container, the title and each button, and is
     * the cancel button's top margin.
     */
    private final int padding = DisplayUtil.dpToPxInt(10.0F);

    /**
     * Passed unchanged to the listener as selectPosition; the dialog itself never reads or changes
     * it.
     */
    public int selectedIndex;
    /**
     * Created by the first divider that is rendered, then shared by every later divider.
     */
    private LinearLayout.LayoutParams dividerParams;
    /**
     * When true, an outside touch cancels the dialog and show appends a cancel button; when false,
     * cancelling is switched off.
     */
    private boolean cancelable;

    /**
     * The anchor's context must be an Activity, since it is cast to become the owner activity,
     * whose context then creates the title, buttons and dividers.
     */
    public MenuDialog(View anchorView, boolean cancelable, OnMenuItemClickListener listener) {
        super(anchorView.getContext(), R.style.context_munu_dialog);
        this.listener = listener;
        this.cancelable = cancelable;
        this.anchorView = anchorView;
        setOwnerActivity((Activity) anchorView.getContext());
        initContainer();
    }

    final void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the empty vertical container and sets it as the content. The window sits at the
     * bottom and in landscape takes half the screen width, so 1920 px gives 960 px.
     */
    private void initContainer() {
        container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setPadding(padding, padding, padding, padding);
        container.setOrientation(LinearLayout.VERTICAL);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = DisplayUtil.getScreenWidth() >> 1;

        }
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setContentView(container);
        // When true, only outside-touch cancel is added and the default cancel stays on; when
        // false, setCancelable(false) turns cancelling off.
        if (cancelable) {
            setCanceledOnTouchOutside(true);
        } else {
            setCancelable(cancelable);
        }
    }

    /**
     * Appends item i as a button, with a divider before it unless it is first. The background
     * depends on position: with 3 items, index 0 gets top, 1 gets middle and 2 gets bottom, and a
     * lone item gets single.
     */
    private void renderItem(int i, int count) {
        TextView button = createButton();
        // The index tag lets onClick find the item; the cancel button has no tag, so a tap on it
        // only dismisses.
        button.setTag(i);
        MenuItem2 item = items.get(i);
        button.setText(item.text);
        if (item.red) {
            button.setTextColor(Color.RED);
        }
        if (i > 0) {
            View divider = new View(getOwnerActivity());
            divider.setBackgroundColor(Color.parseColor("#b1b1b1"));
            if (dividerParams == null) {
                dividerParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, DisplayUtil.dpToPxInt(1.0F));
            }
            divider.setLayoutParams(dividerParams);
            container.addView(divider);
        }
        if (count == 1) {
            button.setBackgroundResource(R.drawable.selector_button_single);
        } else if (i == 0) {
            button.setBackgroundResource(R.drawable.selector_button_top);
        } else if (i == count - 1) {
            button.setBackgroundResource(R.drawable.selector_button_bottom);
        } else {
            button.setBackgroundResource(R.drawable.selector_button_middle);
        }
        container.addView(button);
    }

    private void addTitle() {
        TextView dialogTitle = new TextView(getOwnerActivity());
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        dialogTitle.setTextColor(Color.WHITE);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setPadding(padding, padding, padding, padding);
        dialogTitle.setText(title);
        container.addView(dialogTitle);
    }

    private void addCancelButton() {
        TextView buttonCancel = createButton();
        buttonCancel.setBackgroundResource(R.drawable.selector_button_single);
        buttonCancel.setText("取消");
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        buttonCancel.setLayoutParams(params);
        container.addView(buttonCancel);
    }

    /**
     * Gives item and cancel buttons the same look, and routes every button's click to this dialog.
     */
    private TextView createButton() {
        TextView button = new TextView(getOwnerActivity());
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        button.setTextColor(Color.parseColor("#007aff"));
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(this);
        return button;
    }

    public final void addItem(int code, int code_extra, CharSequence text) {
        this.items.add(new MenuItem2(code, code_extra, text));
    }

    public final void addItem(int code, int code_extra, CharSequence text, boolean red) {
        this.items.add(new MenuItem2(code, code_extra, text, red));
    }

    /**
     * Any button dismisses the dialog; only item buttons carry an index tag, so only they reach
     * the listener, with that index looked up in items.
     */
    @Override
    public final void onClick(View v) {
        this.dismiss();
        if (listener != null && v.getTag() != null) {
            MenuItem2 item = this.items.get((Integer) v.getTag());
            this.listener.onMenuAction(anchorView, item.text, item.code, item.extra, selectedIndex);
        }

    }

    /**
     * Stores the title as a String for show rather than setting a window title; a null value
     * throws on toString.
     */
    @Override
    public final void setTitle(CharSequence val) {
        this.title = val.toString();
    }

    /**
     * With no items nothing is rendered and the dialog is not shown. Views are built only while
     * the container is empty, so later calls reuse the first rendering and ignore items added
     * since.
     */
    @Override
    public final void show() {
        int count = items.size();
        if (count > 0) {
            if (container.getChildCount() == 0) {
                // A null or empty title adds no title row.
                if (title != null && !title.isEmpty()) {
                    addTitle();
                }

                for (int i = 0; i < count; i++) {
                    this.renderItem(i, count);
                }
                if (cancelable) {
                    addCancelButton();
                }
            }
            super.show();
        }
    }
}
