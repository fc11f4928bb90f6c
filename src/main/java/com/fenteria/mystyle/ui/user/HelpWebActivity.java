/*
 * Web screen built on AbsWebActivity that, after the base view setup, sets the title text to the
 * help center label.
 */
package com.fenteria.mystyle.ui.user;

import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsWebActivity;

public final class HelpWebActivity extends AbsWebActivity {
    @Override
    protected void initViews() {
        super.initViews();
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("帮助中心");
    }
}
