/*
 * Splash screen that waits 1.5 s and then decides where to go. If other activities are already on
 * the stack it just closes; if the app's version code is newer than the one stored for the guide,
 * it stores the new one and shows a four-page guide pager, and pulling up from the pager opens the
 * main screen. Otherwise it starts the poster request and opens either the downloaded guide web
 * page, when the welcome feature is on, a guide version is recorded and its index file exists, or
 * the main screen. Back and every key are swallowed meanwhile.
 */
package com.fenteria.mystyle.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenteria.mystyle.ActivityStackManager;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.ui.adapter.BannerPagerAdapter;
import com.fenteria.mystyle.ui.guidepager.GuideFiles;
import com.fenteria.mystyle.ui.guidepager.GuideWebActivity;
import com.fenteria.mystyle.ui.guidepager.PosterAdvertRequest;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.widget.AutoScrollCallback;
import com.obtazo.library.widget.OverScrollViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class LoadingActivity extends AbsBaseActivity implements AutoScrollCallback, Runnable {

    /**
     * 导航页大图
     */
    private OverScrollViewPager viewPager;
    private ViewGroup rootView;
    private TextView skipText;

    private BannerPagerAdapter pagerAdapter;

    private boolean showGuide = false;

    private boolean pagerInitialized;

    private boolean hasGuideVersion() {
        // A stored value above 0 means a guide version was recorded; the default 0 makes this
        // false.
        float version = PreferenceUtils.getFloat("gui_pager_version", 0f);
        return version > 0;
    }

    /**
     * 显示引导图
     */
    private void showGuidePager() {

        // The first call inflates the skip overlay into the decor view and hides it; later calls
        // only hide the existing button.
        if (pagerInitialized && skipText != null) {
            skipText.setVisibility(View.GONE);
        } else {
            pagerInitialized = true;
            getLayoutInflater().inflate(R.layout.guide_layout_skip_pager, rootView, true);
            skipText = (TextView) findViewById(R.id.btn_skip_pager);
            skipText.setVisibility(View.GONE);
        }

        List<Integer> resIds = new ArrayList<Integer>();
        resIds.add(R.drawable.main_guide_01);
        resIds.add(R.drawable.main_guide_02);
        resIds.add(R.drawable.main_guide_03);
        resIds.add(R.drawable.main_guide_04);
        pagerAdapter = new BannerPagerAdapter();
        pagerAdapter.setResourceIds(resIds);

        viewPager = (OverScrollViewPager) findViewById(R.id.pager_guide);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setOnPagerOverScrollListener(this);
        viewPager.setAdapter(pagerAdapter);

    }

    private void launchNext() {
        // The poster request starts before either navigation branch, so it is sent no matter where
        // the user goes.
        startGuideLoader();
        if (showGuide) {
            String filePath = GuideFiles.getIndexHtmlPath();
            // If the guide file is missing, control falls through to the main screen as though no
            // guide were wanted.
            if (new File(filePath).exists()) {
                Intent intent = new Intent(this, GuideWebActivity.class);
                intent.putExtra("url", "file://" + filePath);
                startActivity(intent);
                finish();
                return;
            }
        }

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void startGuideLoader() {
        PosterAdvertRequest posterRequest = new PosterAdvertRequest(this);
        posterRequest.addListener(new GuidePagerCallback(this));
        posterRequest.refresh();
    }

    @Override
    public boolean canPullDown() {
        return false;
    }

    @Override
    public boolean canPullUp() {
        // When the pager asks this callback, it opens the main screen, closes the splash and
        // answers true.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // 消耗back键
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the setting is in place during the base setup.
        setGestureEnabled(false);
        super.onCreate(savedInstanceState);
        rootView = (ViewGroup) getWindow().getDecorView();
        // Schedules this activity's run method 1.5 s later on the decor view.
        rootView.postDelayed(this, 1500);

        MobclickAgent.updateOnlineConfig(this);

        if (AppConfig.showWelcome) {
            // showGuide stays false unless the welcome feature is on.
            this.showGuide = hasGuideVersion();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is reported as handled while the splash is up.
        return true;
    }

    @Override
    public void run() {
        setActive(true);
        final int lastActivitys = ActivityStackManager.getManager().getActivityCount();
        // With more than one activity on the stack, the splash only closes with its transition and
        // navigates nowhere.
        if (lastActivitys > 1) {
            finish();
            overridePendingTransition(R.anim.anim_to_main, R.anim.anim_out_to_top);
            return;
        }

        int lastVersion = PreferenceUtils.getInt("guide_image_version", 0);
        int currentVersion = MApplication.versionCode;
        // Example: a fresh install reads 0, so any positive version code shows the pager once and
        // stores the code; the next launch with the same code goes to launchNext.
        if (currentVersion - lastVersion > 0) {
            PreferenceUtils.putInt("guide_image_version", currentVersion);
            showGuidePager();
        } else {
            launchNext();
        }
    }

}
