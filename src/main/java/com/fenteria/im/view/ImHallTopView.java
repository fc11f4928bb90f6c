/*
 * A vertically centred row that inflates view_im_hall_top and exposes its head image, content text
 * and time text as public fields for callers to fill.
 */
package com.fenteria.im.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.mystyle.R;

public final class ImHallTopView extends LinearLayout
{
    public TextView txt_time;
    public TextView txt_content;

    public ImageView img_head;

    public ImHallTopView(Context context)
    {
        super(context);
        init();
    }

    private void init()
    {
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating into this view makes the layout's children its own, so the findViewById calls
        // below resolve against them.
        inflate(getContext(), R.layout.view_im_hall_top, this);
        img_head = (ImageView) findViewById(R.id.img_head);
        txt_content = (TextView) findViewById(R.id.txt_content);
        txt_time = (TextView) findViewById(R.id.txt_time);
    }
}
