/*
 * Lists the members of a group and opens a personal chat with a tapped member. onCreate reads the
 * uid, type and deviceId extras, attaches an empty SimpleMemberAdapter to the list, and then
 * starts one of three loader tasks, chosen by the CheckinMode. Each task is handed the list view,
 * not the adapter. A tap looks up a stored Player for the member's uid and, if there is none,
 * builds one from the ImGroupMember before starting ImChatActivity.
 */
package com.fenteria.mystyle.ui.box;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.im.activity.ImChatActivity;
import com.fenteria.im.adapter.SimpleMemberAdapter;
import com.fenteria.im.message.ChatMessageHelper2;
import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.R;
import com.fenteria.mystyle.abs.AbsBaseActivity;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.task.box_handler.GetPlayerListTask;
import com.fenteria.mystyle.task.box_handler.GetPlayerListTask.GetPlayerListRequest;
import com.fenteria.mystyle.task.box_handler.GetPlayersBriefTask;
import com.fenteria.mystyle.task.box_handler.GetPlayersBriefTask.GetPlayersBriefRequest;
import com.fenteria.mystyle.task.box_handler.GetPlayersCheckedinTask;
import com.fenteria.mystyle.task.box_handler.GetPlayersCheckedinTask.GetPlayersCheckedinRequest;
import com.fenteria.mystyle.ui.store.PlayerDao;
import com.obtazo.library.widget.ReFreshListView;

public final class GroupMemberListActivity extends AbsBaseActivity implements
		AdapterView.OnItemClickListener {


	private ReFreshListView listView;
	private SimpleMemberAdapter adapter;

	private String uid;
	/**
	 * Read from the "type" extra; loadMembers switches on it, so a missing extra makes that switch
	 * throw NullPointerException.
	 */
	private CheckinMode memberType;
	private String deviceId;

	/**
	 * Copies only uid, nickname, age, constellation, head image path and signature; every other
	 * Player field keeps its default.
	 */
	private Player toPlayer(ImGroupMember groupMember) {
		Player player = new Player();
		player.uid = groupMember.playerUid;
		player.nickName = groupMember.memberName;
		player.age = groupMember.age;
		player.constellation = groupMember.constellation;
		player.headImgPath = groupMember.headPath;
		player.signature = groupMember.signature;

		return player;
	}
	
	private void initData() {
		this.uid = this.getIntent().getStringExtra("uid");
		this.memberType = (CheckinMode) this.getIntent().getSerializableExtra(
				"type");
		this.deviceId = this.getIntent().getStringExtra("deviceId");
		
		this.listView = (ReFreshListView) this.findViewById(android.R.id.list);
		
		TextView titleView = (TextView) this.findViewById(R.id.title_text);
		titleView.setText("群组成员列表");
		
		
		this.adapter = new SimpleMemberAdapter();
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		listView.setOnItemClickListener(this);
	}

	/**
	 * All three requests carry the current user's uid and the group uid. The checkedin and
	 * checkinandmember modes also send deviceId, while member mode does not.
	 */
	private void loadMembers() {
		switch (memberType) {
		case checkedin:
			GetPlayersCheckedinRequest checkinRequest = new GetPlayersCheckedinRequest(
					AppConfig.getUserInfo().uid, uid, deviceId);
			GetPlayersCheckedinTask checkinTask = new GetPlayersCheckedinTask(
					listView, checkinRequest);
			checkinTask.start();
			break;
		case member:
			GetPlayerListRequest memberRequest = new GetPlayerListRequest(
					AppConfig.getUserInfo().uid, uid);
			GetPlayerListTask memberTask = new GetPlayerListTask(listView,
					memberRequest);
			memberTask.start();
			break;
		case checkinandmember:
			GetPlayersBriefRequest request = new GetPlayersBriefRequest(AppConfig.getUserInfo().uid, uid, deviceId);
			GetPlayersBriefTask task = new GetPlayersBriefTask(listView, request);
			task.start();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_simple_member_list);

		initData();
		bindListeners();
		loadMembers();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImGroupMember groupMember = adapter.getItemAt(position);
		// The DAO is scoped to the current user's uid. It is opened for each tap and closed before
		// the chat screen starts.
		PlayerDao dao = new PlayerDao(AppConfig.getUserInfo().uid);
		Player player = dao.queryOne(groupMember.playerUid);
		dao.close();
		// When nothing is stored locally, the chat is built from the list row's own data.
		if(player == null) {
			player = toPlayer(groupMember);
		}
		
		Intent intent = new Intent(this, ImChatActivity.class);
		intent.putExtra("chat", ChatMessageHelper2.createPersonalMessage(player));
		// The personal chat message built from the Player is passed under the "chat" extra, with
		// request code 10000.
		this.startActivityForResult(intent, 10000);
	}

}
