/*
 * A share dialog with a title, subtitle, thumbnail, editable text and OK/Cancel buttons, inflated
 * from dialog_share_layout and sized to 85% of the screen width. Callers fill it through the
 * setters and attach button listeners. Each button runs its listener and then closes the dialog.
 * dismiss always hides the soft keyboard first. getContent returns the typed text with surrounding
 * whitespace trimmed.
 */
package com.fenteria.im.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenteria.lyric.R;
import com.fenteria.mystyle.utils.FileUtil;
import com.obtazo.library.manager.AsyncImageManager;

public class ImShareDilaog extends Dialog
{
    private Context mContext;

    private ImageView ivThumb;
    private EditText content;

    private TextView mTitle;
    private TextView subTitle;
    private TextView TextViewOk;
    private TextView TextViewCancel;

    public ImShareDilaog(Context context)
    {
        super(context, R.style.alert_dialog);
        mContext = context;
        init();
    }

    private void init()
    {
        // Inflating without a parent keeps the layout free to be resized below.
        View contentView = View.inflate(getContext(), com.fenteria.mystyle.R.layout.dialog_share_layout, null);

        setContentView(contentView);
        mTitle = (TextView) contentView.findViewById(com.fenteria.mystyle.R.id.tv_title);
        ivThumb = (ImageView) findViewById(com.fenteria.mystyle.R.id.iv_thumb);
        subTitle = (TextView) findViewById(com.fenteria.mystyle.R.id.tv_sub_title);
        content = (EditText) findViewById(com.fenteria.mystyle.R.id.tv_content);
        TextViewOk = (TextView) findViewById(com.fenteria.mystyle.R.id.btn_pos);
        TextViewCancel = (TextView) findViewById(com.fenteria.mystyle.R.id.btn_neg);

        LinearLayout mLayout = (LinearLayout) findViewById(com.fenteria.mystyle.R.id.dialog_layout_parent);
        // The width is 85% of the screen width in pixels, e.g. 1080 px gives 918 px, with the
        // height wrapping the content.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
        mLayout.setLayoutParams(lp);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        mTitle.setText(title);
    }

    public void setSubTitle(String msg)
    {
        subTitle.setText(msg);
    }

    public String getContent()
    {
        // Leading and trailing whitespace is trimmed, so input of only spaces becomes "".
        return content.getText().toString().trim();
    }

    public void setIvThumb(String head)
    {
        // The head path is turned into a media URL and loaded asynchronously, showing the default
        // user icon meanwhile or on failure.
        AsyncImageManager.downloadAsync(ivThumb, FileUtil.getMediaUrl(head), com.fenteria.mystyle.R.drawable.icon_defaultuser);
    }

    public void setIvThumb(String head, int defId)
    {
        AsyncImageManager.downloadAsync(ivThumb, FileUtil.getMediaUrl(head), defId);
    }

    public void setIvThumb(Bitmap bt)
    {
        ivThumb.setImageBitmap(bt);
    }

    public Dialog setPositiveButton(final View.OnClickListener listener)
    {
        // The caller's listener runs first and the dialog then closes; a null listener just closes
        // it.
        TextViewOk.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onClick(v);
                }
                ImShareDilaog.this.dismiss();
            }
        });
        return this;
    }

    public Dialog setNegativeButton(final View.OnClickListener listener)
    {
        // The same pattern as OK: run the listener if any, then close.
        TextViewCancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onClick(v);
                }
                ImShareDilaog.this.dismiss();
            }
        });
        return this;
    }

    @Override
    public void dismiss()
    {
        // The keyboard is hidden using the text field's window token before the window goes away.
        InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(content.getWindowToken(), 0);
        super.dismiss();
    }
}
