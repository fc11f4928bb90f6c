/*
 * Lists the messages of one system message category, passed in as the "chat" extra, in a load-more
 * list. Pages are read on a LoadCategoryThread from a given offset. Tapping an item opens
 * ImSystemMessageListActivity with that entry, and the clear button deletes the whole category and
 * closes the screen. Each onStart also schedules a RefreshTask to run 500 ms later.
 */
package com.fenteria.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.im.adapter.ImChatListAdapter;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.obtazo.library.callback.OnLoadMoreListener;
import com.obtazo.library.lifecycle.LoadMoreView;
import com.obtazo.library.widget.LoadMoreOverScrollListView;

public class ImSystemCategoryDisplayActivity extends AbsBaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnLoadMoreListener {

    LoadMoreOverScrollListView listView;
    /**
     * 删除某一类系统消息
     */
    private TextView clearButton;
    /**
     * 选中的会话
     */
    ChatMessageMessageListItem chatItem;
    ImChatListAdapter adapter;
    /**
     * Read once when the activity is constructed, so it holds the user signed in at that moment.
     */
    final UserInfo currentUser = AppConfig.getUserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_system_category_display_activity);

        this.initViews();
        this.bindListeners();
    }

    /**
     * 初始化变量
     */
    private void initViews() {
        listView = (LoadMoreOverScrollListView) findViewById(android.R.id.list);
        clearButton = (TextView) findViewById(R.id.submit_button);
        // 获取传递的会话
        chatItem = (ChatMessageMessageListItem) getIntent().getSerializableExtra("chat");
        clearButton.setText("清空");
        // 列表单项创建
        listView.setAdapter(adapter = new ImChatListAdapter(false));
        // The title is derived from the category's entity item, so the intent must carry a "chat"
        // extra or this line throws.
        setTitle(ChatMessageHelper2.getConversationTitle(chatItem.getEntityItem(), true));
        // 加载消息数据
        loadPage(0);
    }

    /*
     * 加载消息数据
     */
    void loadPage(int start) {
        // Each call starts a new thread. Offset 0 loads the first page, and onLoadMore passes the
        // count already shown.
        new LoadCategoryThread(this, start).start();
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        clearButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnLoadMoreListener(this);
    }

    @Override
    public void onLoadMore(LoadMoreView loadMoreView) {
        // 加载数据的位置
        loadPage(adapter.getCount2());
    }

    @Override
    public void onClick(View v) {
        // 清空当前分类的所有消息
        if (ChatMessageHelper2.deleteMessagesByType(chatItem.getMessageType())) {
            // Only a successful delete clears the list and closes the screen; if the delete fails,
            // the screen stays as it is.
            if (adapter != null) {
                adapter.clearItems();
            } else {
                listView.setAdapter(adapter = new ImChatListAdapter(false));
            }
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ImSystemMessageListActivity.class);
        intent.putExtra("chat", adapter.getItemAt(position));
        startActivity(intent);
    }

    /**
     * A single Runnable instance is kept so onStart can remove it by identity.
     */
    private Runnable delayedTask = new RefreshTask(this);

    @Override
    protected void onStart() {
        super.onStart();
        // Removing any pending run first means repeated onStart calls leave at most one
        // RefreshTask queued.
        getWindow().getDecorView().removeCallbacks(delayedTask);
        getWindow().getDecorView().postDelayed(delayedTask, 500);
    }
}
