/*
 * Song-ordering screen for a box, with a two-tab pager whose highlighted tab follows the selected
 * page. It also has a popup for choosing a program mode and a bottom bar that opens
 * SelectSongsActivity. All intent extras, including boxId and groupId, are handed to the pager
 * adapter. Choosing a mode sends a SwitchModeTask carrying the box, the group, the user's uid and
 * the mode's value. onCreate must call initViews, bindListeners and then initData, because
 * initData sets the adapter on the pager found in initViews and may open song selection straight
 * away.
 */
package com.fenteria.im.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.im.adapter.DownloadPagerAdapter;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.box.ProgramMode;
import com.fenteria.mystyle.task.box_handler.SwitchModeTask;
import com.fenteria.mystyle.ui.song.SelectSongsActivity;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.OverScrollViewPager;

public final class ImOrderSongActivity extends AbsBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private DownloadPagerAdapter pagerAdapter;

    OverScrollViewPager viewPager;

    private String boxId;

    private String groupId;

    private TextView titleView;

    TextView actionButton;

    private RelativeLayout bottomLayout;

    /**
     * Tab views indexed to match pager positions 0 and 1.
     */
    ViewGroup[] tabs = new ViewGroup[2];

    /**
     * Built once in initViews and reused each time the action button is pressed.
     */
    private PopupWindow modePopup;

    private void initData() {
        pagerAdapter = new DownloadPagerAdapter(this.getFragmentManager());
        boxId = getIntent().getStringExtra("boxId");
        groupId = getIntent().getStringExtra("groupId");
        pagerAdapter.setArgs(getIntent().getExtras());
        viewPager.setAdapter(pagerAdapter);
        // When the goToSelectSong extra is true, the screen calls setActive(true) and opens song
        // selection on creation.
        if (getIntent().getBooleanExtra("goToSelectSong", false)) {
            setActive(true);
            openSelectSongs();
        }
    }

    private void initViews() {
        viewPager = (OverScrollViewPager) findViewById(R.id.view_pager);
        titleView = (TextView) findViewById(R.id.ticker_view);
        titleView.setText("点歌");
        actionButton = (TextView) findViewById(R.id.next_step_view);
        tabs[0] = (ViewGroup) findViewById(R.id.tab0_view);
        tabs[1] = (ViewGroup) findViewById(R.id.tab1_view);
        // The first tab starts selected to match page 0; dispatchSetSelected passes the state to
        // the tab's children.
        tabs[0].setSelected(true);
        tabs[0].dispatchSetSelected(true);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);

        View view = View.inflate(this, R.layout.popup_playing_mode_layout, null);
        view.findViewById(R.id.online_playing_mode_view).setOnClickListener(this);
        view.findViewById(R.id.mixed_playing_mode_view).setOnClickListener(this);
        view.findViewById(R.id.offline_playing_mode_view).setOnClickListener(this);
        // The popup is 125 by 100 dp converted to pixels. A non-null background together with
        // focusable lets a touch outside the popup or the back key dismiss it.
        modePopup = new PopupWindow(view, DisplayUtil.dpToPxInt(125), DisplayUtil.dpToPxInt(100));
        modePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        modePopup.setFocusable(true);
    }

    private void bindListeners() {
        actionButton.setOnClickListener(this);
        // A single TabClickListener instance is shared by both tabs.
        TabClickListener listener = new TabClickListener(this);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setOnClickListener(listener);
        }
        viewPager.setOnPageChangeListener(this);
        bottomLayout.setOnClickListener(this);
    }

    private void openSelectSongs() {
        Intent intent = new Intent(this, SelectSongsActivity.class);
        // The launching intent must carry extras, since the bundle is used without a null check.
        // The ktvBox flag is added before it is forwarded.
        Bundle args = getIntent().getExtras();
        args.putBoolean("ktvBox", true);
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initViews();
        bindListeners();
        initData();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selects the tab whose index equals the page and deselects the other, keeping the
        // highlight in step with swipes.
        for (int i = 0; i < tabs.length; i++) {
            if (i == position) {
                tabs[i].setSelected(true);
                tabs[i].dispatchSetSelected(true);
            } else {
                tabs[i].setSelected(false);
                tabs[i].dispatchSetSelected(false);
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Defers to the base fling handling only on the first page; on any other page the fling is
        // reported as unhandled.
        if (viewPager.getCurrentItem() == 0) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
        return false;
    }

    /**
     * Builds a mode-switch request for this screen's box and group. It passes the chosen mode to
     * SwitchModeCallback and starts the task with refresh.
     */
    public void switchMode(ProgramMode mode) {
        SwitchModeTask.SwitchModeRequest request = new SwitchModeTask.SwitchModeRequest();
        request.boxId = boxId;
        request.groupId = groupId;
        // Requires a logged-in user, because the uid read runs unchecked.
        request.playerId = AppConfig.getUserInfo().uid;
        // The request carries the mode's numeric value rather than the enum itself.
        request.type = mode.getValue();
        SwitchModeCallback callback = new SwitchModeCallback(this, mode);
        SwitchModeTask task = new SwitchModeTask(this, request, callback);
        task.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Online maps to LIVE_AND_VOD, mixed to VIDEO_AND_VOD and offline to INIT. Each sends
            // the switch, then closes the popup.
            case R.id.online_playing_mode_view: {
                switchMode(ProgramMode.LIVE_AND_VOD);
                modePopup.dismiss();
            }
            break;
            case R.id.mixed_playing_mode_view: {
                switchMode(ProgramMode.VIDEO_AND_VOD);
                modePopup.dismiss();
            }
            break;
            case R.id.offline_playing_mode_view: {
                switchMode(ProgramMode.INIT);
                modePopup.dismiss();
            }
            break;
            case R.id.next_step_view:
                // The action button opens the mode popup just below itself.
                modePopup.showAsDropDown(v);
                break;
            case R.id.bottom_layout:
                // The bottom bar opens song selection with the same extras as the automatic path
                // in initData.
                openSelectSongs();
                break;
            default:
                break;
        }
    }
}
