/*
 * Builds the chat home list: a search header, a header with three shortcut buttons, the adapter's
 * mix of people and groups, and a blank footer. A tap on a person opens a personal chat. A tap on
 * a group opens the group chat or the group screen, depending on the caller's role. The shortcut
 * buttons open the group list in recommended, nearby or live mode. On start, nearby players are
 * requested only while the adapter holds no items.
 */
package com.fenteria.im.chatlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.activity.ImCreateGroupActivity;
import com.fenteria.im.activity.ImFindSearchActivity;
import com.fenteria.im.activity.ImGroupListActivity;
import com.fenteria.im.activity.PlayerListType;
import com.fenteria.im.adapter.UserGroupAdapter;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.GroupRole;
import com.fenteria.im.model.ImGroup;
import com.fenteria.im.view.GoToSearchView;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.UserInfo;
import com.fenteria.mystyle.model.result.GetUserByNameResult;
import com.fenteria.mystyle.task.group_handler.GetNearPlayerInfoTask;
import com.obtazo.library.abs.BaseFragment;
import com.obtazo.library.util.DisplayUtil;
import com.obtazo.library.util.ToastUtil;
import com.obtazo.library.widget.ReFreshListView;

public final class ImHomeFragment extends BaseFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Created in createView. View type 0 marks a person (GetUserByNameResult) and any other type
     * marks a group (ImGroup), which is how onItemClick casts the items.
     */
    private UserGroupAdapter adapter;

    private ReFreshListView listView;

    private GoToSearchView headerView;

    private View headerLayout;

    /**
     * Requests nearby players for the logged-in user and passes the list view to the task. Without
     * user info, nothing is sent.
     */
    private void refreshNearPlayers() {
        final UserInfo userInfo = AppConfig.getUserInfo();
        if (userInfo != null) {
            new GetNearPlayerInfoTask(
                    listView,
                    new GetNearPlayerInfoTask.GetGroupInfoIndexRequest(userInfo.uid))
                    .refresh();
        }
    }

    /**
     * The list is the fragment's whole view. The avatar size dimension goes to the ReFreshListView
     * constructor, dividers are turned off, and an empty frame with 52dp of top padding is added
     * as a footer, giving blank space below the last row.
     */
    @Override
    protected View createView(Context context) {
        listView = new ReFreshListView(context, context.getResources()
                .getDimensionPixelSize(R.dimen.im_homepage_avatar_size));
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter = new UserGroupAdapter());
        FrameLayout hideLayout = new FrameLayout(context);
        hideLayout.setPadding(0, DisplayUtil.dpToPxInt(52.0F), 0, 0);
        listView.addFooterView(hideLayout);
        return listView;
    }

    @Override
    protected void initViews() {
        // The search view is added first, then the shortcut layout. headerLayout must exist before
        // loadData looks up its buttons.
        listView.addHeaderView(headerView = new GoToSearchView(getActivity(),
                listView, ImFindSearchActivity.class));

        headerLayout = View.inflate(getActivity(),
                R.layout.fragment_chat_home_header, null);
        listView.addHeaderView(headerLayout);

    }

    @Override
    protected void loadData() {
        listView.setOnItemClickListener(this);
        headerLayout.findViewById(R.id.btnRecommended).setOnClickListener(this);
        headerLayout.findViewById(R.id.btnNearbyUser).setOnClickListener(this);
        headerLayout.findViewById(R.id.btnMyRooms).setOnClickListener(this);
    }

    /**
     * Only request code 12332 with RESULT_OK is handled, and it expands the search header. Every
     * other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12332:
                    headerView.expandHeader();
                    break;
            }
        }
    }

    /**
     * Handles the three header buttons and views whose tag holds an ImGroup. An avatar acts like a
     * group row: role other opens ImCreateGroupActivity, and any other role opens the group chat.
     * imgGroup opens ImCreateGroupActivity whatever the role.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                ImGroup group = (ImGroup) v.getTag();
                if (group.role == GroupRole.other) {
                    Intent intent = new Intent(getActivity(),
                            ImCreateGroupActivity.class);
                    intent.putExtra("imGroup", group);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(),
                            ImChatActivity.class);
                    intent.putExtra("chat",
                            ChatMessageHelper2.createGroupMessage(group));
                    startActivity(intent);
                }
                break;
            case R.id.imgGroup:
                group = (ImGroup) v.getTag();
                Intent groupIntent = new Intent(getActivity(),
                        ImCreateGroupActivity.class);
                groupIntent.putExtra("imGroup", group);
                startActivity(groupIntent);
                break;
            case R.id.btnRecommended:
                Intent recommendedIntent = new Intent(getActivity(),
                        ImGroupListActivity.class);
                recommendedIntent.putExtra("type", PlayerListType.REMM);
                startActivity(recommendedIntent);

                break;
            case R.id.btnNearbyUser:
                Intent nearbyUser = new Intent(getActivity(),
                        ImGroupListActivity.class);
                nearbyUser.putExtra("type", PlayerListType.NEAR);
                startActivity(nearbyUser);

                break;
            case R.id.btnMyRooms:
                Intent myRooms = new Intent(getActivity(),
                        ImGroupListActivity.class);
                myRooms.putExtra("type", PlayerListType.LIVE);
                startActivity(myRooms);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        if (adapter.getItemViewType(position) == 0) {
            GetUserByNameResult u = (GetUserByNameResult) adapter
                    .getItemAt(position);

            // The app refuses a chat with oneself by comparing the tapped person's uid with the
            // logged-in user's uid.
            if (u.player.uid.equals(AppConfig.getUserInfo().uid)) {
                ToastUtil.show2("不能跟自己聊天");
            } else {
                Intent intent = new Intent(getActivity(), ImChatActivity.class);
                intent.putExtra("chat",
                        ChatMessageHelper2.createPersonalMessage(u.player));
                startActivity(intent);

            }
        } else {
            ImGroup im = (ImGroup) adapter.getItemAt(position);
            // Groups with role other open the group screen instead of a chat, the same rule that
            // onClick applies to avatars.
            if (im.role == GroupRole.other) {
                Intent intent = new Intent(getActivity(),
                        ImCreateGroupActivity.class);
                intent.putExtra("imGroup", im);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), ImChatActivity.class);
                intent.putExtra("chat",
                        ChatMessageHelper2.createGroupMessage(im));
                startActivity(intent);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The request runs only while the adapter's items are null, so later starts reuse the
        // loaded list. An empty but non-null list does not trigger a request.
        if (adapter.getItems() == null) {
            refreshNearPlayers();
        }
    }

}
