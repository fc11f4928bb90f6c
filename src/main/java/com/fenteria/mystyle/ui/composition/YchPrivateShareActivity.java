/*
 * Lets the user pick who receives a private share of the CompositionDetailEntity passed in as the
 * "share" extra; without that extra the screen closes at once. Two header rows, fans and followed
 * users, open FollowListActivity with the current user's uid, the entity and a FollowListType.
 * Below them, recent share chats are read from chat storage on a plain thread and set on the
 * adapter on the UI thread. Tapping one of them opens ImChatActivity with the entity and that
 * chat.
 */
package com.fenteria.mystyle.ui.composition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.util.MessageUtil;
import com.fenteria.lib.chat.storage.ChatMessageMessageListItem;
import com.fenteria.lib.chat.storage.ChatMessageStorageAndroid;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.FenteriaActivity;
import com.fenteria.mystyle.common.Constants;
import com.fenteria.mystyle.model.CompositionDetailEntity;
import com.fenteria.mystyle.ui.adapter.ShareSelectAdapter;
import com.fenteria.mystyle.ui.usermainpage.FollowListActivity;
import com.fenteria.mystyle.ui.usermainpage.FollowListType;

import java.util.List;

/**
 * 私密分享选择界面
 */
public class YchPrivateShareActivity extends FenteriaActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener
{

    private ListView             mList;
    private ShareSelectAdapter   mAdapter;
    private TextView             txtTitle;
    private RelativeLayout       rl_my_fans, rl_my_focus;
    private CompositionDetailEntity entity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_private_select_layout);
        entity = (CompositionDetailEntity) getIntent().getSerializableExtra("share");
        // Without an entity there is nothing to share, so the screen finishes before any view or
        // adapter is set up.
        if (entity == null)
        {
            setHasFinishAnimation(true);
            finish();
        }
        else
        {
            initView();
            initListener();

            mAdapter = new ShareSelectAdapter();
            mList.setOnItemClickListener(this);
            mList.setAdapter(mAdapter);

            getPersonHistory();
        }

    }

    private void initView()
    {
        mList = (ListView) findViewById(R.id.list);
        View headView = View.inflate(this, R.layout.share_ych_private_head, null);
        mList.addHeaderView(headView);
        rl_my_fans = (RelativeLayout) headView.findViewById(R.id.rl_my_fans);
        rl_my_focus = (RelativeLayout) headView.findViewById(R.id.rl_my_focus);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("选择");
    }

    private void initListener()
    {
        rl_my_fans.setOnClickListener(this);
        rl_my_focus.setOnClickListener(this);
    }

    private void getPersonHistory()
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                // Storage is read off the UI thread; a null or empty result, or a screen already
                // finishing, leaves the adapter untouched.
                final ChatMessageStorageAndroid chatStorage = MessageUtil.getChatMessageStorage(Constants.getUser()); 
                final List<ChatMessageMessageListItem> list = chatStorage.getPersonShareChatList(Constants.assistantUid);
                if (list == null || list.size() == 0 || getActivity() == null || getActivity().isFinishing())
                    return;

                getActivity().runOnUiThread(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // This check runs again because the screen can finish between posting this
                        // block and running it.
                        if (getActivity() == null || getActivity().isFinishing())
                            return;
                        
                        mAdapter.setList(list);
                    }
                });

            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions include the header view, so taps on it are ignored and other positions are
        // shifted by the header count; with one header, position 3 is adapter item 2.
        if (position < mList.getHeaderViewsCount())
            return;
        Intent intent = new Intent(this, ImChatActivity.class);
        intent.putExtra("share", entity);
        intent.putExtra("chat",
                mAdapter.getItem(position - mList.getHeaderViewsCount()));
        startActivity(intent);
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(this, FollowListActivity.class);
        intent.putExtra("uid", Constants.getUser().uid);
        intent.putExtra("share", entity);
        // Only the two header rows register this listener, so any view other than the fans row is
        // the followed-users row; fans map to FollowListType.follow and the other row to
        // FollowListType.focus.
        if (view.getId() == R.id.rl_my_fans)
        {
            intent.putExtra("type", FollowListType.follow);
        }
        else
        {
            intent.putExtra("type", FollowListType.focus);
        }
        startActivity(intent);
    }
}
