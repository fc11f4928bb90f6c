/*
 * Hosts a three-page swipe screen whose bottom tabs, title text and right-hand title button are
 * kept in step with the current pager page. On creation it builds the pager, registers a broadcast
 * receiver, starts a query for the user's publish status, and may show a redirect-code dialog at
 * most once per calendar day. The status query's result is kept in two flags, and the right button
 * on page 0 reads them to open either the grab-order or the publish-order screen. Results from the
 * screens it launches refresh that status and are also passed to the fragment on the current page.
 */
package com.fenteria.mystyle.ui.kgod;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.kshen.KGodPubStatus;
import com.fenteria.mystyle.task.advertisement_handler.GetByRedirectCodeTask;
import com.fenteria.mystyle.task.kshen_handler.GetPubStatusTask;
import com.fenteria.mystyle.ui.adapter.KShenPagerAdapter;
import com.fenteria.mystyle.ui.dialog.GetByRedirectCodeDialog;
import com.fenteria.mystyle.utils.Util;
import com.obtazo.library.abs.AbsFragment;
import com.obtazo.library.listener.OnTaskCompleteListener;
import com.obtazo.library.util.MotionEventUtil;
import com.obtazo.library.util.PreferencesUtil;
import com.obtazo.library.widget.OverScrollViewPager;

import java.util.Calendar;

public final class KShenViewPagerActivity extends FenteriaActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, OverScrollViewPager.OnPagerOverScrollListener {

    /**
     * Broadcasting this action with a boolean extra "flag" set to true makes the receiver click
     * the first tab, which returns the pager to page 0.
     */
    public static final String ACTION_SCROLL_VIEWPAGER = "action_scroll_viewpager";

    private OverScrollViewPager mViewPager; // 手势ViewPager
    public TextView txtTitle;
    public TextView btnRightLocation;
    private KShenPagerAdapter pagerAdapter;

    public interface OnKShenMenuSelectedListener {
        public void onYueMenuClicked();

        public void onAcceptMenuClicked();
    }

    /**
     * Array indices match pager positions 0 to 2 for both tabs and titleName. onPageSelected
     * indexes both with the page position, so the adapter must not report more than three pages.
     */
    private final ViewGroup[] tabs = new ViewGroup[3];
    private final String[] titleName = {"首页", "约单", "我的"};

    private PopupWindow popupWindow;
    private MyBroadcastReceiver receiver;
    /**
     * Request code shared by the grab, publish and can-grab screens. When one of them returns
     * RESULT_OK, onActivityResult reruns the status query.
     */
    public static final int GRAB_PUB_ORDER = 300;
    /**
     * Set to true only by a successful status query and reset to false on failure, so a later
     * press of the right button on page 0 retries the query instead of navigating.
     */
    private boolean isTaskFinished;
    /**
     * Meaningful only once isTaskFinished is true. A status of 1 selects the grab-order screen;
     * any other status selects the publish-order screen.
     */
    private boolean toGrabActivity;

    /**
     * Preference key holding the millisecond time of the last successful redirect-code fetch. It
     * drives the once-per-day check.
     */
    private static final String KEY_LAST_GET_REDIRECT_CODE = "key_last_get_redirect_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_sing_page_layout);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        TextView tvBack = (TextView) findViewById(R.id.btn_title_left);
        tvBack.setText("");
        tvBack.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_back, 0, 0, 0);
        btnRightLocation = (TextView) findViewById(R.id.btn_title_right);
        btnRightLocation.setVisibility(View.INVISIBLE);
        mViewPager = (OverScrollViewPager) findViewById(R.id.viewPager);
        // With three pages, a limit of 2 keeps both neighbours of any page alive, so none of the
        // fragments is torn down while swiping.
        mViewPager.setOffscreenPageLimit(2);
        pagerAdapter = new KShenPagerAdapter(
                getFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        tabs[0] = (ViewGroup) findViewById(R.id.tab1);
        tabs[1] = (ViewGroup) findViewById(R.id.tab2);
        tabs[2] = (ViewGroup) findViewById(R.id.tab3);
        // ViewPager does not call onPageSelected for the page it starts on, so the first title and
        // tab highlight are set here by hand.
        txtTitle.setText(titleName[0]);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnPagerOverScrollListener(this);
        tabs[0].dispatchSetSelected(true);
        for (ViewGroup tab : tabs) {
            tab.setOnClickListener(listener);
        }
        // titleName[1] is rewritten only after the page-0 title has been shown, so the change
        // affects later selections of page 1. With no user, the default text stays.
        UserInfo user = Constants.getUser();
        if (user != null) {
            if (user.isKGod != null && user.isKGod) {
                titleName[1] = "接单";
            } else {
                titleName[1] = "约单";
            }
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SCROLL_VIEWPAGER);
        // The receiver is kept in a field so onDestroy can unregister it.
        registerReceiver(receiver = new MyBroadcastReceiver(),
                filter);

        getPubStatus();
        startGetByRedirectCodeTask();
    }

    @Override
    public void onFinishAnimation(boolean isCreate) {
        if (isCreate) {
            // A position of 3 or more is ignored. For position 0, setCurrentItem on a pager
            // already at 0 raises no page-change callback, so onPageSelected(0) is called directly
            // to show the right button and refresh fragment 0.
            int currentPositon = getIntent().getIntExtra("currentPostion", 0);
            if (currentPositon < 3) {

                if (currentPositon == 0) {
                    onPageSelected(0);
                }
                mViewPager.setCurrentItem(currentPositon);
            }
        }
    }

    private GetPubStatusTask getPubStatusTask;

    /**
     * 查询发单标签
     */
    private void getPubStatus() {
        UserInfo user = Constants.getUser();
        if (user != null) {
            GetPubStatusTask.GetPubStatusRequest request = new GetPubStatusTask.GetPubStatusRequest(
                    user.uid);
            // The task is built once, with the request from the first call, and reused. Later
            // calls only restart it.
            if (getPubStatusTask == null) {
                getPubStatusTask = new GetPubStatusTask(this, request,
                        new OnTaskCompleteListener<KGodPubStatus>() {
                            @Override
                            public void onTaskComplete(KGodPubStatus result) {
                                if (result.status == 1) {
                                    // 去抢单
                                    toGrabActivity = true;
                                } else {
                                    // 去发单
                                    toGrabActivity = false;
                                }
                                isTaskFinished = true;
                            }

                            @Override
                            public void onTaskLoadMoreComplete(KGodPubStatus result) {
                            }

                            @Override
                            public void onTaskFailed(String errorMsg, int code) {
                                isTaskFinished = false;
                            }

                            @Override
                            public void onTaskCancel() {
                            }
                        });
            }
            getPubStatusTask.start();
        }
    }

    private void startGetByRedirectCodeTask() {
        UserInfo user = Constants.getUser();
        // Runs when there is no user or the user is not a KGod. Those users get the dialog at most
        // once per calendar day.
        if (user == null || !user.isKGod()) {
            long lastTime = PreferencesUtil.readLong(KEY_LAST_GET_REDIRECT_CODE);
            if (lastTime > 0) { // 不是第一次进来
                Calendar calendar_now = Calendar.getInstance();
                Calendar calendar_ave = Calendar.getInstance();
                calendar_ave.setTimeInMillis(lastTime);

                // Compares day-of-year and year rather than elapsed time. A fetch at 09:00
                // followed by a launch at 21:00 the same day returns here; a launch at 00:05 the
                // next day fetches again.
                if (calendar_now.get(Calendar.DAY_OF_YEAR) == calendar_ave
                        .get(Calendar.DAY_OF_YEAR)
                        && calendar_now.get(Calendar.YEAR) == calendar_ave
                                .get(Calendar.YEAR))
                    return;
            }
            new GetByRedirectCodeTask(this,
                    new OnTaskCompleteListener<GetByRedirectCodeTask.GetByRedirectCodeResult>() {
                        @Override
                        public void onTaskComplete(GetByRedirectCodeTask.GetByRedirectCodeResult result) {
                            new GetByRedirectCodeDialog(KShenViewPagerActivity.this, result).show();
                            // The timestamp is written only on success, so a failed fetch is
                            // retried on the next launch of this screen.
                            PreferencesUtil.writeLong(KEY_LAST_GET_REDIRECT_CODE,
                                    System.currentTimeMillis());
                        }

                        @Override
                        public void onTaskLoadMoreComplete(GetByRedirectCodeTask.GetByRedirectCodeResult result) {
                        }

                        @Override
                        public void onTaskFailed(String errorMsg, int code) {
                        }

                        @Override
                        public void onTaskCancel() {
                        }
                    }).start();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Adapter contents are refreshed when the user comes back to this screen from another
        // activity.
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All pages are shown only while a user is logged in. Login state can change while this
        // screen is in the background.
        pagerAdapter.setShowAll(Constants.getUser() != null);
    }

    @Override
    public void onBtnTitleRightClick(View v) {

        UserInfo user = Constants.getUser();
        if (user != null) {
            if (mViewPager.getCurrentItem() == 0) {
                // On page 0 the right button reads "发布" (set in onPageSelected), and routing
                // depends on the status query.
                jumpActivityByStatus();
            } else if (mViewPager.getCurrentItem() == 1) {
                if (user.isKGod != null && user.isKGod) {
                    Intent intent = new Intent(this, KShenCanGrabOrderActivity.class);
                    startActivityForResult(intent, GRAB_PUB_ORDER);
                }
            }
        } else {
            // The return value is not used. The helper is called only for its login prompt.
            if (Util.needOpenLogin(this)) {
            }
        }

    }

    public void jumpActivityByStatus() {
        // If the query has not yet succeeded and a task exists, it is restarted with toasts
        // enabled, and nothing opens until a later press. With no user the task is null, so
        // control falls through with toGrabActivity false and opens the publish-order screen.
        if (!isTaskFinished && getPubStatusTask != null) {
            getPubStatusTask.needToast = true;
            getPubStatusTask.start();
        } else {
            if (toGrabActivity) {
                Intent intent = new Intent(this, KShenGrabOrderActivity.class);
                startActivityForResult(intent, GRAB_PUB_ORDER);
            } else {
                Intent intent = new Intent(this, KShenPubOrderActivity.class);
                startActivityForResult(intent, GRAB_PUB_ORDER);
            }
        }
    }

    public void setPage(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // position must be 0 to 2 because it indexes titleName and tabs.
        txtTitle.setText(titleName[position]);
        txtTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (position == 0) {
            btnRightLocation.setVisibility(View.VISIBLE);
            btnRightLocation.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            btnRightLocation.setText("发布");
        } else if (position == 1) {
            UserInfo user = Constants.getUser();
            if (user != null) {
                if (user.isKGod != null && user.isKGod) {
                    btnRightLocation.setVisibility(View.VISIBLE);
                    btnRightLocation.setText("抢单");
                } else {
                    btnRightLocation.setVisibility(View.GONE);
                }
            }
        } else {
            btnRightLocation.setVisibility(View.GONE);
        }

        for (int i = 0; i < tabs.length; i++) {
            if (position == i) {
                tabs[i].dispatchSetSelected(true);
            } else {
                tabs[i].dispatchSetSelected(false);
            }
        }
        // Tells the newly visible fragment it has been selected. This runs on both swipes and tab
        // clicks.
        AbsFragment fragment = pagerAdapter.getItem(position);
        if (fragment != null) {
            fragment.onSelect();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int postion = mViewPager.getCurrentItem();
            int currentPostion = 0;
            int id = v.getId();
            // Tab 1 needs no login. Tabs 2 and 3 return early when needOpenLogin reports that
            // login is needed, leaving the page unchanged.
            if (id == R.id.tab1) {
                currentPostion = 0;
            } else if (id == R.id.tab2) {
                if (Util.needOpenLogin(KShenViewPagerActivity.this)) {
                    return;
                }
                pagerAdapter.setShowAll(true);
                currentPostion = 1;
            } else if (id == R.id.tab3) {
                if (Util.needOpenLogin(KShenViewPagerActivity.this)) {
                    return;
                }
                pagerAdapter.setShowAll(true);
                currentPostion = 2;
            }
            // Clicking the tab of the current page does nothing. Otherwise, setCurrentItem also
            // triggers onPageSelected, which sets the same highlight again.
            if (postion != currentPostion) {
                mViewPager.setCurrentItem(currentPostion, true);
                for (ViewGroup tab : tabs) {
                    if (tab.getId() == v.getId()) {
                        tab.dispatchSetSelected(true);
                    } else {
                        tab.dispatchSetSelected(false);
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling that starts inside the pager on any page after the first returns false, leaving
        // the gesture to the pager. Flings elsewhere, or on page 0, go to the superclass.
        if (MotionEventUtil.inView(mViewPager, e1)) {
            if (mViewPager.getCurrentItem() > 0) {
                return false;
            }
        }

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregistering is swallowed, so super.onDestroy always runs.
        try {
            if (receiver != null) {
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
        }
        super.onDestroy();
        // The popup is dismissed only if it is still showing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 0: on success, the second title is recomputed from the user's KGod
                // flag, all pages are enabled, and the status is queried again.
                case 0:
                    UserInfo user = Constants.getUser();
                    if (user != null) {
                        pagerAdapter.setShowAll(true);
                        if (user.isKGod != null && user.isKGod) {
                            titleName[1] = "接单";
                        } else {
                            titleName[1] = "约单";
                        }
                    }
                    getPubStatus();
                    break;
                case GRAB_PUB_ORDER:
                    getPubStatus();
                    // After a grab or publish screen succeeds, the status is queried again and the
                    // popup reference is dropped.
                    popupWindow = null;
                    break;
                default:
                    break;
            }
        }
        // The result is forwarded to the current page's fragment whatever the result code,
        // including codes handled above.
        AbsFragment fragment = pagerAdapter.getItem(mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onRight() {
        // When the adapter exposes a single page, an overscroll to the right prompts login. The
        // method returns false in every case.
        if (pagerAdapter.getCount() == 1) {
            Util.needOpenLogin(this);
        }
        return false;
    }

    @Override
    public boolean onLeft() {
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private final class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The action is checked before the extra is read. The click is simulated only while
            // the activity is not finishing, and it goes through the tab listener as a tap on tab
            // 1 would.
            if (intent.getAction().equals(ACTION_SCROLL_VIEWPAGER)) {
                boolean flag = intent.getBooleanExtra("flag", false);
                if (!isFinishing() && flag) {
                    tabs[0].callOnClick();
                }
            }
        }
    }
}
