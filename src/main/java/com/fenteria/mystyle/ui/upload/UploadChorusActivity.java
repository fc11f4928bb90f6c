/*
 * Lets the user type the rules for a chorus and returns them to the caller as an OK result;
 * nothing is uploaded here. The title button checks the text and then calls doUpload. doUpload
 * packs the remark, a fixed public flag, the incoming tag and an empty file path and activity tag
 * into the result intent.
 */
package com.fenteria.mystyle.ui.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;

public final class UploadChorusActivity extends FenteriaActivity implements View.OnClickListener {

    private EditText ed_remark;
    private TextView btn_title_right;
    private InputMethodManager imm = (InputMethodManager) MApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_upload_chorus);
        init();
        initListeners();
    }

    private void init() {
        ed_remark = (EditText) findViewById(R.id.ed_remark);
        btn_title_right = (TextView) findViewById(R.id.btn_title_right);
        ((TextView) findViewById(R.id.txtTitle)).setText("发起合唱");
        btn_title_right.setText("发起");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes the disable from onClick whenever the screen is shown again.
        btn_title_right.setEnabled(true);
    }

    private void initListeners() {
        btn_title_right.setOnClickListener(this);
        ed_remark.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes an Enter key event. Soft keyboard actions arrive with a
                // null event and return false.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER; // 禁止换行
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (imm != null) { // 隐藏输入法
            imm.hideSoftInputFromWindow(ed_remark.getWindowToken(), 0);
        }
        if (v == btn_title_right) {
            String remark = ed_remark.getText().toString().trim();
            if (remark.length() == 0) {
                Toast.makeText(this, "请输入合唱规则！", Toast.LENGTH_LONG).show();
            } else {
                // Disabled before doUpload so a second tap cannot submit twice while the screen
                // closes.
                btn_title_right.setEnabled(false);
                doUpload();
            }
        }
    }

    private void doUpload() {
        // Line breaks become spaces before trimming, e.g. " a", line break, "b " becomes "a b".
        String txt_remark = ed_remark.getText().toString().replace("\n", " ").trim();
        Intent intent = new Intent();
        intent.putExtra("remark", txt_remark);
        intent.putExtra("isPublic", true);
        // The launching intent must carry extras; getExtras() returns null when it has none.
        intent.putExtra("tag", getIntent().getExtras().getString("tag"));
        intent.putExtra("filePath", "");
        intent.putExtra("activityTag", "");
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (imm != null) { // 隐藏输入法
            imm.hideSoftInputFromWindow(ed_remark.getWindowToken(), 0);
        }
        super.onBackPressed();
    }
}
