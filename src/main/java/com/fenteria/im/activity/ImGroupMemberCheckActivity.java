/*
 * Lists the members checked in for the group in the "groupId" extra and the device in "deviceId".
 * A tap converts the member to a Player and returns it under "target" with RESULT_OK, then closes
 * the screen.
 */
package com.fenteria.im.activity;

import com.fenteria.mystyle.R;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenteria.im.adapter.GroupMemberAdapter;
import com.fenteria.im.model.ImGroupMember;
import com.fenteria.mystyle.model.Player;
import com.fenteria.mystyle.config.AppConfig;
import com.fenteria.mystyle.task.box_handler.GetPlayersCheckedinTask;
import com.fenteria.mystyle.task.box_handler.GetPlayersCheckedinTask.GetPlayersCheckedinRequest;
import com.obtazo.library.abs.BaseActivity;
import com.obtazo.library.widget.ReFreshListView;

public class ImGroupMemberCheckActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	
	private GroupMemberAdapter adapter;
	private ReFreshListView listView;
	
	/**
	 * Copies uid, nickname, age, constellation, head path and signature into a new Player. Every
	 * other Player field keeps its default.
	 */
	private Player convertMember(ImGroupMember member) {
		Player player = new Player();
		player.uid = member.playerUid;
		player.nickName = member.memberName;
		player.age = member.age;
		player.constellation = member.constellation;
		player.headImgPath = member.headPath;
		player.signature = member.signature;
		return player;
	}
	
	/**
	 * Needs a logged-in user, since getUserInfo() is dereferenced directly. The task is handed the
	 * list view and no callback.
	 */
	private void loadCheckedinPlayers(String groupId, String hatId) {
		GetPlayersCheckedinRequest request = new GetPlayersCheckedinRequest(
				AppConfig.getUserInfo().uid, groupId, hatId);
		GetPlayersCheckedinTask task = new GetPlayersCheckedinTask(listView,
				request);
		task.start();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_group_members);
		listView = (ReFreshListView) findViewById(android.R.id.list);
		adapter = new GroupMemberAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		((TextView) findViewById(R.id.title_text)).setText("签到成员列表");
		String hatId = getIntent().getStringExtra("deviceId");
		loadCheckedinPlayers(getIntent().getStringExtra("groupId"), hatId);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Reads the member at the clicked position from the adapter that onCreate attached.
		ImGroupMember item = adapter.getItemAt(position);
		Intent data = new Intent();
		data.putExtra("target", convertMember(item));
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
