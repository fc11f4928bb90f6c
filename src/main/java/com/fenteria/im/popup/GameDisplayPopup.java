/*
 * Shows a popup, as wide and as tall as the screen, whose radio group lists game display
 * positions, and passes the tapped one to an OnPositionSelectedListener. The constructor inflates
 * the layout and configures the window before calling initViews and bindListeners. initViews must
 * run first, because bindListeners walks the radio group it finds. onClick maps each child's view
 * id to a GameDisplayPosition, and a touch on the content view dismisses the popup through
 * DismissTouchListener.
 */
package com.fenteria.im.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.box.GameDisplayPosition;
import com.obtazo.library.util.DisplayUtil;

public class GameDisplayPopup extends PopupWindow implements View.OnClickListener {
    private RadioGroup radioGroup;

    private View contentView;

    private OnPositionSelectedListener listener;

    public GameDisplayPopup(Context context, OnPositionSelectedListener onPositionSelectedListener) {
        super(context);
        listener = onPositionSelectedListener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.area_popup_game_display2, null);

        setContentView(contentView);
        setWidth(DisplayUtil.getScreenWidth());
        setHeight(DisplayUtil.getScreenWidth());
        setTouchable(true);

        setOutsideTouchable(true);
        setFocusable(true);

        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setAnimationStyle(R.style.popup_window_anim_bottom);
        initViews();
        bindListeners();
    }

    private void initViews() {
        radioGroup = (RadioGroup) contentView.findViewById(R.id.radio_group);
    }

    private void bindListeners() {
        // Every direct child of the radio group gets this click listener. A child whose id has no
        // case in onClick falls to the default branch.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setOnClickListener(this);
        }

        // DismissTouchListener returns false, so the touch is not consumed after dismissing.
        contentView.setOnTouchListener(new DismissTouchListener(this));
    }

    @Override
    public void onClick(View v) {
        Log.i("jitx", "" + v.getId());
        if (listener != null) {
            switch (v.getId()) {
                case R.id.gle_display_top_left:
                    listener.onPositionSelected(GameDisplayPosition.GAME_DISPLAY_TOP_LEFT);
                    break;

                case R.id.gle_display_top_right:
                    listener.onPositionSelected(GameDisplayPosition.GAME_DISPLAY_TOP_RIGHT);
                    break;

                case R.id.gle_display_center:
                    listener.onPositionSelected(GameDisplayPosition.GAME_DISPLAY_CENTER);
                    break;

                case R.id.gle_display_off:
                    listener.onPositionSelected(GameDisplayPosition.GAME_DISPLAY_OFF);
                    break;
                default:
                    // Only ids without a case dismiss here. Choosing a position leaves the popup
                    // open, and with no listener a click does nothing at all.
                    this.dismiss();
                    break;
            }
        }
    }
}
