/*
 * Shows the about screen. It sets a fixed title and fills the version label with the versionName
 * that the package manager reports for the app's own package.
 */
package com.fenteria.mystyle.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;

/**
 * 查看关于演唱汇信息
 */
public class SystemAboutActivity extends FenteriaActivity {

    private TextView txtTitle;
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about_layout);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("关于演唱汇");
        tv_version = (TextView) findViewById(R.id.tv_version);

        // 获取当前版本号
        try {
            // Queries the app's own package with flags 0. If the name is not found, only a stack
            // trace is printed and the label keeps its layout text.
            PackageInfo info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            tv_version.setText("当前版本号:" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
