/*
 * Lets the user pick players from a paged friend list and returns the chosen ids and players to
 * the caller, either as new group members or, in chorus mode, as invitees. Friend pages arrive
 * through DataCallback: onUpdate replaces allPlayers and onSuccess appends to it. Both then redraw
 * the selected tab through refreshTabSelection and end loading in onComplete. Typing filters
 * allPlayers locally into searchResults, while a submitted search goes to
 * QueryNoneFriendsPageTask. The selection lives in the adapter's selectedUids and selectedPlayers,
 * which onItemClick edits and the confirm button returns.
 */
package com.fenteria.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenteria.im.adapter.PlayerSelectAdapter;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.mystyle.MApplication;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.abs.LoadMoreRequest;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.task.group_handler.QueryNoneFriendsPageTask;
import com.fenteria.mystyle.task.group_handler.QueryNoneFriendsPageTask.QueryNoneFriendsRequest;
import com.fenteria.mystyle.task.user_handler.FindCollectedAllByPlayerTask;
import com.fenteria.mystyle.task.user_handler.FindCollectedAllByPlayerTask.FindCollectedAllByPlayerRequest;
import com.fenteria.mystyle.view.SearchTitleView;
import com.fenteria.mystyle.view.OnSearchListener;
import com.obtazo.library.callback.DataCallback;
import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.callback.OnRefreshListener;
import com.obtazo.library.lifecycle.LoadMoreView;
import com.obtazo.library.lifecycle.RefreshableView;
import com.obtazo.library.util.ToastUtils;
import com.obtazo.library.widget.ReFreshListView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 添加群组成员、邀请合唱时的好友选择页面
 *
 */
public final class ImSelectFriendActivity extends AbsBaseActivity implements TextWatcher, View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, OnSearchListener, OnLoadMoreListener,
        OnRefreshListener, DataCallback {

    /**
     * 好友列表
     */
    private ReFreshListView listView;
    /**
     * 搜索框
     */
    private SearchTitleView searchTitleView;
    /**
     * 好友列表adapter
     */
    private PlayerSelectAdapter adapter;
    /**
     * 顶部标题栏
     */
    private TextView titleView;
    /**
     * 顶部确定选择按钮
     */
    private TextView confirmView;

    /**
     * Largest number of selections allowed, from the "maxLength" extra with a default of 10.
     * onItemClick enforces it only in chorus mode, and only the chorus adapter is built with it.
     */
    private int maxLength;
    /**
     * Comes from the "type" extra. CreateGroupMode.chrous changes the title, the button text and the
     * selection limit, and allows an empty selection to be returned.
     */
    private CreateGroupMode chatType;
    /**
     * 已选择好友ID
     */
    private HashSet<String> selectedUids;
    /**
     * 最近联系人
     */
    private ViewGroup tabRecent;
    /**
     * 所有选项
     */
    private ViewGroup tabAll;

    /**
     * 缓存搜索结果
     */
    private ArrayList<Player> searchResults = new ArrayList<Player>();
    /**
     * 缓存所有好友
     */
    private ArrayList<Player> allPlayers = new ArrayList<Player>();
    /**
     * 缓存最近联系人
     */
    ArrayList<Player> recentPlayers = new ArrayList<Player>();
    /**
     * 列表滚动状态
     */
    private int scrollState;
    /**
     * 好友列表请求
     */
    private FindCollectedAllByPlayerRequest collectedRequest;
    /**
     * 好友列表任务
     */
    private FindCollectedAllByPlayerTask collectedTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_select_friends_activity);
        // initViews must run first because initHeader, called from it, creates searchTitleView and
        // the two tabs that bindListeners attaches listeners to.
        initViews();
        bindListeners();
    }

    /**
     * 初始化变量
     */
    private void initViews() {
        listView = (ReFreshListView) findViewById(android.R.id.list);
        titleView = (TextView) findViewById(R.id.title_textview);
        confirmView = (TextView) findViewById(R.id.submit_button);

        confirmView.setVisibility(View.GONE);
        chatType = (CreateGroupMode) getIntent().getSerializableExtra("type");
        // Handed to the adapter below; from then on the activity reads and edits the selection
        // through adapter.selectedUids and adapter.selectedPlayers, not through this field.
        selectedUids = (HashSet<String>) getIntent().getSerializableExtra("uids");
        maxLength = getIntent().getIntExtra("maxLength", 10);

        if (chatType != CreateGroupMode.chrous) {
            titleView.setText("添加群组成员");
            confirmView.setText("邀请");
            adapter = new PlayerSelectAdapter(selectedUids, chatType);
        } else {
            titleView.setText("邀请合唱");
            confirmView.setText("完成");
            // In chorus mode the button is shown from the start, so the user can finish with
            // nothing selected. The other mode shows it only once a player is selected.
            confirmView.setVisibility(View.VISIBLE);
            adapter = new PlayerSelectAdapter(selectedUids, chatType, maxLength);
        }
        adapter.setTipView(confirmView);
        initHeader();
        // Runs after initHeader because onRefresh loads only while tabAll is selected, and
        // initHeader is what selects it.
        this.onRefresh(listView);
    }

    private void searchNoneFriends(String searchname) {
        QueryNoneFriendsRequest request = new QueryNoneFriendsRequest();
        request.playerid = AppConfig.getUserInfo().uid;
        request.searchname = searchname;
        // Results are delivered to a QueryNoneFriendsCallback built around this activity, not to
        // the DataCallback methods used by the friend-list task.
        new QueryNoneFriendsPageTask(this, request, new QueryNoneFriendsCallback(this)).refresh();
    }

    private void showPlayers(ArrayList<Player> players) {
        // Every tab switch and data update ends here; which list is shown depends only on the
        // cache passed in.
        adapter.replaceAll(players);
    }

    /**
     * 绑定列表头
     */
    private void initHeader() {
        ViewGroup header = (ViewGroup) View.inflate(this, R.layout.im_search_header_tab, null);
        searchTitleView = (SearchTitleView) header.findViewById(R.id.searchTitleView);
        searchTitleView.setHint("昵称");
        searchTitleView.setOnSearchListener(this);
        tabRecent = (ViewGroup) header.findViewById(R.id.tabRecent);
        tabAll = (ViewGroup) header.findViewById(R.id.tabAll);
        tabAll.setSelected(true);
        // dispatchSetSelected also marks the tab's child views as selected, so the whole tab draws
        // as chosen. onRefresh and refreshTabSelection later test this selected state.
        tabAll.dispatchSetSelected(true);
        // The header is added before setAdapter, as older ListView versions require headers to be
        // added before an adapter is set.
        listView.addHeaderView(header);
        listView.setAdapter(adapter);
    }

    /**
     * 监听函数
     */
    private void bindListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this);
        listView.setOnScrollListener(this);
        searchTitleView.searchEdit.addTextChangedListener(this);
        tabAll.setOnClickListener(this);
        tabRecent.setOnClickListener(this);
        findViewById(R.id.submit_button).setOnClickListener(this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.anim_fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the friend list only for request code 100, and only when the returned data
        // reports isChanged as true.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null
                && data.getBooleanExtra("isChanged", false)) {
            onRefresh(listView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 邀请按钮
            case R.id.submit_button:
                // 选中的人大于0个
                if (adapter.selectedUids.size() > 0) {
                    Intent data = new Intent();
                    data.putExtra("uids", adapter.selectedUids);
                    data.putExtra("checkPlayers", adapter.selectedPlayers);
                    setResult(RESULT_OK, data);
                } else if (chatType == CreateGroupMode.chrous) {
                    // 不选人员退出
                    Intent data = new Intent();
                    data.putExtra("uids", adapter.selectedUids);
                    data.putExtra("checkPlayers", adapter.selectedPlayers);
                    setResult(RESULT_OK, data);
                }
                // With no selection outside chorus mode no result is set, so the caller gets the
                // default canceled result when finish runs.
                finish();
                break;
            // 点击所有
            case R.id.tabAll:
                tabAll.setSelected(true);
                tabAll.dispatchSetSelected(true);
                tabRecent.setSelected(false);
                tabRecent.dispatchSetSelected(false);
                listView.setRefreshable(true);
                // 如果用户没有输入昵称,传入所有人的列表
                if (searchTitleView.searchEdit.getText().toString().trim().length() == 0) {
                    // Paging is allowed only for the full list. Search results are filtered
                    // locally from pages already loaded, so load-more is turned off for them.
                    listView.setHasMore(true);
                    showPlayers(allPlayers);
                } else {
                    // 传入搜索结果的列表
                    listView.setHasMore(false);
                    showPlayers(searchResults);
                }
                break;
            // 点击最近
            case R.id.tabRecent:
                tabRecent.setSelected(true);
                tabRecent.dispatchSetSelected(true);
                tabAll.setSelected(false);
                tabAll.dispatchSetSelected(false);
                // The recent tab can neither be paged nor pulled to refresh; onRefresh would do
                // nothing there anyway, because it loads only while tabAll is selected.
                listView.setHasMore(false);
                listView.setRefreshable(false);
                showPlayers(recentPlayers);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Player player = adapter.getItemAt(position);
        // 可选择状态(不是聊天状态)
        if (adapter.isSelectable()) {
            // 已经勾选的就取消勾选
            if (adapter.selectedUids.contains(player.uid)) {
                adapter.selectedUids.remove(player.uid);
                adapter.selectedPlayers.remove(player);
            } else {
                // The limit check comes before the self check. For example, with maxLength 10 and
                // 10 players already chosen, tapping any unselected player, the current user
                // included, shows the limit message.
                if (chatType == CreateGroupMode.chrous) {
                    // 是否大于最大长度
                    if (adapter.selectedUids.size() >= maxLength) {
                        Toast.makeText(MApplication.getInstance(), "最多邀请" + maxLength + "人", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }
                }
                // Checks for a missing user before comparing uids, so the current user is never
                // added to the selection.
                if (AppConfig.getUserInfo() != null && player.uid.equals(AppConfig.getUserInfo().uid)) {
                    Toast.makeText(MApplication.getInstance(), "不能选择自己", Toast.LENGTH_LONG).show();
                    return;
                }
                adapter.selectedUids.add(player.uid);
                adapter.selectedPlayers.add(player);
            }
            // Redraws the rows so the touched row shows its new checked state.
            adapter.notifyDataSetChanged();
            // In chorus mode the confirm button stays visible even when the selection drops to
            // zero, matching the empty-submit branch in onClick.
            if (adapter.selectedPlayers.size() > 0) {
                confirmView.setVisibility(View.VISIBLE);
            } else if (chatType != CreateGroupMode.chrous) {
                confirmView.setVisibility(View.GONE);
            }
        } else {
            // 点击某个好友时打开好友聊天界面
            Intent intent = new Intent(this, ImChatActivity.class);
            intent.putExtra("chat", ChatMessageHelper2.createPersonalMessage(player));
            startActivityForResult(intent, 10000);
        }
    }

    @Override
    public void onSearch(String key) {
        // The edit box is disabled while a friend-list request runs, so searches are ignored until
        // onComplete enables it again.
        if (searchTitleView.searchEdit.isEnabled()) {
            searchNoneFriends(key);
        }
    }

    /**
     * 按当前选中的标签刷新列表
     */
    final void refreshTabSelection() {
        // callOnClick reruns that tab's branch in onClick. This redraws the list from the right
        // cache and resets the refresh and load-more flags.
        if (tabRecent.isSelected()) {
            tabRecent.callOnClick();
        } else {
            tabAll.callOnClick();
        }
    }

    /**
     * 上拉加载回调
     */
    @Override
    public void onLoadMore(LoadMoreView loadMoreView) {
        // 当前列表数据个数
        int total = adapter.getCount2();
        ((LoadMoreRequest) collectedTask.helper).start = total;
        // The next page starts after the rows already shown: with 20 friends loaded, start becomes
        // 20. collectedTask must already exist, and the first loadCollectedPlayers call creates
        // it.
        collectedTask.load(true);
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh(RefreshableView refreshableView) {
        // Pull-to-refresh reloads from the start only on the all tab; on the recent tab the call
        // is ignored.
        if (tabAll.isSelected()) {
            loadCollectedPlayers();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (searchTitleView.searchEdit.isEnabled()) {
            // A blank query skips filtering. refreshTabSelection then shows allPlayers, because
            // the all-tab branch also checks for empty text.
            if (searchTitleView.searchEdit.getText().toString().trim().length() > 0) {
                filterByName(searchTitleView.searchEdit.getText().toString().trim());
            }
            refreshTabSelection();
        }
    }

    private void filterByName(String key) {
        // With no friends loaded, searchResults keeps its earlier contents.
        if (allPlayers != null && allPlayers.size() > 0) {
            if (searchResults == null) {
                searchResults = new ArrayList<Player>();
            }
            searchResults.clear();
            for (int i = 0; i < allPlayers.size(); i++) {
                Player player = allPlayers.get(i);
                // String.contains is a case-sensitive substring match anywhere in the nickname:
                // key "Li" matches "Lily" but not "lily".
                if (player.nickName.contains(key)) {
                    searchResults.add(player);
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a finger-driven scroll takes focus away from the search box; flings and the idle
        // state leave it alone.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            searchTitleView.searchEdit.clearFocus();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 加载数据回调
     */
    @Override
    public void onSuccess(Object result) {
        ArrayList<Player> players = (ArrayList<Player>) result;
        // A successful page load is appended to the list; onUpdate is the path that replaces it.
        appendPlayers(players);
    }

    @Override
    public void notifyError(String message, int errorCode) {
        // onComplete still runs after a failed request, so the refresh indicator stops and the
        // search box becomes usable again.
        ToastUtils.show2(message);
        onComplete();
    }

    public void setPlayers(ArrayList<Player> players) {
        // Clearing the text first makes the all tab show the new full list instead of old search
        // results. While the box is disabled, onTextChanged ignores this change.
        searchTitleView.searchEdit.setText(null);
        allPlayers.clear();
        // allPlayers now refers to the delivered list object, so later appendPlayers calls add to
        // that list.
        allPlayers = players;
        refreshTabSelection();
        onComplete();
    }

    @Override
    public void onComplete() {
        // Shared end-of-load step for success, update and error. It stops the refresh animation,
        // shows the load-more footer and lifts the search lock set in loadCollectedPlayers.
        listView.endRefresh();
        listView.showLoadMore();
        searchTitleView.searchEdit.setEnabled(true);
    }

    /*
     * 发起拉取好友列表请求
     */
    public void loadCollectedPlayers() {
        // The task and request are built once and then reused; later refreshes only reset start to
        // 0.
        if (collectedTask == null) {
            listView.showRefreshing();
            collectedRequest = new FindCollectedAllByPlayerRequest();
            collectedRequest.playerId = AppConfig.getUserInfo().uid;
            collectedTask = new FindCollectedAllByPlayerTask(this, collectedRequest, this);
            collectedTask.showProgress = true;
            collectedTask.cacheEnabled = false;
        }
        collectedRequest.start = 0;
        collectedTask.refresh();
        // Stays disabled until onComplete, so typing cannot filter a list that is about to be
        // replaced.
        searchTitleView.searchEdit.setEnabled(false);
    }

    @Override
    public void onUpdate(Object result) {
        setPlayers((ArrayList<Player>) result);
    }

    public void appendPlayers(ArrayList<Player> players) {
        allPlayers.addAll(players);
        refreshTabSelection();
        onComplete();
        // A page with fewer than 20 players is taken as the last one: 15 results turn paging off,
        // while exactly 20 leave it on for another request. This check runs after
        // refreshTabSelection, which sets hasMore back to true on the all tab.
        if (players.size() < 20) {
            listView.setHasMore(false);
        }
    }
}
