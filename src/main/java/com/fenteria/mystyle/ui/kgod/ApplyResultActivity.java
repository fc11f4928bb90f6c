/*
 * Shows the confirmation screen after a K神 application. The submit button closes it, and every
 * exit path reports RESULT_OK to the caller.
 */
package com.fenteria.mystyle.ui.kgod;

import android.os.Bundle;
import android.view.View;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;

public class ApplyResultActivity extends FenteriaActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_kshen_apply_result);
        
        setTitle("申请K神");
        // Hides the title's left button so this screen has no back arrow.
        findViewById(R.id.btn_title_left).setVisibility(View.GONE);
        findViewById(R.id.tv_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            finish();
        }
    }
    
    @Override
    public void finish() {
        // The result is set before super.finish so that it is delivered. This also applies when
        // the screen closes through the system back key.
        setResult(RESULT_OK);
        super.finish();
    }
}
