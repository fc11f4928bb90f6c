/*
 * Voice message bubble of 90 by 36 dp, placed below the press-record view. It inflates the receive
 * or send layout according to type and shows a level image and a duration label. setLevel swaps in
 * the small, medium or big wave drawable for the bubble's direction. setMaxSecond widens the image
 * with the clip length and widens the bubble so the label still fits.
 */
package com.fenteria.im.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.obtazo.library.util.DisplayUtil;

/**
 * 声音级别
 */
public final class VoiceLevelView extends RelativeLayout {

    /**
     * 声音级别 1~3,默认3
     */
    private int level = 3;

    /**
     * 声音级别显示
     */
    private ImageView levelImage;
    /**
     * 声音时间显示
     */
    private TextView durationText;

    /**
     * 接收(0)还是发送(1)
     */
    private int type;

    public VoiceLevelView(Context context, int type) {
        super(context);
        this.type = type;
        initView();
    }

    private void initView() {

        // For a type other than 0 or 1 nothing is inflated, and the lookups below return null.
        LayoutParams lp = new LayoutParams(DisplayUtil.dpToPxInt(90.0f), DisplayUtil
                .dpToPxInt(36.0f));
        switch (type) {
            case 0: // 接收
                inflate(getContext(), R.layout.im_receive_voice, this);
                break;
            case 1: // 发送
                inflate(getContext(), R.layout.im_attach_voice, this);
                break;
        }
        levelImage = (ImageView) findViewById(R.id.imageview_level);
        durationText = (TextView) findViewById(R.id.textview_duration);
        setId(R.id.record_message_layout);
        lp.addRule(RelativeLayout.BELOW, R.id.pressrecord);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        setLayoutParams(lp);
    }

    public int getLevel() {
        return level;
    }

    /**
     * 设置声音级别
     */
    public void setLevel(int level) {
        this.level = level;
        // Levels outside 1 to 3 are stored but leave the image unchanged.
        switch (type) {
            case 0:
                switch (level) {
                    case 1:

                        levelImage.setImageResource(R.drawable.voice_left_small);
                        break;
                    case 2:

                        levelImage.setImageResource(R.drawable.voice_left_medium);
                        break;
                    case 3:

                        levelImage.setImageResource(R.drawable.voice_left_big);
                        break;
                }
                break;
            case 1:
                switch (level) {
                    case 1:

                        levelImage.setImageResource(R.drawable.voice_right_small);
                        break;
                    case 2:

                        levelImage.setImageResource(R.drawable.voice_right_medium);
                        break;
                    case 3:
                        levelImage.setImageResource(R.drawable.voice_right_big);

                        break;
                }

                break;
        }

    }

    public void setMaxSecond(int second) {

        LayoutParams layoutParams = (LayoutParams) levelImage.getLayoutParams();
        // Image width is 60 dp plus 2.5 dp per second; for example, 10 seconds gives 85 dp.
        int width = DisplayUtil.dpToPxInt((60.0f + second
                * 2.5f));
        layoutParams.width = width;
        levelImage.requestLayout();
        // measure(0, 0) uses unspecified specs, so the label reports its natural text width, which
        // is added to the image width for the bubble.
        durationText.measure(0, 0);
        layoutParams = (LayoutParams) getLayoutParams();
        // Relies on the RelativeLayout params set in initView; params of another type make this
        // cast throw.
        layoutParams.width = width + durationText.getMeasuredWidth();
        requestLayout();

    }

    @Override
    public void setSelected(boolean selected) {
        levelImage.setSelected(selected);
    }

    public void setText(int second) {

        // The seconds are followed by two apostrophes; for example, 5 is shown as 5''.
        durationText.setText(second + "''");
    }

}
