/*
 * A fragment that shows compositions for one ranking rule in a pull-to-refresh list, with a search
 * header and, when results carry a top list, an auto-scrolling pager header. setRankingRule stores
 * the rule and, for area rules (areaFlag 1), settles the city from the static field, the saved
 * preference, the located province or the "北京" default. fetchCompositions fills one reused request
 * and refreshes the task. Results come back through onUpdate, which builds the adapters on the
 * first result and updates them afterwards. The static city is shared by every instance, and
 * changes made through applyCity are announced with an "action_city_reset" broadcast.
 */
package com.fenteria.mystyle.ui.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.fenteria.im.view.GoToSearchView;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.model.CompositionList;
import com.fenteria.mystyle.model.RankingRule;
import com.fenteria.mystyle.model.result.FindCompositionResult;
import com.fenteria.mystyle.task.composition_handler.FindCompositionTask;
import com.fenteria.mystyle.task.composition_handler.FindCompositionTask.FindCompositionRequest;
import com.fenteria.mystyle.ui.MainSearchActivity;
import com.fenteria.mystyle.ui.adapter.CompositionGridAdapter;
import com.fenteria.mystyle.ui.adapter.CompositionPagerAdapter;
import com.fenteria.mystyle.utils.StringUtils;
import com.obtazo.library.abs.BaseStateFragment;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.image.LocationHelper;
import com.obtazo.library.lifecycle.LoadMoreView;
import com.obtazo.library.lifecycle.RefreshableView;
import com.obtazo.library.lifecycle.StateSaver;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.PreferenceUtils;
import com.obtazo.library.widget.AutoScrollViewPager;
import com.obtazo.library.widget.OnRefreshCallback;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;

/**
 * 排行榜或作品榜
 */
public final class RankingNames extends BaseStateFragment implements OnLoadMoreListener, OnRefreshListener,
        DataCallback<FindCompositionResult>, OnRefreshCallback {

    private ReFreshListView listView;
    private AutoScrollViewPager pager;
    private CompositionPagerAdapter pagerAdapter;

    private CompositionGridAdapter gridAdapter;

    private FindCompositionRequest request;
    private FindCompositionTask task;
    private CityReceiver receiver;

    private RankingRule rule;

    /**
     * Null until a city is applied, picked in onActivityResult or restored in onCreate; being
     * static, one instance's change is seen by all.
     */
    public static String city;
    /**
     * Stamped on each attached onUpdate; onResume refetches once it is more than ten minutes old.
     */
    private long lastLoadTime;

    /** The area city: the one in use, else the saved choice or located province, else "北京". */
    public static String cityName() {
        // With city null, no saved key and the province "广东省", this gives "广东"; with no province
        // either, it gives "北京".
        String known = city != null ? city : savedOrLocatedCity();
        return known != null ? known : "北京";
    }

    /** The saved choice, else the located province shortened; null when there is neither. */
    private static String savedOrLocatedCity() {
        String saved = PreferenceUtils.getString("main_list_city_key", null);
        if (saved != null) {
            return saved;
        }
        String province = LocationHelper.getProvince();
        return StringUtils.isEmpty2(province) ? null : shortCity(province);
    }

    /** Shortens a province name to two characters, three for 黑龙江 and 内蒙古. */
    static String shortCity(String city) {
        // "广东省" becomes "广东" and "黑龙江省" becomes "黑龙江"; names of two characters or fewer, and null,
        // come back unchanged.
        if (city != null && city.length() > 2) {
            if (!city.startsWith("黑龙江") && !city.startsWith("内蒙古")) {
                city = city.substring(0, 2);
            } else {
                city = city.substring(0, 3);
            }
        }

        return city;
    }

    private void addTopPager(ArrayList<CompositionList> topList) {
        pager = new AutoScrollViewPager(getActivity());
        // The pager is one third of the screen width tall, so a 1080 px wide screen gives 360 px.
        pager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.getScreenWidth() / 3));
        pagerAdapter = new CompositionPagerAdapter();
        pagerAdapter.setCompositions(topList, false);
        pager.setAdapter(pagerAdapter);
        // Starts on the middle item: a count of 7 gives 7 >> 1 = 3.
        pager.setCurrentItem(pagerAdapter.getCount() >> 1);
        pager.setOnViewPagerScrollListener(this);
        listView.addHeaderView(pager);
        pager.startAutoScroll();
    }

    void applyCity(String newCity) {
        // A null or unchanged city is ignored, so repeated calls neither refetch nor rebroadcast.
        if (newCity != null && !newCity.equals(city)) {
            city = newCity;
            if (getActivity() != null) {
                // reset
                onRefresh((RefreshableView) listView);
            }
            // update
            Intent i = new Intent("action_city_reset");
            // Sent even when the fragment is detached and no refresh ran.
            MApplication.getInstance().sendBroadcast(i);
        }
    }

    private void fetchCompositions() {
        // Nothing is fetched until a rule is set. The request and task are created once, and later
        // calls only overwrite ruleCode and area before refreshing.
        if (rule != null) {
            if (task == null) {
                request = new FindCompositionRequest();
                task = new FindCompositionTask(getActivity(), request, this);
            }
            request.ruleCode = rule.ruleCode;
            if (rule.areaFlag == 1) {
                request.area = city;// 同城
            } else {
                // Cleared for non-area rules so a city left over from an area rule is not sent.
                request.area = null;
            }
            task.refresh();
        }
    }

    @Override
    protected View createView(Context context) {
        final int featureImageHeight = context.getResources().getDimensionPixelSize(R.dimen.home_header_height);
        listView = new ReFreshListView(context, featureImageHeight);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setBackgroundDrawable(null);
        return listView;
    }

    @Override
    protected StateSaver getStateHolder() {
        return listView;
    }

    public void setRankingRule(RankingRule rule) {
        // A rule with the same ruleCode as the current one is ignored, so no fetch is repeated for
        // it.
        if (this.rule == null || !this.rule.ruleCode.equals(rule.ruleCode)) {
            this.rule = rule;
            // With no saved choice and no located province, "北京" stands in while waiting for a
            // location broadcast.
            if (rule != null && rule.areaFlag == 1 && city == null) {
                if (savedOrLocatedCity() == null) {
                    // 注册监听
                    receiver = new CityReceiver(this);
                    MApplication.getInstance().registerReceiver(receiver, new IntentFilter("location"));
                    // The location broadcast reaches CityReceiver, which calls applyCity; a
                    // located city equal to the "北京" default therefore changes nothing.
                    LocationHelper.requestLocation();
                }
                // applyCity sets the static city, refreshes if attached and broadcasts the change.
                applyCity(cityName());
            }
        }
    }

    @Override
    public void onSuccess(FindCompositionResult data) {
    }

    @Override
    public void onLoadMore(LoadMoreView loadMoreView) {
    }

    @Override
    public void onRefresh(RefreshableView refreshView) {
        fetchCompositions();
    }

    @Override
    public void notifyError(String reason, int errorCode) {
        // Errors end the refresh and progress indicators just as a completed load does.
        onComplete();
    }

    @Override
    public void onComplete() {
        // listView may still be null here, a case onUpdate also guards against.
        if (listView != null) {
            listView.endRefresh();
            listView.hideProgress();
        }
    }

    @Override
    protected void initViews() {
        searchView = new GoToSearchView(getActivity(), listView, MainSearchActivity.class);
        searchView.setHind("点此输入作品/用户名/靓号");
        listView.addHeaderView(searchView);
    }

    private GoToSearchView searchView;

    @Override
    public void onUpdate(FindCompositionResult manyResult) {

        // the Fragment is attached
        if (getActivity() != null) {
            // Results that arrive while detached are dropped without updating this stamp.
            lastLoadTime = System.currentTimeMillis();
            // adapt pager and adapter
            if (gridAdapter == null) {
                // On the first result, the list view is created if missing, and also stored in
                // view. The pager header is added only for a non-empty top list, and onShown then
                // adjusts the scroll.
                gridAdapter = new CompositionGridAdapter();
                gridAdapter.setItems(manyResult.mainList, false);
                if (listView == null) {
                    view = listView = (ReFreshListView) createView(getActivity());
                }
                if (manyResult.topList != null && !manyResult.topList.isEmpty()) {
                    addTopPager(manyResult.topList);
                }
                listView.setAdapter(gridAdapter);
                onShown();
            } else {

                // add top pager
                if (manyResult.topList != null && !manyResult.topList.isEmpty()) {
                    if (pager == null) {
                        addTopPager(manyResult.topList);
                    } else {
                        pagerAdapter.setCompositions(manyResult.topList, true);
                    }
                } else {
                    if (pager != null) {
                        listView.removeHeaderView(pager);
                        pager = null;
                    }
                }

                // add main
                gridAdapter.setItems(manyResult.mainList, true);
            }
            // No paging is offered: setHasMore(false) runs after every result, and onLoadMore does
            // nothing.
            listView.setHasMore(false);
            onComplete();
        }

    }

    @Override
    protected void loadData() {
        // Once this is set, a pull gives onRefresh(RefreshableView), which fetches again.
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onShown() {
        if ((listView.getFirstVisiblePosition() == 0)) {
            // When the list is at its top, position 1 is placed 2 dp from the top, which pushes
            // position 0 (the first header added) up out of view.
            listView.setSelectionFromTop(1, DisplayUtil.dpToPxInt(2f));
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Set false by resetLoading and on each onResume.
     */
    public boolean loading;

    public void resetLoading() {
        loading = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 2:
                // Only area rules use the picked city. It is stored in the static field and the
                // preference read by savedOrLocatedCity. Unlike applyCity, no action_city_reset
                // broadcast is sent, and the fetch runs even when the city is unchanged.
                if (rule != null && rule.areaFlag == 1) {
                    String city = data.getExtras().getString("cityname");
                    RankingNames.city = city;
                    PreferenceUtils.putString("main_list_city_key", city);
                    fetchCompositions();
                }
                break;
            case 12332:
                searchView.expandHeader();
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when no rule was set before onCreate. The restored city overwrites the
        // static value shared by all instances.
        if (rule == null && savedInstanceState != null) {
            rule = (RankingRule) savedInstanceState.getSerializable("rankingRule");
            city = savedInstanceState.getString("city");
        }
    }

    @Override
    public void onDestroy() {
        // A receiver exists only if setRankingRule registered one. Any exception from
        // unregistering is swallowed so onDestroy still reaches super.
        if (receiver != null) {
            try {
                MApplication.getInstance().unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pager != null) {
            // Auto-scroll pauses with the fragment and restarts in onResume.
            pager.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // No new fetch starts while the task is loading. A null task means nothing was fetched
        // yet, and fetchCompositions does nothing without a rule.
        if (!(task != null && task.loading)) {
            // reload when empty or older than ten minutes
            if (gridAdapter == null || gridAdapter.getItems() == null || gridAdapter.getItems().isEmpty()
                    || System.currentTimeMillis() - lastLoadTime > 10 * 60 * 1000) {
                fetchCompositions();
            }
        }
        loading = false;
        if (pager != null) {
            pager.startAutoScroll();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate when the fragment is recreated without a rule.
        outState.putSerializable("rankingRule", rule);
        outState.putString("city", city);
        super.onSaveInstanceState(outState);
    }
}
