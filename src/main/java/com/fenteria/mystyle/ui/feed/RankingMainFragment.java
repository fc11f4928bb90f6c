/*
 * Shows a feed of trends in a pull-to-refresh list. onStart picks the source: the logged-in user's
 * trend history, or a default trend list when nobody is logged in, with adapter.header recording
 * which one is loaded. A refresh answer arrives in onUpdate and replaces the rows. A load-more
 * answer arrives in onSuccess and is merged in without repeating a uid. When the login state no
 * longer matches the loaded list, onStart clears it and loads the other source.
 */
package com.fenteria.mystyle.ui.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenteria.im.view.GoToSearchView;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Trend;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.task.user_handler.GetPlayerTrendsHistoryListTask;
import com.fenteria.mystyle.task.user_handler.GetPlayerTrendsHistoryListTask.GetPlayerTrendsHistoryListRequest;
import com.fenteria.mystyle.task.user_handler.PlayerTrendsTask;
import com.fenteria.mystyle.ui.MainSearchActivity;
import com.fenteria.mystyle.ui.adapter.TrendsAdapter;
import com.obtazo.library.abs.BaseStateFragment;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.lifecycle.StateSaver;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;
import java.util.List;

public final class RankingMainFragment extends BaseStateFragment implements DataCallback {

    private GoToSearchView searchView;
    private ReFreshListView listView;

    /**
     * AppConfig.getUserInfo() must not be null here; onStart only calls this after checking that.
     */
    private void loadUserTrends() {
        UserInfo userInfo = AppConfig.getUserInfo();
        new GetPlayerTrendsHistoryListTask(listView, new GetPlayerTrendsHistoryListRequest(userInfo.uid), this).refresh();
    }

    private void loadDefaultTrends() {
        new PlayerTrendsTask(listView, new LoadMoreRequest(), this).refresh();
    }

    @Override
    protected View createView(Context context) {
        final int featureImageHeight = context.getResources().getDimensionPixelSize(R.dimen.home_header_height);
        // The header height from resources goes to ReFreshListView, so the list's pull area
        // matches the home header.
        listView = new ReFreshListView(context, featureImageHeight);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setBackgroundDrawable(null);
        // This 20dp line is the first header, at list position 0; onShown scrolls past it.
        View headView = new View(context);
        headView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPxInt(20f)));
        headView.setBackgroundResource(R.drawable.bg_line_h);
        listView.addHeaderView(headView);

        return listView;
    }

    @Override
    protected StateSaver getStateHolder() {
        // The list itself saves and restores the fragment's state.
        return listView;
    }

    @Override
    public void onSuccess(Object data) {
        appendTrends((ArrayList<Trend>) data);
    }

    @Override
    public void notifyError(String reason, int errorCode) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    protected void initViews() {
        // listView exists by now, so createView has already run and the search header comes after
        // the line header.
        searchView = new GoToSearchView(getActivity(), listView, MainSearchActivity.class);
        searchView.setHind("点此输入作品/用户名/靓号");
        listView.addHeaderView(searchView);
        adapter = new TrendsAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    public void onUpdate(Object data) {
        ArrayList<Trend> trends = (ArrayList<Trend>) data;
        showTrends(trends);
    }

    private TrendsAdapter adapter;

    /**
     * Shows the refreshed trends in place of the old ones, then repositions the list.
     */
    public void showTrends(ArrayList<Trend> trends) {
        adapter.replaceAll(trends);
        onShown();
    }

    public void appendTrends(ArrayList<Trend> trends) {
        try {
            // The known uids are joined as ",5,12". The check below appends a trailing comma, so
            // uid 1 is not matched inside ",12,".
            String userInfoIds = "";
            List<Trend> userIds = adapter.getItems();
            for (Trend userInfo : userIds) {
                userInfoIds += "," + userInfo.uid;
            }

            // only add trends whose uid is not already in the list
            for (int i = 0; i < trends.size(); i++) {

                Trend uc = trends.get(i);
                // With known ",5,12", an incoming uid 12 finds ",12," and is skipped, while uid 7
                // is added.
                if (!(userInfoIds + ",").contains("," + uc.uid + ",")) {
                    userIds.add(uc);
                }
            }

            // Exceptions thrown while merging are swallowed, so the list shown before the merge
            // stays.
            adapter.replaceAll(userIds);
        } catch (Exception e) {
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onShown() {
        // Only when the list sits at the very top does it move down one row, 2dp from the top
        // edge, which hides the line header.
        if (listView != null && listView.getFirstVisiblePosition() == 0) {
            listView.setSelectionFromTop(1, DisplayUtil.dpToPxInt(2f));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result codes other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {

            // On RESULT_OK, request code 12332 expands the search header; other codes do nothing.
            switch (requestCode) {
            case 12332:
                searchView.expandHeader();
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A null item list means nothing has been loaded yet.
        if (adapter.getItems() == null) {
            UserInfo userInfo = AppConfig.getUserInfo();
            if (userInfo != null) {
                adapter.header = false;
                loadUserTrends();
            } else {
                adapter.header = true;
                adapter.notifyDataSetChanged();
                loadDefaultTrends();
            }

        } else {
            // A default list is loaded but a user is now logged in: the rows are cleared, the list
            // goes back to the top, and the user's trends are loaded.
            if (adapter.header) {
                UserInfo userInfo = AppConfig.getUserInfo();
                if (userInfo != null) {
                    adapter.header = false;
                    adapter.replaceAll(null);
                    listView.setSelection(0);
                    loadUserTrends();
                }
            } else {
                UserInfo userInfo = AppConfig.getUserInfo();
                // The user's list is loaded but nobody is logged in any more, so the default list
                // takes its place.
                if (userInfo == null) {
                    adapter.header = true;
                    adapter.replaceAll(null);
                    listView.setSelection(0);
                    loadDefaultTrends();
                }
            }
        }
    }
}
